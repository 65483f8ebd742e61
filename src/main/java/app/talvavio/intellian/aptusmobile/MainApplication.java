/*
 * Sets up process-wide state at startup and derives per-model constants on request. onCreate makes
 * a new defValue, initializes PrefUtil, resets the Login flag to false, installs a default
 * CookieManager for java.net connections and initializes MyColor. setDefinedValue reads the
 * antenna model from AntennaMgr's data map and fills defValue with that model's sizes and version
 * numbers. It dereferences defValue, so it must run after onCreate.
 */
package app.talvavio.intellian.aptusmobile;

import android.app.Application;

import app.talvavio.intellian.aptusmobile.util.MyColor;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.PREFKEY;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct.MODEL_TYPES;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Application Class
 */
public class MainApplication extends Application {
	
	/**
	 * Static so any class can read the model constants through MainApplication.defValue, but it is
	 * only usable once onCreate has assigned it.
	 */
	public static DEFINEDVALUE defValue;
	/**
	 * An inner (non-static) class, so each instance needs an enclosing MainApplication; onCreate
	 * supplies one through its implicit this.
	 */
	public class DEFINEDVALUE	{
		public int LIBRARY_STRUCTURE;
		public int LIBRARY_VERSION;
		public int SATELLITE_SIZE;
		public int COMMON_PARAM_SIZE;
		public int DEFAULT_LNB_TYPE;
		public int BACKUP_PC_PROGRAM_VERSION;
		
	}
	
	@Override
	public void onCreate()	{
		super.onCreate();
		ULog.i(null, TAG, "onCreate()");
		
		defValue = new DEFINEDVALUE();
		PrefUtil.init(getApplicationContext());
		// Cleared on every process start, so a login state is never carried over from a previous
		// run.
		PrefUtil.putBoolean(getApplicationContext(), PREFKEY.Login, false);

		// 쿠키 설정
		CookieManager cookieManager = new CookieManager();
		// Sets the JVM-wide cookie handler, so cookies received over HttpURLConnection are kept
		// and resent for the rest of the process.
		CookieHandler.setDefault(cookieManager);

		MyColor.init(getApplicationContext());
	}
	
	@Override
	public void onTerminate()	{
		super.onTerminate();
	}
	
	private static String TAG = MainApplication.class.getSimpleName();
	
	public void setDefinedValue()	{	
		// A null model means none has been read yet; all fields are then left unchanged.
		MODEL_TYPES currentModelType = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, MODEL_TYPES.class);
		if ( currentModelType != null ) {

			if ( currentModelType == MODEL_TYPES.MODEL_SERIES_V1) {
				defValue.LIBRARY_STRUCTURE = 200;
				defValue.LIBRARY_VERSION = 500;
				defValue.SATELLITE_SIZE = 42;
				defValue.COMMON_PARAM_SIZE = 44;				
				defValue.DEFAULT_LNB_TYPE = 1;
				defValue.BACKUP_PC_PROGRAM_VERSION = 155;
			}
			else if ( currentModelType == MODEL_TYPES.MODEL_SERIES_V2)	{
				defValue.LIBRARY_STRUCTURE = 200;
				defValue.LIBRARY_VERSION = 500;
				defValue.SATELLITE_SIZE = 42;
				defValue.COMMON_PARAM_SIZE = 44;
				defValue.DEFAULT_LNB_TYPE = 1;
				defValue.BACKUP_PC_PROGRAM_VERSION = 212;
				
			}
			else if ( currentModelType == MODEL_TYPES.MODEL_SERIES_T240CKU)	{
				defValue.LIBRARY_STRUCTURE = 350;
				defValue.LIBRARY_VERSION = 600;
				defValue.SATELLITE_SIZE = 62;
				defValue.COMMON_PARAM_SIZE = 54;
				defValue.DEFAULT_LNB_TYPE = 1;
				defValue.BACKUP_PC_PROGRAM_VERSION = 102;
				
			}
			else if ( (currentModelType.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal()) && (currentModelType.ordinal() < MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()))	{
				defValue.LIBRARY_STRUCTURE = 300;
				defValue.LIBRARY_VERSION = 600;
				defValue.SATELLITE_SIZE = 54;
				defValue.COMMON_PARAM_SIZE = 54;
				defValue.DEFAULT_LNB_TYPE = 1;
				defValue.BACKUP_PC_PROGRAM_VERSION = 110;
			}
		}
	}
}
