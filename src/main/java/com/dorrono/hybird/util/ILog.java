/*
 * Wraps android.util.Log so every level writes under one tag, and drops all output while DEBUG is
 * false.
 */
package com.dorrono.hybird.util;

import android.util.Log;

public class ILog {
	public static final String TAG = "--HYBIRD--";

	/**
	 * Each method checks this first, so while it is false the arguments are not even joined.
	 */
	private static boolean DEBUG = false;
	public static void i(Object...objects){
		if (DEBUG){
			Log.i(TAG, objects2String(objects));
		}
	}
	
	public static void v(Object...objects){
		if (DEBUG){
			Log.v(TAG, objects2String(objects));
		}
	}
	
	public static void e(Object...objects){
		if (DEBUG){
			Log.e(TAG, objects2String(objects));
		}
	}
	
	public static void w(Object... objects) {
		if (DEBUG) {
			Log.w(TAG, objects2String(objects));
		}
	}

	public static void d(Object...objects){
		if (DEBUG){
			Log.d(TAG, objects2String(objects));
		}
	}
	/**
	 * Joins the arguments with no separator, and a null element appears as "null"; e.g. ("a", 1,
	 * null) gives "a1null".
	 */
	private static String objects2String(Object... objects) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < objects.length; i++) {
			Object obj = objects[i];
			sb.append(obj);
		}
		return sb.toString();
	}
}
