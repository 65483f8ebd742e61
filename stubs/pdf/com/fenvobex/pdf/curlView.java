/*
 * Stand-in for the PDF viewer package's page-curl view (an OpenGL page-flip view), which is not in
 * the tree. It keeps the GLSurfaceView type and calls, but draws the front sides of the shown pages
 * flat with a Canvas onto its surface, without a curl animation: one page, or two side by side
 * (index - 1 left, index right). A tap on the right half turns to the next page, on the left half
 * to the previous one.
 */
package com.fenvobex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class curlView extends GLSurfaceView {
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	public interface PageProvider {
		int getPageCount();
		void updatePage(curlPage page, int width, int height, int index);
		void onCurrentIndexChanged(int currentIndex, int oldIndex);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private PageProvider mPageProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private int mViewMode = SHOW_ONE_PAGE;
	private int mCurrentIndex;
	private int mBackgroundColor;
	private final RectF mMargins = new RectF();
	private final curlPage mPageLeft = new curlPage();
	private final curlPage mPageRight = new curlPage();
	private final RectF mRectLeft = new RectF();
	private final RectF mRectRight = new RectF();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public curlView(Context ctx) {
		super(ctx);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void setPageProvider(PageProvider pageProvider) {
		mPageProvider = pageProvider;
		mCurrentIndex = 0;
		updatePages();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public boolean setViewMode(int viewMode) {
		if (viewMode != SHOW_ONE_PAGE && viewMode != SHOW_TWO_PAGES)
			return false;
		mViewMode = viewMode;
		updatePages();
		return true;
	}

	public int getViewMode() {
		return mViewMode;
	}

	/** Margins are fractions of the view's width and height. */
	public void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		updatePages();
	}

	public void setCurrentIndex(int index) {
		int count = mPageProvider != null ? mPageProvider.getPageCount() : 0;
		mCurrentIndex = Math.max(0, Math.min(index, count - 1));
		updatePages();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Unlike View.setBackgroundColor, super is not called, so no background drawable is set; the
	 * colour only fills the surface in requestRender.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		requestRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (mSizeChangedObserver != null)
			mSizeChangedObserver.onSizeChanged(w, h);
		updatePages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_UP && mPageProvider != null) {
			int index = me.getX() > getWidth() / 2 ? mCurrentIndex + 1 : mCurrentIndex - 1;
			if (index >= 0 && index < mPageProvider.getPageCount()) {
				int oldIndex = mCurrentIndex;
				mCurrentIndex = index;
				updatePages();
				mPageProvider.onCurrentIndexChanged(mCurrentIndex, oldIndex);
			}
		}
		return true;
	}

	/** Lays out the page rectangles and asks the provider for the textures of the shown pages. */
	private void updatePages() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		RectF area = new RectF(mMargins.left * w, mMargins.top * h, w - mMargins.right * w, h - mMargins.bottom * h);
		if (mViewMode == SHOW_TWO_PAGES) {
			mRectLeft.set(area.left, area.top, area.centerX(), area.bottom);
			mRectRight.set(area.centerX(), area.top, area.right, area.bottom);
		} else {
			mRectLeft.setEmpty();
			mRectRight.set(area);
		}
		if (mPageProvider != null) {
			int count = mPageProvider.getPageCount();
			if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex - 1 >= 0 && mCurrentIndex - 1 < count)
				mPageProvider.updatePage(mPageLeft, (int) mRectLeft.width(), (int) mRectLeft.height(), mCurrentIndex - 1);
			if (mCurrentIndex < count)
				mPageProvider.updatePage(mPageRight, (int) mRectRight.width(), (int) mRectRight.height(), mCurrentIndex);
		}
		requestRender();
	}

	/**
	 * Unlike GLSurfaceView, which only queues a frame for its render thread, this draws at once on
	 * the calling thread.
	 */
	@Override
	public void requestRender() {
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(mBackgroundColor, PorterDuff.Mode.SRC);
		int count = mPageProvider != null ? mPageProvider.getPageCount() : 0;
		if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex - 1 >= 0 && mCurrentIndex - 1 < count)
			drawPage(canvas, mPageLeft, mRectLeft);
		if (mCurrentIndex < count)
			drawPage(canvas, mPageRight, mRectRight);
		getHolder().unlockCanvasAndPost(canvas);
	}

	private void drawPage(Canvas canvas, curlPage page, RectF rect) {
		Bitmap texture = page.getTexture(curlPage.SIDE_FRONT);
		if (texture != null) {
			canvas.drawBitmap(texture, null, rect, mPaint);
		} else {
			mPaint.setColor(page.getColor(curlPage.SIDE_FRONT));
			canvas.drawRect(rect, mPaint);
		}
	}

	// No GL renderer is set, so the GLSurfaceView callbacks that drive its render thread are
	// replaced: the surface is simply redrawn when it appears or changes.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		requestRender();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		requestRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Does nothing, unlike GLSurfaceView, which pauses its render thread here.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		requestRender();
	}
}
