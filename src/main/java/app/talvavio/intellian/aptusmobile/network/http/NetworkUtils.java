/*
 * Sends HTTP requests in two ways. post(url, Properties) and postRaw go through request on an
 * HttpURLConnection and return body bytes only for a 200 status. get and the four-argument post go
 * through the Apache HttpClient and return the HttpResponse for the caller to inspect. In every
 * path the Properties argument supplies request headers, not form fields. Errors are printed and
 * turned into null rather than thrown, so callers must check for null; each call builds its own
 * client or connection.
 */
package app.talvavio.intellian.aptusmobile.network.http;

import android.accounts.NetworkErrorException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class NetworkUtils {

	/**
	 * Decodes the bytes with the platform default charset; returns null when request fails or the
	 * status is not 200.
	 */
	public static String post(String url, Properties body) {
		byte[] res = request(url, "POST", body);
		
		return res==null ? null : new String(res);
	}
	
	public static byte[] postRaw(String url, Properties body){
		return request(url, "POST", body);
	}
	
	public static HttpResponse get(String url, Properties body){
		return requestGet(url, body);
	}
	
	/**
	 * header becomes request headers, body a UTF-8 string entity, and multipartList the multipart
	 * parts.
	 */
	public static HttpResponse post(String url, Properties header, String body, List<MultipartBody> multipartList){
		return requestPost(url, header, body, multipartList);
	}

	/**
	 * Each Properties entry is added as a header. The result is null after a protocol or I/O
	 * error.
	 */
	private static HttpResponse requestGet(String url, Properties body){
		HttpResponse httpResponse = null;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		if(body != null){
			Set<Object> keys = body.keySet();
			for(Object key : keys){
				httpGet.addHeader((String) key, body.getProperty((String) key));
			}
		}
		
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return httpResponse;
	}
	
	private static HttpResponse requestPost(String url, Properties body, String bodyStr, List<MultipartBody> multipartList){
		HttpResponse httpResponse = null;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		
		// These fixed headers are set first. Caller entries are then added with addHeader, so a
		// caller-supplied Connection or Cache-Control is sent as a second header line and does not
		// replace the first.
		httpPost.setHeader("Connection", "Keep-Alive");
		httpPost.setHeader("Cache-Control", "max-age=0");
		
		if(body != null){
			Set<Object> keys = body.keySet();
			for(Object key : keys){
				httpPost.addHeader((String) key, body.getProperty((String) key));
			}
		}
		
		// A null or empty string means no string entity is attached.
		if(bodyStr != null && !bodyStr.isEmpty()){
			try {
				HttpEntity httpEntity = new StringEntity(bodyStr, "UTF-8");
				httpPost.setEntity(httpEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// The multipart entity is set after the string entity, so when both are given it replaces
		// the string entity and only the multipart parts are sent.
		if(multipartList != null){
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			for(MultipartBody multipart : multipartList){
				
				ContentBody contentBody = multipart.getPartBody();
				
				// Logging only: byte and string parts are logged, and parts of any other
				// ContentBody type are added without a log line.
				if(contentBody instanceof ByteArrayBody){
					Log.d("simair", "name : " + multipart.getPartName() + 
								",  value : " + contentBody.getCharset() +
								", " + contentBody.getContentLength() +
								", " + contentBody.getFilename() +
								", " + contentBody.getMediaType() +
								", " + contentBody.getMimeType() +
								", " + contentBody.getSubType() +
								", " + contentBody.getTransferEncoding());
				}else if(contentBody instanceof StringBody){
					// The text value of the part is read through ReaderToString for the log line.
					StringBody stringBody = (StringBody) contentBody;
					Log.d("simair", "name : " + multipart.getPartName() + 
								",  value : " + contentBody.getCharset() +
								", " + contentBody.getContentLength() +
								", " + contentBody.getFilename() +
								", " + contentBody.getMediaType() +
								", " + contentBody.getMimeType() +
								", " + contentBody.getSubType() +
								", " + contentBody.getTransferEncoding() +
								", " + ReaderToString(stringBody.getReader()));
				}
				
				// getPartBody is called a second time here; the part added is whatever this call
				// returns.
				multipartEntity.addPart(multipart.getPartName(), multipart.getPartBody());
			}
			
			httpPost.setEntity(multipartEntity);
		}
		
		try {
			httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return httpResponse;
	}
	
	/**
	 * Joins lines with their line breaks dropped, so "a\nb" becomes "ab". On a read error it
	 * returns the text read so far.
	 */
	private static String ReaderToString(Reader reader) {
		StringBuilder rslt = new StringBuilder();
		
		try {
			BufferedReader in = new BufferedReader(reader);
			String line;
			while ((line = in.readLine()) != null) {
				rslt.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rslt.toString();
	}
	
	/**
	 * The connect timeout is 60000 ms (60 s); no read timeout is set.
	 */
	private static byte[] request(String url, String type, Properties body){
		HttpURLConnection conn = null;

		try {

			URL serverUrl = null;
			try {
				serverUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			conn = (HttpURLConnection) serverUrl.openConnection();
			conn.setRequestMethod(type);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(60000);
			

			if(body != null) {
				for(Iterator<Object> itr = body.keySet().iterator(); itr.hasNext();){
					String key = (String) itr.next();

					String value = body.getProperty(key);
					conn.setRequestProperty(key, value);
				}
			}

			// Headers are logged here, before getResponseCode opens the connection, because
			// HttpURLConnection throws IllegalStateException from getRequestProperties once
			// connected.
			Set<String> set = conn.getRequestProperties().keySet();			
			for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				List<String> listValue = conn.getRequestProperties().get(key);
				for (String value : listValue) {
					Log.i("request property", key + " = " + value);
				}
			}

			// getResponseCode sends the request. Any status other than 200, even 201 or 204,
			// becomes a NetworkErrorException that is caught below, and the method then returns
			// null.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new NetworkErrorException(conn.getResponseMessage());
			}
			
			Set<String> headerSet = conn.getHeaderFields().keySet();
			
			for (Iterator<String> iterator = headerSet.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				List<String> listValue = conn.getHeaderFields().get(key);
				for (String value : listValue) {
					Log.i("header field", key + " = " + value);
				}
			}
			
			// The whole body is read into memory before the finally block disconnects.
			return InputStreamToByteArray(conn.getInputStream());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} finally {
			if(conn != null)
				conn.disconnect();
		}

		return null;
	}
	
	/**
	 * Copies in 1024-byte chunks. On a read error null is returned instead of the bytes gathered
	 * so far.
	 */
	private static byte[] InputStreamToByteArray(InputStream is) {
		ByteArrayBuffer baf = new ByteArrayBuffer(0);
		byte[] buff = new byte[1024];
		int current = 0;

		try {
			while((current = is.read(buff)) != -1) {
				baf.append(buff, 0, current);
			}
		} catch (IOException e) {
			try {
				// The stream is closed here only on error; on success it is left for disconnect in
				// request.
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return null;
		}

		return baf.toByteArray();
	}
}
