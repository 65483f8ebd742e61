package com.norritix.intellian.aptusmobile;

import android.content.Context;

import app.talvavio.intellian.aptusmobile.PrefUtil;

/**
 * Connection settings for callers without a Context; reads the preferences through the
 * application context that PrefUtil.init() kept.
 */
public class Settings {

	/** The stored ConnectIP, or def when none is stored (or PrefUtil.init() has not run). */
	public static String getIp(String def) {
		Context ctx = PrefUtil.getContext();
		// Before PrefUtil.init() there is no context to read with, so def is returned.
		if (ctx == null)
			return def;
		return PrefUtil.getString(ctx, PREFKEY.ConnectIP, def);
	}

	/** No port is stored, so this is always def. */
	public static int getPort(int def) {
		return def;
	}
}
