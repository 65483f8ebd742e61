package app.talvavio.intellian.aptusmobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.norritix.intellian.aptusmobile.PREFKEY;

/**
 * Typed access to the app's SharedPreferences. The key of each value is PREFKEY.name().
 */
public final class PrefUtil {

	/**
	 * Every accessor goes through getPref, so all values share this one file; a new name would
	 * start from empty settings.
	 */
	private static final String PREF_NAME = "app_settings";

	/** Application context kept by init(), for callers that have no Context of their own. */
	private static Context appContext;

	private PrefUtil() {
	}

	/**
	 * Keeps the application context and seeds the spectrum settings the first time only. Sweep
	 * range, sampling count and scale must be items of the spinner arrays of the same names
	 * (SetSpectrumView matches them as "%.0f" text).
	 */
	public static void init(Context appCtx) {
		appContext = appCtx;
		SharedPreferences pref = getPref(appCtx);
		SharedPreferences.Editor editor = pref.edit();
		// Each default is written only when its key is absent, so values the user changed survive
		// later init() calls.
		if (!pref.contains(PREFKEY.CenterFreq.name()))
			editor.putFloat(PREFKEY.CenterFreq.name(), 1550f);		// MHz, middle of 950..2150
		if (!pref.contains(PREFKEY.SweepRange.name()))
			editor.putFloat(PREFKEY.SweepRange.name(), 1200f);		// MHz
		if (!pref.contains(PREFKEY.SamplingCount.name()))
			editor.putFloat(PREFKEY.SamplingCount.name(), 300f);
		if (!pref.contains(PREFKEY.Reference.name()))
			editor.putInt(PREFKEY.Reference.name(), 0);				// dB, top of the graph
		if (!pref.contains(PREFKEY.Scale.name()))
			editor.putInt(PREFKEY.Scale.name(), 10);				// dB per division
		// apply() updates memory at once and writes to disk in the background, so getters called
		// right after init() already see the defaults.
		editor.apply();
	}

	/** The context given to init(), or null before it ran. */
	public static Context getContext() {
		return appContext;
	}

	private static SharedPreferences getPref(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** null when the key was never written. */
	public static String getString(Context ctx, PREFKEY key) {
		return getPref(ctx).getString(key.name(), null);
	}

	public static String getString(Context ctx, PREFKEY key, String def) {
		return getPref(ctx).getString(key.name(), def);
	}

	public static boolean getBoolean(Context ctx, PREFKEY key) {
		return getPref(ctx).getBoolean(key.name(), false);
	}

	public static int getInt(Context ctx, PREFKEY key) {
		// Reads 0 when the key was never written; init() seeds Reference and Scale, so those read
		// their defaults instead.
		return getPref(ctx).getInt(key.name(), 0);
	}

	public static float getFloat(Context ctx, PREFKEY key) {
		return getPref(ctx).getFloat(key.name(), 0f);
	}

	public static void putString(Context ctx, PREFKEY key, String value) {
		getPref(ctx).edit().putString(key.name(), value).apply();
	}

	public static void putBoolean(Context ctx, PREFKEY key, boolean value) {
		getPref(ctx).edit().putBoolean(key.name(), value).apply();
	}

	/**
	 * A key must keep one type: SharedPreferences throws ClassCastException when it is read with a
	 * getter of another type, e.g. Reference through getFloat.
	 */
	public static void putInt(Context ctx, PREFKEY key, int value) {
		getPref(ctx).edit().putInt(key.name(), value).apply();
	}

	public static void putFloat(Context ctx, PREFKEY key, float value) {
		getPref(ctx).edit().putFloat(key.name(), value).apply();
	}

	public static void remove(Context ctx, PREFKEY key) {
		getPref(ctx).edit().remove(key.name()).apply();
	}
}
