package com.altarel.base;

import android.location.Location;

public class ULocation {
	
	private final static String TAG = ULocation.class.getSimpleName();
	
	// 두점간 거리 계산
	public static int calcDistance(double lati1, double long1, double lati2, double long2) {

		// distanceBetween fills index 0 with the distance in metres. The array must hold at least
		// one element.
		float[] distances = new float[2];
		Location.distanceBetween(lati1, long1, lati2, long2, distances);
		// The fractional metres are truncated, so 12.9 m becomes 12.
		return (int)distances[0]; // miter
	}
	
	/**
	 * The test is inclusive on the edges and works whichever corner comes first. It compares raw
	 * degrees, so a box that crosses the ±180 longitude line is not handled.
	 */
	public static boolean checkPtInLocation(double lat1, double lon1, double lat2, double lon2, double curLat, double curLon) {
		// 좌표를 기준으로 두 지점사이에 pt를 포함하면 true,  아니면 false
		// 파라미터는 두지점의 좌표와 확인할 pt좌표.
		// 두지점을 대각선으로 하는 가상의 사각형내에 pt의 존재여부를 확인
		
		boolean isHorizontal = false;
		boolean isVertical = false;
		
		if (lat1 >= lat2) 
		{
			isHorizontal = (lat1 >= curLat && lat2 <= curLat);
		}
		else 
		{
			isHorizontal = (lat1 <= curLat && lat2 >= curLat);
		}
		
		if(lon1 >= lon2) 
		{
			isVertical = (lon1 >= curLon && lon2 <= curLon);
		}
		else 
		{
			isVertical = (lon1 <= curLon && lon2 >= curLon);
		}
		
		return isHorizontal && isVertical;
	}
}
