/*
 * Small replacement for the AChartEngine charting library (not served by Maven Central), with only
 * the members the app calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
