/*
 * Tracks the device position through LocationManager using coarse, low-power criteria. The
 * constructor picks the best enabled provider for those criteria and registers a listener on it.
 * It then seeds mLocation with that provider's last known fix, and the listener overwrites
 * mLocation on every update. Latitude and longitude are read back as strings with at most seven
 * decimals. stop() unregisters the listener and clears all fields.
 */
package com.altarel.base;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class UGpsProvider {
	
	private static final String TAG = UGpsProvider.class.getSimpleName();
	
	private LocationManager mlocManager = null;
	private LocationListener mlocListener = null;
	private Criteria mCriteria = null;
	/**
	 * Null until a fix exists; getLatitude and getLongitude return an empty string while it is
	 * null.
	 */
	private Location mLocation = null;
	private String bestProvider = null;
	/**
	 * Zero for both time and distance asks the provider for updates as often as it produces them.
	 */
	private static final long minTime = 0; // 위치 업데이트 사이의 최소 시간 (ms)
	private static final long minDistance = 0; // 위치 업데이트를 위해 요구되는 최소한의 거리 (meters)
	
	public UGpsProvider(Context contex) {
		ULog.d(null, TAG, "GpsProviderUtils()");
		
		mlocManager = (LocationManager) contex.getSystemService(Context.LOCATION_SERVICE);

		mlocListener = new LocationListener() {
			public void onLocationChanged(Location loc) {
				// Perform Location Update
				mLocation = loc;
				ULog.d(null, TAG, "onLocationChanged() ==> latitude: " + getLatitude()
						+ ", longitude: " + getLongitude());
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};

		mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
		mCriteria.setPowerRequirement(Criteria.POWER_LOW);
		mCriteria.setAltitudeRequired(false);
		mCriteria.setBearingRequired(false);
		mCriteria.setSpeedRequired(false);
		mCriteria.setCostAllowed(true);

		// The enabledOnly flag is true, so this is null when no matching provider is enabled; the
		// constructor then registers no listener and mLocation stays null.
		bestProvider = mlocManager.getBestProvider(mCriteria, true);

		if (bestProvider != null) {
			doEnableListeners();
			// getLastKnownLocation can return null when the provider has no cached fix.
			mLocation = mlocManager.getLastKnownLocation(bestProvider);
		}
	}

	public boolean isEnabledGps() {
		if (bestProvider == null) {
			return false;
		}

		// Once stop() has cleared bestProvider, this returns false before touching the cleared
		// manager.
		return mlocManager.isProviderEnabled(bestProvider);
	}

	public void doEnableListeners() {
		if (mlocManager != null)
			mlocManager.requestLocationUpdates(bestProvider, minTime,
					minDistance, mlocListener);
	}

	public void doDisableListeners() {
		if (mlocManager != null)
			mlocManager.removeUpdates(mlocListener);
	}

	public Location getLocation() {
		ULog.d(null, TAG, "getLocation()");
		return mLocation;
	}

	public String getLatitude() {
		String lat = "";
		if (mLocation != null)
			lat = longDouble2String(7, mLocation.getLatitude());
		ULog.d(null, TAG, "getLatitude() lat:" + lat);
		return lat;
	}

	public String getLongitude() {
		String lon = "";
		if (mLocation != null)
			lon = longDouble2String(7, mLocation.getLongitude());
		ULog.d(null, TAG, "getLongitude() lon:" + lon);
		return lon;
	}

	// double 형을 String 변환 (소수점 이하 size 자리까지)
	public static String longDouble2String(int size, double value) {

		// Uses the default locale, so the decimal separator may be a comma; grouping is off, so
		// there are no thousands separators. Example: 37.56667891234 with size 7 gives
		// "37.5666789".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(size);
		nf.setGroupingUsed(false);

		String distanceText = nf.format(value);

		return distanceText;
	}

	public void stop() {
		ULog.d(null, TAG, "stop()");

		// Unregisters the listener first, while mlocManager is still set; after it is nulled,
		// doEnableListeners and doDisableListeners do nothing.
		doDisableListeners();
		
		if (mLocation != null) {
			mLocation = null;
		}
		if (mlocManager != null) {
			mlocManager = null;
		}

		if (mCriteria != null) {
			mCriteria = null;
		}
		
		if(bestProvider != null) {
			bestProvider = null;
		}
	}
	
	/**
	 * Returns the first address line of at most one reverse-geocoded result. It returns "" when
	 * there are no results or when any exception is thrown, for example an IOException when the
	 * geocoding service is unavailable.
	 */
	public static String getGeoName(Context context, double lat, double lon){
		
		String addressString = "";
		
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		
		try {
			List<Address> adressList = gc.getFromLocation(lat, lon, 1);
			
			if(adressList.size() > 0){
				  Address address = adressList.get(0);
				  addressString = address.getAddressLine(0);
			}
		} catch (Exception e) {
			ULog.e(null, TAG, "getGeoName() == err : " +e);
		}
		
		return addressString;
	}
}
