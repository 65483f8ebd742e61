/*
 * Stand-in for the PDF viewer package's per-page view (the view PDFPageAdapter returns for each
 * page), which is not in the tree. It shows the page rendered to fit its parent's size.
 */
package com.fenvobex.pdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.ImageView;

public class PDFPageView extends ImageView {
	private final PDFCore mCore;
	private final Point mParentSize;
	private int mPageNumber;

	public PDFPageView(Context c, PDFCore core, Point parentSize) {
		super(c);
		mCore = core;
		mParentSize = parentSize;
		setBackgroundColor(0xFFFFFFFF);
	}

	public void blank(int page) {
		mPageNumber = page;
		setImageBitmap(null);
	}

	public void setPage(int page, PointF size) {
		mPageNumber = page;
		if (size == null || mParentSize.x <= 0 || mParentSize.y <= 0) {
			setImageBitmap(null);
			return;
		}
		float scale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
		int w = (int) (size.x * scale);
		int h = (int) (size.y * scale);
		setImageBitmap(mCore.drawPage(page, w, h, 0, 0, w, h));
	}

	public int getPage() {
		return mPageNumber;
	}
}
