/*
 * Builds the settings screen: onCreate binds the views, fills in the version, title and current
 * language name, registers an update-result observer, then wires the row click handlers. The back
 * button may show an interstitial ad for users without an effective subscription before finishing.
 * The other rows share the app, open the privacy page in a browser, request update info through
 * AppUpdate, or open the language screen. Update results arrive later over LiveEventBus and drive
 * one reusable BaseMsgDialog whose buttons and cancelability depend on the force-update value from
 * the app config; onDestroy removes the observer.
 */
package com.huawei.hms.videoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.bean.AppUpdateEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.manager.DataShareManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.AppUpdate;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.BaseMsgDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.AdType;

/*
 * Start the setting page
 *
 */
public class SettingActivity extends BaseActivity {

    /**
     * Passed as the request code to AppUpdate.getAppUpdateInfo when the check-version row is
     * clicked.
     */
    private int MY_REQUEST_CODE = 34;

    RelativeLayout rl_toolbar;

    RelativeLayout rl_toolbar_back;

    TextView tv_version;

    LinearLayout llShare, llPrivacyPolicy, ll_language, ll_check_version;

    TextView toolbar_title;

    AppCompatTextView tv_selected_Language;

    boolean authNotificationEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both inherited colour fields are assigned before super.onCreate runs, so they already
        // hold black while the base class's onCreate executes.
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_setting);
        // The order matters: initView binds the view fields that initData and initEvent
        // dereference, so running either of them first would hit null fields.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        rl_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad is considered only when there is no effective subscription and
                // isShowAppAds allows the interstitial type; a failure while showing it is logged,
                // and finish() still runs, so back always closes the page.
                if (!MyApplication.getApplication().isEffectiveSubscription()) {
                    if (MyApplication.getApplication().isShowAppAds(AdType.INTERSTITIAL.adType)) {
                        // Show ads
                        try {
                            MyApplication.getApplication().showInterstitial(SettingActivity.this);
                        } catch (Throwable tr) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(tr));
                        }
                    }
                }
                finish();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or sending the share text is swallowed, so a failed
                // share leaves the screen as it was.
                try {
                    shareMyApp();
                } catch (Throwable e) {

                }
            }
        });
        llPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "https://policy.example/privacy";
                    Uri webUrl = Uri.parse(url);
                    // ACTION_VIEW on a web URI lets the system pick a browser; if no app can
                    // handle it, the exception is caught and only printed.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, webUrl);
                    SettingActivity.this.startActivity(browserIntent);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
        ll_check_version.setOnClickListener(new View.OnClickListener() {//Check for the latest version
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the update request, outside the try block
                // below.
                MyApplication.getApplication().updateFirebaseEvent("Click_Setting_ChectUpate", "Click_Setting_ChectUpate"
                        , "设置-版本更新", SettingActivity.class.getName(), 1, "设置-版本更新");

                try {
                    // The result is not returned here; it comes back through the LiveEventBus
                    // observer registered in initLiveEventBus and is handled in getAppUpdateEvent.
                    AppUpdate.getAppUpdateInfo(SettingActivity.this, MY_REQUEST_CODE, true, false, true);
                } catch (Throwable tr) {
                }
            }
        });
        ll_language.setOnClickListener(new View.OnClickListener() { // Language settings
            @Override
            public void onClick(View v) {
                try {
                    // The analytics call has its own try block, so a failure there does not stop
                    // the language screen from opening.
                    MyApplication.getApplication().updateFirebaseEvent("setting_page_g01",
                            "setting_page_g01", "我的-设置-语言", SettingActivity.class.getName(), 1, "我的-设置-语言");
                } catch (Throwable tr) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(tr));
                }
                try {
                    ActivityOperateManager.getInstance()
                            .startChangeLanguageActivity(SettingActivity.this, null, getString(R.string.language_str));
                } catch (Throwable tr) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(tr));
                }
            }
        });
    }

    private void initData() {
        // The localized label and the version name are joined with one space.
        tv_version.setText(getString(R.string.version_text) + " " + AppTool.getAppVersionName());
        toolbar_title.setText(getString(R.string.setting_name));
        try {
            tv_selected_Language.setText(MyApplication.getApplication().getLanguageName());
        } catch (Throwable tr) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(tr));
        }
        // Event monitoring for update results
        try {
            // Registers the observer that onDestroy removes; an exception here is swallowed, so
            // the page still works without update dialogs.
            initLiveEventBus();
        } catch (Throwable tr) {
        }
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        rl_toolbar_back = findViewById(R.id.rl_toolbar_back);
        llShare = findViewById(R.id.ll_Share);
        llPrivacyPolicy = findViewById(R.id.ll_see_privacy_policy);
        tv_version = findViewById(R.id.tv_version);
        rl_toolbar = findViewById(R.id.rl_toolbar);
        ll_check_version = findViewById(R.id.ll_check_version);
        ll_language = findViewById(R.id.ll_language);
        tv_selected_Language = findViewById(R.id.tv_selected_Language);
    }

    private void shareMyApp() throws Throwable {
        String packageName=AppTool.getPackageName(SettingActivity.this);
        String name = getString(R.string.app_name);
        StringBuffer stringBuffer = new StringBuffer();
        // The package name is appended directly after the share label with no separator, giving
        // app name, space, share label, package name.
        stringBuffer.append(name).append(' ').append(getString(R.string.my_share_app_btn)).append(packageName);
        DataShareManager.getInstance().shareText(SettingActivity.this, stringBuffer.toString(), name);

    }

    // Kept so that onDestroy can remove it.
    private Observer<AppUpdateEvent> appUpdateObserver;

    // Event monitoring for update results
    private void initLiveEventBus() throws Throwable {
        // observeForever delivers events whatever the activity's lifecycle state, so a result can
        // arrive while this page is not in front; onDestroy removes the observer.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE, AppUpdateEvent.class)
                .observeForever(appUpdateObserver = new Observer<AppUpdateEvent>() {
                    @Override
                    public void onChanged(AppUpdateEvent appUpdateEvent) {
                        try {
                            // Exceptions while handling an event are caught here, so one bad event
                            // does not propagate out of the observer callback.
                            getAppUpdateEvent(appUpdateEvent);

                        } catch (Throwable tr) {
                        }
                    }
                });
    }

    /**
     * Reused across update events: auto-update events reconfigure the existing dialog, while any
     * other event dismisses and discards it so a new one is built.
     */
    BaseMsgDialog baseMsgDialog;
    /**
     * Set true whenever the dialog is shown and back to false when either dialog button is
     * clicked.
     */
    private boolean isShowCommonMsgDialog = false;
    /**
     * Kept in a field because the update button's listener reads it at click time, not when the
     * listener is created.
     */
    String updateUrl;

    // update result
    private void getAppUpdateEvent(AppUpdateEvent mAppUpdateEvent) {
        // Events not flagged as coming from the settings page are ignored entirely.
        if (mAppUpdateEvent.isSetting()) {
            try {
                updateUrl = mAppUpdateEvent.getUpdateUrl();
                // Stays 0, the optional case, when no app config is available, so the dialog then
                // offers the not-now button.
                long isForceUpdate = 0L;
                AppConfigInfo appConfigInfo = null;
                try {
                    appConfigInfo = MyApplication.getApplication().getParseAuthority();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                // The config supplies the force-update value and, only when the event carries an
                // empty URL, a fallback update URL.
                if (ValueUtils.isNotEmpty(appConfigInfo)) {
                    isForceUpdate = appConfigInfo.getIsForceUpdate();
                    if (ValueUtils.isStrEmpty(updateUrl)) {
                        updateUrl = appConfigInfo.getUpdateUrl();
                    }
                }
                try {
                    // A manual check always starts from a fresh dialog instance; an auto-update
                    // event keeps the existing one, whose texts and listeners are simply set again
                    // below.
                    if (!mAppUpdateEvent.ismIsAutoUpdateApp()) {
                        if (baseMsgDialog != null) {
                            if (baseMsgDialog.isShowing()) {
                                baseMsgDialog.dismiss();
                            }
                        }
                        baseMsgDialog = null;
                    }
                } catch (Throwable tr) {

                }
                if (baseMsgDialog == null) {
                    baseMsgDialog = new BaseMsgDialog(this);
                }
                // The listeners read the baseMsgDialog and updateUrl fields when clicked, so they
                // act on whatever those fields hold at that moment.
                baseMsgDialog.setTitleText(getString(R.string.found_new_version))
                        .setMsgText(getString(R.string.found_new_version_msg))
                        .setRightBtnText(getString(R.string.update)).setVisibilityForRight(true)
                        .setLeftBtnOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recording the cancel flag means later auto-update events with an
                                // optional update show no dialog, while manual checks still show
                                // it.
                                baseMsgDialog.dismiss();
                                isShowCommonMsgDialog = false;
                                // Set the update to be abandoned
                                MyApplication.getApplication().setCancelUpdateApp(true);
                                //update the reporting event
                                MyApplication.getApplication().updateFirebaseEvent("app_update_version_not_now", "_not_now_update",
                                        "取消", AppUpdate.class.getName(), 1, "取消");
                            }
                        }).setRightBtnOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This handler does not dismiss the dialog, so it is still open
                                // when the user returns from the browser.
                                isShowCommonMsgDialog = false;
                                MyApplication.getApplication().updateFirebaseEvent("app_update_version_update", "goto_Google_Play",
                                        "去Google Play获取新版本", AppUpdate.class.getName(), 1, "去Google Play获取新版本");
                                try {
                                    // Any failure parsing the URL or launching the browser is
                                    // caught, so the click then has no visible effect.
                                    Uri webUrl = Uri.parse(updateUrl);
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, webUrl);
                                    startActivity(browserIntent);
                                } catch (Throwable tr) {
                                }
                            }
                        });
                //Is it mandatory to upgrade
                if (isForceUpdate == 0) {//0 optional
                    // Read here because, for auto-update events, a previous not-now choice
                    // suppresses the dialog; trace: optional update, auto event, flag true, so no
                    // show and isShowCommonMsgDialog unchanged.
                    boolean isCancelUpdateApp = MyApplication.getApplication().isCancelUpdateApp();
                    baseMsgDialog.setVisibilityForLift(true);
                    baseMsgDialog.setCancelable(true);
                    baseMsgDialog.setLeftBtnText(getString(R.string.not_now));
                    if (!(mAppUpdateEvent.ismIsAutoUpdateApp())) {
                        try {
                            baseMsgDialog.show();
                        } catch (Throwable throwable) {
                        }
                        isShowCommonMsgDialog = true;
                    } else {//Whether or not to say that APP upgrade is to be discarded, no pop-ups
                        if (!isCancelUpdateApp) {
                            try {
                                baseMsgDialog.show();
                            } catch (Throwable throwable) {
                            }
                            isShowCommonMsgDialog = true;
                        }
                    }

                } else if (isForceUpdate == 1) {//1 Forced
                    //Initialize the abandon upgrade flag
                    MyApplication.getApplication().setCancelUpdateApp(false);
                    //Mandatory updates
                    baseMsgDialog.setVisibilityForLift(false);
                    // The left button is hidden and back cannot dismiss the dialog, so the only
                    // way out is the update button. Any isForceUpdate other than 0 or 1 shows no
                    // dialog.
                    baseMsgDialog.setCancelable(false);
                    try {
                        baseMsgDialog.show();
                    } catch (Throwable throwable) {
                    }
                    isShowCommonMsgDialog = true;
                }
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer added in initLiveEventBus; because it was added with
        // observeForever, it would otherwise keep receiving events and holding this activity after
        // destruction.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE, AppUpdateEvent.class).removeObserver(appUpdateObserver);
        super.onDestroy();
    }
}
