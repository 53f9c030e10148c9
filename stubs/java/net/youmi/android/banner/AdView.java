// Stand-in for the Youmi ad SDK (net.youmi.android): an empty banner view, no ads.
package net.youmi.android.banner;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AdSize adSize) {
		super(context);
	}
}
