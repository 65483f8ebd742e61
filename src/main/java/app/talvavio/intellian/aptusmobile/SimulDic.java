/*
 * Loads a property-list XML asset once per process and answers typed lookups against the resulting
 * top-level map. getInstance builds the single instance on first use. Its constructor streams the
 * asset through a SAX parser into an APListParser handler and keeps the handler's map. The
 * instance getters delegate to static variants that take any map, so the same lookup code also
 * works on nested maps fetched with mapValue.
 */
package app.talvavio.intellian.aptusmobile;

import android.content.Context;
import android.content.res.AssetManager;

import com.talvavio.util.APListParser;
import com.talvavio.util.AUnitParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SimulDic {

    private Map<String, Object> data;

    private static SimulDic inst = null;
    /**
     * Lazily created: only the Context from the first call is used, and later calls return the
     * same instance whatever context they pass.
     */
    public static SimulDic getInstance(Context context) {
        if (inst == null) {
            inst = new SimulDic(context);
        }
        return inst;
    }

    public String stringValue(String path) { return stringValue(data, path); }
    /**
     * The path is used as one key of the given map and is not split into nested keys; a stored
     * value that is not a String makes the cast throw ClassCastException.
     */
    public static String stringValue(Map<String, Object> map, String path) {
        String retVal = "";
        retVal = (String)map.get(path);
        return retVal;
    }

    public int intValue(String path) { return intValue(data, path); }
    public static int intValue(Map<String, Object> map, String path) {
        int retVal = 0;
        String tempStr = (String)map.get(path);
        retVal = AUnitParser.parseInt(tempStr);
        return retVal;
    }

    public float floatValue(String path) { return floatValue(data, path); }
    public static float floatValue(Map<String, Object> map, String path) {
        float retVal = 0;
        String tempStr = (String)map.get(path);
        retVal = AUnitParser.parseFloat(tempStr);
        return retVal;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> listValue(String path, Class<T> clazz) {
        return (List<T>)data.get(path);
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> mapValue(String path, Class<K> clazk, Class<V> clazv) {
        return (Map<K, V>)data.get(path);
    }

    /**
     * If opening or parsing throws, the stack trace is printed and data stays unset; the finally
     * block closes the stream once it was opened.
     */
    private SimulDic(Context context) {
        AssetManager am = context.getResources().getAssets();

        InputStream in = null;
        try {
            in = am.open("Simulation Data/SimulationData.plist");

            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            APListParser handler = new APListParser();
            parser.parse(in, handler);
            data = handler.getData();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (in != null) { try { in.close(); } catch ( IOException e ) { e.printStackTrace(); } }
        }
    }
}
