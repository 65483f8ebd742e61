/*
 * Shows toast messages from any thread by reusing one shared Toast. Each overload resolves a
 * string resource or moves to the UI thread, then funnels into show(Context, CharSequence,
 * boolean, int). That method updates the shared toast's text, duration and gravity and shows it.
 * Activity overloads go through runOnUiThread, Context overloads post to the main Looper, and
 * showdirect calls straight through on the caller's thread.
 */
package com.altarel.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.widget.Toast;

public class UToast {
	private static final String TAG = UToast.class.getSimpleName();

	/**
	 * These match the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG and are passed straight
	 * to Toast.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;

	/**
	 * Created lazily on first use. Reusing it makes a new message replace the one on screen
	 * instead of queueing behind it.
	 */
	private static Toast toastMain = null;
	/**
	 * Set while the single retry runs, so a failing retry does not recurse again. It is reset
	 * afterwards so a later failure can retry once more.
	 */
	private static Boolean toastRetry = false;

	public static void show(final Activity activity, final int resid) {
		show(activity, resid, false, LENGTH_SHORT);
	}

	public static void show(final Activity activity, final int resid, final int duration) {
		show(activity, resid, false, duration);
	}

	public static void show(final Activity activity, final int resid, final boolean bCenter, final int duration) {
		show(activity, activity.getResources().getString(resid), bCenter, duration);
	}

	public static void show(final Activity activity, final CharSequence msg, final int duration) {
		show(activity, msg, false, duration);
	}

	public static void show(final Activity activity, final CharSequence msg, final boolean bCenter, final int duration) {
		if (activity == null) {
			ULog.w(null, TAG, "activity is null!!");
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// getBaseContext hands over the Activity's underlying context; this Runnable
					// already runs on the UI thread.
					show(activity.getBaseContext(), msg, bCenter, duration);
				}
			});
		}
	}

	public static void show(final Context context, final int resid) {
		show(context, resid, false, LENGTH_SHORT);
	}
	
	

	public static void showdirect(final Context context, final int resid) {
		// Unlike show(Context, int), this does not post to the main Looper, so callers should
		// already be on a thread with a Looper.
		show(context, context.getResources().getString(resid), false, LENGTH_SHORT);
	}
	
	public static void show(final Context context, final int resid, final int duration) {
		show(context, resid, false, duration);
	}

	public static void show(final Context context, final int resid, final boolean bCenter, final int duration) {
		if (context == null) {
			ULog.w(null, TAG, "context is null!!");
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, context.getResources().getString(resid), bCenter, duration);
				}
			});
		}
	}

	public static void show(final Context context, final CharSequence msg, final int duration) {
		if (context == null) {
			ULog.w(null, TAG, "context is null!!");
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, false, duration);
				}
			});
		}
	}

	public static void show(final Context context, final CharSequence msg, final boolean bCenter, final int duration) {
		if (context == null) {
			ULog.w(null, TAG, "context is null!!");
		} else {
			
			synchronized (toastRetry) {
				if (null == toastMain) {
					toastMain = Toast.makeText(context, "", duration);
				}

				try {
					toastMain.setText(msg);
					toastMain.setDuration(duration);

					// Gravity is set on every call because the shared toast keeps whatever the
					// previous caller chose.
					if (bCenter) {
						toastMain.setGravity(Gravity.CENTER, 0, 0);
					} else {
						toastMain.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}

					toastMain.show();
				} catch (AndroidRuntimeException e) {
					e.printStackTrace();
					// The broken toast is dropped, so the retry below goes through the null check
					// and builds a fresh Toast from this context.
					toastMain = null;

					// retry once with a freshly created toast
					if (!toastRetry) {
						toastRetry = true;
						show(context, msg, bCenter, duration);
					}

					toastRetry = false;
				}
			}
		}
	}
}
