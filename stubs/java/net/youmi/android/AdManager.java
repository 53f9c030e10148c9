// Stand-in for the Youmi ad SDK (net.youmi.android): no ads are fetched or shown.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static final AdManager INSTANCE = new AdManager();

	public static AdManager getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Empty in this stub, and its arguments are ignored, whereas the Youmi SDK's init sets the SDK
	 * up with the given app id and secret.
	 */
	public void init(String appId, String appSecret, boolean isTestModel) {
	}
}
