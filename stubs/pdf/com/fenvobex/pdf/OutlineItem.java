/*
 * Stand-in for the PDF viewer package's outline (table of contents) entry, which is not in the
 * tree; only its type is used (PDFCore.getOutline returns null).
 */
package com.fenvobex.pdf;

public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	OutlineItem(int _level, String _title, int _page) {
		level = _level;
		title = _title;
		page = _page;
	}
}
