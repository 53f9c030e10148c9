/*
 * Runs the translation home screen: the user types a word, the commit button turns blue and
 * clickable, and a tap posts the word to the ShowApi word service on a background thread. The raw
 * JSON reply returns through handler on the main thread, where it is parsed into WordBean and
 * split across three text views: translations, basic explanations and web phrase groups. onCreate
 * also requests version info with token 1, and every onResumeFragments requests app settings with
 * token 500. Both replies reach onSuccess, which writes Setting's static fields and then either
 * offers an update or toggles the ad layout.
 */
package com.quabezo.translation.avtivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.show.api.ShowApiRequest;
import com.quabezo.translation.App;
import com.quabezo.translation.R;
import com.quabezo.translation.Setting;
import com.quabezo.translation.base.BaseActivity;
import com.quabezo.translation.bean.AppSettingInfo;
import com.quabezo.translation.bean.UpdateInfo;
import com.quabezo.translation.bean.WordBean;
import com.quabezo.translation.http.Request;
import com.quabezo.translation.http.Url;
import com.quabezo.translation.http.callback.ICallback;
import com.quabezo.translation.server.DownloadFileService;
import com.quabezo.translation.util.CommonUtil;
import com.quabezo.translation.util.LogUtil;
import com.quabezo.translation.util.SharedPreferenceUtil;
import com.quabezo.translation.util.StringUtil;
import com.quabezo.translation.util.ToastUtil;

import java.io.File;
import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.spot.SpotManager;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,ICallback {

    private TextView tv_result;

    private TextView tv_commit;
    private TextView tv_translation;

    private TextView tv_group;

    /**
     * Holds the latest raw reply from the word service; handler sets it before parsing.
     */
    private String translateWord;

    private EditText et_word;

    private ImageView tv_setting;

    /**
     * Recreated on every translate call, on the worker thread that sends the request.
     */
    private ShowApiRequest request;

    /**
     * First entry of the token-1 reply. checkVersion reads its updateMsg, so it must be set before
     * checkVersion runs.
     */
    private UpdateInfo.Data data;

    private TextView titleTextView;

    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper. This makes it the point where the worker thread's reply can touch views.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 0 is the only one sent, by translate, with the reply text in obj. An
                // empty reply skips parsing, closes the dialog and shows a failure toast.
                case 0:
                    translateWord = (String) msg.obj;
                    if(!StringUtil.isEmpty(translateWord)){
                        WordBean wordBean = App.getGson().fromJson(translateWord, WordBean.class);
                        if(wordBean!=null&&wordBean.showapi_res_body!=null){
                            List<String> translation = wordBean.showapi_res_body.translation;
                            if(translation!=null&&translation.size()>0){
                                // Each line gets a trailing newline. For example ["hello","hi"]
                                // becomes "hello\nhi\n" and is shown after the query text.
                                String translations="";
                                for (String line:
                                        translation) {
                                    translations+=line+"\n";
                                }
                                tv_translation.setText("查询："+wordBean.showapi_res_body.query+"   "+translations);

                            }
                            // basic may be absent. A section with no entries leaves its text view
                            // holding the previous word's result.
                            if(wordBean.showapi_res_body.basic!=null){
                                List<String> explains = wordBean.showapi_res_body.basic.explains;
                                if(explains!=null&&explains.size()>0){
                                    String explanations="";
                                    for (String explain:
                                            explains) {
                                        explanations+=explain+"\n";
                                    }
                                    tv_result.setText(explanations);

                                }
                            }
                            // Each web entry becomes its key line, one line per value, then a
                            // blank line. For example key "a b" with values x and y gives "a
                            // b\nx\ny\n\n".
                            List<WordBean.Web> weblist = wordBean.showapi_res_body.web;
                            if(weblist!=null&&weblist.size()>0){
                                String groups="";
                                for (WordBean.Web web:
                                        weblist) {
                                    String group=web.key+"\n";
                                    String values="";
                                    for (String value:
                                            web.value) {
                                        values+=value+"\n";
                                    }
                                    group+=values;
                                    groups+=group+"\n";
                                }
                                tv_group.setText(groups);

                            }

                        }
                        // The progress dialog opened in onClick is closed and the keyboard hidden
                        // for every non-empty reply, even when it parses to nothing usable.
                        CommonUtil.disProgressDialog();
                        CommonUtil.hideSoftInputMethod(et_word);
                    }else{
                        CommonUtil.disProgressDialog();
                        ToastUtil.showShort("请求失败");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check is sent right after the layout is set. Its reply arrives later through
        // onSuccess with token 1, after initView has bound the views.
        setContentView(R.layout.activity_main);
        //发送更新请求
        sendHttp(this, Url.getUrl("app/version_update?"), Request.RequestMethod.GET,null,1 );
        initView();
        //初始化广告信息
        int flag = SharedPreferenceUtil.getInt("is_open_ad", Setting.ad_is_open);
        // The banner is built only when the saved flag is 1. A later token-500 reply can hide or
        // show adLayout but does not call initAd.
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
     * Besides setting the title, binds the settings icon to onClick, which opens SettingActivity.
     */
    public void setTitleView(String titleStr) {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        tv_setting= (ImageView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        titleTextView.setText(titleStr);
    }

    private void initView() {
        setTitleView("随手翻译");
        tv_result= (TextView) findViewById(R.id.tv_result);
        tv_group=(TextView) findViewById(R.id.tv_group);
        tv_translation=(TextView)findViewById(R.id.tv_translation);
        tv_commit= (TextView) findViewById(R.id.tv_commit);
        et_word= (EditText) findViewById(R.id.et_word);

        // Keeps the commit button's look and clickability in step with the text after every edit:
        // empty text greys it out and disables clicks, and any text turns it blue and re-enables
        // them.
        et_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(StringUtil.isEmpty(str)){
                    tv_commit.setBackgroundResource(R.drawable.selector_submit_grey);
                    tv_commit.setFocusable(false);
                    tv_commit.setClickable(false);
                }else{
                    tv_commit.setBackgroundResource(R.drawable.selector_submit_blue);
                    tv_commit.setFocusable(true);
                    tv_commit.setClickable(true);
                    tv_commit.setOnClickListener(MainActivity.this);
                }
            }
        });

        // Registered once here as well, so a tap before any typing still reaches onClick, where
        // empty input only gets a toast.
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The word is trimmed, so whitespace-only input also gets the prompt toast. The default
        // branch closes the progress dialog for any other view id.
        switch (v.getId()){
            case R.id.tv_setting:
                SettingActivity.startSettingActivity(this);
                break;
            case R.id.tv_commit:
                String word = et_word.getText().toString().trim();
                if(!StringUtil.isEmpty(word)){
                    CommonUtil.showProgressDialog(this,"请稍候...");
                    //对单词进行翻译
                    translate(word);
                }else{
                    ToastUtil.showShort("请输入要翻译的单词");
                }
                break;
            default:
                CommonUtil.disProgressDialog();
                break;
        }
    }
    /**
     * Runs the blocking post off the main thread and passes its result to handler as message 0.
     * handler casts obj to String, so post must return the reply text. The word is sent as
     * parameter "q", with the URL, appid and secret taken from Setting.
     */
    private void translate(final String word){
        new Thread(){
            @Override
            public void run() {
                request = new ShowApiRequest(Setting.word_url, Setting.appid, Setting.secret);
                Message msg=new Message();
                msg.what=0;
                msg.obj=request.addTextPara("q", word).post();
                handler.sendMessage(msg);
            }
        }.start();


    }



    @Override
    protected void onStop() {
        // Lets SpotManager stop its work when the screen is no longer visible, before the
        // superclass stop runs.
        SpotManager.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        /**清除资源
         */
        SpotManager.getInstance(this).onDestroy();
        // SpotManager is told first, so its own teardown finishes before the activity's.
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onFilure(Exception result, int token) {
        // Any failed request, whatever its token, shows the same toast.
        ToastUtil.showShort("服务器发烧了，正在吃药...");

    }


    @Override
    public void onSuccess(Object result, int token) {
        // The dialog is closed first for every reply. For token 1, a ret of 200 with at least one
        // entry stores the first entry in data and copies versionCode, version and url into
        // Setting: for example versionCode "12" becomes 12. checkVersion then decides between
        // prompting and cleanup. Parse or number errors are caught, so a bad reply changes
        // nothing.
        CommonUtil.disProgressDialog();
        if (result != null) {
            switch (token) {
                case 1:
                    //检测更新
                    LogUtil.show((String) result);
                    try {
                        UpdateInfo updateInfo = App.getGson().fromJson((String) result, UpdateInfo.class);
                        if (updateInfo.ret == 200) {
                            List<UpdateInfo.Data> updateInfos = updateInfo.data;
                            if (updateInfos != null && updateInfos.size() > 0) {
                                data = updateInfos.get(0);
                                Setting.serverVersionCode = Integer.valueOf(data.versionCode);
                                Setting.serverVersion = data.version;
                                Setting.downloadUrl = data.url;
                                checkVersion();
                            }
                        }


                    } catch (Exception e) {

                    }
                    break;
                // Applies the remote ad flag the same way as the other screens: it saves the flag
                // under is_open_ad and shows adLayout only when the value is 1.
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
        // Compares the integer codes held in Setting. For example, local 11 and server 12 brings
        // up the prompt, while equal codes go to cleanup. Because the dialog is not cancelable,
        // back presses and outside taps do not close it, so the user must pick a button. "Update"
        // starts DownloadFileService.
        if (Setting.localVersionCode < Setting.serverVersionCode) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("软件升级").setMessage(data.updateMsg).setPositiveButton(
                    "立即更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent updateIntent = new Intent(MainActivity.this,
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
            cleanUpdateFile();
        }

    }

    /**
     * Deletes the file named Setting.appName under Setting.downloadDir if it exists, so an earlier
     * download is not kept once no newer version exists. The boolean result of delete is ignored.
     */
    void cleanUpdateFile() {
        File updateFile = new File(Setting.downloadDir, Setting.appName);
        if (updateFile.exists()) {
            updateFile.delete();
        }
    }
    @Override
    public void sendHttp(ICallback callback, String url, Request.RequestMethod method, Object postContent, int token) {
        // Builds a Request bound to the callback and token and executes it. The token selects the
        // branch in onSuccess.
        Request.getinstance(callback, url, method,token).execute();
    }
    @Override
    protected void onResumeFragments() {
        // Runs on every resume, not only on creation. Returning from another screen therefore
        // refetches the app settings and reapplies the ad flag through token 500.
        sendHttp(this, Url.getUrl("app/app_setting?"), Request.RequestMethod.GET,null,500 );
        super.onResumeFragments();
    }

}
