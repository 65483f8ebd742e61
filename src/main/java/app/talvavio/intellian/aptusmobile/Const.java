/*
 * Holds app-wide constants: the storage root path and its subfolder names, which are joined by
 * string concatenation, plus integer ids for the app's screens.
 */
package app.talvavio.intellian.aptusmobile;

import android.content.Context;
import android.os.Environment;

public class Const {
	//===========
	// Log
	public static final boolean UPLOAD_TO_LOCAL_DISABLE = true;

	//===========
	// Data Path
	public static final String PATH_ROOT = "/intellian/";

	// Path Header
	public static String getRootPath(Context context){
		// The context argument is unused; the result is the external storage path plus PATH_ROOT,
		// so a storage path of /sdcard gives /sdcard/intellian/.
		String mPath = null;
		mPath = Environment.getExternalStorageDirectory().getPath();
		return mPath + PATH_ROOT;
	}
	/**
	 * Each folder name ends in "/", so it can be appended straight to getRootPath(context), e.g.
	 * root + LOG_DIR gives .../intellian/Logs/.
	 */
	public static final String LOG_DIR = "Logs/";
	public static final String LOG_ZIP_DIR = "Zip/";
	public static final String PLIST = "PList/";
	public static final String LIBRARY_DIR = "Lib/";
	public static final String SPECTRUM_DIR = "Spectrum/";
	public static final String BACKUP_DIR = "Backup/";
	public static final String FIRMWARE_DIR = "Firm/";
	public static final String LOAD_DIR = "Load/";
	public static final String DIAGNOSTIC_DIR = "Diagnostic/";
	public static final String DEBUG_DIR = "DebugMessage/";
	
	//===========
	// Fragment
	public static final int FRG_HOME = 0;
	/**
	 * Screen ids are plain ints compared by value, so each must stay distinct.
	 */
	public static final int FRG_HEADING_DEVICE = 1;
	public static final int FRG_SET_PARAMETER = 2;
	public static final int FRG_EDIT_SATELLITE = 3;
	public static final int FRG_DIAGNOSTIC = 4;
	public static final int FRG_MANUAL_SEARCH = 5;
	public static final int FRG_SUPPORT = 6;
	public static final int FRG_UPDATE = 7;
	public static final int FRG_LOAD_SATELLITE = 8;
	public static final int FRG_DEBUG_MESSAGE = 9;
	public static final int FRG_BACKUP_RESTORE = 10;
	public static final int FRG_FILE_MANAGER = 11;
	public static final int FRG_BLOCKAGE = 12;
	public static final int FRG_GRAPH =	13;
	public static final int FRG_SET_MODEM =		14;
	public static final int FRG_SETTING = 15;
	public static final int FRG_CHANGE_SATELLITE = 17;
}
