/*
 * Stand-in for the PDF viewer package's outline screen state holder, which is not in the tree.
 */
package com.fenvobex.pdf;

public class OutlineActivityData {
	public int position;
	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}

	public static OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}
}
