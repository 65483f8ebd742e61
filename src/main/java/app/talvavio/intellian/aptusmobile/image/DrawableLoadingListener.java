package app.talvavio.intellian.aptusmobile.image;

/**
 * Progress callbacks for displayImage and prepairImage, invoked on the main thread.
 */
public interface DrawableLoadingListener {
	public void onLoadingStart();
	public void onLoadingDone();
	public void onLoadingFailed();
}
