/*
 * Builds a custom two-button dialog from the view_alert_dialog layout through chained setters.
 * builder must run first: it creates the Dialog and looks up the title, message and button views
 * that every later setter writes to, so calling a setter before it hits a null field. Each
 * button's listener runs before the dialog dismisses itself, and show displays the result.
 */
package com.quabezo.translation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quabezo.translation.R;

/**
 * The app's own confirmation dialog: a title, a message and two buttons; a button runs its listener
 * and closes the dialog.
 */
public class AlertDialog {

	private final Context context;
	public Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling it again replaces the dialog and its views, which drops every earlier setting.
	 */
	public AlertDialog builder() {
		dialog = new Dialog(context);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_alert_dialog);
		txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
		btn_pos = (Button) dialog.findViewById(R.id.btn_pos);
		btn_neg = (Button) dialog.findViewById(R.id.btn_neg);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	/** false: neither back nor a touch outside closes the dialog. */
	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	/**
	 * The listener must be non-null, because the wrapper calls it without a check.
	 */
	private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				// Runs after the listener, so every tap closes the dialog whatever the listener
				// did.
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
