/*
 * Writes debug messages under one tag; valueOf turns a null message into the text "null".
 */
package com.quabezo.translation.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "translation";

	public static void show(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
