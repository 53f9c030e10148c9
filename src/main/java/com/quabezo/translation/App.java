/*
 * Sets up process-wide state when the application starts: it keeps itself as a static instance for
 * code that has no Context of its own, records the installed versionCode and the download folder
 * in Setting, and shares one Gson.
 */
package com.quabezo.translation;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

public class App extends Application {

	private static App instance;
	private static final Gson gson = new Gson();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before anything calls getContext, such as ToastUtil or SharedPreferenceUtil,
		// or they get null.
		instance = this;
		try {
			Setting.localVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Setting.downloadDir = getExternalFilesDir(null).getPath();
	}

	public static Context getContext() {
		return instance;
	}

	public static Gson getGson() {
		return gson;
	}
}
