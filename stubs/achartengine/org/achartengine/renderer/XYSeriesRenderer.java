/*
 * Small replacement for the AChartEngine charting library (not served by Maven Central), with only
 * the members the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
