// Stand-in for the Youmi ad SDK (net.youmi.android): interstitial ads, none shown.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	private static final SpotManager INSTANCE = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return INSTANCE;
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
