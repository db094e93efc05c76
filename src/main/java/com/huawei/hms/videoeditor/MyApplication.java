/*
 * Acts as the process-wide Android Application object. At start it sets up analytics, Remote
 * Config, per-app language and the local database. Afterwards it serves as a shared hub that other
 * code reaches through the static getApplication(). Most lasting state lives in SPTool
 * preferences: daily ad show counts, the launch date behind the retention events, the subscription
 * flag that turns off ad setup, and JSON configuration copied in from Remote Config. Configuration
 * flows from getFirebaseRemoteConfig through displayWelcomeMessage into preferences, where
 * getParseAuthority and getPaySkuListInfo parse it with fastjson. Each ad helper installs its own
 * listener on an AdManager manager before a show or preload, replacing whatever listener was
 * there.
 */
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.benh5.ard.common.video.R;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.hjq.language.MultiLanguages;
import com.hjq.language.OnLanguageListener;
import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.bean.CurrentRunningForegroundEvent;
import com.huawei.hms.videoeditor.bean.NewNwVideoInfo;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.PaySkuListInfo;
import com.huawei.hms.videoeditor.bean.VideoDownloadFileInfo;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.manager.AudioManagerHelper;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.utils.AppFrontBackHelper;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.DateTool;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogFirebaseManager;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.HowToDownloadDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.orm.SugarContext;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.elmelio.library.ads.admob.manager.AppInterstitialAdManager;
import com.elmelio.library.ads.admob.manager.AppOpenManager;
import com.elmelio.library.ads.admob.manager.AppRewardedInterstitialAdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance exists per process. onCreate stores it in the static application field, so
 * getApplication() returns null for any caller that runs before onCreate.
 */
public class MyApplication extends Application {


    /**
     * Set as the very first step of onCreate, before any initialization, and read through
     * getApplication().
     */
    public static MyApplication application;
    /**
     * Wall-clock milliseconds since the epoch, captured once in onCreate.
     */
    public long startAppTime;
    public NewNwVideoInfo newNwVideoInfo;
    public boolean openAdsShowing = false;
    public AppConfigInfo mAppConfigInfo;
    public NwVideoInfo nwVideoInfo;
    public boolean isShareLink = false;
    public int adsLoadTime = 10;
    public boolean isDownloading = false;
    public boolean isShowLinkAnalysisResult = false;
    public VideoDownloadFileInfo videoDownloadFileInfo;
    /**
     * Ad unit id arrays of three entries each. Only initAdsSdk fills them, and only for
     * non-subscribers; otherwise they stay null. The native arrays are not among the ids handed to
     * AdManager.initAll.
     */
    public String[] openAdId,bannerAdId,mrecAdId,rewardedAdId,inRewardedAdId,interstitialAdId
            ,nativeAdIdHome,nativeAdIdMain,nativeAdIdDownloaded
            ,nativeAdVideoList;
    /**
     * initAdsSdk resets this to false on each call, and only the SDK initialization callback sets
     * it to true. It therefore reports whether the latest initialization has finished.
     */
    public boolean initAdMobSdkSuccess;
    /**
     * Cached across showHowToDownloadDialog calls and cleared by its click handlers. The next call
     * after a click builds a new dialog for the calling activity.
     */
    private HowToDownloadDialog howToDownloadDialog;
    /**
     * Static and created lazily by initRemoteConfig. getFirebaseRemoteConfig and
     * displayWelcomeMessage use it directly and expect that call to have run first.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Store product details grouped by a string key the caller chooses. Adding under an existing
     * key replaces the earlier list.
     */
    private HashMap<String, List<ProductDetails>> productDetailsMap = new HashMap<>();

    private AudioManagerHelper audioManagerHelper;
    /**
     * Starts true and is kept current by the foreground and background callbacks registered in
     * attachBaseContext.
     */
    public boolean isCurrentRunningForeground = true;

    /**
     * Holds the last non-empty link passed to ShareLink. An empty link does not clear it.
     */
    public String shareLink = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any init step, because initFist calls getApplication() while it runs.
        application = this;
        startAppTime = new Date().getTime();
        // initFirebase sits outside a try because it already catches everything itself. It runs
        // before initFist, whose install and retention events would otherwise be discarded.
        initFirebase(application);
        // Each step has its own try, so a failure in one still lets the later steps run; every
        // failure is dropped without logging. Passing false keeps initFist from preloading an
        // interstitial on this call.
        try {
            initFist(false);
        }catch (Throwable ignored){
        }
        // Only creates and configures the Remote Config instance. Fetching happens later in
        // getFirebaseRemoteConfig, which needs this step to have succeeded.
        try {
            initRemoteConfig();
        }catch (Throwable ignored){
        }

        try {
            initMultiLanguages();
        }catch (Throwable ignored){
        }
        // SugarContext must be initialized before the NwVideoInfo queries in getNwVideoInfoList
        // and isVideoDownloaded can run.
        try {
            initSql(application);
        }catch (Throwable ignored){
        }
    }

    /**
     * Drops every cached product list, so getProductDetailsList returns null for all keys until
     * lists are added again.
     */
    public void clearProductDetailsMap() throws Throwable {
        productDetailsMap.clear();
    }

    public void addProductDetailsList(String lionApi, List<ProductDetails> productDetail) throws Throwable{
        productDetailsMap.put(lionApi,productDetail);
        LogTool.d("addProductDetailsList 添加商品信息到u缓存 " + lionApi);
    }

    public List<ProductDetails> getProductDetailsList(String lionApi) throws Throwable{
       // Returns null for a key that was never stored or was cleared.
       return productDetailsMap.get(lionApi);
    }

    public VideoDownloadFileInfo getDownloadFileInfo() {
       return videoDownloadFileInfo;
    }

    public void setDownloadFileInfo(VideoDownloadFileInfo downloadFileInfo) {
        videoDownloadFileInfo = downloadFileInfo;
    }

    private void initSql(Application application) throws Throwable{
        SugarContext.init(application);
    }



    private void initMultiLanguages() throws Throwable{
        // After init, a listener is registered that only writes log lines for app and system
        // language changes; it changes no state.
        MultiLanguages.init(this);
        // 注册语种变化监听
        MultiLanguages.setOnLanguageListener(new OnLanguageListener() {
            @Override
            public void onAppLocaleChange(Locale oldLocale, Locale newLocale) {
                LogTool.d("MultiLanguages监听到应用切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale);
            }

            @Override
            public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) {
                LogTool.d("MultiLanguages监听到系统切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale +
                "，是否跟随系统："+MultiLanguages.isSystemLanguage());
            }
        });
    }

    public static FirebaseRemoteConfig initRemoteConfig() throws Throwable{
        // Only the first call builds and configures the instance; later calls return the same
        // object untouched. The 3600 s minimum fetch interval makes fetchAndActivate reuse cached
        // values within an hour of the last successful fetch instead of contacting the server. The
        // settings and defaults calls return tasks this method does not wait for.
        if(mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // 设置最短拉取间隔
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            // 设置 Remote Config 设置
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            LogTool.d("FirebaseRemoteConfig 初始化");
            // 设置默认参数
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
        return mFirebaseRemoteConfig;
    }

    private void initFirebase(Context context) {
        // _prefix is a static field declared further down. Static initializers run before any
        // instance method, so it already holds its value here. Any failure from the analytics
        // manager is swallowed.
        try {
            LogFirebaseManager.getInstance().initFirebase(context, true , _prefix);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Returns null until onCreate has stored the instance.
     */
    public static MyApplication getApplication() {
       return application;
    }
    
    /**
     * Shows the download help dialog over activity, building it only when none is cached. All
     * three click listeners are reinstalled on every call and capture this call's activity and
     * fromCode, even when the cached dialog was built for an earlier activity. A fromCode of 3
     * makes either side button also finish the activity before launching the external app.
     */
    public void showHowToDownloadDialog(Activity activity, int fromCode) throws Throwable {
       if(ValueUtils.isEmpty(howToDownloadDialog)){
           howToDownloadDialog = new HowToDownloadDialog(activity);
       }
       // Title click dismisses and forgets the dialog. It then shows an interstitial only when
       // there is no active subscription; ad errors are logged, not thrown.
       howToDownloadDialog.setTitleOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try {
                   howToDownloadDialog.dismiss();
                   howToDownloadDialog = null;
               }catch (Throwable ignored){
               }
               if(!getApplication().isEffectiveSubscription()) {
                   try {
                       showInterstitial(activity);
                   } catch (Throwable throwable) {
                       LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                   }
               }
           }
       }).setLeftBtnOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The left and right buttons run identical steps: dismiss, forget the dialog,
               // optionally finish the activity, then call openTtApp. Any exception from these
               // steps is swallowed.
               try {
                   howToDownloadDialog.dismiss();
                   howToDownloadDialog = null;
                   // A separate try, so a failure in finish() does not stop openTtApp from
                   // running.
                   try {
                       if (fromCode == 3) {
                           activity.finish();
                       }
                   } catch (Throwable ignored) {
                   }
                   openTtApp(activity);
               }catch (Throwable ignored){
               }
           }
       }).setRightBtnOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Same steps as the left button.
               try {
                   howToDownloadDialog.dismiss();
                   howToDownloadDialog = null;
                   try {
                       if (fromCode == 3) {
                           activity.finish();
                       }
                   } catch (Throwable ignored) {
                   }
                   openTtApp(activity);
               }catch (Throwable ignored){
               }

           }
       }).htmlFont();
       // Shows only over a live activity and never shows the dialog a second time while it is up.
       // isShowDialog rejects a null or finishing activity.
       if(isShowDialog(activity) && !howToDownloadDialog.isShowing()){
           howToDownloadDialog.show();
       }

    }

    /**
     * True for a non-null activity that is not finishing. It does not check whether the activity
     * has already been destroyed.
     */
    public boolean isShowDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Checks three package names in a fixed order and launches the first one found installed. The
     * same analytics event is logged whichever package is chosen. With none installed it shows a
     * short toast and starts nothing.
     */
    public void openTtApp(Activity activity) throws Throwable{
        if(!AppTool.checkAppInstalled(activity,"com.ss.android.ugc.trill")){
            if(!AppTool.checkAppInstalled(activity,"com.zhiliaoapp.musically")){
                if(!AppTool.checkAppInstalled(activity,"com.zhiliaoapp.musically.go")){
                    ToastUtils.getInstance().showToast(activity,getString(R.string.not_installed_app),Toast.LENGTH_SHORT);
                }else{
                    getApplication().updateFirebaseEvent("Click_Index_tt","tv_right_open_tt" , "Open TT",MyApplication.class.getName(),1, "Open TT");
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically.go");
                    // An Application context has no task of its own, so starting an activity from
                    // it requires FLAG_ACTIVITY_NEW_TASK. The same flag is set in the other two
                    // branches.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            }else{
                getApplication().updateFirebaseEvent("Click_Index_tt","tv_right_open_tt" , "Open TT",MyApplication.class.getName(),1, "Open TT");
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        }else{
            getApplication().updateFirebaseEvent("Click_Index_tt","tv_right_open_tt" , "Open TT",MyApplication.class.getName(),1, "Open TT");
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.trill");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }

    /**
     * Lists rows whose download_success is below 2, newest create_time first. The 2 is bound as a
     * query argument string, not written into the SQL.
     */
    public List<NwVideoInfo> getNwVideoInfoList(){
        String where = "SELECT *  FROM NW_VIDEO_INFO WHERE download_success < ?  ORDER BY create_time  desc";
        return NwVideoInfo.findWithQuery(NwVideoInfo.class,where,"2");
    }

    /**
     * Returns the first row whose url equals poster and whose download_success is at most 1.
     * Returns null when poster is empty, nothing matches, or the query throws.
     */
    public NwVideoInfo isVideoDownloaded(String poster) {
        if(ValueUtils.isStrEmpty(poster)){
            return null;
        }
        try {
            List<NwVideoInfo> nwVideoInfoList = NwVideoInfo.find(NwVideoInfo.class, "url = ? AND download_success <= ?", poster,"1");
            if (ValueUtils.isListNotEmpty(nwVideoInfoList)) {
                return nwVideoInfoList.get(0);
            }
        }catch (Throwable ignored){
        }
        return null;
    }

    /**
     * Built once per process with the application context and reused afterwards.
     */
    public AudioManagerHelper getAudioManagerHelper() {
        if(ValueUtils.isEmpty(audioManagerHelper)){
            audioManagerHelper = new AudioManagerHelper(application);
        }
        return audioManagerHelper;
    }

    /**
     * Returns the stored volume, or 20 when none was ever set. The value is not range-checked here
     * or in the setter.
     */
    public int getCurrentVolume() {
        return  SPTool.getInstance().get("current_volume", 20);
    }

    public void setCurrentVolume(int volume) {
        SPTool.getInstance().set("current_volume",volume);
    }

    public void setInitDefaultVideoImg(boolean isFirst) {
        SPTool.getInstance().set("init_default_video_img",isFirst);
    }
    public boolean getInitDefaultVideoImg() {
       // Returns true until setInitDefaultVideoImg stores a value.
       return SPTool.getInstance().get("init_default_video_img", true);
    }


    /**
     * Scans the whole url and returns the last match of the pattern, or null when there is none.
     * For example, the pattern \d+ on a/12/b/345 finds 12, then 345, and returns 345. The pattern
     * is compiled on every call; a malformed expression throws PatternSyntaxException to the
     * caller.
     */
    public String getTtVideoItemId(String url,String tt_link_regexp) {
        // 正则表达式
        Pattern pattern = Pattern.compile(tt_link_regexp);
        // 创建匹配器
        Matcher matcher = pattern.matcher(url);
        String group = null;
        while (matcher.find()) {
            group = matcher.group();
        }
       return group;
    }

    /**
     * Passed to LogFirebaseManager in initFirebase, and used as the log tag for the Remote Config
     * lines in displayWelcomeMessage.
     */
    private static String _prefix = "vc_";
    private static final String TAG = "vc_";
    /**
     * A non-empty link sets isShareLink and replaces shareLink. An empty or null link only clears
     * isShareLink and leaves the previous link text in place.
     */
    public void ShareLink(String eventLink) {
        LogTool.d(TAG,"接收分享链接 "+eventLink);
        if(ValueUtils.isStrNotEmpty(eventLink)){
            isShareLink = true;
            shareLink = eventLink;
        }else{
            isShareLink = false;
        }
    }
    public void setCancelUpdateApp(boolean cancel) {
        SPTool.getInstance().set(Constants.SP_CANCEL_UPDATE_APP,cancel);
    }

    /**
     * Adds adTimes to the stored count instead of overwriting it. Counts are kept per ad type
     * under SP_APP_ADS_SHOW_SUCCESS followed by the type. For example, a stored 2 plus adTimes 1
     * gives 3, which makes isShowAppAds refuse a capped type.
     */
    public void setShowAppAdsNum(String adType,int adTimes) {
        int showAppAdsNum = getShowAppAdsNum(adType) + adTimes;
        SPTool.getInstance().set(Constants.SP_APP_ADS_SHOW_SUCCESS+adType,showAppAdsNum);
    }
    /**
     * Sets the count back to 0. initFist does this for the interstitial, open and rewarded types
     * once per new day, for non-subscribers only.
     */
    public void initShowAppAdsNum(String adType) {
        SPTool.getInstance().set(Constants.SP_APP_ADS_SHOW_SUCCESS+adType,0);
    }

    public int getShowAppAdsNum(String adType) {
       return SPTool.getInstance().get(Constants.SP_APP_ADS_SHOW_SUCCESS+adType,0);
    }

    /**
     * The order of checks matters: a type ending with the rewarded type string is always refused,
     * and one ending with the open type string always allowed, before the count is looked at. Any
     * other type passes while its count is 0, 1 or 2. Three counted shows are therefore allowed;
     * after the third, the stored 3 makes this return false until initFist resets it.
     */
    public boolean isShowAppAds(String adType) {
        int showAppAdsNum = getShowAppAdsNum(adType);
        if(adType.endsWith(AdType.REWARDED.adType)){
            return false;
        }
        if(adType.endsWith(AdType.OPEN.adType)){
            return true;
        }
        if(showAppAdsNum <= 2){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Runs at launch and compares today's date with the stored launch date to fire one-time
     * retention events and start a new daily ad budget. The first run ever logs first_installation
     * and marks it done. A run with no stored launch date only stores today. loadInterstitialAd
     * matters only on the new-day path, where it allows an interstitial preload.
     */
    public void initFist(boolean loadInterstitialAd) throws Throwable{
        String nowTime = DateTool.transForDate(new Date().getTime());
        String firstInstallation = SPTool.getInstance().get(Constants.SP_FIRST_INSTALLATION, "");
        if(ValueUtils.isStrEmpty(firstInstallation)){
            // 第一次安装
            updateFirebaseEvent("first_installation","initFist" , "新安装   ",MyApplication.class.getName(),1, "新安装");
            SPTool.getInstance().set(Constants.SP_FIRST_INSTALLATION,Constants.SP_FIRST_INSTALLATION);
        }
        // SimpleDateFormat.parse(String) reads from the start of the text and ignores anything
        // after the date. When a stored value begins with a date, the result is that day's
        // midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Days are read as UTC midnights, so a daylight-saving change cannot make a day 23 or 25 h.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = DateTool.transForDate(new Date().getTime());
        String launchTimeStr = SPTool.getInstance().get(Constants.SP_APP_LANCH_TIME, "");

        // 1. 判断 启动日期 和 上次启动 的 日期差
        if(ValueUtils.isStrNotEmpty(launchTimeStr)){
            Date begin = null;
            Date end = null;
            // A parse failure leaves begin or end null. That skips all retention logic for this
            // launch and does not update the stored date.
            try {
                begin = sdf.parse(launchTimeStr);
                end = sdf.parse(now);
            } catch (Throwable ignored) {
            }
            if(ValueUtils.isNotEmpty(begin)&&ValueUtils.isNotEmpty(end)){
                // The difference between two midnights in milliseconds, so a whole number of days:
                // one day is 86,400,000 and six days 518,400,000. A negative value, as after a
                // clock moved back, matches none of the branches below, and nothing is stored.
                long betweenT = (end.getTime() - begin.getTime());
                // 第二天启动
                long betweenType1 = 1_000 * 60 * 60 * 24;
                long betweenType2 = betweenType1 * 6;
                // Exactly one day since the stored date. The flag makes two_day_startup fire at
                // most once per install, even if later gaps are again one day.
                if(betweenT == betweenType1){
                    SPTool.getInstance().set(Constants.SP_APP_LANCH_TIME,nowTime);
                    boolean towDay = SPTool.getInstance().get(Constants.SP_TWO_DAY_STARTUP, false);
                    if(!towDay) {
                        String umEventName = "two_day_startup";
                        updateFirebaseEvent(umEventName, umEventName, " 第二天启动", MyApplication.class.getName(), 1, " 第二天启动  time " + DateTool.getYearSeconds(new Date().getTime()));
                        SPTool.getInstance().set(Constants.SP_TWO_DAY_STARTUP, true);
                    }
                    LogTool.d("wdd== initEveryDayDownloadNum towDay " + towDay );
                }
                // 第七天启动
                if(!SPTool.getInstance().get(Constants.SP_SEVEN_DAY_STARTUP, false)&&betweenT==betweenType2){
                    // Reached when the gap is exactly six days. The stored date is rewritten on
                    // every launch at least a day after it, so this measures the gap since the
                    // previous such launch, not days since install. seven_day_startup fires once
                    // per install.
                    SPTool.getInstance().set(Constants.SP_SEVEN_DAY_STARTUP,true);
                    String umEventName = "seven_day_startup";
                    updateFirebaseEvent(umEventName,umEventName , " 第七天启动",MyApplication.class.getName(),1, " 第七天启动  time "+DateTool.getYearSeconds(new Date().getTime()));
                }
                // 老用户启动
                String oldUserStartup = "old_user_startup";
                // Any gap of a day or more marks an old user; the flag limits the event to one per
                // install.
                if(!SPTool.getInstance().get(Constants.SP_OLD_USER_STARTUP, false)&&betweenT>=betweenType1){
                    SPTool.getInstance().set(Constants.SP_OLD_USER_STARTUP,true);
                    updateFirebaseEvent(oldUserStartup, oldUserStartup, " 老用户启动", MyApplication.class.getName(), 1, " 老用户启动");
                }
                // 第二天以后启动
                if(betweenT>=betweenType1){
                    // day and dateKey only feed the log line. Milliseconds are truncated to whole
                    // days since the epoch, then turned back into that day's start in
                    // milliseconds.
                    long day = new Date().getTime() / 1000 / (3600*24);
                    long dateKey = day * 86400 * 1000;
                    LogTool.d("setStartTimestamp dateKey " + dateKey);
                    LogTool.d("第二天以后启动 ");
                    // For non-subscribers a new day resets three ad counts to 0 and turns the
                    // download dialog flag back on.
                    if(!getApplication().isEffectiveSubscription()) {
                        initShowAppAdsNum(AdType.INTERSTITIAL.adType);//重置 每天的插页弹出次数
                        initShowAppAdsNum(AdType.OPEN.adType);
                        initShowAppAdsNum(AdType.REWARDED.adType);
                        SPTool.getInstance().set(Constants.SP_SHOW_DOWNLOADVIDEODIALOG,true);
                        // The preload is still gated by isShowAppAds, which right after the reset
                        // above sees a count of 0.
                        if (loadInterstitialAd) {
                            LogTool.d(TAG, "==Preloading== 插页预加载   ");
                            boolean showAppAds = getApplication().isShowAppAds(AdType.INTERSTITIAL.adType);
                            if (showAppAds) {
                                getApplication().preloadingInterstitialAd();
                            }
                        }
                    }
                    // Written only when a day or more has passed, so further launches on the same
                    // day compute 0 and change nothing.
                    SPTool.getInstance().set(Constants.SP_APP_LANCH_TIME,nowTime);
                }
            }
        }else{
            // First launch with no stored date: only today is recorded, so retention events can
            // begin from a later launch.
            SPTool.getInstance().set(Constants.SP_APP_LANCH_TIME,nowTime);
        }
    }

    public boolean isCancelUpdateApp() {
        return SPTool.getInstance().get(Constants.SP_CANCEL_UPDATE_APP,false);
    }
    /**
     * Returns the parse configuration, preferring the in-memory copy. Otherwise it parses the
     * stored JSON, using the built-in default string when nothing was stored, and caches the
     * result. Once cached, later writes to SP_PARSE_AUTHORITY, such as from displayWelcomeMessage,
     * are not seen by this method in the same process. A fastjson parse error is thrown to the
     * caller.
     */
    public AppConfigInfo getParseAuthority() throws Throwable{
        AppConfigInfo jiexiConfigInfo = null;
        if(ValueUtils.isNotEmpty(mAppConfigInfo)){
            jiexiConfigInfo = mAppConfigInfo;
        }else{
            String spJiexiConfigInfo = SPTool.getInstance().get(Constants.SP_PARSE_AUTHORITY, "{\"defaultCheckLink\":\"https://www.tiktok.com/@exampleuser/video/7000000000000000000\",\"hasUpdate\":2,\"isForceUpdate\":0,\"isUseClientParse\":2,\"parseRetries\":1,\"tikAssistDownloadUrl\":\"https://download.example/downloadFile\",\"tikIndexDomain\":\"https://www.tiktok.com\",\"tikItemIdRegExp\":\"https?://(\\\\w+\\\\.)?(tiktok|douyin|iesdouyin)\\\\.com/(share/video|i18n/share/video|embed|v|@(\\\\w|_|\\\\.)+/video)/(\\\\d+)*\",\"tikLinkRegExp\":\"^https://(t|www|v[a-z]{1})+\\\\.tiktok\\\\.com/(\\\\w*[.]*\\\\w.+|@(\\\\w*[.]*\\\\w.+)/video/(\\\\d+))\",\"tikMainDomain\":\"tiktok.com\",\"tikParseUrl\":\"https://api-h2.tiktokv.com/aweme/v1/aweme/detail/?\",\"tikSearchPageUrl\":\"https://www.tiktok.com/discover\",\"updateUrl\":\"https://play.google.com/store/apps/details?id=cn.benh5.ard.common.video\"}");
            if(ValueUtils.isStrNotEmpty(spJiexiConfigInfo)){
                jiexiConfigInfo = JSON.parseObject(spJiexiConfigInfo, AppConfigInfo.class);
                mAppConfigInfo = jiexiConfigInfo;
            }else{
                // Reached only when the stored string is empty. mAppConfigInfo was already found
                // empty above, so the result stays empty and nothing is cached.
                jiexiConfigInfo = mAppConfigInfo;
            }
        }
        if(ValueUtils.isNotEmpty(jiexiConfigInfo)){
            LogTool.d("t3== getParseAuthority  获取解析配置信息 ");
        }
        return jiexiConfigInfo;
    }

    /**
     * Reads a string resource, so the result follows the locale of the application's resources.
     */
    public String getLanguageName() {
        return getApplication().getString(R.string.current_language_str);
    }
    /**
     * Runs before onCreate. Wrapping base with MultiLanguages.attach makes this context's
     * resources use the chosen app language. The front/back helper is registered here, so
     * foreground state is tracked from the earliest point. Each change updates
     * isCurrentRunningForeground and posts a CurrentRunningForegroundEvent on the LiveEventBus
     * channel keyed by SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // 绑定语种
        super.attachBaseContext(MultiLanguages.attach(base));
        new AppFrontBackHelper().register(this , new AppFrontBackHelper.OnAppStatusListener() {

            @Override
            public void onFront() {
                isCurrentRunningForeground = true;
                LogTool.e(">>>>>>>>>>>>>>>>>>>应用切到前台处理 " + new Date().getTime());
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND).post(new CurrentRunningForegroundEvent(isCurrentRunningForeground));
            }

            @Override
            public void onBack() {
                isCurrentRunningForeground = false;
                LogTool.e(TAG,">>>>>>>>>>>>>>>>>>>应用切到后台处理 " + new Date().getTime());
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND).post(new CurrentRunningForegroundEvent(isCurrentRunningForeground));
            }
        });

    }

    /**
     * Fetches and activates Remote Config values, then copies them into preferences through
     * displayWelcomeMessage whether or not the fetch succeeded. On failure, the currently active
     * or default values are stored. The listener is bound to activity, and the Tasks API removes
     * such listeners when the activity stops, in which case nothing is copied for that fetch.
     * Exceptions while starting the fetch, including an uninitialized config, are swallowed.
     */
    public void getFirebaseRemoteConfig(Activity activity) {
        try {
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    LogTool.d("getFirebaseRemoteConfig onComplete  ");
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        LogTool.d("getFirebaseRemoteConfig params updated: " + updated);
                    } else {
                        try {
                            LogTool.d("getFirebaseRemoteConfig params etch failed: " + ExceptionTool.getThrowableDetail(task.getException()));
                        } catch (Throwable throwable) {
                            LogTool.e("MyApplication_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                    try {
                        displayWelcomeMessage();
                    } catch (Throwable throwable) {
                        LogTool.e("MyApplication_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                }
            });

        }catch (Throwable ignored){
        }

    }

    /**
     * Copies two Remote Config strings into preferences. vc_config is written as is, even when
     * empty, replacing what getParseAuthority reads on its next uncached call. vct_sku_list goes
     * through initSkuListConfig, which ignores an empty value. A key missing from both fetched
     * values and defaults reads as an empty string.
     */
    private void displayWelcomeMessage() {
        String configInfo = mFirebaseRemoteConfig.getString("vc_config");
        String skuListConfigInfo = mFirebaseRemoteConfig.getString("vct_sku_list");
        SPTool.getInstance().set(Constants.SP_PARSE_AUTHORITY,configInfo);
        initSkuListConfig(skuListConfigInfo);
        Log.d(_prefix, "配置信息： " + configInfo );
        Log.d(_prefix, "订阅配置： " + skuListConfigInfo );
    }

    /**
     * Stores the subscription product configuration only when it is non-empty, so an empty remote
     * value keeps the previous or built-in one. Errors are logged, not thrown.
     */
    public void initSkuListConfig(String skuListConfigInfo) {
        try {
            if(ValueUtils.isStrNotEmpty(skuListConfigInfo)){
                SPTool.getInstance().set(Constants.SP_SKU_LIST_CONFIG,skuListConfigInfo);
                LogTool.d("initSkuListConfig 初始化订阅配置信息");
            }
        }catch (Throwable throwable){
            LogTool.e("Pai_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }
    /**
     * Parses the stored subscription configuration on every call with no cache, using the built-in
     * JSON when nothing was stored. Returns null when the stored text is empty or parsing fails,
     * and logs the failure.
     */
    public PaySkuListInfo getPaySkuListInfo(){
        PaySkuListInfo jiexiConfigInfo = null;
        try {
            String spJiexiConfigInfo = SPTool.getInstance().get(Constants.SP_SKU_LIST_CONFIG, "{\"firstOpenApp\":1,\"tooExpensive\":6,\"newUserDiscount\":6,\"discountForCanceledUser\":7,\"skuListData\":[{\"skuList\":1,\"subscriptionOfferDetails\":[{\"productId\":\"tapgapstudio_vc_year\",\"basicTags\":[\"vct-year\"],\"discountTags\":[],\"freeTrialDays\":0,\"billingPeriod\":\"P1Y\"},{\"productId\":\"tapgapstudio_vc_moth\",\"basicTags\":[\"vct-month\"],\"discountTags\":[],\"freeTrialDays\":0,\"billingPeriod\":\"P1M\"}],\"adSloganType\":\"comment\",\"countDown\":0}]}");
            if (ValueUtils.isStrNotEmpty(spJiexiConfigInfo)) {
                jiexiConfigInfo = JSON.parseObject(spJiexiConfigInfo, PaySkuListInfo.class);
                LogTool.d("getPaySkuListInfo 获取订阅配置信息");
            }
        }catch (Throwable e){
            LogTool.e("Vct_Throwable_Error: "+ExceptionTool.getExceptionDetail(e));
        }
       return jiexiConfigInfo;
    }

    /**
     * Serializes with fastjson and overwrites the stored configuration, so the next
     * getPaySkuListInfo call returns these values. A serialization failure is logged and stores
     * nothing.
     */
    public void setPaySkuListInfo(PaySkuListInfo paySkuListInfo) {
        try {
            String sPaySkuListInfo = JSON.toJSONString(paySkuListInfo);
            if(ValueUtils.isStrNotEmpty(sPaySkuListInfo)){
                SPTool.getInstance().set(Constants.SP_SKU_LIST_CONFIG,sPaySkuListInfo);
                LogTool.d("setPaySkuListInfo 更新订阅配置信息");
            }
        }catch (Throwable e){
            LogTool.e("Vct_Throwable_Error: "+ExceptionTool.getExceptionDetail(e));
        }
    }

    /**
     * Forwards the first four arguments to LogFirebaseManager, swallows any failure, and returns
     * this so calls can be chained.
     */
    public MyApplication updateFirebaseEvent(String analytics, String itemId, String itemName, String className,  int add_payment_method, String remarks){
        try {
            LogFirebaseManager.getInstance().updateFirebaseEvent(analytics,itemId,itemName,className);
        }catch (Throwable throwable){
        }
        return this;
    }

    /**
     * Starts the ad SDK for non-subscribers only; for subscribers, every id array stays as it was
     * and initAdMobSdkSuccess is untouched. Each array holds three ids for one placement. The
     * caller's listener, when given, is called after initAdMobSdkSuccess turns true. Failures in
     * initAll are swallowed and leave the flag false.
     */
    public void initAdsSdk(Activity activity, AdManager.AdManagerListener adManagerListener) throws Throwable {
        if(!getApplication().isEffectiveSubscription()) {
            initAdMobSdkSuccess = false;
            LogTool.d(TAG,"初始广告sdk");
            openAdId = new String[]{"ca-app-pub-0000000000000000/0000000001","ca-app-pub-0000000000000000/0000000002","ca-app-pub-0000000000000000/0000000002"};
            bannerAdId = new String[]{"ca-app-pub-0000000000000000/0000000003","ca-app-pub-0000000000000000/0000000004","ca-app-pub-0000000000000000/0000000004"};
            mrecAdId = new String[]{"ca-app-pub-0000000000000000/0000000005","ca-app-pub-0000000000000000/0000000005","ca-app-pub-0000000000000000/0000000005"};
            rewardedAdId = new String[]{"ca-app-pub-0000000000000000/0000000006","ca-app-pub-0000000000000000/0000000007","ca-app-pub-0000000000000000/0000000007"};
            inRewardedAdId = new String[]{"ca-app-pub-0000000000000000/0000000008","ca-app-pub-0000000000000000/0000000009","ca-app-pub-0000000000000000/0000000009"};
            interstitialAdId = new String[]{"ca-app-pub-0000000000000000/0000000010","ca-app-pub-0000000000000000/0000000011","ca-app-pub-0000000000000000/0000000011"};
            nativeAdIdHome = new String[]{"ca-app-pub-0000000000000000/0000000012","ca-app-pub-0000000000000000/0000000013","ca-app-pub-0000000000000000/0000000013"};
            nativeAdIdDownloaded = new String[]{"ca-app-pub-0000000000000000/0000000014","ca-app-pub-0000000000000000/0000000015","ca-app-pub-0000000000000000/0000000015"};
            nativeAdIdMain = new String[]{"ca-app-pub-0000000000000000/0000000016","ca-app-pub-0000000000000000/0000000017","ca-app-pub-0000000000000000/0000000017"};
            nativeAdVideoList = new String[]{"ca-app-pub-0000000000000000/0000000018","ca-app-pub-0000000000000000/0000000019","ca-app-pub-0000000000000000/0000000019"};

            try {
                AdManager.getInstance().initAll(application, activity, false, openAdId, interstitialAdId, bannerAdId, mrecAdId, rewardedAdId, inRewardedAdId).setAdManagerListener(new AdManager.AdManagerListener() {
                    @Override
                    public void onAppLovinSdInitialized(String initCode) {
                        LogTool.d("vc_","init admob success");
                        initAdMobSdkSuccess = true;
                        if (ValueUtils.isNotEmpty(adManagerListener)) {
                            adManagerListener.onAppLovinSdInitialized(initCode);
                        }
                    }
                });
                LogTool.d("vc_", "icon== init admob ==== ");
            }catch (Throwable ignored){
            }
        }
    }

    /**
     * Reads the subscription flag from preferences, false when never set, and logs it on every
     * call.
     */
    public boolean isEffectiveSubscription() {
        boolean effectiveSubscription = SPTool.getInstance().get(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, false);
        LogTool.d("t3== effectiveSubscription 订阅状态=== "+effectiveSubscription);
        return effectiveSubscription;
    }

    /**
     * Installs a listener that counts each successful interstitial show toward the daily cap. When
     * the ad closes, the listener preloads the next one if isShowAppAds still allows it. The
     * method then asks the manager to show. Setting the listener to null first discards the
     * previous listener before the new one is attached.
     */
    public void showInterstitial(Activity activity) throws Throwable{
        AppInterstitialAdManager interstitialAdManager = AdManager.getInstance().getInterstitialAdManager();
        interstitialAdManager.setInterstitialAdListener(null);
        interstitialAdManager.setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
            @Override
            public void fetchAdError(String key, String errorMsg, boolean preloading, String networkName) {

            }

            @Override
            public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {

            }

            @Override
            public void showAdMobSuccess(String key, String networkName) {
                // 记录插页展示次数
                getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType,1);
            }

            @Override
            public void showAdMobError(String key, String networkName) {

            }

            @Override
            public void onAdClicked(String key, String networkName) {

            }

            @Override
            public void closeAd(String key, String networkName) {
                try{
                    LogTool.d("==Preloading== 为视频播放返回自己，预加载插页   ");
                    // After the third counted show the cap is reached, so no preload is started.
                    boolean showAppAds = getApplication().isShowAppAds(AdType.INTERSTITIAL.adType);
                    if(showAppAds) {
                        getApplication().preloadingInterstitialAd();
                    }
                }catch (Throwable throwable){
                    LogTool.e("MyApplication_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

            }
        });
        if(ValueUtils.isNotEmpty(interstitialAdManager)) {
            interstitialAdManager.showInterstitial(activity);
        }
    }




    /**
     * Same pattern for rewarded interstitials, but shows are not counted, and the next ad is
     * preloaded on every close without any cap check.
     */
    public void showRewardedInterstitialAd(Activity activity) throws Throwable{
        AppRewardedInterstitialAdManager rewardedInterstitialAdManager = AdManager.getInstance().getRewardedInterstitialAdManager();
        rewardedInterstitialAdManager.setRewardedAdListener(null);
        rewardedInterstitialAdManager.setRewardedAdListener(new AppRewardedInterstitialAdManager.AppRewardedAdListener() {
            @Override
            public void fetchAdError(String key, String errorMsg, boolean preloading, String networkName) {

            }

            @Override
            public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {

            }

            @Override
            public void onRewardedVideoStarted(String key, boolean preloading, String networkName) {

            }

            @Override
            public void onRewardedVideoCompleted(String key, boolean preloading, String networkName) {

            }

            @Override
            public void onUserEarnedReward(String key, String msg, boolean preloading, String networkName) {



            }

            @Override
            public void onAdClicked(String key, boolean preloading, String networkName) {

            }

            @Override
            public void closeAd(String key, boolean preloading, String networkName) {
                // 广告关闭后预加载下一个插页激励
                try {
                    LogTool.d("==Preloading== 为视频播放返回自己，预加载插页激励  ");
                    preloadingRewardedInterstitialAd();
                }catch (Throwable throwable){
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

            }

            @Override
            public void showAdMobError(String key, boolean preloading, String networkName) {

            }

            @Override
            public void showAdMobSuccess(String key, boolean preloading, String networkName) {

            }

        });
        if(ValueUtils.isNotEmpty(rewardedInterstitialAdManager)) {
            rewardedInterstitialAdManager.showRewardedVideo(activity);
        }
    }
    /**
     * Starts an interstitial preload and logs start, success and failure events to analytics.
     * Success and failure are logged only for callbacks flagged as preloading. The new listener
     * replaces any listener left by showInterstitial, which installs its own again before each
     * show. All exceptions are swallowed.
     */
    public void preloadingInterstitialAd() {
        Integer ac = 1;
        try {
            if(ac == 1) {
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_start","preload_interstitial_start", "插页-开始预加载", MyApplication.class.getName());
                try {
                    AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
                }catch (Throwable ignored){}
                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
                    @Override
                    public void fetchAdError(String key, String errorMsg, boolean preloading, String networkName) {
                        if(preloading){
                            LogTool.d(TAG,key+"预加载失败");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_fail","preload_interstitial_fail", "预加载插页失败", MyApplication.class.getName());
                        }
                    }
                    @Override
                    public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {
                        if(preloading){
                            LogTool.d(TAG,key+" 预加载成功");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_success","preload_interstitial_success", "预加载插页成功", MyApplication.class.getName());
                        }
                    }

                    @Override
                    public void showAdMobSuccess(String key, String networkName) {

                    }

                    @Override
                    public void showAdMobError(String key, String networkName) {

                    }

                    @Override
                    public void onAdClicked(String key, String networkName) {

                    }

                    @Override
                    public void closeAd(String key, String networkName) {

                    }

                    @Override
                    public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

                    }
                });
                LogTool.d(TAG,"t3== InterstitialAd  预加载插页广告");

                LogFirebaseManager.getInstance().updateFirebaseEvent(AdType.INTERSTITIAL+"_ad_load_start","loadRewardedAd","用户开始拉取广告    ",MyApplication.class.getName());
                AdManager.getInstance().preloadingInterstitialAd(PriceType.H,2,true);
            }
        }catch (Throwable ignored){
        }
    }

    /**
     * 预加载 插页激励
     */
    public void preloadingRewardedInterstitialAd() throws Throwable{
        Integer ac = 1;
        try {
            if (ac == 1) {
                // Mirrors preloadingInterstitialAd for the rewarded interstitial manager, with its
                // own event names. Although the method is declared to throw, every exception is
                // caught inside this try.
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_r_start", "preload_interstitial_r_start", "插页激励-开始预加载", MyApplication.class.getName());
                try {
                    AdManager.getInstance().getRewardedInterstitialAdManager().setRewardedAdListener(null);
                }catch (Throwable ignored){}
                AdManager.getInstance().getRewardedInterstitialAdManager().setRewardedAdListener(new AppRewardedInterstitialAdManager.AppRewardedAdListener() {

                    @Override
                    public void fetchAdError(String key, String errorMsg, boolean preloading, String networkName) {
                        if(preloading){
                            LogTool.d(TAG,key+"预加载失败");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_r_fail","preload_interstitial_r_fail", "预加载插页激励失败", MyApplication.class.getName());
                        }
                    }
                    @Override
                    public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {
                        if(preloading){
                            LogTool.d(TAG,key+" 预加载成功");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_r_success","preload_interstitial_r_success", "预加载插页激励成功", MyApplication.class.getName());
                        }
                    }

                    @Override
                    public void onRewardedVideoStarted(String key, boolean preloading, String networkName) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(String key, boolean preloading, String networkName) {

                    }

                    @Override
                    public void onUserEarnedReward(String key, String msg, boolean preloading, String networkName) {

                    }

                    @Override
                    public void onAdClicked(String key, boolean preloading, String networkName) {

                    }

                    @Override
                    public void closeAd(String key, boolean preloading, String networkName) {

                    }

                    @Override
                    public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

                    }

                    @Override
                    public void showAdMobError(String key, boolean preloading, String networkName) {

                    }

                    @Override
                    public void showAdMobSuccess(String key, boolean preloading, String networkName) {

                    }

                });

                LogTool.d(TAG, "t3== InterstitialAd  预加载插页激励广告");
                LogFirebaseManager.getInstance().updateFirebaseEvent(AdType.INTERSTITIAL_REWARDED + "_ad_load_start", "loadRewardedAd", "用户开始拉取广告    ", MyApplication.class.getName());
                AdManager.getInstance().preloadingRewardedInterstitialAd(PriceType.H, 2, true);
            }
        } catch (Throwable ignored) {
        }
    }
    /**
     * 预加载 插页弹窗
     */
    public void preloadingInterstitialAd(AppInterstitialAdManager.AppInterstitialAdListener preloadingAdlistener) {
        Integer ac = 1;
        try {
            if(ac == 1) {
                // Same preload as the no-argument version, but fetch success and failure are first
                // forwarded to preloadingAdlistener when it is given. Shows, clicks and closes are
                // not forwarded.
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_start","preload_interstitial_start", "插页-开始预加载", MyApplication.class.getName());
                try {
                    AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
                }catch (Throwable ignored){
                }
                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
                    @Override
                    public void fetchAdError(String key, String errorMsg, boolean preloading, String networkName) {
                        // 拉取广告失败回调
                        if(ValueUtils.isNotEmpty(preloadingAdlistener)) preloadingAdlistener.fetchAdError(key,errorMsg,preloading,networkName);
                        if(preloading){
                            LogTool.d(TAG,key+"预加载失败");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_fail","preload_interstitial_fail", "预加载插页失败", MyApplication.class.getName());


                        }
                    }
                    @Override
                    public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {
                        // 拉取广告成功回调
                        if(ValueUtils.isNotEmpty(preloadingAdlistener)) preloadingAdlistener.fetchAdSuccess(key,realLoad,preloading,networkName);

                        if(preloading){
                            LogTool.d(TAG,key+" 预加载成功");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_success","preload_interstitial_success", "预加载插页成功", MyApplication.class.getName());
                        }
                    }

                    @Override
                    public void showAdMobSuccess(String key, String networkName) {

                    }

                    @Override
                    public void showAdMobError(String key, String networkName) {

                    }

                    @Override
                    public void onAdClicked(String key, String networkName) {

                    }

                    @Override
                    public void closeAd(String key, String networkName) {

                    }

                    @Override
                    public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

                    }
                });
                LogTool.d(TAG,"t3== InterstitialAd  预加载插页广告");

                LogFirebaseManager.getInstance().updateFirebaseEvent(AdType.INTERSTITIAL+"_ad_load_start","loadRewardedAd","用户开始拉取广告    ",MyApplication.class.getName());
                AdManager.getInstance().preloadingInterstitialAd(PriceType.H,2,true);
            }
        }catch (Throwable ignored){
        }

    }
    /**
     * Preloads an app-open ad. Fetch results reach the caller's listener only when flagged as
     * preloading, while show success, show error and close are forwarded every time; clicks and
     * paid events are not. setSplashActivity(true) is applied before fetchAd. Errors are
     * swallowed.
     */
    public void preloadingOpenAds(AppOpenManager.AppOpenManagerListener appOpenManagerListener) {
        Integer ac = 1;
        if(ac == 1) {
            try {
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_start","preload_open_ads_start", "开屏-开始预加载", MyApplication.class.getName());
                AdManager.getInstance().getOpenManager().setAppOpenManagerListener(new AppOpenManager.AppOpenManagerListener() {
                    @Override
                    public void fetchAdError(String key, String msg, String networkName, boolean preloading) {
                        if (preloading) {
                            LogTool.d(TAG,"预加载开屏广告失败 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_fail","preload_open_ads_fail", "开屏-预加载失败", MyApplication.class.getName());
                            if(ValueUtils.isNotEmpty(appOpenManagerListener))appOpenManagerListener.fetchAdError(key, msg, networkName, preloading);
                        }
                    }
                    @Override
                    public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {
                        // 拉取广告成功回调
                        if (preloading) {
                            LogTool.d(TAG, "预加载开屏广告成功 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_success","preload_open_ads_success", "开屏-预加载成功", MyApplication.class.getName());
                            if(ValueUtils.isNotEmpty(appOpenManagerListener))appOpenManagerListener.fetchAdSuccess(key, realLoad, preloading, networkName);
                        }
                    }

                    @Override
                    public void showAdMobSuccess(String key, boolean preloading, String networkName) {
                        if(ValueUtils.isNotEmpty(appOpenManagerListener)) appOpenManagerListener.showAdMobSuccess(key, preloading, networkName);
                    }

                    @Override
                    public void showAdMobError(String key, String networkName) {
                        if(ValueUtils.isNotEmpty(appOpenManagerListener)) appOpenManagerListener.showAdMobError(key, networkName);

                    }

                    @Override
                    public void userOnClickAd(String key, String networkName) {

                    }

                    @Override
                    public void closeAd(String key, boolean preloading, String networkName) {
                        if(ValueUtils.isNotEmpty(appOpenManagerListener)) appOpenManagerListener.closeAd(key, preloading, networkName);

                    }

                    @Override
                    public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

                    }
                });
                LogTool.d(TAG,"开启 预加载开屏广告 ");
                AdManager.getInstance().getOpenManager().setSplashActivity(true).fetchAd(PriceType.H,2,true);
            } catch (Throwable ignored) {
            }

        }
    }
    /**
     * Same preload as the listener version, with analytics logging only and nothing forwarded.
     */
    public void preloadingOpenAds() {
        Integer ac = 1;
        if(ac == 1) {
            try {
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_start","preload_open_ads_start", "开屏-开始预加载", MyApplication.class.getName());
                AdManager.getInstance().getOpenManager().setAppOpenManagerListener(new AppOpenManager.AppOpenManagerListener() {
                    @Override
                    public void fetchAdError(String key, String msg, String networkName, boolean preloading) {
                        if (preloading) {
                            LogTool.d(TAG, "预加载开屏广告失败 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_fail", "preload_open_ads_fail", "开屏-预加载失败", MyApplication.class.getName());
                        }
                    }
                    @Override
                    public void fetchAdSuccess(String key, boolean realLoad, boolean preloading, String networkName) {
                        // 拉取广告成功回调
                        if (preloading) {
                            LogTool.d(TAG, "预加载开屏广告成功 ");
                            LogFirebaseManager.getInstance().updateFirebaseEvent("preload_open_ads_success", "preload_open_ads_success", "开屏-预加载成功", MyApplication.class.getName());

                        }
                    }
                    @Override
                    public void showAdMobSuccess(String key, boolean preloading, String networkName) {
                    }
                    @Override
                    public void showAdMobError(String key, String networkName) {

                    }
                    @Override
                    public void userOnClickAd(String key, String networkName) {

                    }
                    @Override
                    public void closeAd(String key, boolean preloading, String networkName) {

                    }
                    @Override
                    public void onPaidEvent(String key, String event, Bundle bundle, boolean preloading, String networkName) {

                    }
                });
                LogTool.d(TAG, "开启 预加载开屏广告 ");
                AdManager.getInstance().getOpenManager().setSplashActivity(true).fetchAd(PriceType.H, 2, true);
            } catch (Throwable ignored) {
            }
        }
    }
    /**
     * Preloads adsNum native ads for the placement named key and keeps the manager under that key
     * so later calls reuse it. An existing manager for key is reconfigured rather than replaced:
     * auto re-update off, preloading on, and its listener swapped for one that only logs success.
     * The start event sent here uses the interstitial preload name, so analytics counts it with
     * interstitial preloads.
     */
    public void preloadingNativeAd(String key,String[] nativeAdId,Activity activity,int adsNum) {
        Integer ac = 1;
        try {
            if (ac == 1) {
                LogFirebaseManager.getInstance().updateFirebaseEvent("preload_interstitial_start","preload_interstitial_start", "插页-开始预加载", MyApplication.class.getName());
                AppAdNativeAdManager nativeAdManagerByKek = AdManager.getInstance().getNativeAdManagerByKek(key);
                // No manager stored for this key yet, so a new one is taken; it is registered
                // under key after loadAd.
                if(ValueUtils.isEmpty(nativeAdManagerByKek )){
                    nativeAdManagerByKek = AdManager.getInstance().getNewNativeAdManager();
                }
                nativeAdManagerByKek.setAutoReUpdate(false);
                nativeAdManagerByKek.setmIsPreloading(true);
                nativeAdManagerByKek.setUpDAteNativeAd(false);
                nativeAdManagerByKek.setLoadAdsNum(adsNum);//预加载多少个广告
                nativeAdManagerByKek.setAppNativeAdListener(null);
                nativeAdManagerByKek.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {

                    @Override
                    public void fetchAdError(String adKey, String errorMsg, String networkName) {
                    }

                    @Override
                    public void fetchAdSuccess(String adKey, String networkName, boolean preloading) {
                        if (preloading) {
                            LogTool.d(TAG, "原生广告预加载成功 " + key);
                        }
                    }

                    @Override
                    public void showAdMobSuccess(String adKey, String networkName) {

                    }

                    @Override
                    public void showAdMobError(String adKey, String networkName) {

                    }

                    @Override
                    public void userOnClickAd(String adKey, String networkName) {

                    }

                    @Override
                    public void closeAd(String adKey, String networkName) {

                    }

                    @Override
                    public void onPaidEvent(String adKey, String event, Bundle bundle, String networkName) {

                    }

                });
                nativeAdManagerByKek.loadAd(nativeAdId, 0, activity, PriceType.H, 2);
                // Registration comes after loadAd starts. If loadAd throws, registration is
                // skipped, and the next call for this key builds a new manager.
                AdManager.getInstance().setNativeAdManagerByKek(key,nativeAdManagerByKek);
            }
        }catch (Throwable ignored){
        }
    }

    /**
     * Stored under SP_SHOW_DOWNLOADVIDEODIALOG_CB and read back with a default of true.
     */
    public void updateDownloadVideoDialogShowCheckBox(boolean checked) {
        SPTool.getInstance().set(Constants.SP_SHOW_DOWNLOADVIDEODIALOG_CB,checked);
    }

    /**
     * initFist sets this back to true on each new day for non-subscribers.
     */
    public void updateDownloadVideoDialogShow(boolean show) {
        SPTool.getInstance().set(Constants.SP_SHOW_DOWNLOADVIDEODIALOG,show);
    }

    public boolean isDownloadVideoDialogShowCheckBox() {
        return  SPTool.getInstance().get(Constants.SP_SHOW_DOWNLOADVIDEODIALOG_CB,true);
    }

    /**
     * True when never set.
     */
    public boolean isDownloadVideoDialogShow() {
        return  SPTool.getInstance().get(Constants.SP_SHOW_DOWNLOADVIDEODIALOG,true);
    }
}
