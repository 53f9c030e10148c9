/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package com.quabezo.translation.util;

import android.widget.Toast;

import com.quabezo.translation.App;

public class ToastUtil {

	public static void showShort(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
