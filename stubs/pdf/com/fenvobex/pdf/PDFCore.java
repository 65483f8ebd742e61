/*
 * Stand-in for the PDF viewer package's native document core (a MuPDF-like PDFCore), which is not
 * in the tree. It opens and renders PDF documents with Apache PDFBox (pure Java over java.awt, so it
 * runs on the JVM, e.g. under Robolectric, not on a device).
 */
package com.fenvobex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFCore {
	private File mFile;
	private byte[] mBuffer;
	// null while the document waits for its password
	private PDDocument mDocument;
	private PDFRenderer mRenderer;

	public PDFCore(Context context, String filename) throws Exception {
		mFile = new File(filename);
		open("");
	}

	public PDFCore(Context context, byte[] buffer) throws Exception {
		mBuffer = buffer;
		open("");
	}

	private void open(String password) throws IOException {
		try {
			mDocument = mFile != null ? PDDocument.load(mFile, password) : PDDocument.load(mBuffer, password);
			mRenderer = new PDFRenderer(mDocument);
		} catch (InvalidPasswordException e) {
			mDocument = null;
			mRenderer = null;
		}
	}

	public synchronized int countPages() {
		return mDocument != null ? mDocument.getNumberOfPages() : 0;
	}

	/** Size in PDF points of the page as displayed (crop box, turned by the page rotation). */
	public synchronized PointF getPageSize(int page) {
		PDPage p = mDocument.getPage(page);
		PDRectangle box = p.getCropBox();
		if (p.getRotation() % 180 != 0)
			return new PointF(box.getHeight(), box.getWidth());
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Renders the page scaled to pageW x pageH on white and returns the patchW x patchH part of it
	 * that starts at (patchX, patchY); null if the page cannot be rendered.
	 */
	public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		PointF size = getPageSize(page);
		BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// white paper: the renderer clears the page with the background colour (black by default)
			g.setBackground(java.awt.Color.WHITE);
			g.clearRect(0, 0, patchW, patchH);
			g.translate(-patchX, -patchY);
			mRenderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
		} catch (IOException e) {
			Log.e("PDFCore", "drawPage " + page + ": " + e);
			return null;
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, patchW, patchH, null, 0, patchW);
		Bitmap bm = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, patchW, 0, 0, patchW, patchH);
		return bm;
	}

	public synchronized boolean needsPassword() {
		return mDocument == null;
	}

	public synchronized boolean authenticatePassword(String password) {
		try {
			open(password);
		} catch (IOException e) {
			return false;
		}
		return mDocument != null;
	}

	public synchronized OutlineItem[] getOutline() {
		return null;
	}

	public synchronized void onDestroy() {
		if (mDocument != null) {
			try {
				mDocument.close();
			} catch (IOException e) {
			}
		}
		mDocument = null;
		mRenderer = null;
	}
}
