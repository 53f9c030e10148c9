/*
 * Mutable static values shared across the app: the server address that Url builds routes from, and
 * the version and download details that replies fill in for the update flow.
 */
package com.quabezo.translation;

import com.quabezo.translation.http.Url;

/**
 * App-wide values: the server's address, the settings and version replies, and where the update goes.
 */
public class Setting {

	/** The app's server; the stub server listens here on this machine. */
	public static String host = "localhost";
	/**
	 * AppHarness starts the stub server on this same field, so the app and the server always agree
	 * on the port.
	 */
	public static int port = 8765;

	/** The translation service's route, and its app id and secret (placeholders, no real key). */
	public static String word_url = Url.getUrl("translate");
	public static String appid = "YOUR_SHOWAPI_APPID";
	public static String secret = "YOUR_SHOWAPI_SECRET";

	/** The ad flag from the settings reply: 1 shows ads. */
	public static int ad_is_open = 0;

	/** The app's own versionCode, set by App from the manifest. */
	public static int localVersionCode;
	/**
	 * These stay unset until a version reply fills them; DownloadFileService reads downloadUrl, so
	 * it must be set before that service starts.
	 */
	public static int serverVersionCode;
	public static String serverVersion;
	public static String downloadUrl;

	/** The update file goes to downloadDir/appName; App sets downloadDir. */
	public static String downloadDir;
	public static String appName = "translation.apk";
}
