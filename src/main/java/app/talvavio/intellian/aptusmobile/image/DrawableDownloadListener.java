/*
 * Receives the decoded bitmap of a one-off download, or a failure.
 */
package app.talvavio.intellian.aptusmobile.image;

import android.graphics.Bitmap;

public interface DrawableDownloadListener {
	public void onLoadingDone(Bitmap bitmap);
	public void onLoadingFailed();
}
