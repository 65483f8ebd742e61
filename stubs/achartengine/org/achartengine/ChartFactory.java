/*
 * Small replacement for the AChartEngine charting library (not served by Maven Central), with only
 * the members the app calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	private ChartFactory() {
	}

	/** A line chart: series i is drawn with series renderer i. */
	public static final GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Skips AChartEngine's series-count check.
		return new GraphicalView(context, dataset, renderer);
	}
}
