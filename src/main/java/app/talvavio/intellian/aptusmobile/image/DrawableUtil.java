/*
 * Static helpers for the image and file caches. getCacheFolder must run first to set the two
 * directory paths under the app cache dir. Files are named by the URL's hash, and saveImageOnDisc
 * streams an HTTP response into them.
 */
package app.talvavio.intellian.aptusmobile.image;

import android.content.Context;

import com.altarel.base.UString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DrawableUtil {
	public static String APP_CACHE_IMAGE = "";
	public static String APP_CACHE_DIR = "";

	/**
	 * Opens the URL with 15-second connect and read timeouts and copies the body in 16 KB chunks
	 * until read returns -1. Errors propagate to the caller. Both streams are closed in finally
	 * blocks, while disconnect runs only on success.
	 */
	public static void saveImageOnDisc(String url, final File targetFile) throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.connect();
		final InputStream is = conn.getInputStream();

		try {
			final OutputStream os = new FileOutputStream(targetFile);
			try {
				byte[] bytes = new byte[16 * 1024];
				int count = 0;
				while (true) {
					count = is.read(bytes, 0, bytes.length);
					if (count == -1)
						break;
					os.write(bytes, 0, count);
				}
				os.flush();
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
		conn.disconnect();
		
	}
	
	
	/**
	 * Ensures the image directory exists and downloads the file only if it is absent. Download
	 * errors are ignored, so the returned File may not exist.
	 */
	public static File getBitmapFile(String url) {

		File imageStorage = new File(APP_CACHE_IMAGE);
		
		if (!imageStorage.exists()) imageStorage.mkdirs();
		
		File image = new File(imageStorage, getFileName(url));
		if (!image.exists()) {
			try {
				saveImageOnDisc(url, image);
			} catch (Exception e) {
			}
		}
		return image;
	}

	public static File getCacheDirectory() {
		File appCacheDir = new File(APP_CACHE_IMAGE);
		if (!appCacheDir.exists())
			appCacheDir.mkdirs();
		return appCacheDir;
	}

	/**
	 * The decimal form of String.hashCode, which can be negative, e.g. "-4821". Two URLs with
	 * equal hashes share one file.
	 */
	public static String getFileName(String url) {
		return String.valueOf(url.hashCode());
	}
	
	public static String getSaveFileName(String url) {
		return String.valueOf(url.hashCode());
	}

	/**
	 * Sets both cache paths under the app cache directory, each with a trailing slash. mkdir is
	 * enough because the parent always exists.
	 */
	public static void getCacheFolder(Context context) {
		APP_CACHE_IMAGE = context.getCacheDir().getAbsolutePath() + "/image/";
	
		File imgCache = new File(APP_CACHE_IMAGE);
		if (!imgCache.isDirectory())
			imgCache.mkdir();
		
		APP_CACHE_DIR = context.getCacheDir().getAbsolutePath() + "/file/";
	
		File fileCache = new File(APP_CACHE_DIR);
		if ( !fileCache.isDirectory())
			fileCache.mkdir();
		
	}
	
	public static boolean isExistCacheFile(Context context, String reqURL) {
		String path;
		boolean isFieExist = false;
		path = DrawableUtil.getCacheFile(context, reqURL);
		File file = new File(path);
		if (file.exists())
			isFieExist = true;
		return isFieExist;
	}
	
	/**
	 * Maps a path-like request to a file under APP_CACHE_DIR by dropping its first character and
	 * last extension. For example, "/docs/a.pdf" gives substring(1, 6) = "docs/a". The input needs
	 * a '.' after index 0, or substring throws.
	 */
	public static String getCacheFile(Context context, String reqURL) {
		String path = DrawableUtil.APP_CACHE_DIR;
		if( UString.isEmpty(path)) {
			DrawableUtil.getCacheFolder(context);
			path = DrawableUtil.APP_CACHE_DIR;
		}
		
		return path  + reqURL.substring(1, reqURL.lastIndexOf("."));
		
	}
}
