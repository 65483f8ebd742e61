package app.talvavio.intellian.aptusmobile.util;

import android.os.StatFs;

public class MemoryUtil {

	/**
	 * Free bytes available to the app on the file system that holds path.
	 */
	public static long getAvailableExternalMemorySize(String path) {
		// StatFs throws IllegalArgumentException when path does not exist.
		return new StatFs(path).getAvailableBytes();
	}
}
