/*
 * Static helpers that ask Android's ConnectivityManager, fetched from the given Context on every
 * call, whether the device has a network and which kind it is. getConnectType reports the active
 * network's type; the other public methods check mobile, WiFi and, in the combined check, WiMAX
 * state one type at a time, logging results through ULog. No state is shared between calls apart
 * from the log tag.
 */
package com.altarel.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class UNetwork {

	private static final String TAG = UNetwork.class.getSimpleName();

	public static int getConnectType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// -1 marks no active network; otherwise the value is one of ConnectivityManager's TYPE_
		// constants, such as TYPE_WIFI.
		return ni == null ? -1 : ni.getType();
	}

	/**
	 * Returns true if a mobile, WiFi or WiMAX network is connected.
	 */
	public static boolean isConnectedNetwork(Context context) {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_mobile = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo net_wifi = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// True only when mobile or WiFi info exists and one of mobile, WiFi or WiMAX is connected;
		// when both mobile and WiFi info are null the result is false even if WiMAX is connected.
		boolean required = ((net_mobile != null || net_wifi != null)
				&& ((net_mobile != null && net_mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (net_wifi != null && net_wifi.getState() == NetworkInfo.State.CONNECTED)
				|| isConnectedWiMAX(cmgr)));

		return required;
	}

	/**
	 * If the network of mobile is true, return true.
	 */
	public static boolean isConnectedMobile(Context context) {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean connected = false;

		// Null info means the device reports no mobile network at all, which counts as not
		// connected.
		if (info == null) {
			ULog.d(TAG, "isConnectedMobile() - Not connected");
		} else {
			connected = info.isConnected();
			ULog.d(TAG, "isConnectedMobile() - " + connected);
		}

		return connected;
	}

	/**
	 * If the WiFi is true, return true.
	 */
	public static boolean isConnectedWifi(Context context) {
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean connected = false;

		if (info == null) {
			ULog.d(TAG, "isConnectedWifi() - Not connected");
		} else {
			connected = info.isConnected();
			ULog.d(TAG, "isConnectedWifi() - " + connected);
		}

		return connected;
	}

	private static boolean isConnectedWiMAX(ConnectivityManager connectivityManager) {
		// Below API level 8 no WiMAX lookup is made and the method falls through to false.
		if (Build.VERSION.SDK_INT >= 8) {
			// ConnectivityManager.TYPE_WIMAX = 6;
			NetworkInfo info = connectivityManager.getNetworkInfo(6);

			if (info != null && info.isConnected()) {
				ULog.d(TAG, "isConnectedWiMAX() - connected");
				return true;
			}
		}

		ULog.d(TAG, "isConnectedWiMAX() - Not connected");
		return false;
	}
}
