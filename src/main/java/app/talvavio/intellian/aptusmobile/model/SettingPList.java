/*
 * Keeps named lists of JSON objects in one serialized HashMap<String,String> file,
 * PList/PList.dat, under the app root path. Each key maps to the JSON text of its list. Every
 * change goes through getHashMap, which decodes the whole file, and setPList, which rewrites the
 * whole file after changing one key. Entries under "FirmLocal" and "LibLocal" are matched by a
 * name field plus an id field. Entries under other keys are stored but never matched, so
 * removeObject leaves them alone.
 */
package app.talvavio.intellian.aptusmobile.model;

import android.content.Context;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPList {
	private Context context;
	/**
	 * Created on the first getInstance call and then shared; it keeps that call's Context for
	 * building file paths.
	 */
	private static SettingPList instance;

	private SettingPList(Context context) {
		this.context = context;
	}

	public static SettingPList getInstance(Context context) {
		// Later calls return the existing instance and ignore their Context argument.
		if(instance==null)
			instance = new SettingPList(context);
		return instance;
	}

	/**
	 * Returns true when no stored entry matches object, meaning the object is new, and false at
	 * the first match; a missing or empty list also counts as new. An entry that lacks a field
	 * throws JSONException, and that entry is then skipped.
	 */
	private boolean isSameObject(String key, JSONObject object){
		JSONArray list = getPList(key);
		if(list == null || list.length() == 0)
			return true;

		for(int i=0; i<list.length(); i++){
			JSONObject obj;
			try {
				obj = (JSONObject) list.get(i);
				// A "FirmLocal" match needs both PKGNM and PKGID to be equal; a "LibLocal" match
				// needs PRDTNM and PRDTID.
				if(key.equals("FirmLocal")){
					if(obj.getString("PKGNM").equals(object.getString("PKGNM")) 
							&& obj.getString("PKGID").equals(object.getString("PKGID"))){
						return false;
					}
				} else if(key.equals("LibLocal")){
					if(obj.getString("PRDTNM").equals(object.getString("PRDTNM")) 
							&& obj.getString("PRDTID").equals(object.getString("PRDTID"))){
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Appends without a duplicate check, so the same object can be stored twice. The list is
	 * started fresh when the key is absent or its text fails to parse.
	 */
	public void addObject(String key, JSONObject object){
		JSONArray list = getPList(key);
		if(list == null)
			list = new JSONArray();

		list.put(object);

		setPList(key, list);
	}

	public void removeObject(String key, JSONObject object){
		JSONArray list = getPList(key);
		if(list == null || list.length() == 0)
			return;

		// Removes only the first matching entry, writes the list back at once and stops. Nothing
		// is written when nothing matches.
		for(int i=0; i<list.length(); i++){
			JSONObject obj;
			try {
				obj = (JSONObject) list.get(i);
				if(key.equals("FirmLocal")){
					if(obj.getString("PKGNM").equals(object.getString("PKGNM")) 
							&& obj.getString("PKGID").equals(object.getString("PKGID"))){
						list = Utils.remove(i, list);
						setPList(key, list);
						break;
					}
				} else if(key.equals("LibLocal")){
					if(obj.getString("PRDTNM").equals(object.getString("PRDTNM")) 
							&& obj.getString("PRDTID").equals(object.getString("PRDTID"))){
						list = Utils.remove(i, list);
						setPList(key, list);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole map, replaces this key's JSON text and overwrites the file (append false).
	 * Other keys survive only because they were read first. If reading gave null, the new file
	 * holds just this key.
	 */
	public void setPList(String key, JSONArray value) {
		HashMap<String, String> map = getHashMap();
		if(map == null)
			map = new HashMap<String, String>();
		map.put(key, value.toString());


		byte[] buff = SerializeObject.objectToByteArray(map);
		File file = new File(Const.getRootPath(context)+"PList/"+"PList.dat");

		Utils.writeFile(file, buff, false);
	}

	/**
	 * Returns null when the file is new or empty, the key is absent or empty, or the stored text
	 * is not a JSON array.
	 */
	public JSONArray getPList(String key) {
		JSONArray array = null;

		HashMap<String, String> map = getHashMap();
		if(map != null) {
			String value = map.get(key);
			if(value != null && !value.isEmpty())
				try {
					array = new JSONArray(value);
				}  catch (JSONException e) {
					e.printStackTrace();
				}
		} 

		return array;
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> getHashMap(){
		byte[] buff = null;
		File fileDirectory;
		try {
			fileDirectory = new File(Const.getRootPath(context)+"PList/");
			if(!fileDirectory.exists())
				fileDirectory.mkdirs();

			File file = new File(Const.getRootPath(context)+"PList/"+"PList.dat");
			if(!file.exists()) {
				file.createNewFile();
				return null;
			} else
				buff = Utils.readFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				new FileOutputStream(new File(Const.getRootPath(context)+"PList/"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Unchecked cast; the file is expected to hold the map that setPList wrote.
		return (HashMap<String, String>) SerializeObject.byteArrayToObject(buff);
	}

	/**
	 * Java serialization to and from byte arrays; both methods print errors and return null
	 * instead of throwing.
	 */
	private static class SerializeObject {
		public static byte[] objectToByteArray(Serializable object) {
			byte[] bytes = null;

			ByteArrayOutputStream os = new ByteArrayOutputStream();

			try {
				ObjectOutputStream out = new ObjectOutputStream(os);
				out.writeObject(object);
				bytes = os.toByteArray();
				os.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return bytes;
		}

		public static Object byteArrayToObject(byte[] buff) {
			Object object = null;

			// The empty file created on first use decodes to null here.
			if(buff == null || buff.length == 0)
				return null;

			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(buff);
				ObjectInputStream ois = new ObjectInputStream(bais);
				object = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} 

			return object;
		}
	}
}
