/*
 * Small replacement for the AChartEngine charting library (not served by Maven Central), with only
 * the members the app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private int mMarginsColor = Color.BLACK;
	/**
	 * Zoom flags are only stored in this stub and the chart never zooms, unlike AChartEngine,
	 * where they let the user zoom the chart by touch.
	 */
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	/**
	 * Panning is only stored in this stub and the chart never pans, unlike AChartEngine, where
	 * this lets the user drag the chart.
	 */
	private boolean mPanEnabled = true;
	private boolean mShowGrid;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private int mAxesColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private float mYLabelsPadding;
	private float mLabelsTextSize = 10;
	/**
	 * Legend height and visibility are only stored in this stub and no legend is drawn, unlike
	 * AChartEngine, which draws the series titles below the chart.
	 */
	private int mLegendHeight;
	private boolean mShowLegend = true;
	/** top, left, bottom, right */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	// NaN: taken from the data
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mXLabels = 5;
	private int mYLabels = 5;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomXEnabled = enabled;
		mZoomYEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	/** Only one y scale is drawn, so the colour applies whatever the scale. */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getYLabelsColor(int scale) {
		return mYLabelsColor;
	}

	public void setYLabelsPadding(float padding) {
		mYLabelsPadding = padding;
	}

	public float getYLabelsPadding() {
		return mYLabelsPadding;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}
}
