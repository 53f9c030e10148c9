/*
 * Builds server addresses from Setting's host and port, read at call time, joining scheme, host,
 * port and path with the usual separators.
 */
package com.quabezo.translation.http;

import com.quabezo.translation.Setting;

public class Url {

	/** The full address of a path on the app's server. */
	public static String getUrl(String path) {
		return "http://" + Setting.host + ":" + Setting.port + "/" + path;
	}
}
