/*
 * Bundles one display request for DrawableLoader: the target ImageView, the source URL, its hashed
 * cache file name, an optional listener and whether the result should enter the memory cache.
 */
package app.talvavio.intellian.aptusmobile.image;

import android.widget.ImageView;

public class DrawableData {
	public String url;
	public ImageView imageview;
	public DrawableLoadingListener listener;
	public String filename;
	public boolean isReload, isCache;
	
	public DrawableData(ImageView iv, String url , boolean isCache, final DrawableLoadingListener listener) {
		this.listener = listener;
		this.url = url;
		this.imageview = iv;
		this.filename = DrawableUtil.getFileName(url);
		this.isReload = false;
		this.isCache = isCache;
	}
};
