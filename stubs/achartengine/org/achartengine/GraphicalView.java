/*
 * Small replacement for the AChartEngine charting library (not served by Maven Central), with only
 * the members the app calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws the dataset as a line chart: background and margin colours, grid, axes, evenly spaced x and
 * y labels over the renderer's axis ranges (taken from the data where a range is not set), and each
 * series as a line in the colour of the series renderer with the same index.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	/** Redraws the chart; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		float textSize = r.getLabelsTextSize();
		// below the chart: room for the x labels
		Rect area = new Rect(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - (int) (textSize * 4 / 3 + 10));
		if (area.width() <= 0 || area.height() <= 0)
			return;

		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(area, mPaint);
		}

		double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
		dataRange(range);
		double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

		mPaint.setTextSize(textSize);
		mPaint.setStrokeWidth(1);
		mPaint.setTextAlign(Paint.Align.CENTER);
		int xLabels = r.getXLabels();
		for (int i = 0; xLabels > 0 && i <= xLabels; i++) {
			double value = minX + i * (maxX - minX) / xLabels;
			float x = (float) (area.left + (value - minX) * area.width() / (maxX - minX));
			if (r.isShowGrid()) {
				mPaint.setColor(r.getGridColor());
				canvas.drawLine(x, area.top, x, area.bottom, mPaint);
			}
			mPaint.setColor(r.getXLabelsColor());
			canvas.drawText(label(value), x, area.bottom + textSize * 4 / 3, mPaint);
		}
		int yLabels = r.getYLabels();
		for (int i = 0; yLabels > 0 && i <= yLabels; i++) {
			double value = minY + i * (maxY - minY) / yLabels;
			float y = (float) (area.bottom - (value - minY) * area.height() / (maxY - minY));
			if (r.isShowGrid()) {
				mPaint.setColor(r.getGridColor());
				canvas.drawLine(area.left, y, area.right, y, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor(0));
			canvas.drawText(label(value), area.left - r.getYLabelsPadding(), y + textSize / 3, mPaint);
		}

		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(area.left, area.top, area.left, area.bottom, mPaint);
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, mPaint);

		canvas.save();
		canvas.clipRect(area);
		mPaint.setStyle(Paint.Style.STROKE);
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			mPath.reset();
			synchronized (series) {
				for (int i = 0; i < series.getItemCount(); i++) {
					float x = (float) (area.left + (series.getX(i) - minX) * area.width() / (maxX - minX));
					float y = (float) (area.bottom - (series.getY(i) - minY) * area.height() / (maxY - minY));
					if (i == 0)
						mPath.moveTo(x, y);
					else
						mPath.lineTo(x, y);
				}
			}
			mPaint.setColor(r.getSeriesRendererAt(s).getColor());
			canvas.drawPath(mPath, mPaint);
		}
		canvas.restore();
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** Fills the unset (NaN) ends of {minX, maxX, minY, maxY} from the data; keeps each range non-empty. */
	private void dataRange(double[] range) {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			synchronized (series) {
				for (int i = 0; i < series.getItemCount(); i++) {
					data[0] = Math.min(data[0], series.getX(i));
					data[1] = Math.max(data[1], series.getX(i));
					data[2] = Math.min(data[2], series.getY(i));
					data[3] = Math.max(data[3], series.getY(i));
				}
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i]))
				range[i] = data[0] <= data[1] ? data[i] : 0;
		}
		for (int i = 0; i < 4; i += 2) {
			if (range[i + 1] <= range[i])
				range[i + 1] = range[i] + 1;
		}
	}

	private static String label(double value) {
		double rounded = Math.round(value * 100) / 100.0;
		if (rounded == Math.rint(rounded))
			return String.valueOf(Math.round(rounded));
		return String.valueOf(rounded);
	}
}
