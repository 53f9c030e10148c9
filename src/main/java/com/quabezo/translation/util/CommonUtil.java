/*
 * Keeps at most one progress dialog at a time in a static field, and hides the soft keyboard for a
 * given field.
 */
package com.quabezo.translation.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The one progress dialog that screens show while a request runs, and the soft keyboard. */
public class CommonUtil {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String msg) {
		// Closes any dialog already shown, so repeated calls never stack dialogs.
		disProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void disProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next call always starts fresh.
		progressDialog = null;
	}

	public static void hideSoftInputMethod(EditText editText) {
		// Uses the field's window token, so the field must be attached to a window.
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
