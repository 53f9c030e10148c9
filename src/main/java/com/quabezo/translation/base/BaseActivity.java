/*
 * Shared base activity that loads a base layout on creation and requests the app settings with
 * token 500. The reply, handled in onSuccess, sets the ad switch in Setting and stores it in
 * shared preferences. It keeps one ProgressDialog, reused by every showProgressDialog overload.
 * Back presses, including clicks on iv_backBtn, open an exit confirmation dialog. Subclasses may
 * override sendHttp, onSuccess and onBackPressed, and the call in onCreate then reaches their
 * versions.
 */
package com.quabezo.translation.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabezo.translation.App;
import com.quabezo.translation.R;
import com.quabezo.translation.Setting;
import com.quabezo.translation.bean.AppSettingInfo;
import com.quabezo.translation.http.Request;
import com.quabezo.translation.http.Url;
import com.quabezo.translation.http.callback.ICallback;
import com.quabezo.translation.util.CommonUtil;
import com.quabezo.translation.util.SharedPreferenceUtil;
import com.quabezo.translation.util.ToastUtil;
import com.quabezo.translation.view.dialog.AlertDialog;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, ICallback {

	/**
	 * title
	 */
	private TextView titleTextView;
	/** back button */
	private ImageView backBtn;

	/** ProgressDialog */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		// Token 500 marks this request so that onSuccess parses the reply as AppSettingInfo; no
		// data is passed.
		sendHttp(this, Url.getUrl("app/app_setting?"), Request.RequestMethod.GET, null, 500);
	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		backBtn = (ImageView) findViewById(R.id.iv_backBtn);
		backBtn.setOnClickListener(this);
	}

	/**
	 * 显示进度条,点击外部不关闭，返回键可关闭
	 * 
	 * @param msg
	 *            消息文本
	 */
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, false, true, false);
	}

	/**
	 * 显示进度条,点击外部不关闭，返回键可关闭
	 * 
	 * @param msg
	 *            消息文本
	 * @param canFinishActivity
	 *            取消进度条时是否关闭当前页面
	 */
	public void showProgressDialog(String msg, boolean canFinishActivity) {
		showProgressDialog(msg, false, true, canFinishActivity);
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 *            消息文本
	 * @param cancelOnTouch
	 *            是否可以触摸之外关闭 <br>
	 *            true 在进度条之外的地方按下时关闭 <br>
	 *            false 在进度条之外的地方按下时不关闭
	 * @param isBackCancel
	 *            返回键是否有效 <br>
	 *            true 按返回键进度条关闭 <br>
	 *            false 按返回键没有反应
	 * @param canFinishActivity
	 *            取消进度条时是否关闭当前页面
	 */
	public void showProgressDialog(String msg, boolean cancelOnTouch, boolean isBackCancel, boolean canFinishActivity) {
		if (this != null) {
			// A dialog already showing is dismissed first, and the same instance is then set up
			// again and shown, so this class shows at most one progress dialog.
			if (isProgressShowing()) {
				dismissDialog();
			}
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			// isBackCancel maps to setCancelable and cancelOnTouch to touch-outside cancelling;
			// the listener below fires for either kind of cancel.
			progressDialog.setCancelable(isBackCancel);
			progressDialog.setCanceledOnTouchOutside(cancelOnTouch);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					// canFinishActivity is the value from the call that set this listener; each
					// later call replaces the listener with its own value.
					if (this != null && canFinishActivity) {
						finish();
					}
				}
			});
			progressDialog.setMessage(msg);
			// Any exception from show is only printed, and the method returns with no dialog on
			// screen.
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 是否正在显示进度条 */
	public boolean isProgressShowing() {
		// False when no dialog has been created yet.
		return progressDialog != null ? progressDialog.isShowing() : false;
	}

	/**
	 * 关闭dialog
	 */
	public void dismissDialog() {
		if ((progressDialog != null) && (this != null)) {
			try {
				progressDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isActive = true;

	public static boolean isActive() {
		return isActive;
	}

	protected void onForeGround() {

	}

	@Override
	public void onBackPressed() {
		// Exit finishes this activity with the in/out animations, while Cancel only closes the
		// confirmation dialog.
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.builder().setTitle("退出程序").setCancelable(false).setMsg("谢谢使用").setPositiveButton("退出", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
			}

		}).setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dialog.dismiss();
			}
		}).show();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backBtn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void initAd( View v) {
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
		/**
		 * 创建广告视图容器
		 */
		AdView adView = new AdView(this, AdSize.FIT_SCREEN);

		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.adLayout);
		linearLayout.addView(adView);
	}

	@Override
	public void sendHttp(ICallback callback, String url, Request.RequestMethod requestMethod, Object data, int token) {
		// The data argument is dropped here; the request is only built from callback, url, method
		// and token, then executed.
		Request.getinstance(callback, url, requestMethod, token).execute();

	}

	@Override
	public void onSuccess(Object result, int token) {
		// Closes the dialog kept by CommonUtil, not the ProgressDialog held by this class.
		CommonUtil.disProgressDialog();
		if (null != result) {
			switch (token) {
			case 500:
				try {
					AppSettingInfo info = App.getGson().fromJson((String) result, AppSettingInfo.class);
					// The flag is read only for ret 200, isSuccess and a non-empty data list. For
					// example, a first entry with flag 1 sets Setting.ad_is_open to 1 and saves it
					// under is_open_ad.
					if (info != null && info.getRet() == 200) {
						if (info.isSuccess() && info.getData().size() > 0) {
							AppSettingInfo.DataEntity item = info.getData().get(0);
							if (item != null) {
								Setting.ad_is_open = Integer.valueOf(item.getFlag());
								SharedPreferenceUtil.setInt("is_open_ad", Setting.ad_is_open);
							}
						}
					} else {
						ToastUtil.showShort(info.getMsg_text());
					}
				} catch (Exception e) {
					return;
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onFilure(Exception result, int token) {

	}

}
