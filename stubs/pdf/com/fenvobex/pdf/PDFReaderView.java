/*
 * Stand-in for the PDF viewer package's page container (a MuPDF-like reader view), which is not in
 * the tree. It keeps the adapter and the page, mode and scroll settings PDFSlideView sets and reads
 * back; it does not lay out or scroll pages itself.
 */
package com.fenvobex.pdf;

import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class PDFReaderView extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrent;
	private int mViewMode = PDFSlideView.SHOW_ONE_PAGE;
	private int mScrollDir = PDFSlideView.SCROLL_TO_HORIZONTAL;
	private boolean mScaleViewMode;
	private int mScaleType = PDFSlideView.SCALE_FIT_SCREEN;
	private int mTapMainDocArea;

	public PDFReaderView(Context context) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
	}

	/** Called with the new index when the displayed page changes. */
	protected void onMoveToChild(int i) {
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	public void setDisplayedViewIndex(int i) {
		if (mAdapter != null && 0 <= i && i < mAdapter.getCount()) {
			onMoveToChild(i);
			mCurrent = i;
		}
	}

	public boolean setViewMode(int mode) {
		if (mode != PDFSlideView.SHOW_ONE_PAGE && mode != PDFSlideView.SHOW_TWO_PAGES)
			return false;
		mViewMode = mode;
		return true;
	}

	public int getViewMode() {
		return mViewMode;
	}

	public boolean setScrollDir(int dir) {
		if (dir != PDFSlideView.SCROLL_TO_HORIZONTAL && dir != PDFSlideView.SCROLL_TO_VERTICAL)
			return false;
		mScrollDir = dir;
		return true;
	}

	public int getScrollDir() {
		return mScrollDir;
	}

	public boolean getScaleViewMode() {
		return mScaleViewMode;
	}

	public boolean setScaleViewMode(boolean scaleMode, int docIndex, int scaleType) {
		mScaleViewMode = scaleMode;
		return true;
	}

	public boolean setScaletypeOnDoubletab(int type) {
		mScaleType = type;
		return true;
	}

	public void setTapMainDocArea(int pageIndex) {
		mTapMainDocArea = pageIndex;
	}

	public void resetupChildren() {
	}

	public void releaseResources() {
		removeAllViews();
	}
}
