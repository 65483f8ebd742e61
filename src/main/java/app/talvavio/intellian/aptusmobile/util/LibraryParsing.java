/*
 * Loads the satellite library text for the connected antenna's model from a "Lib/" folder under
 * the app root path, and keeps its text, file name and raw bytes in one lazily created shared
 * instance. initLibraryFile finds the file through the "LibLocal" settings list by matching PRDTID
 * to a product id chosen by model. setIlfLibraryStr can supply the text directly instead. Most
 * parsing methods read ilfLibraryStr by plain string search for markers such as "Num Satellite ",
 * "Continent " and "Region ", so one of those two calls has to run first. Region lookups return
 * 1-based satellite numbers that index into the list built by getSatList.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.util.Pair;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.model.SettingPList;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.UpdateProtocol;
import com.talvavio.util.ALog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class LibraryParsing {
	private static final String TAG = LibraryParsing.class.getSimpleName();
	/**
	 * Created on the first sharedInstance call and never replaced afterwards; the Context passed
	 * on that call is the only one stored.
	 */
	private static LibraryParsing sharedInstance = null;
	
	private Context mContext;
	
	/**
	 * Whole library text decoded as UTF-8; the parsers expect CRLF line endings, since several of
	 * them split on "\r\n".
	 */
	public String ilfLibraryStr;
	public String ilfLibraryNameStr;
	public byte[] ilfLibraryData;
	/**
	 * Set to true only after initLibraryFile has read an existing library file, and reset to false
	 * when no settings entry matches.
	 */
	public boolean isFile;
	
	/**
	 * Later calls return the same instance and ignore con, so the first caller's Context is the
	 * one used for paths and settings.
	 */
	public static LibraryParsing sharedInstance(Context con){
		if(sharedInstance == null){
			sharedInstance = new LibraryParsing();
			sharedInstance.mContext = con;
			sharedInstance.ilfLibraryStr = "";
			sharedInstance.ilfLibraryNameStr = "";
			sharedInstance.ilfLibraryData = null;
			
			sharedInstance.isFile = false;
		}
		return sharedInstance;
	}
	
	public void initLibraryFile(){
		
		// Library files live under <root>/Lib/<PRDTNM>/<ORGFILENM>. The folder is created if
		// absent, even when no model is known yet.
		String FilePath = Const.getRootPath(mContext) + "Lib/";
		File fd = new File(FilePath);
		
		if(!fd.exists())
			fd.mkdirs();
		
		MODEL_TYPES model = AntennaMgr.Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		
		// With no model reported, the method returns before touching the stored fields, so a
		// previously loaded library stays in place.
		if(model == null)
			return;
		
		JSONArray libLocalArr = SettingPList.getInstance(mContext).getPList("LibLocal");
		String prdtStr = "" ;
		
		// A model not listed here leaves prdtStr empty, so the lookup below runs with an empty
		// PRDTID condition.
		switch(model){
		case MODEL_SERIES_T:
			prdtStr = UpdateProtocol.LIBRARY_T;
			break;
		case MODEL_SERIES_B: // B-Series,
			prdtStr = UpdateProtocol.LIBRARY_B;
			break;
		case MODEL_SERIES_BW2: // B-Series,
			prdtStr = UpdateProtocol.LIBRARY_BW2;
			break;
		case MODEL_SERIES_S80:
			prdtStr = UpdateProtocol.LIBRARY_TSHD;
			break;
		case MODEL_SERIES_T2W2: // T2W2-Series,
			prdtStr = UpdateProtocol.LIBRARY_TW2;
			break;
		case MODEL_SERIES_BSXHD:
			prdtStr = UpdateProtocol.LIBRARY_BSHD;
			break;
		case MODEL_SERIES_B_RAYMARINE: // Raymarine B-Series,
			prdtStr = UpdateProtocol.LIBRARY_B_RAYMARINE;
			break;
		}
		
		ArrayList<Pair<String, String>> conditionList = new ArrayList<Pair<String,String>>();
		conditionList.add(new Pair<String, String>("PRDTID",prdtStr));
		// Only the first matching entry is used: its PRDTNM names the subfolder and its ORGFILENM
		// names the file.
		JSONArray libraryArr =  Utils.getAllMatchObjectFromArray(libLocalArr, conditionList);
		
		if(libraryArr != null && libraryArr.length() > 0){
			try {
				
				String filePath = FilePath+libraryArr.getJSONObject(0).getString("PRDTNM")
						 +"/"
						 +libraryArr.getJSONObject(0).getString("ORGFILENM");
				File ilfFile = new File(filePath);
				
				// A matching entry whose file is missing leaves all four fields as they were,
				// unlike the no-match branch below, which clears them.
				if(ilfFile != null && ilfFile.exists()){
					byte[] data = Utils.readFile(ilfFile);
					// The fields are set on the shared instance, which is this object whenever it
					// was obtained through sharedInstance.
					sharedInstance.ilfLibraryStr = new String(data, "UTF-8");
					sharedInstance.ilfLibraryNameStr = ilfFile.getName();
					sharedInstance.ilfLibraryData = data;
					sharedInstance.isFile = true;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			sharedInstance.ilfLibraryStr = "";
			sharedInstance.ilfLibraryNameStr = "";
			sharedInstance.ilfLibraryData = null;
			sharedInstance.isFile = false;
		}
		
	}
	
	public boolean isFileContain(){
		return this.isFile;
	}
	
	public byte[] getFileData(){
		return ilfLibraryData;
	}
	
	public String getFileName(){
		return ilfLibraryNameStr;
	}
	
	/**
	 * Reads the number after the version marker up to the next CRLF and divides it by 100, so
	 * "123" becomes "1.23". The result is formatted with the default locale, and "" is returned
	 * when the marker is absent.
	 */
	public String getLib(){
		String ret = "";
		String compareString = "Intellian Lbrary Version ";
		int ran = ilfLibraryStr.indexOf(compareString);
		
        if(ilfLibraryStr.contains(compareString) ) {
            String valueStr = ilfLibraryStr.substring(ran + compareString.length());
            int i = valueStr.indexOf("\r\n");
            ret = valueStr.substring(0, i);
            ret = String.format("%.2f",Float.parseFloat(ret)/100);
        }
        ALog.d("Intellian Lbrary Version = " + ret);
		return ret;
	}
	
	 /**
	  * Builds one string per satellite in numbered order, so index n-1 holds satellite n, which
	  * the region methods rely on. Each entry runs from the "\n<n> " line start up to the "\r\n"
	  * before "\n<n+1> ", without including it. An entry keeps its leading "\n" and its inner
	  * CRLFs, which getInfoToSatellite strips. Returns an empty list when "Num Satellite " is
	  * absent.
	  */
	 public ArrayList<String> getSatList(){
    	String compareString = "Num Satellite ";
        ArrayList<String> SatList = new ArrayList<String>();
        
        if(ilfLibraryStr.contains(compareString) ) {
            int ran = ilfLibraryStr.indexOf(compareString);
            String valueStr = ilfLibraryStr.substring(ran + compareString.length());
            int i = valueStr.indexOf("\n");
            // The count line ends in CRLF, so dropping the character before "\n" removes the "\r":
            // "Num Satellite 12\r\n" gives 12.
            int satCount = Integer.parseInt(valueStr.substring(0, i-1));
            String data = String.format("%s", ilfLibraryStr);
            
            // The loop stops one short of satCount because each entry ends where the next number
            // begins; the last satellite is cut off at "Continent" below instead. With satCount 1
            // the loop does not run.
            for (int count = 1; count < satCount; count++) {
                compareString = String.format("\n%d ", count);
                int i1 = data.indexOf(compareString);
                // data is advanced to the current satellite on each pass, so the search for
                // "\n<n+1> " only looks past the earlier entries.
                valueStr = data.substring(i1);
                data = String.format("%s",valueStr);
                compareString = String.format("\n%d ", count+1);
                i1 = data.indexOf(compareString);
                valueStr = data.substring(0, i1-1);
                ULog.d(TAG,"sat string = " + valueStr);
                SatList.add(valueStr);
            }
            // The last satellite starts at "\n<satCount> " and ends before the "\r\nContinent"
            // that follows the satellite section; i-1 again drops the "\r".
            compareString = String.format("\n%d ", satCount);
            i = data.indexOf(compareString);
            valueStr = data.substring(i);
            data = String.format("%s",valueStr);
            compareString = String.format("\nContinent");
            i = data.indexOf(compareString);
            valueStr = data.substring(0, i-1);
            SatList.add(valueStr);
        }
        return SatList;
    }
    
    /**
     * Splits on "Continent " and keeps the first space-separated word after each occurrence, once
     * per distinct name, in order of first appearance. The first piece is the text before the
     * first marker, so its word is dropped whenever more than one word was collected. With no
     * marker at all, the single first word of the whole text is returned.
     */
    public ArrayList<String> getContinentList(){
    	ArrayList<String> ContinentList = new ArrayList<String>();
        String[] outputArr = ilfLibraryStr.split("Continent ");
        
        for(String s : outputArr){
            String[] keyArr = s.split(" ");
            String keyStr = keyArr[0];
            if(!ContinentList.contains(keyStr)){
                ContinentList.add(keyStr);
            }
        }
        
        if(ContinentList.size() > 1){
        	ContinentList.remove(0);
        }
        return ContinentList;
    }
    
    /**
     * An empty continent yields an empty list. Splitting on "Continent <name> " gives one piece
     * per occurrence of that continent, and each piece adds the text after its first "Region " up
     * to CRLF, so a continent listed with three regions yields three entries. If the continent is
     * not found, the whole text stays as one piece and the first region of the file is returned.
     */
    public ArrayList<String> getRegionList(String continent){
    	ArrayList<String> RegionList = new ArrayList<String>();
    	if(!continent.equals("")){
            String separatedStr = String.format("Continent %s ", continent);
            ArrayList<String> continentArr = new ArrayList<String>(Arrays.asList(ilfLibraryStr.split(separatedStr)));
            ULog.d(TAG,"count : " + continentArr.size());
            
            // The piece before the first occurrence belongs to earlier continents and is
            // discarded.
            if(continentArr.size() > 1){
            	continentArr.remove(0);
            }
            
            for(String cStr : continentArr){
                String compareString = "Region ";
                int ran = cStr.indexOf(compareString);
                String regionStr = "";
                // A piece without "Region " adds an empty string rather than being skipped.
                if(ran != -1){
                	regionStr = cStr.substring(ran + compareString.length());
                }
                
                ran = regionStr.indexOf("\r\n");
                if(ran != -1){
                	regionStr = regionStr.substring(0, ran);
                }
                ULog.d(TAG,"region : %s", regionStr);
                RegionList.add(regionStr);
            }
        }
        return RegionList;
    }
    
    /**
     * Returns one DataMap per satellite number listed for the region, in listed order. The block
     * runs from the first "Region <name>" to the next "Continent", or to the end of the text.
     * Because indexOf also matches a prefix, a name that begins another region's name finds
     * whichever region appears first.
     */
    public ArrayList<DataMap> getSatToRegion(String region){

        ArrayList<DataMap> retArray = new ArrayList<>();
        ArrayList<String> satArray = getSatList();
        
        String regionStr = String.format("Region %s",region);
        
        if(ilfLibraryStr.indexOf(regionStr) != -1){
            int i = ilfLibraryStr.indexOf(regionStr);
            String selectedregion = ilfLibraryStr.substring(i);
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > selectedregion.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0, i);
            ULog.d(TAG,"%s",selectedregion);
            
            // Removing "\r" before splitting on "\n" keeps blank lines as empty entries, so the
            // line numbers count them; index 0 is the "Region" line itself.
            String[] outputArr = selectedregion.replaceAll("\r", "").split("\n");
            
            // lines 9 and 10 of the region block hold the 1-based satellite indices
            String dataList = String.format("%s %s", outputArr[9], outputArr[10]);
            outputArr = dataList.split(" ");
            
            for(String data : outputArr){
                // The numbers are 1-based: token "3" picks satArray index 2, the third satellite.
                String ret = satArray.get(Integer.parseInt(data)-1);
                retArray.add(getInfoToSatellite(ret));
            }
        }
    
        return retArray;
    }
    
    /**
     * Parses one getSatList entry. Empty lines, such as the one left by the entry's leading "\n",
     * are skipped, and cnt counts only non-empty lines, so the nth non-empty line fills a fixed
     * set of keys. Lines after the sixth are ignored, and keys belonging to a line that never
     * appears stay unset.
     */
    public DataMap getInfoToSatellite(String satellite){
    	DataMap infoDic = new DataMap();
        String[] outputArr = satellite.replaceAll("\r", "").split("\n");
        int cnt = 0;
        for(int i=0; i < outputArr.length; i++){
            String outputStr = outputArr[i];
            if(!outputStr.equals("")){
                String[] tmpArr = outputStr.split(" ");
                if(cnt == 0){
                    infoDic.put(KEY.Unique_Code,tmpArr[0]);
                    infoDic.put(KEY.Sat_Name,tmpArr[1]);
                    infoDic.put(KEY.Sat_Version,tmpArr[2]);
                }else if(cnt == 1){
                    infoDic.put(KEY.P_Sat_Longitude,tmpArr[0]);
                    // A direction flag of 0 maps to "E", and any other integer maps to "W".
                    String ewStr = Integer.parseInt(tmpArr[1]) == 0? "E" : "W";
                    infoDic.put(KEY.P_EW,ewStr);
                    infoDic.put(KEY.P_VL_NID, tmpArr[2]);
                    infoDic.put(KEY.P_HL_NID, tmpArr[3]);
                    infoDic.put(KEY.P_VH_NID, tmpArr[4]);
                    infoDic.put(KEY.P_HH_NID, tmpArr[5]);
                } else if(cnt == 2){
                    infoDic.put(KEY.S_Sat_Longitude,tmpArr[0]);
                    String s = Integer.parseInt(tmpArr[1]) == 0? "E" : "W";
                    infoDic.put(KEY.S_EW,s);
                    infoDic.put(KEY.S_VL_NID, tmpArr[2]);
                    infoDic.put(KEY.S_HL_NID, tmpArr[3]);
                    infoDic.put(KEY.S_VH_NID, tmpArr[4]);
                    infoDic.put(KEY.S_HH_NID, tmpArr[5]);
                } else if(cnt == 3){
                    // The fourth line holds four Freq values, four Symbol values, then the verify
                    // and power types for the P_ keys; the fifth line repeats this layout for the
                    // S_ keys.
                    infoDic.put(KEY.P_VL_Freq, tmpArr[0]);
                    infoDic.put(KEY.P_HL_Freq, tmpArr[1]);
                    infoDic.put(KEY.P_VH_Freq, tmpArr[2]);
                    infoDic.put(KEY.P_HH_Freq, tmpArr[3]);
                    infoDic.put(KEY.P_VL_Symbol, tmpArr[4]);
                    infoDic.put(KEY.P_HL_Symbol, tmpArr[5]);
                    infoDic.put(KEY.P_VH_Symbol, tmpArr[6]);
                    infoDic.put(KEY.P_HH_Symbol, tmpArr[7]);
                    infoDic.put(KEY.P_Verify_Type,tmpArr[8]);
                    infoDic.put(KEY.P_Power_Used_Type, tmpArr[9]);
                } else if(cnt == 4){
                    infoDic.put(KEY.S_VL_Freq, tmpArr[0]);
                    infoDic.put(KEY.S_HL_Freq, tmpArr[1]);
                    infoDic.put(KEY.S_VH_Freq, tmpArr[2]);
                    infoDic.put(KEY.S_HH_Freq, tmpArr[3]);
                    infoDic.put(KEY.S_VL_Symbol, tmpArr[4]);
                    infoDic.put(KEY.S_Hl_Symbol, tmpArr[5]);
                    infoDic.put(KEY.S_VH_Symbol, tmpArr[6]);
                    infoDic.put(KEY.S_HH_Symbol, tmpArr[7]);
                    infoDic.put(KEY.S_Verify_Type,tmpArr[8]);
                    infoDic.put(KEY.S_Power_Used_Type, tmpArr[9]);
                } else if(cnt == 5){
                    // The sixth line has either three tokens or only the skew offset; with one
                    // token, Polarity and Local are stored as empty strings. Any other token count
                    // leaves all three keys unset.
                    if (tmpArr.length == 3){
                        infoDic.put(KEY.Skew_Offset, tmpArr[0]);
                        infoDic.put(KEY.Polarity, tmpArr[1]);
                        infoDic.put(KEY.Local, tmpArr[2]);
                    }else if(tmpArr.length == 1){
                        infoDic.put(KEY.Skew_Offset, tmpArr[0]);
                        infoDic.put(KEY.Polarity, "");
                        infoDic.put(KEY.Local, "");
					}
                }
                cnt++;
            }
        }
    	return infoDic;
    }
    
    /**
     * Unlike getSatToRegion, this block starts just after "Region <name>", so the rest of that
     * line becomes part of the first paragraph. After "\r" is removed, the block is split on blank
     * lines ("\n\n") and the fourth paragraph is returned; "" is returned when the region is
     * absent.
     */
    public String getProductToRegion(String region){
        String productStr = "";
        String regionStr = String.format("Region %s",region);
        int ran = ilfLibraryStr.indexOf(regionStr);
        if(ran != -1){
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i ,ilfLibraryStr.length());
            
            i = selectedregion.indexOf("Continent");
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String dataList = selectedregion.replaceAll("\r", "");
            
            String[] outputArr = dataList.split("\n\n");
            ULog.d(TAG,String.format("outputArr : %s, outputArr count : %d", outputArr, outputArr.length));

            productStr = outputArr[3];
        }
        
        return productStr;
    }
    
    public String getGPSToRegion(String region){
        String satGPS ="";
        String regionStr = String.format("Region %s",region);
        int ran = ilfLibraryStr.indexOf(regionStr);
        if(ran != -1){
            int i = ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            satGPS = outputArr[5];
        }
        return satGPS;
    }
    
    public String getEtcToRegion(String region){
        String satEtc = "";
        String regionStr = String.format("Region %s",region);
        int ran = ilfLibraryStr.indexOf(regionStr);
        
        if(ran != -1){
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            satEtc = outputArr[7];
        }
        
        return satEtc;
    }
    
    public String getTripleToRegion(String region){
        String ret = "";
        String regionStr = String.format("Region %s",region);
        int ran = ilfLibraryStr.indexOf(regionStr);
        
        if(ran != -1){
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            
            String[] outputArr = selectedregion.split("\r\n");
            String satEtc = outputArr[7];
            String[] satindex = satEtc.split(" ");
            ret = satindex[satindex.length-2];
        }
        
        return ret;
    }
    
    public String getPairToRegion(String region){
        String satPair = "";
        String regionStr = String.format("Region %s",region);
        int ran = ilfLibraryStr.indexOf(regionStr);
        
        if(ran != -1){
        
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            satPair = outputArr[8];
        }
        
        return satPair;
    }
    
    public String getSatAToRegion(String region){
        ArrayList<String> satArray = getSatList();
        String ret = "";
        
        String regionStr = String.format("Region %s",region);
        
        int ran = ilfLibraryStr.indexOf(regionStr);
        if(ran != -1){
        
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            
            String satABC = outputArr[8];
            String dataList = String.format("%s %s", outputArr[9], outputArr[10]);
            
            outputArr = dataList.split(" ");
            ret = satArray.get(Integer.parseInt(outputArr[Integer.parseInt(satABC.split(" ")[0])])-1);
        }
        
        return ret;
    }
    
    public String getSatBToRegion(String region){
        ArrayList<String> satArray = getSatList();
        String ret = "";
        
        String regionStr = String.format("Region %s",region);
        
        int ran = ilfLibraryStr.indexOf(regionStr);
        if(ran != -1){
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            
            String satABC = outputArr[8];
            String dataList = String.format("%s %s", outputArr[9], outputArr[10]);
            
            outputArr = dataList.split(" ");
            ret = satArray.get(Integer.parseInt(outputArr[Integer.parseInt(satABC.split(" ")[1])])-1);
        }
        
        return ret;
    }
    
    public String getSatCToRegion(String region){
        ArrayList<String> satArray = getSatList();
        String ret = "";
        
        String regionStr = String.format("Region %s",region);
        
        int ran = ilfLibraryStr.indexOf(regionStr);
        if(ran != -1){
            int i= ran + regionStr.length();
            String selectedregion = ilfLibraryStr.substring(i , ilfLibraryStr.length());
            i = selectedregion.indexOf("Continent");
            
            if(i < 0 || i > ilfLibraryStr.length()){
                i = selectedregion.length();
            }
            selectedregion = selectedregion.substring(0,i);
            String[] outputArr = selectedregion.split("\r\n");
            
            String satABC = outputArr[8];
            String dataList = String.format("%s %s", outputArr[9], outputArr[10]);
            
            outputArr = dataList.split(" ");
            ret = satArray.get(Integer.parseInt(outputArr[Integer.parseInt(satABC.split(" ")[4])])-1);
        }
        
        return ret;
    }
    
    /**
     * Replaces only the text the parsers read; the file name, the bytes and isFile keep their
     * values.
     */
    public void setIlfLibraryStr(String ilfStr){
    	this.ilfLibraryStr = ilfStr;
    }
}
