/*
 * Blocks repeat taps by disabling the view for 1500 ms; returns false if the view is already
 * disabled, and true otherwise.
 */
package com.altarel.base;

import android.view.View;

public class UCustom {

	private static final String TAG = "Util";
	
	/* 시간 컨트롤 하기 위해 재정의 처리 */
	public static boolean avoidDoubleClick(final View v)
	{
		ULog.d(TAG, "avoidDoubleClick() ++ false, enable : " + v.isEnabled());
		if( v.isEnabled() == false) return false;

		v.setEnabled(false);
		v.postDelayed(new Runnable() { @Override public void run() { ULog.d(TAG, "avoidDoubleClick() -- true");  v.setEnabled(true); } }, 1500);
		return true;
	}	
}
