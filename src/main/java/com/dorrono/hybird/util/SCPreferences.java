package com.dorrono.hybird.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrono.hybird.SCApplication;

/**
 * 应用的键值设置（new_version、guide_shown、latest_placard_time 等），存于应用私有的 SharedPreferences。
 */
public class SCPreferences {

	private static final String PREFS_NAME = "sc_preferences";

	private static SharedPreferences getPrefs() {
		return SCApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}
}
