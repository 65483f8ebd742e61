/*
 * Loads remote images into ImageViews through a process-wide memory cache, with the app's cache
 * directory on disk as a second level. displayImage uses a bitmap from the static soft-reference
 * map when it is still live. Otherwise it passes a DrawableData to processDrawableTask, which
 * keeps at most one DrawableAsyncTask per view; that task reads or downloads the hashed cache
 * file, then on the UI thread shows the bitmap, may cache it, and unregisters itself. prepairImage
 * fills the memory cache without a view under a 20-second cancel timer, and downloadImage returns
 * a bitmap directly. The onClearCache variants recycle and drop entries.
 */
package app.talvavio.intellian.aptusmobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.altarel.base.ULog;
import com.altarel.base.UString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.RejectedExecutionException;

public class DrawableLoader {
	/**
	 * Memory cache keyed by URL. Overriding remove makes every removal also recycle the bitmap if
	 * the soft reference still holds one; exceptions (a missing key, a cleared reference) are
	 * swallowed. Only remove goes through this, so replacing an entry with put does not recycle
	 * the old bitmap.
	 */
	static HashMap<String, SoftReference<Bitmap>> sDrawableCache = new LinkedHashMap<String, SoftReference<Bitmap>>() {
		public SoftReference<Bitmap> remove(Object key) {
			SoftReference<Bitmap> bmp = super.get(key);
			try { bmp.get().recycle(); } catch (Exception e) {}
			return super.remove(key);
		};
	};
	/**
	 * Maps each ImageView to its in-flight load so a newer request for the same view can cancel
	 * the older one. The weak reference means an entry may already read null.
	 */
	static HashMap<ImageView, WeakReference<DrawableAsyncTask>> sDrawableTask = new LinkedHashMap<ImageView, WeakReference<DrawableAsyncTask>>();

	/**
	 * Watchdog for prepairImage. Each message carries a PrepareAsyncTask as obj, and handling it
	 * cancels that task, which then reports failure through onCancelled.
	 */
	final Handler mCancelHandler = new Handler() {
		public void handleMessage(Message msg) {
			PrepareAsyncTask task = (PrepareAsyncTask) msg.obj;
			task.cancel(true);
		};
	};

	public static DrawableLoader sInstance = null;

	/**
	 * Lazily creates the shared loader with a double-checked lock on the class object.
	 */
	public static DrawableLoader getInstance() {
		if (sInstance == null) {
			synchronized (DrawableLoader.class) {
				if (sInstance == null)
					sInstance = new DrawableLoader();
			}
		}

		return sInstance;
	}

	/**
	 * Only asks the runtime for a collection; the memory cache is left untouched.
	 */
	public void onClearCache() {
		Runtime.getRuntime().gc();
	}

	/**
	 * Recycles the cached bitmap for one URL if it is still live, then drops the entry. An absent
	 * URL throws inside the try and is ignored, so the call is harmless for unknown keys.
	 */
	public void onClearCache(String url) {
		
		try {
			Bitmap bitmap = sDrawableCache.get(url).get();
			if ( bitmap!= null && !bitmap.isRecycled()) {
				bitmap.recycle(); bitmap = null;
				ULog.d("beksung", "onClearCache : " + url);
			}
		} catch (Exception e) {
		}
		sDrawableCache.remove(url);
		
		Runtime.getRuntime().gc();
	}

	/**
	 * Same per-URL recycle and removal as the single-URL variant, applied to each list element in
	 * order, followed by one collection request.
	 */
	public void onClearCache( ArrayList<String> url_list) {
		Bitmap bitmap ;
		for (int i = 0; i< url_list.size(); i++ ){
			try {
				bitmap = sDrawableCache.get(url_list.get(i)).get();
				if ( bitmap!= null && !bitmap.isRecycled()) {
					bitmap.recycle();
							bitmap = null;
					ULog.d("beksung", "onClearCache : " + url_list.get(i));
				}
			} catch (Exception e) {
				ULog.d("beksung", "onClearCache : " + e);
			}
			
			sDrawableCache.remove(url_list.get(i));
		}
		System.gc();
		Runtime.getRuntime().gc();
	}
	/**
	 * Like the list variant, but the collection request happens only when isGC is true, so callers
	 * can batch several clears.
	 */
	public void onClearCache( ArrayList<String> url_list, boolean isGC) {
		Bitmap bitmap;
		for (int i = 0; i< url_list.size(); i++ ){
			try {
				bitmap= sDrawableCache.get(url_list.get(i)).get();
				if ( bitmap!= null && !bitmap.isRecycled()) {
					bitmap.recycle();
							bitmap = null;
					ULog.d("beksung", "onClearCache : " + url_list.get(i));
				}
			} catch (Exception e) {
				ULog.d("beksung", "onClearCache : " + e);
			}
			sDrawableCache.remove(url_list.get(i));
		}
		
		if(isGC) {
			System.gc();
			Runtime.getRuntime().gc();
		}
	}
	/**
	 * Caches the result and passes no listener.
	 */
	public void displayImage(Context context, String url, ImageView iv) {
		displayImage(context, url, iv, true, null);
	}
	public void displayImage(Context context, String url, ImageView iv,boolean isCache) {
		displayImage(context, url, iv, isCache, null);
	}

	/**
	 * A null or empty URL, or a null view, reports failure at once. The cache folder path is
	 * resolved on first use, because the load task builds file paths from APP_CACHE_IMAGE.
	 */
	public void displayImage(Context context, String url, ImageView iv,boolean isCache, DrawableLoadingListener listener) {
		if (url == null || url.length() <= 0 || iv == null) {
			if (listener != null)
				listener.onLoadingFailed();
			return;
		}

		if (UString.isEmpty(DrawableUtil.APP_CACHE_IMAGE)) {
			DrawableUtil.getCacheFolder(context);
		}
		
		// A memory hit is applied synchronously, and onLoadingDone fires before this method
		// returns.
		if (sDrawableCache.containsKey(url)) {
			Bitmap bitmap = sDrawableCache.get(url).get();
			if ( bitmap!= null && !bitmap.isRecycled()) {
				// Cancels any earlier load still pending for this view; otherwise its
				// onPostExecute could later overwrite the cached image just set.
				DrawableAsyncTask pending = sDrawableTask.containsKey(iv) ? sDrawableTask.remove(iv).get() : null;
				if (pending != null)
					pending.cancel(true);
				iv.setImageBitmap(bitmap);
				if (listener != null)
					listener.onLoadingDone();
				return;
			} else {
				// The entry's reference was cleared or its bitmap recycled, so it is dropped and
				// the image is reloaded below.
				sDrawableCache.remove(url);
			}
		} 
		processDrawableTask(true, new DrawableData(iv, url,isCache,  listener));
	}

	/**
	 * Warms the memory cache for a URL without showing it. A null URL or a key already present
	 * counts as done. A cache file on disk is decoded right here on the caller's thread; only when
	 * it is missing or unreadable does a background download start.
	 */
	public void prepairImage(Context context, String url, boolean isProgress, final DrawableLoadingListener listener) {
		if (url == null) {
			listener.onLoadingDone();
		} else if (sDrawableCache.containsKey(url)) {
			listener.onLoadingDone();
		} else {
			if (UString.isEmpty(DrawableUtil.APP_CACHE_IMAGE)) {
				DrawableUtil.getCacheFolder(context);
			}
			try {
				File image = new File(DrawableUtil.getCacheDirectory(), DrawableUtil.getFileName(url));
				if (image.exists()) {
					FileInputStream fis = new FileInputStream(image);
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
					sDrawableCache.put(url, new SoftReference<Bitmap>(bitmap));
					if (listener != null)
						listener.onLoadingDone();
					return;
				}
			} catch (Exception e) {
			}
			PrepareAsyncTask task = new PrepareAsyncTask(context, url, isProgress, listener);
			task.execute();
			// 20 * 1000 ms gives a download 20 seconds before the handler cancels it. All these
			// messages share what 0, so the removeMessages(0) calls in PrepareAsyncTask clear
			// every pending timer, not only this task's.
			mCancelHandler.sendMessageDelayed(mCancelHandler.obtainMessage(0, task), 20 * 1000);
		}
	}

	/**
	 * Always downloads, ignoring both caches: it overwrites the hashed cache file, decodes it in
	 * the background and gives the bitmap to the listener on the UI thread. The result is not put
	 * into the memory cache.
	 */
	public void downloadImage(Context context, String url, final DrawableDownloadListener listener) {
		if (url == null) {
			listener.onLoadingFailed();
		} else {
			if ( UString.isEmpty(DrawableUtil.APP_CACHE_IMAGE )) {
				DrawableUtil.getCacheFolder(context);
			}
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... url) {
					Bitmap bitmap = null;
					try {
						File image = new File(DrawableUtil.getCacheDirectory(), DrawableUtil.getFileName(url[0]));
						DrawableUtil.saveImageOnDisc(url[0], image);
						FileInputStream fis = new FileInputStream(image);
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
					} catch (Exception e) {
						ULog.e(null, String.valueOf(e));
						bitmap = null;
					}
					return bitmap;
				}
				
				
				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if ( listener != null ) {
						if ( bitmap != null)
							listener.onLoadingDone(bitmap);
						else
							listener.onLoadingFailed();
					}
				}
			}.execute(url);
		}
	}

	// 비동기 요청 관리 
	private synchronized void processDrawableTask(boolean isExecute, DrawableData data) {
		// With isExecute true it replaces the view's registered task (cancelling the old one) and
		// starts a new one. With false it only unregisters the view after completion. It is
		// synchronized so registration and execution stay paired.
		if ( isExecute ) {
			if(sDrawableTask.containsKey(data.imageview)) {
				try {
					sDrawableTask.get(data.imageview).get().cancel(true);
					sDrawableTask.remove(data.imageview);
				} catch (Exception e) {}
			} 
			
			try {
				DrawableAsyncTask task = new DrawableAsyncTask(data);
				WeakReference<DrawableAsyncTask> ref = new WeakReference<>(task);
				sDrawableTask.put(data.imageview, ref);
				task.execute();
			} catch (RejectedExecutionException e) {
				int tSize = sDrawableTask.size();
				int n = 0;
				Iterator<ImageView> iter = sDrawableTask.keySet().iterator();
				// Bounded by the size taken before the loop. An entry whose weak reference is
				// already cleared throws before iter.remove, so it stays in the map.
				while(iter.hasNext() && n < tSize ) {
					n++;
					try {
						ImageView key = iter.next();
						sDrawableTask.get(key).get().cancel(true);
						iter.remove();
					} catch (Exception e1) {}
				}
				DrawableAsyncTask task = new DrawableAsyncTask(data);
				WeakReference<DrawableAsyncTask> ref = new WeakReference<>(task);
				sDrawableTask.put(data.imageview, ref);
				task.execute();
			}
			
		} else if ( sDrawableTask.containsKey(data.imageview) )
			sDrawableTask.remove(data.imageview);
	}
	
	/**
	 * Loads one DrawableData's image. It first tries the hashed cache file, then downloads into
	 * that file and decodes it. On the UI thread it shows the result, may cache it, calls the
	 * listener, and unregisters the view.
	 */
	class DrawableAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		DrawableData data;

		public DrawableAsyncTask(DrawableData data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the view so its previous picture is not left showing while this load runs.
			data.imageview.setImageDrawable(null);
		}

		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			// Built by string concatenation, which relies on APP_CACHE_IMAGE ending in a
			// separator, as getCacheFolder sets it.
			File image = new File(DrawableUtil.APP_CACHE_IMAGE + DrawableUtil.getFileName(data.url));
			if (image.exists()) {
				
				FileInputStream is = null;
				BufferedInputStream bis = null;
				try {
					is = new FileInputStream(image);
					bis = new BufferedInputStream(is);
					BitmapFactory.Options option = new BitmapFactory.Options();
					// Lets the system discard the decoded pixel data under memory pressure and
					// decode again when needed.
					option.inPurgeable = true;
					bitmap = BitmapFactory.decodeStream(bis, null, option);
					is.close();
					bis.close();

					// an unusable cached file falls through to a fresh download
					if(bitmap != null && !bitmap.isRecycled()) {
						return bitmap;
					}
				} catch (Exception e) {
					// A file that throws while decoding is deleted, and the method falls through
					// to download it again.
					image.delete();
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if(bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			File imageFile = new File(DrawableUtil.APP_CACHE_IMAGE + DrawableUtil.getFileName(data.url));
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			
			try {
				// Overwrites the cache file with a fresh copy. A decode that yields null, or any
				// exception, ends as a null result and a failure callback.
				DrawableUtil.saveImageOnDisc(data.url, imageFile);
				fis = new FileInputStream(imageFile);
				bis = new BufferedInputStream(fis);
				
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPurgeable = true;
				bitmap = BitmapFactory.decodeStream(bis, null, option);
				
			} catch (Exception e) {
				ULog.e(null, String.valueOf(e));
				bitmap = null;
			} finally {
				if(fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		};

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs only if the task was not cancelled. A null result means neither the disk copy
			// nor the download could be decoded.
			if (result != null) {
				if ( data.isCache ) {
					sDrawableCache.put(data.url, new SoftReference<Bitmap>(result));
				}
				data.imageview.setImageBitmap(result);
				if ( data.listener != null) {
					data.listener.onLoadingDone();
				}
			} else {
				if ( data.listener != null) {
					data.listener.onLoadingFailed();
				}
			}
			
			// Drops the view's entry from sDrawableTask now that the load has finished.
			processDrawableTask(false, data);
		}
	}

	/**
	 * Background download used by prepairImage. It stores the decoded bitmap in the memory cache
	 * and reports through the listener, unless the watchdog has cancelled it first.
	 */
	class PrepareAsyncTask extends AsyncTask<Void, Void, Boolean> {

		String url;
		DrawableLoadingListener listener;
		Bitmap bitmap;

		public PrepareAsyncTask(Context context, String url, boolean isProgress, final DrawableLoadingListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * prepairImage has already found no usable file, so this downloads unconditionally. Any
		 * I/O or HTTP failure returns false.
		 */
		protected Boolean doInBackground(Void... params) {
			try {
				File image = new File(DrawableUtil.getCacheDirectory(), DrawableUtil.getFileName(url));
				DrawableUtil.saveImageOnDisc(url, image);
				FileInputStream fis = new FileInputStream(image);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				this.bitmap = bitmap;
				return true;
			} catch (Exception e) {
			}
			return false;
		};

		@Override
		protected void onPostExecute(Boolean result) {
			// A task cancelled by the watchdog skips caching here; onCancelled reports failure
			// instead.
			if (!isCancelled()) {
				mCancelHandler.removeMessages(0);
				if (Boolean.TRUE.equals(result))
					sDrawableCache.put(url, new SoftReference<Bitmap>(bitmap));
				if (listener != null) {
					if (Boolean.TRUE.equals(result))
						listener.onLoadingDone();
					else
						listener.onLoadingFailed();
				}
			}
		}

		@Override
		protected void onCancelled() {
			mCancelHandler.removeMessages(0);
			if (listener != null)
				listener.onLoadingFailed();
		}
	}
}
