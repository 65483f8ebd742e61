/*
 * Stand-in for the PDF viewer package's text search result, which is not in the tree.
 */
package com.fenvobex.pdf;

public class SearchTaskResult {
	public final String txt;
	public final int pageNumber;
	private static SearchTaskResult singleton;

	SearchTaskResult(String _txt, int _pageNumber) {
		txt = _txt;
		pageNumber = _pageNumber;
	}

	public static SearchTaskResult get() {
		return singleton;
	}

	public static void set(SearchTaskResult r) {
		singleton = r;
	}
}
