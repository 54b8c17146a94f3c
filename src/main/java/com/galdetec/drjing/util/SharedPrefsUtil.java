/*
 * Singleton wrapper that opens the same private preferences file on every call and reads or writes
 * one typed value under the given key. Writes use apply, so a read right after a put already sees
 * the new value, while the disk write finishes in the background.
 */
package com.galdetec.drjing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key/value store (login state: "UserId", "SessionCode", "UserName", "AutoLogin").
 * Every value lives in one preferences file, so it survives a restart.
 */
public class SharedPrefsUtil {

	/**
	 * Renaming this file makes every value saved under the old name unreachable.
	 */
	private static final String PREFS_NAME = "drjing_prefs";

	private static final SharedPrefsUtil instance = new SharedPrefsUtil();

	private SharedPrefsUtil() {
	}

	public static SharedPrefsUtil getInstance() {
		return instance;
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app. Android caches the SharedPreferences
	 * instance per name, so reopening it on each call is cheap.
	 */
	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void putIntValue(Context context, String key, int value) {
		// apply updates memory at once and returns without waiting for the disk write.
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * Returns defValue when the key is absent. A key saved with another type makes getInt throw
	 * ClassCastException.
	 */
	public int getIntValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public void putStringValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public void putBooleanValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public boolean getBooleanValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
