/*
 * Static helpers that ask the platform about this device and its packages. They read the SDK
 * level, this app's version, and whether another package is installed or older than a given
 * version code. They also start an APK install from external storage, read the display rotation,
 * report keyguard state and build a device identifier. Only sCpuWakeLock is shared state, and of
 * the shown methods only acquireCpuWakeLock reads it.
 */
package com.altarel.base;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.util.List;

public class USystem {
	private static final String TAG = USystem.class.getSimpleName();

	/**
	 * A non-null value makes acquireCpuWakeLock return false without checking the keyguard.
	 */
	private static PowerManager.WakeLock sCpuWakeLock;

	public static int getSdkVersion() {
		int ver;

		try {
			ver = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			ULog.d(null, TAG, "getSdkVersion() - invalid SDK " + Build.VERSION.SDK);
			// A non-numeric Build.VERSION.SDK string falls back to 3.
			ver = 3;
		}

		return ver;
	}

	public static int getVersionCode(Context context) {
		// Stays 1 if the package manager cannot find this app's own package.
		int ver = 1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			ver = info.versionCode;
		} catch (NameNotFoundException e) {
			// do nothing
		}

		ULog.d(null, TAG, "getAppVersionCode() - " + ver);
		return ver;
	}

	public static String getAppVersionName(Context context) {
		String ver = "1.0.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			ver = info.versionName;
		} catch (NameNotFoundException e) {
			// do nothing
		}

		ULog.d(null, TAG, "getAppVersionName() - " + ver);
		return ver;
	}
	
	public static boolean isInstalled(Context context, String packagename) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();

		try {
			// Any found package counts as installed; this flag widens the lookup to packages
			// uninstalled with their data kept.
			pm.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
			// do nothing
		}
		
		return installed;
	}

	public static boolean isUpdate(Context context, String packagename, int versionCode) {
		ULog.i(TAG, "isUpdate packageName = " + packagename);
		ULog.d(TAG, "newVersionCode = " + versionCode);
		boolean bUpdate = false;
		int iCurrentVersionCode = 0;
		int iNewVersionCode = versionCode;
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo info = pm.getPackageInfo(packagename, 0);
			iCurrentVersionCode = info.versionCode;
			// True only when the installed code is strictly lower than the given one. A missing
			// package is logged and gives false.
			if (iCurrentVersionCode < iNewVersionCode)
				bUpdate = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return bUpdate;
	}

	/**
	 * 어플 설치 파일 체크 한다.
	 * 
	 * @param context
	 * @param packageName
	 * @return boolean
	 */
	public static boolean checkInstallApp(Context context, String packageName) {
		boolean check = false;

		if (!UString.isEmpty(packageName)) {
			PackageManager pacManager = context.getPackageManager();
			
			// Scans every installed application, unlike isInstalled's direct lookup. A null or
			// empty name gives false without a scan.
			List<ApplicationInfo> packages2 = pacManager.getInstalledApplications(PackageManager.GET_META_DATA);

			// 설치해야 하는 어플이 존재하는지 체크하고 존재하면 true
			for (ApplicationInfo packageInfo : packages2) {
				if (packageName.equals(packageInfo.packageName)) {
					check = true;
					break;
				}
			}
		}

		return check;
	}

    public static void install(Context context, String path, String filename) {
        ULog.i(TAG, "install()");
        ULog.d(TAG, "filePath = " + path);
        ULog.d(TAG, "fileName = " + filename);
        
        // The pieces are joined with no separators, so path must start and end with '/', as in
        // "/Download/" plus "app.apk". FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
        // the installer.
        String fullPath = Environment.getExternalStorageDirectory().getPath() + path + filename;
        		
        File file = new File(fullPath);
        Uri apkUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * Get display rotation index of the default display.
	 */
	public static int getOrientation(Context context) {
		// context must be an Activity, or the cast throws ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		return display.getOrientation();
	}

	/**
	 * 화면 락 상태 체크
	 */
	public static boolean acquireCpuWakeLock(Context ctx) {

		boolean lock = false;

        
		if (sCpuWakeLock != null) {
			return false;
		}

		// Returns whether the keyguard restricts input; a null KeyguardManager gives false.
		KeyguardManager km = (KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
		
		if (km != null) {
			lock = km.inKeyguardRestrictedInputMode();
		}
		
		if (lock) {
			return true;
		} else {
			return false;
		}
	}


    //기기정보 취득용.
    public static String getDeviceID(Context mContext) 
    {

    	
        // When the telephony service reports a device ID, that ID is only null-checked and is not
        // used. Otherwise the Settings ANDROID_ID is returned.
        String deviceID = "";
 
        	// 폰이 전화기 일 경우
        	final TelephonyManager tmManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        	 if ( tmManager.getDeviceId() != null){
        		 // String concatenation appends each term as one digit rather than summing them.
        		 // Each digit is a Build field's length mod 10: a MODEL of "Pixel 5" adds 7. The
        		 // 13 fields after "35" make 15 characters in all.
        		 deviceID = "35" + //we make this look like a valid IMEI
        		 Build.BOARD.length()%10 +  Build.BRAND.length()%10 +
        		 Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
        		 Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
	        	 Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
	        	 Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
	        	 Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
	        	 Build.USER.length()%10 ;
        	 }else{
        		 //폰이 전화기가 아닐 경우
        		 deviceID = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        	 }

        ULog.d(null, "deviceID : " + deviceID);
        ULog.d(null, "Serial NO : " + Build.SERIAL);
        return deviceID;
    }

}
