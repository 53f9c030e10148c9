/*
 * Shows a feedback screen where the user types a suggestion and posts it to the server. Typing
 * switches the submit button between grey and blue states. A click on it trims the text, shows a
 * progress dialog and sends the text with token 1 through sendHttp. Replies come back to onSuccess
 * or onFilure, which close the dialog and, after a successful submit, leave the screen. Because
 * super.onCreate runs first, the base class's settings request with token 500 also goes through
 * this class's sendHttp, and its reply is handled here.
 */
package com.quabezo.translation.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabezo.translation.App;
import com.quabezo.translation.R;
import com.quabezo.translation.Setting;
import com.quabezo.translation.base.BaseActivity;
import com.quabezo.translation.bean.AppSettingInfo;
import com.quabezo.translation.bean.BaseJsonInfo;
import com.quabezo.translation.bean.UpdateInfo;
import com.quabezo.translation.http.Request;
import com.quabezo.translation.http.Url;
import com.quabezo.translation.http.callback.ICallback;
import com.quabezo.translation.util.CommonUtil;
import com.quabezo.translation.util.SharedPreferenceUtil;
import com.quabezo.translation.util.StringUtil;
import com.quabezo.translation.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuggestActivity extends BaseActivity implements View.OnClickListener, ICallback {

	private ImageView iv_backBtn;
	private EditText et_suggest;
	private TextView tv_commit;
	private UpdateInfo.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets its own layout and sends the settings request; the setContentView
		// below then replaces that layout, so every view looked up afterwards comes from
		// activity_suggest.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initView();
	}

	private void initView() {
		setTitleView("意见反馈");
		findViewById(R.id.tv_setting).setVisibility(View.GONE);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		// The submit button is only enabled while there is text to send
		et_suggest.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The untrimmed text decides the state, so input of only spaces still turns the
				// button blue; onClick then trims it to empty and shows the prompt toast instead
				// of sending.
				String str = s.toString();
				if (StringUtil.isEmpty(str)) {
					tv_commit.setBackgroundResource(R.drawable.selector_submit_grey);
					tv_commit.setFocusable(false);
					tv_commit.setClickable(false);
				} else {
					tv_commit.setBackgroundResource(R.drawable.selector_submit_blue);
					tv_commit.setFocusable(true);
					tv_commit.setClickable(true);
					// Until the first non-empty edit the button has no click listener at all; each
					// later edit sets the same listener again.
					tv_commit.setOnClickListener(SuggestActivity.this);
				}
			}
		});

		iv_backBtn = (ImageView) findViewById(R.id.iv_backBtn);
		iv_backBtn.setVisibility(View.VISIBLE);
		iv_backBtn.setOnClickListener(this);

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	public void setTitleView(String titleStr) {
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(titleStr);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_commit:
			String suggest = et_suggest.getText().toString().trim();
			if (!StringUtil.isEmpty(suggest)) {
				CommonUtil.showProgressDialog(this, "正在提交反馈...");

				submitSuggest(suggest);
			} else {
				ToastUtil.showShort("请输入您的宝贵意见");
			}
			break;
		case R.id.iv_backBtn:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the fields msg and uid with token 1, the token onSuccess matches to read the reply as
	 * a submit result.
	 */
	private void submitSuggest(String word) {
		ArrayList<NameValuePair> entity = new ArrayList<NameValuePair>();
		entity.add(new BasicNameValuePair("msg", word));
		entity.add(new BasicNameValuePair("uid", "007"));
		sendHttp(this, Url.getUrl("app/add_suggest?"), Request.RequestMethod.POST, entity, 1);

	}

	/**
	 * Replaces the base exit-confirmation dialog: back here closes only this screen, with a slide
	 * animation and no prompt.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);

	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, SuggestActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
	}

	@Override
	public void onFilure(Exception result, int token) {
		CommonUtil.disProgressDialog();
		ToastUtil.showShort("服务器发烧了，正在吃药...");
	}

	@Override
	public void onSuccess(Object result, int token) {
		CommonUtil.disProgressDialog();
		if (null != result) {
			switch (token) {
			case 1:
				try {
					BaseJsonInfo info = App.getGson().fromJson((String) result, BaseJsonInfo.class);
					// Only ret 200 counts as a handled reply; isSuccess then chooses between
					// leaving the screen and asking for a retry. Any other ret shows the server's
					// msg_text.
					if (info != null && info.ret == 200) {
						if (info.isSuccess()) {
							this.onBackPressed();
							ToastUtil.showShort("您的反馈已提交");
						} else {
							ToastUtil.showShort("提交失败，请重试");
						}
					} else {
						ToastUtil.showShort(info.msg_text);
					}
				} catch (Exception e) {
					ToastUtil.showShort("提交失败，请重试");
				}
				break;
			// Repeats the base class's settings handling, since this override replaces the base
			// onSuccess for the token 500 reply.
			case 500:
				try {
				AppSettingInfo info = App.getGson().fromJson((String) result, AppSettingInfo.class);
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
	public void sendHttp(ICallback callback, String url, Request.RequestMethod requestMethod, Object data, int token) {
		Request request = Request.getinstance(callback, url, requestMethod, token);
		ArrayList<NameValuePair> nameValuePairs = (ArrayList<NameValuePair>) data;
		request.setEntity(nameValuePairs);
		request.execute();
	}

}
