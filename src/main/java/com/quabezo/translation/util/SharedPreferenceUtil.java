/*
 * Reads and writes ints in the app's private "translation" preferences file through App's static
 * context; apply saves in the background.
 */
package com.quabezo.translation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabezo.translation.App;

public class SharedPreferenceUtil {

	private static SharedPreferences preferences() {
		return App.getContext().getSharedPreferences("translation", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return preferences().getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}
}
