/*
 * Shares one lazily created instance that holds every ad manager the app uses, and hands ad unit
 * IDs to ApplovinAdsIdConfig before the Google Mobile Ads SDK is started. initAll then builds the
 * interstitial, rewarded, banner, MREC, rewarded-interstitial and app-open managers against the
 * given activity. Callers reach these managers through getters or the preloading methods, which
 * forward to the matching manager and only log when it does not exist yet. Native ad managers are
 * kept apart in a string-keyed map so each key can be refreshed or shown on its own. SDK start-up
 * results reach the caller through AdManagerListener.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.ApplovinAdsIdConfig;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**广告管理
 */

public class AdManager {

    private static final String TAG = "AdManager";
    private static final int ERROR_400 = 0;

    /**
     * Foreground flag that callers keep current through setCurrentRunningForeground; it starts as
     * true and is public, so it can also be written directly.
     */
    public boolean isCurrentRunningForeground = true;


    /**
     * 开屏广告
     */
    private AppOpenManager openManager;
    /**
     * Native广告
     */
    private AppAdNativeAdManager nativeAdManager;
    /**
     * Max MREC广告
     */
    private AppAdsMaxMRECManager maxMRECManager;

    /**
     * HashMap类型nativeAd管理器
     */
    private HashMap<String, AppAdNativeAdManager> nativeAdManagerHashMap = new HashMap<>();
    /**
     * Banner广告
     */
    private AppAdBannerManager bannerManager;

    /**
     * 插页式激励视频广告
     */
    private AppRewardedInterstitialAdManager rewardedInterstitialAdManager;


    public AppRewardedInterstitialAdManager getRewardedInterstitialAdManager() {
        return rewardedInterstitialAdManager;
    }

    public void setRewardedInterstitialAdManager(AppRewardedInterstitialAdManager rewardedInterstitialAdManager) {
        AdManager.this.rewardedInterstitialAdManager = rewardedInterstitialAdManager;
    }

    public AppAdNativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    public boolean isCurrentRunningForeground() {
        return isCurrentRunningForeground;
    }

    public void setCurrentRunningForeground(boolean currentRunningForeground) {
        isCurrentRunningForeground = currentRunningForeground;
    }

    /**
     * Returns a new manager on every call and stores it nowhere, neither in nativeAdManager nor in
     * the keyed map; it must be registered with setNativeAdManagerByKek before upDAteNativeAd or
     * showNativeAds can find it.
     */
    public AppAdNativeAdManager getNewNativeAdManager() {
        return new AppAdNativeAdManager();
    }

    public void setNativeAdManager(AppAdNativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    public AppAdsMaxMRECManager getMaxMRECManager() {
        return maxMRECManager;
    }

    public void setMaxMRECManager(AppAdsMaxMRECManager maxMRECManager) {
        this.maxMRECManager = maxMRECManager;
    }

    public AppAdBannerManager getBannerManager() {
        return bannerManager;
    }

    public AppOpenManager getOpenManager() {
        return openManager;
    }

    public void setOpenManager(AppOpenManager openManager) {
        this.openManager = openManager;
    }

    public void setBannerManager(AppAdBannerManager bannerManager) {
        this.bannerManager = bannerManager;
    }

    private AppRewardedAdManager rewardedAdManager;

    public AppRewardedAdManager getRewardedAdManager() {
        return rewardedAdManager;
    }

    public void setRewardedAdManager(AppRewardedAdManager rewardedAdManager) {
        this.rewardedAdManager = rewardedAdManager;
    }

    private AppInterstitialAdManager interstitialAdManager;

    private AdManagerListener adManagerListener;

    public AdManagerListener getAdManagerListener() {
        return adManagerListener;
    }

    public AppInterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }

    public void setInterstitialAdManager(AppInterstitialAdManager interstitialAdManager) {
        this.interstitialAdManager = interstitialAdManager;
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    /**
     * Declare the only instance of this class.
     */
    public static volatile AdManager mInstance;

    /**
     * 初始化单实例
     *
     * @return
     */
    public static AdManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one. The volatile
        // field makes the finished object visible to other threads.
        if (mInstance == null) {
            synchronized (AdManager.class) {
                if (mInstance == null) {
                    mInstance = new AdManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Ad IDs are configured from the debug flag alone before the SDK starts, so the managers
     * created during initAppLovinSdk can look up their IDs. Returns getInstance(), so the call can
     * be chained.
     */
    public AdManager initAll(Application mApplication, Activity activity, boolean IS_DEBUG) {
        AdManager mAdManager = AdManager.getInstance();
        initAdIdConfig(IS_DEBUG);
        initAppLovinSdk(mApplication, activity, IS_DEBUG);
        return mAdManager;
    }

    /**
     * description：初始化
     *
     * @param mApplication
     * @param activity
     * @param IS_DEBUG
     * @return
     */
    public AdManager initAll(Application mApplication, Activity activity, boolean IS_DEBUG, String[] open, String[] interstitial, String[] banner,
                             String[] mrec, String[] rewarded, String[] rewardedInterstitial) {
        // Same order as the shorter initAll, but the caller supplies one array of ad unit IDs per
        // ad format, passed on unchanged to ApplovinAdsIdConfig.
        AdManager appLovinSdkInstance = AdManager.getInstance();
        initAdIdConfig(IS_DEBUG, open, interstitial,
                banner, mrec, rewarded, rewardedInterstitial);
        initAppLovinSdk(mApplication, activity, IS_DEBUG);
        return appLovinSdkInstance;
    }

    /**
     * adMob 插页式激励视频广告
     */
    public void createRewardedInterstitialAd(Context context) {
        // Replaces any earlier rewarded-interstitial manager; the old one is no longer referenced
        // from here.
        rewardedInterstitialAdManager = new AppRewardedInterstitialAdManager(context);
        Log.d(TAG, "t3== 例化AdMob 插页激励视频广告管理器");
    }

    public void preloadingRewardedInterstitialAd(PriceType priceType, int loadAdsNum, boolean isPreloading) throws Throwable {
        // Until createRewardedInterstitialAd or initAll has run, the request is dropped with only
        // a log line; once the manager exists, anything loadRewardedAd throws reaches the caller.
        if (rewardedInterstitialAdManager != null) {
            Log.d(TAG, "t3==  preloadingRewardedInterstitialAd   interstitialAdManager    预加载插屏广告  priceType  " + priceType + " isPreloading " + isPreloading);
            rewardedInterstitialAdManager.loadRewardedAd(priceType, loadAdsNum, isPreloading);
        } else {
            Log.d(TAG, "t3==  preloadingRewardedInterstitialAd  error interstitialAdManager  obj is null  预加载插屏广告 失败 ");
        }
    }

    /**
     * 初始化广告ID配置
     *
     * @param IS_DEBUG
     */
    public void initAdIdConfig(boolean IS_DEBUG) {
        Log.d(TAG, "adsConfig 初始化广告ID配置");
        // Delegates to the ApplovinAdsIdConfig singleton, which stores the IDs; getAdIdInfo reads
        // from that same object.
        ApplovinAdsIdConfig.getmInstance().initAdId(IS_DEBUG);
    }

    /**
     * 配置多个广告ID
     *
     * @param IS_DEBUG
     * @param open
     * @param interstitial
     * @param banner
     * @param mrec
     * @param rewarded
     * @param rewardedInterstitial
     */
    public void initAdIdConfig(boolean IS_DEBUG, String[] open, String[] interstitial, String[] banner,
                               String[] mrec, String[] rewarded, String[] rewardedInterstitial) {
        Log.d(TAG, "adsConfig 初始化广告ID配置");
        ApplovinAdsIdConfig.getmInstance().initAdId(IS_DEBUG, open, interstitial,
                banner, mrec, rewarded, rewardedInterstitial);
    }

    /**
     * 获取广告ID
     *
     * @param adType
     * @param priceType
     * @return
     */
    public String getAdIdInfo(AdType adType, PriceType priceType) {
        // Returns the ID that initAdIdConfig stored for this ad format and price tier.
        return ApplovinAdsIdConfig.getmInstance().getAdIdInfo(adType, priceType);
    }

    /**
     * 初始化
     */
    private void initAppLovinSdk(Application mApplication, Activity activity, boolean IS_DEBUG) {
        Log.d(TAG, "initAppLovinSdk start " + "");
        // Test device IDs are registered only in debug mode and before MobileAds.initialize, so ad
        // requests from that device are served as test ads.
        if (IS_DEBUG) {
            List<String> testDeviceIds = Arrays.asList("B9D90688C115BC0DDFE4771A840B2378");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);
        }

        // Initialization runs asynchronously: the managers below are created right after this call
        // without waiting for it to finish, and the completion callback arrives later.
        MobileAds.initialize(
                activity /* Context */,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        // Only a non-null adapter map is reported; the listener gets the map's
                        // toString text with one entry per adapter. adManagerListener is read when
                        // the callback fires, so a listener set after initAll but before
                        // completion still receives it.
                        if (statusMap != null) {
                            String stringInitializationStatus = statusMap.toString();
                            // Process initialization status values.
                            if (adManagerListener != null) {
                                adManagerListener.onAppLovinSdInitialized(stringInitializationStatus);
                            }
                        }
                    }
                });

        // App volume is on the SDK's 0 to 1 scale, so 0.5f plays video ad sound at half the device
        // volume, and unmuting keeps it audible.
        MobileAds.setAppVolume(0.5f);
        MobileAds.setAppMuted(false);
        // Each create method overwrites its field, so calling initAll again replaces every one of
        // these managers with new ones bound to the new activity. The app-open manager is made
        // last and also receives the Application.
        createInterstitial(activity);
        createRewardedAd(activity);
        createBannerAd(activity);
        createMaxMRECAd(activity);
        createRewardedInterstitialAd(activity);
        createAdMobOpen(mApplication, activity);
    }

    /**
     * description：预加载 用于缓存或者预加载 激励广告
     */
    public void preloadingRewardedAd(PriceType priceType, int loadAdsNum, boolean isPreloading) throws Throwable {
        // Same rule as preloadingRewardedInterstitialAd: without createRewardedAd or initAll the
        // request is only logged, otherwise priceType, loadAdsNum and isPreloading go straight to
        // loadRewardedAd.
        if (rewardedAdManager != null) {
            Log.d(TAG, "   preloadingRewardedAd   rewardedAdManager  预加载激励视频 ");
            rewardedAdManager.loadRewardedAd(priceType, loadAdsNum, isPreloading);
        } else {
            Log.d(TAG, "   preloadingRewardedAd  error rewardedAdManager  obj is null  预加载激励视频 失败 ");
        }
    }

    /**
     * description：预加载 插屏广告
     *
     * @param priceType
     * @param loadAdsNum
     * @param isPreloading
     */
    public void preloadingInterstitialAd(PriceType priceType, int loadAdsNum, boolean isPreloading) throws Throwable {
        // Needs createInterstitial or initAll first; otherwise the preload is logged and skipped.
        if (interstitialAdManager != null) {
            Log.d(TAG, "   preloadingInterstitialAd   interstitialAdManager    预加载插屏广告  priceType  " + priceType);
            interstitialAdManager.loadAd(priceType, loadAdsNum, isPreloading);
        } else {
            Log.d(TAG, "   preloadingInterstitialAd  error interstitialAdManager  obj is null  预加载插屏广告 失败 ");
        }
    }

    /**
     * description：获取广告样式
     *
     * @return
     */
    public int getNativeStyleCode() throws Throwable {
        // Reads from nativeAdManager, which initAll never creates; createNativeAd or
        // setNativeAdManager must run first, or the call throws NullPointerException.
        return nativeAdManager.getStyleCode();
    }

    /**
     * description：设置广告样式
     */
    public void setNativeStyleCode(int nativeStyleCode) throws Throwable {
        nativeAdManager.setStyleCode(nativeStyleCode);
    }

    /**
     * admob Banner
     * 例化 Banner广告
     */
    public void createBannerAd(Activity context) {
        // Replaces any banner manager made earlier; initAll calls this with its activity.
        bannerManager = new AppAdBannerManager(context);
        Log.d(TAG, "  实例化 admob Banner广告管理器");
    }

    /**
     * Max Mrec广告
     * 例化 Max Mrec广告管理器
     */
    public void createMaxMRECAd(Activity context) {
        maxMRECManager = new AppAdsMaxMRECManager(context);
        Log.d(TAG, "  实例化 admob MREC 广告管理器");
    }

    /**
     * admob Native
     * 例化 广告
     */
    public void createNativeAd() {
        // Not called from initAll, so the single native manager exists only after this call or
        // setNativeAdManager. It is separate from the managers in the keyed map.
        nativeAdManager = new AppAdNativeAdManager();
        Log.d(TAG, "  实例化 admob NativeAd 广告管理器");
    }

    /*
     * adMob Open广告
     *例化 开屏广告
     */
    public AppOpenManager createAdMobOpen(Application mApplication, Activity context) {
        // Unlike the other create methods it also takes the Application, and it returns the new
        // manager so the caller can keep a direct reference.
        openManager = new AppOpenManager(mApplication, context);
        Log.d(TAG, "t3== 例化AdMob 开屏广告");
        return openManager;
    }

    /**
     * AdMob 激励广告Rewarded Ad
     */
    public void createRewardedAd(Activity context) {
        rewardedAdManager = new AppRewardedAdManager(context);
        Log.d(TAG, " 实例化 激励视频广告管理器");
    }

    /**
     * AdMob 全屏广告Interstitial Ad
     */
    public void createInterstitial(Activity context) {
        interstitialAdManager = new AppInterstitialAdManager(context);
        Log.d(TAG, "实例化  插屏广告管理器");
    }

    /**
     * description：刷新单个广告
     */
    public void upDAteNativeAd(String key, boolean isNative, int isUseSingleMediation, int loadAdsNum) {
        // Prepares the manager stored under key for a manual refresh: the flag, auto re-update
        // off, preloading off, load count and mediation mode are all set before upDAteNativeAd
        // runs, so that run uses them. An unknown key does nothing, and any Throwable is caught
        // and dropped, so the caller gets no sign of failure.
        try {
            AppAdNativeAdManager appAdNativeAdManager = getNativeAdManagerByKek(key);
            if (appAdNativeAdManager != null) {
                Log.d(TAG, "手动刷新原生广告");
                appAdNativeAdManager.setUpDAteNativeAd(isNative);
                appAdNativeAdManager.setAutoReUpdate(false);
                appAdNativeAdManager.setmIsPreloading(false);
                appAdNativeAdManager.setLoadAdsNum(loadAdsNum);
                appAdNativeAdManager.setmIsUseSingleMediation(isUseSingleMediation);
                appAdNativeAdManager.upDAteNativeAd();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * description：通过key获取广告管理器
     */
    public AppAdNativeAdManager getNativeAdManagerByKek(String page) {
        // Returns null for a key that was never stored; HashMap also accepts a null key.
        return nativeAdManagerHashMap.get(page);
    }

    /**
     * description：通过key存储广告管理器
     */
    public void setNativeAdManagerByKek(String page, AppAdNativeAdManager appAdNativeAdManager) {
        // Replaces any manager already stored under the same key.
        nativeAdManagerHashMap.put(page, appAdNativeAdManager);
    }

    /**
     * adMob  原生(Native Ad) nativeAds() 显示从插槽中预加载的原生广告
     *
     * @param context
     * @param containerShimmer
     * @param viewGroup
     * @param nativeAdListener
     * @param key
     */
    public void showNativeAds(Activity context, String key, int viewGroup, FrameLayout containerShimmer, AppAdNativeAdManager.AppNativeAdListener nativeAdListener) {
        // Attaches the listener to the manager stored under key, then shows that manager's ad in
        // context; an unknown key or any Throwable ends the call without notice.
        try {
            AppAdNativeAdManager appAdNativeAdManager = getNativeAdManagerByKek(key);
            if (appAdNativeAdManager != null) {
                appAdNativeAdManager.setAppNativeAdListener(nativeAdListener).showNativeAd(context);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Receives the SDK's adapter status map as text once MobileAds initialization completes.
     */
    public interface AdManagerListener {
        void onAppLovinSdInitialized(String initializationStatus);
    }

    /**
     * Mediation Debugger，空实现
     */
    public void showMediationDebugger(Context context) {
    }
}
