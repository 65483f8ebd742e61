/*
 * Static helpers that turn text into numbers, booleans and coordinates, and format sizes,
 * distances, dates and durations for display. They also URL-encode, read a stream into a string
 * and cut text to a pixel width. convertToInt and convertToLong run isEmpty and isNumber first, so
 * empty or non-digit input gives 0. fromInputstream grows its result through appendBytes one read
 * at a time. No state is kept between calls.
 */
package com.altarel.base;

import android.graphics.Paint;
import android.text.Editable;
import android.util.Patterns;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UString {
	private static final String TAG = UString.class.getSimpleName();
	
	public UString() {
		// do nothing
	}

	/**
	 * Checking for empty string
	 */
	public static boolean isEmpty(String input) {
		return (input == null || input.length() == 0);
	}
	
	/**
	 * Checking for empty string ( + "null" )
	 */
	public static boolean isStringNull(String str) {
		// The literal text "null" also counts as empty, but "NULL" in another case does not.
		if(str == null || str.length() == 0 || "null".equals(str))
			return true;
		else
			return false;
	}

	public static int convertToInt(String num) {
		// isNumber accepts only the digits 0 to 9, so "-5" or "1.2" gives 0. A digit string too
		// large for an int, such as "3000000000", passes the check, and Integer.valueOf then
		// throws NumberFormatException.
		return !isEmpty(num) && isNumber(num) ? Integer.valueOf(num).intValue() : 0;
	}
	
	public static Boolean convertToBoolean(String num) {
		// Only an exact "Y" gives true; "N", "y", null and every other value give false.
		if(!isEmpty(num) && ("Y".equals(num) || "N".equals(num)))
			return "Y".equals(num) ? true : false;
		else
			return false;
	}
	
	public static Long convertToLong(String num) {
		return !isEmpty(num) && isNumber(num) ? Long.valueOf(num).longValue() : 0;
	}

	public static double convertToDouble(String num) {
		// There is no digit check here, so "1.5" is accepted and text Double.valueOf cannot parse,
		// such as "abc", throws NumberFormatException.
		return !isEmpty(num) ? Double.valueOf(num).doubleValue() : 0;
	}

	public static String convertDate(long timeInMillis) {
		Date time = new Date();
		time.setTime(timeInMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = sdf.format(time);

		return today;
	}

	/**
	 * InputStream 에서 문자열 변환 후 반환 한다.
	 *
	 * @param is InputStream
	 * @return String 읽은 내용이 없으면 빈문자열이 넘어 옴
	 */
	public static String fromInputstream(InputStream is) {
		// Reads up to 1024 bytes per call and copies them into a new, larger array each pass. The
		// stream is left open for the caller to close.
		byte[] buffer = new byte[1024];
		byte[] result = null;
		int len = 0;

		try {
			while((len = is.read(buffer)) != -1){
				result = appendBytes(result, buffer, len);
			}
		} catch (IOException e) {
			ULog.w(TAG, String.valueOf(e));
		}

		// Bytes are decoded with the platform default charset. An empty stream leaves result null
		// and gives "".
		return result == null ? "" : new String(result);
	}
	
	public static boolean isNumber(String input) {
		int i;
		int size = input.length();

		for (i = 0; i < size; i++) {
			// char is unsigned, so a character below '0' wraps to a large value instead of going
			// negative. '/' minus '0' becomes 65535 and fails the c > 9 test, while '7' becomes 7
			// and passes. An empty string returns true.
			char c = (char) (input.charAt(i) - '0');
			if (c < 0 || c > 9)
				return false;
		}
		return true;
	}

	public static boolean isNumber(Editable input) {
		int i;
		int size = input.length();

		for (i = 0; i < size; i++) {
			char c = (char) (input.charAt(i) - '0');
			if (c < 0 || c > 9)
				return false;
		}
		return true;
	}
	
	public static String changeNumberTerm(long input_num) {
		DecimalFormat df = new DecimalFormat("###,###");
		return df.format(input_num);
	}	

	public static String changeNumberTerm(String input_num) {
		DecimalFormat df = new DecimalFormat("###,###");
		// The text goes through convertToInt first, so "1234567" gives "1,234,567" under a
		// comma-grouping locale, and non-digit text gives "0".
		return df.format(convertToInt(input_num));
	}
	
	/**
	 * byte[] input을 기존의 source에 덧붙인다.
	 * 
	 * @param src
	 *            source bytes
	 * @param input_bytes
	 *            input bytes
	 * @param input_len
	 *            len of input bytes
	 * @return byte[] : output bytes. length = src.length + input_len
	 */
	private static byte[] appendBytes(byte[] src, byte[] input_bytes, int input_len) {
		int cur_len, new_len;
		// A null src counts as length 0, so the first read starts a fresh array. Only input_len
		// bytes are copied, because the buffer's tail may still hold an earlier read.
		cur_len = (src == null ? 0 : src.length);
		new_len = cur_len + input_len;
		byte[] tmp = new byte[new_len];
		if (src != null) 
			System.arraycopy(src, 0, tmp, 0, cur_len);
		System.arraycopy(input_bytes, 0, tmp, cur_len, input_len);
		return tmp;
	}

	/**
	 * 주어진 사이즈를 byte/Kb/Mb/Gb단위로 변환하여준다.
	 * 
	 * @param size 사이즈
	 * @return String byte/Kb/Mb/Gb 단위로 변환된 사이즈
	 */
	public static String formatSize(long size) {
		String suffix = "Byte";

		// Each step uses integer division and drops the fraction. For example, 1,600,000 bytes
		// becomes 1562 KB and then 1 MB.
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
				if (size >= 1024) {
					suffix = "GB";
					size /= 1024;
				}
			}
		}

		DecimalFormat df = null;
		if (suffix.equals("GB")) {
			df = new DecimalFormat(".##");
		} else {
			df = new DecimalFormat(" ");
		}
		String resultBuffer = df.format(size);
		StringBuilder resultBuilder = new StringBuilder(resultBuffer);
		resultBuilder.append(" ");
		if (suffix != null)
			resultBuilder.append(suffix);

		return resultBuilder.toString();
	}
	
	public static String formatDistance(int distance) {
		String suffix = "m";
		int iTmpdistance = distance;
		float f = 0.0f;
		// At 1000 or more the value is shown in kilometres as a float, so 1500 becomes "1.5 Km"
		// through the ".##" pattern.
		if (iTmpdistance >= 1000) {
			suffix	= "Km";
			f = iTmpdistance /1000.0f;
		}else{
			f = iTmpdistance;
		}
		
		DecimalFormat df = null;
		if (suffix.equals("Km")) {
			df = new DecimalFormat(".##");
		} else {
			df = new DecimalFormat(" ");
		}
		String resultBuffer = df.format(f);
		StringBuilder resultBuilder = new StringBuilder(resultBuffer);
		resultBuilder.append(" ");
		if (suffix != null)
			resultBuilder.append(suffix);

		return resultBuilder.toString();
	}	

	/**
	 * Encode url
	 * 
	 * @param input
	 * @return
	 */
	public static String encodeUrl(String input) {
		String output = null;

		try {
			output = URLEncoder.encode(input, "UTF-8");
			// URLEncoder writes spaces as '+' (form style); swapping them for %20 gives
			// percent-encoding that works in a URL path. A '+' in the input is already %2B by this
			// point, so it is not touched.
			output = output.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return output;
	}
	
	public static String decodeUrl(String input) {
		String output = null;

		try {
			// '+' decodes to a space, so output from encodeUrl and form-encoded text both decode.
			// On the encoding error, null is returned.
			output = URLDecoder.decode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return output;
	}
	
	/**
	 * 문자열 문자들을 Paint.measureText 사이즈 내로 truncation 처리하고 해당 문자열을 돌려준다.
	 * 
	 * @param Paint 
	 * @param String 
	 * @return String truncation
	 */
	public static String getTruncatedString(Paint p, String str, int width) {
		boolean remove = false;
		ULog.d(null, TAG, "getTruncatedString() - input: " + str);

		// Drops one character from the end per pass until the measured width fits or the string is
		// empty. "..." is added only if something was removed.
		while (p.measureText(str) > width && str.length() > 0) {
			remove = true;
			str = str.substring(0, str.length() - 1);
		}
		
		if (remove)
			str = str + "...";
		
		ULog.d(null, TAG, "getTruncatedString() - output: " + str);
		
		return str;
	}

	public static String getExt(String fileName) {
		// Uses the last dot, so "photo.tar.gz" gives "gz"; a name with no dot comes back whole.
		int mid = fileName.lastIndexOf('.');
		String ext;
		if (mid != -1)
			ext = fileName.substring(mid + 1);
		else
			ext = fileName;

		return ext;
	}
	
	/**
	 * Email Address 검증
	 * 
	 * @param mail
	 * @return boolean
	 */
	public static boolean isValidEmail(String mail) {		
		if (UString.isEmpty(mail)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
		}
	}
	/**
	 * 방사 좌표, 위도,경도 좌표계산.
	 * 
	 * @param String 
	 * @return double
	 */	
	public static double covertCoordinate(String drgco){
		double dRet = 0.0;
		// Takes a plain decimal, or degrees and minutes split by a space, after removing every 'e'
		// and 'n'. "N37 33.5" becomes "37 33.5", and 37 + 33.5/60 rounds to five places as
		// 37.55833.
		String firstdate = drgco.trim();
		firstdate = firstdate.toLowerCase().replace("e", "");
		firstdate = firstdate.replace("n", "");
		
		
		int startIndex  = firstdate.indexOf(" ");
		
		if(  startIndex != -1 ) {
			
			String xdrgco = firstdate.substring(0, startIndex);
			double first = Integer.parseInt( xdrgco ) ;
			xdrgco = firstdate.substring( startIndex + 1 );
			xdrgco = xdrgco.replaceAll("\\p{Space}","");
			xdrgco = xdrgco.trim();
			double endvalue = 0;
			endvalue = Float.parseFloat(xdrgco);
			endvalue = ( endvalue /60 ) + first;
			
			double xxxEndvalue = endvalue;
			xxxEndvalue = Math.round( xxxEndvalue * 100000) / 100000.0;
			dRet = Double.parseDouble( String.format(Locale.US, "%.5f", xxxEndvalue) );
		}else {
			dRet = Double.parseDouble(firstdate);
		}
		
		return dRet;
	}
	
	/**
	 * 소요시간. 시간분 출력.
	 * 
	 * @param String 
	 * @return String
	 */	
	public static String convertDurationTime(String time){
		
		int secondTime = 0;
		secondTime = UString.convertToInt(time);
		// The value is split by 60 into hours and a remainder. "135" gives "2시간 15분", "45" gives
		// "45분", and non-digit text gives "0분".
		int hour = secondTime/60;
		int min = secondTime - (hour * 60);
		if( hour == 0 ){ 
			time = min+"분";
		}else {
			time = hour+"시간 "+ min +"분";
		}		
		
		return time;
	}
	
	public static String getFileExtension(String url){
		int dotPos = url.lastIndexOf(".");
		
		return url.substring(dotPos+1,url.length());
	}

}
