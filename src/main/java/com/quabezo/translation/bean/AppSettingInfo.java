/*
 * Gson target for the settings reply: the inherited status fields plus a list whose entries carry
 * the ad flag.
 */
package com.quabezo.translation.bean;

import java.util.List;

/** The reply to app/app_setting. */
public class AppSettingInfo extends BaseJsonInfo {

	/**
	 * Null when the reply has no data key, so callers check it before reading entries.
	 */
	private List<DataEntity> data;

	public int getRet() {
		return ret;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		/** "1" when ads are on. */
		private String flag;

		public String getFlag() {
			return flag;
		}
	}
}
