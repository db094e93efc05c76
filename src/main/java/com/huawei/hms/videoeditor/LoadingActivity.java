/*
 * Runs the launch screen: it logs launch analytics, then sends a subscriber straight to
 * MainActivity or, for a free user, races an app-open ad against a six-second countdown before
 * going there. The ad SDK's init callback posts message 10 to the main-thread handler, and handler
 * messages then drive preload, retry, show and leaving. Fields shared by the ad callbacks and the
 * handler (isLoadOpenAds, countDownTimer, numberErrorRetries) decide which path wins.
 * goNetFunction is the way to MainActivity: it cancels the timer first. onDestroy clears queued
 * messages.
 */
package com.huawei.hms.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogFirebaseManager;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppOpenManager;

import java.util.Date;

/**
 * 启动页，加载并显示开屏广告后进入首页
 */
public class LoadingActivity extends BaseActivity {

    private String TAG = "LoadingActivity";

    private String mAdTypeAndPriceType;
    /**
     * Holds seconds; loadOpenAd overwrites it with 6 and multiplies by 1000 before building the
     * timer, so the initial 3 is not used on that path.
     */
    private long GAME_LENGTH_MILLISECONDS = 3; //倒计时时间，单位秒
    private boolean isShowAds = true;
    /**
     * Created only on the free-user path and null for subscribers, which is why callers guard it
     * before cancelling.
     */
    CountDownTimer countDownTimer;
    boolean isGoMinaByAd = false;
    int tryAgain = 0;
    private int increase = 10;
    /**
     * Value of SP_FIRST_USE from preferences; empty means first launch, and IsFastUseApp stores a
     * non-empty value so later launches take the other branch.
     */
    String first = null;
    public boolean isFastLoad = false;
    /**
     * Passed to the open-ad manager's setSplashActivity on fetch and show; true while the
     * countdown runs and false once it finishes.
     */
    private boolean mIsSplashActivity = false;
    private boolean isTimerOnFinish = false;
    /**
     * Set by fetchAdSuccess and cleared on fetch or show errors; message 19 only leaves for
     * MainActivity while this is false.
     */
    public boolean isLoadOpenAds = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the values are already in place when the base class's
        // onCreate runs.
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        VideoEditorApplication.getInstance().setContext(this);
        // Applied before setContentView, since a theme must be set before the layout is inflated
        // to affect it.
        setTheme(R.style.SplashTheme);

        setContentView(R.layout.activity_loading);
        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        //接收从视频应用分享来的链接
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            // Passes the text of a share intent on to the application.
            MyApplication.getApplication().ShareLink(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }
        //应用启动开始计时
        MyApplication.getApplication().startAppTime = new Date().getTime();
        //应用是不是第一次安装启动
        first = SPTool.getInstance().get(Constants.SP_FIRST_USE, "");
        mIsSplashActivity = true;
        isTimerOnFinish = false;
        // The SDK init callback is what starts the open-ad flow; if init throws, only the stack
        // trace is printed, and the countdown started by setData still leads a free user to
        // MainActivity.
        try {
            //初始化广告 SDK
            MyApplication.getApplication().initAdsSdk(mContext, new AdManager.AdManagerListener() {
                @Override
                public void onAppLovinSdInitialized(String init) {
                    //初始化谷歌广告 结果成功
                    MyApplication.getApplication().updateFirebaseEvent("key_google_admob_sdk_init_success", "key_google_admob_sdk_init_success",
                            "Google Admob SDK 初始化成功", LoadingActivity.class.getName(), 1, "Google Admob SDK 初始化成功");

                    // Native and interstitial preloads share one catch, so a failure in either
                    // does not stop the open-ad preload posted below.
                    try {
                        //预加载原生广告到缓存队列里
                        MyApplication.getApplication().preloadingNativeAd("entrance7", MyApplication.getApplication().nativeAdIdHome, mContext, 1);
                        LogTool.d(TAG, "==Preloading== 插页预加载   ");

                        //预加载插页广告到缓存队列里
                        MyApplication.getApplication().preloadingInterstitialAd();
                    } catch (Throwable throwable) {

                    }
                    //开始预加载开屏广告
                    isGoMinaByAd = false;
                    // Posting message 10 runs preloadingOpenAds from the handler after a 20 ms
                    // delay instead of inside the SDK callback.
                    handler.sendEmptyMessageDelayed(10, 20);
                }
            });

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //加载数据
        try {
            // setData starts the countdown or leaves for subscribers; any exception it throws is
            // swallowed here.
            setData();
        } catch (Throwable throwable) {
        }


        try {
            //仅仅用作 获取最新的数据
            MyApplication.getApplication().getFirebaseRemoteConfig(mContext);

        } catch (Throwable throwable) {

        }
    }



    /**
     * 数据加载
     */
    private void setData() {

        //启动APP
        MyApplication.getApplication().updateFirebaseEvent("App_Lanch", "App_Lanch",
                "启动APP ", LoadingActivity.class.getName(), 1, "启动APP");

        // startAppTime is set again here; IsFastUseApp later reports now minus this value, e.g.
        // 7200 - 1000 = 6200 ms to reach the home screen.
        MyApplication.getApplication().startAppTime = new Date().getTime();

        //应用是不是第一次安装启动
        first = SPTool.getInstance().get(Constants.SP_FIRST_USE, "");
        // Sets isFastLoad true and logs a first-launch event when the stored value is empty,
        // otherwise logs the repeat-launch event.
        if (ValueUtils.isStrEmpty(first)) {
            isFastLoad = true;
            //第一次安装启动
            MyApplication.getApplication().updateFirebaseEvent("App_Lanch_First", "App_Lanch_First",
                    "第一次安装启动  ", LoadingActivity.class.getName(), 1, "第一次安装启动");
        } else {
            isFastLoad = false;
            //非第一次安装启动
            MyApplication.getApplication().updateFirebaseEvent("App_Lanch_order", "App_Lanch_order",
                    "非第一次安装启动  ", LoadingActivity.class.getName(), 1, "非第一次安装启动");
        }


        MyApplication.getApplication().updateFirebaseEvent("unlock_account", "unlock_account",
                "账号解锁状态  ", LoadingActivity.class.getName(), 1, "账号解锁状态");

        tryAgain = 0;
        //已有任务栈时从桌面再次启动，直接关闭本界面
        if (!isTaskRoot()) {
            // When another activity already roots the task and this launch is the launcher's MAIN
            // intent, the screen closes with no ad and no navigation; the return only leaves
            // setData, so initData still fetches remote config.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Subscribers skip the countdown and go straight to MainActivity; everyone else goes
        // through loadOpenAd.
        boolean isPayUser = MyApplication.getApplication().isEffectiveSubscription();
        if (!isPayUser) {///非会员用户，可显示广告


            //免费用户启动APP
            MyApplication.getApplication().updateFirebaseEvent("App_Lanch_Free", "App_Lanch_Free",
                    "免费用户启动APP  ", LoadingActivity.class.getName(), 1, "免费用户启动APP");

            //非会员用户，可尝试加载开屏广告
            loadOpenAd();
        } else {


            //该用户为付费用户，或曾经付费用户
            LogTool.d(TAG + "show open app ==== ");


            //付费用户启动APP
            MyApplication.getApplication().updateFirebaseEvent("App_Lanch_Pro", "App_Lanch_Pro",
                    "付费用户启动APP  ", LoadingActivity.class.getName(), 1, "付费用户启动APP");
            goNetFunction();
        }

        //仅仅用作 获取最新的数据
        MyApplication.getApplication().getFirebaseRemoteConfig(mContext);

    }

    /**
     * 正式入口
     * 直接跳转到首页
     * 广告显示完毕后，执行
     */
    private void goNetFunction() {
        // Cancelling stops a running countdown so its onFinish cannot post message 19 after the
        // screen has already left.
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        IsFastUseApp();
    }


    private void IsFastUseApp() {

        long time = new Date().getTime();
        // Both branches report time since startAppTime; only the first-launch branch writes
        // SP_FIRST_USE, which makes the next launch a repeat one.
        if (ValueUtils.isStrEmpty(first)) {
            //第一次启动，记录已启动过
            MyApplication.getApplication().updateFirebaseEvent("Screen_View_Index_from_Lanch_First", "Screen_View_Index_from_Lanch_First",
                    "第一次安装，进入引导页、 ", LoadingActivity.class.getName(), 1, time - MyApplication.getApplication().startAppTime + "");

            SPTool.getInstance().set(Constants.SP_FIRST_USE, Constants.SP_FIRST_USE);
        } else {

            //非第一次安装
            MyApplication.getApplication().updateFirebaseEvent("Screen_View_Index_from_Lanch", "Screen_View_Index_from_Lanch",
                    "非第一次进入首页  ", LoadingActivity.class.getName(), 1, time - MyApplication.getApplication().startAppTime + "");

        }

        try {
            // Marks the open-ad manager as preloading and detaches this activity's listener before
            // leaving.
            AdManager.getInstance().getOpenManager().setmIsPreloading(true);
            AdManager.getInstance().getOpenManager().setAppOpenManagerListener(null);
        } catch (Throwable throwable) {
        }

        //关闭转场动画
        overridePendingTransition(0, 0);
        // If starting MainActivity throws, the exception is swallowed and finish is skipped, so
        // the splash stays open.
        try {
            //直接进入首页
            ActivityOperateManager.getInstance().startActivity(LoadingActivity.this, MainActivity.class);
            finish();
        } catch (Throwable throwable) {

        }
    }

    @Override
    protected void onDestroy() {
        // Ad retries and timeouts still queued must not run on the closed splash.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadOpenAd() {
        try {
            // The wait is fixed at 6, so the branch is always taken and the timer runs 6 * 1000 =
            // 6000 ms; the event logs that same 6000.
            Integer time = 6;
            if (time > 0) {
                GAME_LENGTH_MILLISECONDS = time;

                /**
                 * 加载广告等待倒计时
                 */
                MyApplication.getApplication().updateFirebaseEvent("load_ad_countdown", "load_ad_countdown",
                        "加载广告等待倒计时  ", LoadingActivity.class.getName(), 1, GAME_LENGTH_MILLISECONDS * 1000 + "");

            }
            resumeGame(GAME_LENGTH_MILLISECONDS * 1000);

        } catch (Throwable throwable) {
            LogTool.d("广告加载异常 直接进入首页 goNetFunction");
            // Any exception while starting the countdown leaves for MainActivity at once.
            goNetFunction();
        }
    }


    private void resumeGame(long milliseconds) {
        // createTimer cancels any earlier timer first, so calling this twice does not leave two
        // countdowns running.
        createTimer(milliseconds);
        if (ValueUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.start();
            isTimerOnFinish = false;
        }
        LogTool.d("t3== SplashActivity countDownTimer  开始倒计时");
    }

    private void createTimer(long milliseconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer =
                new CountDownTimer(milliseconds, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up to whole seconds: 5999 / 1000 + 1 = 6, and 999 / 1000 + 1 = 1.
                        long secondsRemaining = millisUntilFinished / 1000 + 1;
                        LogTool.d("t3== SplashActivity countDownTimer  seconds remaining: " + secondsRemaining);

                        Message message = new Message();
                        message.what = 25;
                        message.obj = secondsRemaining;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        // Later fetch and show calls pass false to setSplashActivity.
                        mIsSplashActivity = false;
                        LogTool.d("t3== SplashActivity countDownTimer  seconds onFinish:  倒计时结束");

                        //结束倒计时，直接进入首页
                        MyApplication.getApplication().updateFirebaseEvent("App_Lanch_3", "App_Lanch_3",
                                " 倒计时完毕，直接进入首页 ", LoadingActivity.class.getName(), 1, " 倒计时完毕，直接进入首页");

                        // Message 19 leaves for MainActivity only if no open ad has loaded; if one
                        // has, the show path and message 18 lead there instead.
                        isTimerOnFinish = true;
                        //超时,广告未加载成功时进入首页
                        handler.sendEmptyMessageDelayed(19, 1);
                    }
                };
    }

    /**
     * 预加载开屏广告
     */
    public void preloadingOpenAds() {

        if (1 == Integer.valueOf(1).intValue()) {
            try {
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_start", "preload_open_ads_start",
                        "开屏-开始预加载", LoadingActivity.class.getName());

                // The listener is registered before fetchAd below so the fetch's callbacks reach
                // this activity.
                AdManager.getInstance().getOpenManager().setAppOpenManagerListener(new AppOpenManager.AppOpenManagerListener() {
                    @Override
                    public void userOnClickAd(String adTypeAndPriceType, String networkName) {

                    }

                    @Override
                    public void showAdMobSuccess(String adTypeAndPriceType, boolean isPreloadingAd, String networkName) {

                        // Counts one shown open ad and cancels the countdown so the timeout cannot
                        // leave while the ad is on screen.
                        isGoMinaByAd = true;
                        MyApplication.getApplication().setShowAppAdsNum(AdType.OPEN.adType, 1);

                        if (ValueUtils.isNotEmpty(countDownTimer)) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void showAdMobError(String adTypeAndPriceType, String networkName) {
                        // Clearing isLoadOpenAds lets message 19 go on to MainActivity.
                        isGoMinaByAd = false;
                        isLoadOpenAds = false;

                        handler.sendEmptyMessageDelayed(19, 2);
                    }


                    @Override
                    public void closeAd(String adTypeAndPriceType, boolean isPreloadingAd, String networkName) {
                        // Clears the showing flag kept on the application, then message 18 goes to
                        // MainActivity regardless of isLoadOpenAds.
                        isGoMinaByAd = false;

                        MyApplication.getApplication().openAdsShowing = false;

                        //预加载下一个开屏广告
                        MyApplication.getApplication().preloadingOpenAds();

                        //跳转到具体界面
                        handler.sendEmptyMessageDelayed(18, 2);
                    }

                    @Override
                    public void fetchAdSuccess(String adTypeAndPriceType, boolean isLoaded, boolean isPreloadingAd, String networkName) {

                        if (isPreloadingAd) {
                            LogTool.d(TAG, "预加载开屏广告成功 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_success", "preload_open_ads_success",
                                    "开屏-预加载成功", LoadingActivity.class.getName());
                        }

                        //预加载开启后，记录开屏广告形态
                        mAdTypeAndPriceType = adTypeAndPriceType;
                        // With this true, message 19 from the countdown no longer leaves the
                        // screen.
                        isLoadOpenAds = true;
                        //通知开屏广告加载成功
                        handler.sendEmptyMessage(11);

                        //禁用倒计时
                        if (ValueUtils.isNotEmpty(countDownTimer)) {
                            // Cancelling prevents the timeout; the 2 ms delayed message 21 then
                            // shows the ad from the handler.
                            countDownTimer.cancel();
                        }
                        //显示开屏广告
                        handler.sendEmptyMessageDelayed(21, 2);
                    }

                    @Override
                    public void fetchAdError(String adTypeAndPriceType, String reason, String networkName, boolean isPreloadingAd) {
                        // The countdown keeps running here, so if retries keep failing its finish
                        // still posts 19 and reaches MainActivity.
                        isGoMinaByAd = false;
                        isLoadOpenAds = false;

                        // The failure event is reported only when isPreloadingAd is
                        // true. The retry is scheduled either way.
                        if (isPreloadingAd) {
                            LogTool.d(TAG, "预加载开屏广告失败 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_fail", "preload_open_ads_fail",
                                    "开屏-预加载失败", LoadingActivity.class.getName());
                        }

                        //预加载开启后，记录开屏广告形态
                        mAdTypeAndPriceType = adTypeAndPriceType;
                        //两秒后安排重试
                        handler.sendEmptyMessageDelayed(20, 2 * 1000);
                    }

                    @Override
                    public void onPaidEvent(String adTypeAndPriceType, String event, Bundle params, boolean isPreloadingAd, String networkName) {

                    }
                });
                LogTool.d(TAG, "开启 预加载开屏广告 ");
                // fetchAd is called only after the listener is set; any exception here is
                // swallowed by the empty catch, so case 10's fallback to MainActivity is not
                // reached and the countdown ends the screen instead.
                AdManager.getInstance().getOpenManager().setSplashActivity(mIsSplashActivity)
                        .fetchAd(PriceType.H, 2, true);
            } catch (Throwable e) {


            }
        }


    }

    /**
     * Counts every open-ad fetch failure and is only ever incremented, so each retry waits longer
     * than the one before.
     */
    private int numberErrorRetries = 0;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper and every case runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21: //显示开屏广告
                    try {
                        // Shows the loaded ad; if the call throws, the screen leaves for
                        // MainActivity at once.
                        AdManager.getInstance().getOpenManager().setSplashActivity(mIsSplashActivity)
                                .showAdIfAvailable(mContext);
                    } catch (Throwable throwable) {
                        isShowAds = false;
                        goNetFunction();
                    }
                    break;
                case 18: //广告关闭，进入首页
                    isShowAds = false;
                    goNetFunction();
                    break;

                case 19: //倒计时结束或广告显示失败
                    isShowAds = false;
                    // When an ad has loaded, this message does nothing and the closeAd path
                    // through message 18 leaves instead.
                    if(!isLoadOpenAds){
                        goNetFunction();
                    }
                    break;

                case 10: //预加载开屏广告
                    try {
                        // Exceptions that escape preloadingOpenAds lead straight to MainActivity.
                        preloadingOpenAds();

                    } catch (Throwable throwable) {
                        LogTool.d(TAG, "广告异常 " + ExceptionTool.getExceptionDetail(throwable));
                        goNetFunction();
                    }
                    break;

                case 20: //开屏广告加载失败，延时重试
                    numberErrorRetries ++;
                    LogTool.e("numberErrorRetries "+numberErrorRetries+"");
                    // Delay grows linearly: after the fixed 2 s from fetchAdError, retries 1, 2
                    // and 3 wait another 2000, 4000 and 6000 ms before fetching again.
                    handler.sendEmptyMessageDelayed(10,numberErrorRetries*2000);
                    break;

            }
        }

    };


}
