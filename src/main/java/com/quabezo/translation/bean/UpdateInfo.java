/*
 * Gson target for the version reply; versionCode arrives as a string, not a number.
 */
package com.quabezo.translation.bean;

import java.util.List;

/** The reply to app/version_update. */
public class UpdateInfo extends BaseJsonInfo {

	public List<Data> data;

	public static class Data {
		public String versionCode;
		public String version;
		public String url;
		public String updateMsg;
	}
}
