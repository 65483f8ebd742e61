package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static long hexToLong(String hex) {
		// Parses the text as base 16, so "ff" gives 255; a value above 7fffffffffffffff or a
		// non-hex character throws NumberFormatException.
		return Long.parseLong(hex, 16);
	}

	/**
	 * 파일이름에서 확장자를 가져오는걸.
	 * 
	 * @param fileName
	 */
	public static String pathExtension(String fileName) {
		String 	ext = "";
		if(fileName != null && !fileName.isEmpty()) {
			// Splits on a literal dot, so "a.tar.gz" gives "gz" and a name with no dot gives an
			// empty string.
			String [] element = fileName.split("\\.");
			if(element.length < 2)
				ext = "";
			else
				ext = element[element.length - 1];
		}
		return ext;
	}

	public static String fileNameCutExtension(String fileName) {
		String 	name = "";
		if(fileName != null && !fileName.isEmpty()) {
			// String.split drops trailing empty parts, so "a." gives one element and the name is
			// returned unchanged with its dot.
			String [] element = fileName.split("\\.");
			// This is reached only when the name holds nothing but dots, such as "...", because
			// split then returns no elements.
			if(element.length == 0) {
				name = "";
			} else if(element.length == 1) {
				name = fileName;
			} else {
				// Joins every part except the last one, so "a.tar.gz" becomes "a.tar".
				name = element[0];

				for(int i=1; i<element.length-1; i++) {
					name += "." + element[i];
				}
			}
		}
		return name;
	}

	public static String getFileName(String fullPath) {
		String 	fileName = "";
		if(fullPath != null && !fullPath.isEmpty()) {
			// With a trailing slash, "dir/sub/" still gives "sub", because split drops the empty
			// last part.
			String [] element = fullPath.split("/");
			if(element.length == 0)
				fileName = "";
			else if(element.length == 1)
				fileName = fullPath;
			else
				fileName = element[element.length - 1];
		}
		return fileName;
	}

	/***
	 * Description : JSONArray에서 해당 key와 value가 일치하는 값을 가져올 때
	 * @param array : 복수개의 JSONObject를 가지고 있는 JSONArray
	 * @param keyAndValue : 해당 key와 value를 담고 있는 Pair List
	 * @return null or JSONArray
	 * 
	 */
	public static JSONArray getAllMatchObjectFromArray(JSONArray array, ArrayList<Pair<String, String>> keyAndValue){
		// Null is returned when either input is null or empty, and an empty array is returned when
		// nothing matches, so callers must handle both results.
		JSONArray results = null;
		if(array != null && array.length() != 0 &&
				keyAndValue != null && keyAndValue.size() != 0) {
			results = new JSONArray();
			
			for(int i = 0;i < array.length(); ++i) {
				try {
					boolean matched = true;
					// If an element is not a JSONObject the cast throws ClassCastException, which
					// this catch does not handle.
					JSONObject json = (JSONObject) array.get(i);
					for(Pair<String,String> data : keyAndValue) {
						String key = data.first;
						String value = data.second;
						// A missing key throws JSONException, so that object is logged and skipped
						// rather than treated as unmatched.
						String getString = json.getString(key);
						// Every pair must match (AND), and the comparison is on the string form of
						// the value.
						if(!value.equals(getString)){
							matched = false;
							break;
						}
					}
					if(matched)
						results.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return results;
	}

	/***
	 * Description : JSONArray에서 해당 key와 value가 일치하는 값을 가져올 때
	 * @param array : 복수개의 JSONObject를 가지고 있는 JSONArray
	 * @param keyAndValue : 해당 key와 value를 담고 있는 Pair List
	 * @return null or JSONArray
	 * 
	 */
	public static JSONArray getMatchObjectFromArray(JSONArray array, ArrayList<Pair<String, String>> keyAndValue){
		JSONArray results = null;
		if(array != null && array.length() != 0 &&
				keyAndValue != null && keyAndValue.size() != 0) {
			results = new JSONArray();
			
			// Any single pair matching is enough (OR), and the labelled continue stops a matched
			// object from being added twice.
			arrayLoop: for(int i = 0;i < array.length(); ++i) {
				try {
					JSONObject json = (JSONObject) array.get(i);
					for(Pair<String,String> data : keyAndValue) {
						String key = data.first;
						String value = data.second;
						// A missing key throws here and abandons the remaining pairs for this
						// object, even if a later pair would have matched.
						String getString = json.getString(key);
						if(value.equals(getString)){
							results.put(json);
							continue arrayLoop;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return results;
	}
	/**
	 * 해당 파일을 대상으로 byte를 기록한다.
	 * 
	 * @param file : 대상 파일
	 * @param buffer : file byte
	 * @param append : 이어쓰기 여부
	 * @return  O | X
	 */
	
	public static boolean writeFile(File file, byte[] buffer, boolean append) {
		boolean result = false;
		if(file != null && buffer != null){
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file, append);
				// If write throws, close is skipped and the stream stays open.
				fos.write(buffer);
				fos.flush();
				fos.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 해당 파일을 읽어서, 읽은 Bytes 를 반환
	 * 
	 * @param file 대상 파일
	 * @return : byte[] 반환
	 */
	
	public static byte[] readFile(File file) {
		if(file != null && file.exists()){
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				// The buffer is sized from the file length, and the cast to int truncates sizes
				// above 2 GB. A single read may also fill fewer bytes than the file holds.
				byte[] buff = new byte[(int) file.length()];
				fis.read(buff);
				fis.close();
				return buff;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/***
	 * Description : 해당 인덱스의 값을 제거한다.
	 * @param idx : 제거할 index 위치
	 * @param from : 원본이 될 JSONArray
	 * @return : 결과가 출력될 JSONArray
	 */
	public static JSONArray remove(int idx, JSONArray from) 
	{
		// asList skips entries that are not objects, so idx counts only JSONObjects and may not
		// match the original index. An index out of range throws IndexOutOfBoundsException.
		List<JSONObject> objs = asList(from);
		objs.remove(idx);
		
		JSONArray to = new JSONArray();
		for (JSONObject obj : objs) to.put(obj);
		
		return to;
	}
	private static List<JSONObject> asList(JSONArray ja) 
	{
		int len = ja.length();
		ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
		for (int i = 0; i < len; i++) 
		{
			JSONObject obj = ja.optJSONObject(i);
			if (obj != null) 
			{
				result.add(obj);
			}
		}
		return result;
	}

	public static void launchEmailApp(Context context, ArrayList<String> address, String subject, String text, ArrayList<File> attachment) {
		final Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);

		// The type string is set exactly as written, and the chooser lists only apps that accept
		// it.
		i.setType("plain/text");
		String[] emails = new String[address.size()];
		int index = 0;
		for (String mail : address) {
			emails[index] = mail;
			index++;
		}
		i.putExtra(Intent.EXTRA_EMAIL, emails);
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, text);

		if(attachment != null){
			ArrayList<Uri> uris = new ArrayList<Uri>();
			//convert from files to Android friendly Parcelable Uri's
			for (File file : attachment)
			{
				Uri u = Uri.fromFile(file);
				uris.add(u);
			}
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}

		context.startActivity(Intent.createChooser(i, "Send mail..."));
	}

	public static void setColorWord(TextView textView, String word, int colorResources) {
		String fullText = textView.getText().toString();
		if(!fullText.isEmpty()){
			// The text is re-set as SPANNABLE so that the cast to Spannable on the next line
			// succeeds.
			textView.setText(fullText, TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) textView.getText();
			// Only the first occurrence of the word is coloured.
			int index = fullText.indexOf(word);
			if(index >= 0) {
				// The value is used directly as a colour int, not resolved as a resource id.
				span.setSpan(new ForegroundColorSpan(colorResources), index, index
						+ word.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			textView.invalidate();
		}
	}
	
	/**
	 * @param value : 해당 문자열
	 * @param forwardStr : 반드시 포함되어 있어야 하며, 자르고자 하는 문자열의 앞에서 끊는다.
			forwardStr ~~~~~ backStr
	 * @param backStr : 자르고자 하는 문자의 뒤에서 끊는다.
	 * @return : substring 한 문자열
	 */
	public static String subString(String value, String forwardStr, String backStr){
		String subStr = null;
		if(value != null && !value.isEmpty()){
			int fordward = value.indexOf(forwardStr);
			// Both searches start at 0, so backStr must appear after forwardStr. A missing string
			// gives -1 and substring throws.
			int back = value.indexOf(backStr);
			subStr = value.substring(fordward + forwardStr.length(), back);
		}
		return subStr;
	}
}
