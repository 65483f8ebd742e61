package com.altarel.base;

import android.content.Context;

import com.talvavio.util.ALog;

/**
 * ALog plus the overloads the app also calls: a leading Context (unused, callers pass null) and a
 * String.format pattern with its arguments. The (tag, msg) and (msg) forms are inherited.
 */
public class ULog extends ALog {

	/**
	 * Static and shared by every caller; logging starts on.
	 */
	private static boolean visible = true;

	/** Turns the overloads of this class on or off; the inherited ALog methods always log. */
	public static void setVisible(boolean on) {
		visible = on;
	}

	/**
	 * ctx is ignored, so null is fine.
	 */
	public static void d(Context ctx, String tag, String msg) {
		if (visible) ALog.d(tag, msg);
	}

	public static void e(Context ctx, String tag, String msg) {
		if (visible) ALog.e(tag, msg);
	}

	public static void i(Context ctx, String tag, String msg) {
		if (visible) ALog.i(tag, msg);
	}

	public static void w(Context ctx, String tag, String msg) {
		if (visible) ALog.w(tag, msg);
	}

	public static void v(Context ctx, String tag, String msg) {
		if (visible) ALog.v(tag, msg);
	}

	public static void d(String tag, String format, Object... args) {
		// The pattern is formatted only while visible, so a bad pattern throws
		// IllegalFormatException only when logging is on.
		if (visible) ALog.d(tag, String.format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		if (visible) ALog.e(tag, String.format(format, args));
	}
}
