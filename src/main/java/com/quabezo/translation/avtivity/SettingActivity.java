/*
 * Shows the settings screen, whose three rows open the suggestion screen, open AboutActivity, or
 * run a manual version check. The check shows a progress dialog and sends the update request with
 * token 1. onSuccess or onFilure closes the dialog, then offers an update, says the version is
 * current, or reports failure. Like the other screens, it builds a banner only when the saved ad
 * flag is 1 and applies a token-500 settings reply to adLayout. Leaving by the arrow or the back
 * key finishes with a slide-down animation.
 */
package com.quabezo.translation.avtivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabezo.translation.App;
import com.quabezo.translation.R;
import com.quabezo.translation.Setting;
import com.quabezo.translation.base.BaseActivity;
import com.quabezo.translation.bean.AppSettingInfo;
import com.quabezo.translation.bean.UpdateInfo;
import com.quabezo.translation.http.Request;
import com.quabezo.translation.http.Url;
import com.quabezo.translation.http.callback.ICallback;
import com.quabezo.translation.server.DownloadFileService;
import com.quabezo.translation.util.CommonUtil;
import com.quabezo.translation.util.LogUtil;
import com.quabezo.translation.util.SharedPreferenceUtil;
import com.quabezo.translation.util.ToastUtil;

import java.io.File;
import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,ICallback {


    private ImageView iv_backBtn;

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

            }
        }
    };

    private UpdateInfo.Data data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        // The saved preference wins over Setting.ad_is_open, so a flag saved by an earlier
        // settings reply decides whether the banner is built.
        int flag = SharedPreferenceUtil.getInt("is_open_ad", Setting.ad_is_open);
        if(flag==1){
            initAd();
        }
    }


    /**
     * Initialises the ad SDK and appends a full-width banner to adLayout. A second call would
     * append a second banner.
     */
    private void initAd(){
        /**
         * 初始化SDK
         * 请使用您申请的appId和appSec
         */
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", true);

        AdView adView = new AdView(this, AdSize.FIT_SCREEN);
        //获取要嵌入广告条的布局
        LinearLayout adLayout=(LinearLayout)findViewById(R.id.adLayout);
        //将广告条加入到布局中
        adLayout.addView(adView);
    }
    /**
     * Hides the title bar's settings icon, since this screen is the one it opens, and routes the
     * back arrow and all three rows to onClick.
     */
    private void initView() {
        setTitleView("设置");
        findViewById(R.id.tv_setting).setVisibility(View.GONE);

        iv_backBtn= (ImageView) findViewById(R.id.iv_backBtn);
        iv_backBtn.setVisibility(View.VISIBLE);
        iv_backBtn.setOnClickListener(this);

        findViewById(R.id.suggest).setOnClickListener(this);
        findViewById(R.id.instruction).setOnClickListener(this);
        findViewById(R.id.check_version).setOnClickListener(this);
    }


    /**
     * Looks up titleTextView in the current layout, so it must run after setContentView.
     */
    public void setTitleView(String titleStr) {
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(titleStr);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.suggest://意见与建议
                SuggestActivity.startActivity(this);
                break;
            case R.id.instruction://软件说明
                AboutActivity.startAboutActivity(this);
                break;
            // The dialog opened here is closed again in both onSuccess and onFilure, whichever the
            // request ends in.
            case R.id.check_version://检查版本更新
                CommonUtil.showProgressDialog(this,"正在检测...");
                sendHttp(this, Url.getUrl("app/version_update?"), Request.RequestMethod.GET, null, 1);
                break;
            case R.id.iv_backBtn:
                onBackPressed();
                break;
        }
    }
    /**
     * Both the arrow and the hardware key end here. The transition is overridden right after
     * finish so the exit slides down.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    /**
     * Launches this screen from c and sets c's transition to the entry animation pair.
     */
    public static void startSettingActivity(Activity c) {
        Intent it = new Intent(c, SettingActivity.class);
        c.startActivity(it);
        c.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
    }





    @Override
    public void onFilure(Exception result, int token) {
        // The check dialog is closed before the toast so a failed request does not leave it
        // showing.
        CommonUtil.disProgressDialog();
        ToastUtil.showShort("服务器发烧了，正在吃药...");

    }


    @Override
    public void onSuccess(Object result, int token) {
        // For token 1, a ret of 200 with entries copies the first entry into data and into
        // Setting, then runs checkVersion. A ret of 200 with an empty or missing list shows a
        // failure toast, and any other ret shows nothing.
        CommonUtil.disProgressDialog();
        if (result != null) {
            switch (token) {
                case 1://检测更新
                    LogUtil.show((String) result);
                    UpdateInfo updateInfo = App.getGson().fromJson((String) result, UpdateInfo.class);
                    if (updateInfo.ret == 200) {
                        List<UpdateInfo.Data> updateInfos = updateInfo.data;
                        if(updateInfos!=null&&updateInfos.size()>0){
                            data = updateInfos.get(0);
                            Setting.serverVersionCode = Integer.valueOf(data.versionCode);
                            Setting.serverVersion = data.version;
                            Setting.downloadUrl = data.url;
                            checkVersion();
                        }else{
                            ToastUtil.showShort("更新失败");
                        }
                    }


                    break;

                // Applies the remote ad flag the same way as the other screens: it saves the flag
                // and shows adLayout only when the value is 1. Parse errors are caught and change
                // nothing.
                case 500:
                    try {
                        AppSettingInfo setting = App.getGson().fromJson((String) result, AppSettingInfo.class);
                        if(setting!=null&&setting.getRet()==200){
                            if(setting.isSuccess()&&setting.getData().size()>0){
                                AppSettingInfo.DataEntity dataEntity = setting.getData().get(0);
                                if(dataEntity!=null){
                                    Setting.ad_is_open=Integer.valueOf(dataEntity.getFlag());
                                    SharedPreferenceUtil.setInt("is_open_ad", Setting.ad_is_open);
                                    if(Setting.ad_is_open!=1) {
                                        findViewById(R.id.adLayout).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }else{
                            ToastUtil.showShort(setting.getMsg_text());
                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        }

    }


    /**
     * 检测是否版本更新
     */
    public void checkVersion() {
        // For example, local 11 and server 12 brings up the non-cancelable prompt, whose "update"
        // button starts DownloadFileService. Local 11 and server 11 shows the already-latest toast
        // and removes any leftover download.
        if (Setting.localVersionCode < Setting.serverVersionCode) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("软件升级").setMessage(data.updateMsg).setPositiveButton(
                    "立即更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent updateIntent = new Intent(SettingActivity.this,
                                    DownloadFileService.class);
                            startService(updateIntent);
                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.setCancelable(false);
            alert.create().show();
        } else {
            ToastUtil.showShort("已经是最新版本");
            cleanUpdateFile();
        }

    }

    /**
     * Deletes the file named Setting.appName under Setting.downloadDir if it exists. The boolean
     * result of delete is ignored.
     */
    void cleanUpdateFile() {
        File updateFile = new File(Setting.downloadDir, Setting.appName);
        if (updateFile.exists()) {
            updateFile.delete();
        }
    }

    /**
     * Builds a Request bound to the callback and token and executes it. The token picks the branch
     * in onSuccess.
     */
    @Override
    public void sendHttp(ICallback callback, String url, Request.RequestMethod method, Object postContent, int token) {
        Request.getinstance(callback, url, method,token).execute();
    }

}
