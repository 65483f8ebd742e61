/*
 * Stand-in for the PDF viewer package's page-curl page (one leaf with a front and a back side),
 * which is not in the tree. It holds a texture bitmap and a colour per side for curlView.
 */
package com.fenvobex.pdf;

import android.graphics.Bitmap;

public class curlPage {
	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	private final Bitmap[] mTexture = new Bitmap[2];
	private final int[] mColor = { 0xFFFFFFFF, 0xFFFFFFFF };

	/** bitmap may be null: the side then shows its colour. */
	public synchronized void setTexture(Bitmap bitmap, int side) {
		mTexture[side - 1] = bitmap;
	}

	public synchronized Bitmap getTexture(int side) {
		return mTexture[side - 1];
	}

	public synchronized void setColor(int color, int side) {
		mColor[side - 1] = color;
	}

	public synchronized int getColor(int side) {
		return mColor[side - 1];
	}
}
