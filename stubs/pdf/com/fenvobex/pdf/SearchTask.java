/*
 * Stand-in for the PDF viewer package's background text search, which is not in the tree. The
 * PDFBox-backed PDFCore has no text search, so go() finds nothing.
 */
package com.fenvobex.pdf;

import android.content.Context;

public abstract class SearchTask {
	private final Context mContext;
	private final PDFCore mCore;

	public SearchTask(Context context, PDFCore core) {
		mContext = context;
		mCore = core;
	}

	protected abstract void onTextFound(SearchTaskResult result);

	public void stop() {
	}

	public void go(final String text, int direction, int displayPage, int searchPage) {
	}
}
