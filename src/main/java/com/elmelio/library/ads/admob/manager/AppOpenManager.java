/*
 * Loads and shows one AdMob app-open ad for a splash screen, stepping through price tiers when a
 * load fails and reporting each outcome to an AppOpenManagerListener. fetchAd asks AdManager for
 * the ad unit of a tier and starts AppOpenAd.load. The load callback posts numbered messages to a
 * Handler, which either reports success, picks the next tier and calls fetchAd again, or reports
 * final failure. showAdIfAvailable attaches full-screen and paid-event listeners to the cached ad
 * and shows it. Both public entry points only report failure unless setSplashActivity(true) was
 * called first.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "==AppOpenManager";
    String AD_UNIT_ID;
    /**
     * Static, so one instance showing an ad makes isShowOpenAds and showAdIfAvailable refuse in
     * every other instance until the dismissal callback resets it.
     */
    private static boolean isShowingAd = false;
    private final Application myApplication;
    public AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds of the last successful load, used by isAdAvailable to expire the
     * cached ad after one hour.
     */
    private long loadTime = 0;
    private Activity currentActivity;
    //类型__价格
    private String adTypeAndPriceType = "";
    //请求失败错误信息
    private String adErrorMsg = "";
    //广告来源
    String networkName = "";
    /**
     * Counts failed loads in the current chain: 1 and 2 pick fallback tiers, 3 ends the chain, and
     * 4 marks a chain already finished by success or final failure.
     */
    int tryAgain = 0;
    private boolean isSplashActivity = false;

    private boolean mIsPreloading = false;
    /**
     * When 1, a failed load goes straight to the final failure report (message 19) without trying
     * other tiers; any other value enables the tier fallback in message 20.
     */
    private int mIsUseSingleMediation;

    AppOpenManagerListener appOpenManagerListener;


    /**
     * fetchAd overwrites this flag from its own argument, so setting it only matters for messages
     * handled before the next fetch.
     */
    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    /**
     * True only when nothing is on screen in any instance, a loaded ad is under one hour old, and
     * the constructor's activity has not been destroyed.
     */
    public boolean isShowOpenAds() {
        return !isShowingAd && isAdAvailable() && currentActivity != null;
    }


    /**
     * 开屏
     */
    public boolean isSplashActivity() {
        return isSplashActivity;
    }

    /**
     * 开屏
     */
    public AppOpenManager setSplashActivity(boolean splashActivity) {
        isSplashActivity = splashActivity;
        return this;
    }

    public AppOpenManager(Application application, Activity activity) {
        this.myApplication = application;
        this.currentActivity = activity;
        // Registration is what lets onActivityDestroyed clear currentActivity; it ends there.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        Log.d(LOG_TAG, "adMobAds TT==AppOpenManager 初始化开屏幕");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * every listener call made from here runs on that thread, about 20 to 100 ms after posting.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Final failure: reports the last tier key and the last load error text, then
                // marks the chain finished so a later high-tier fetchAd restarts counting.
                case 19:
                    Log.d(LOG_TAG, "adMobAds 第三次拉取失败结果 adTypeAndPriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity);
                    if (null!=appOpenManagerListener) {
                        appOpenManagerListener.fetchAdError(adTypeAndPriceType,adTypeAndPriceType + "  " + adErrorMsg,networkName,mIsPreloading);
                    }
                    tryAgain = 4;
                    break;
                case 20:

                    // Stays 0 when msg.obj is missing or not an Integer; 0 is not
                    // ERROR_CODE_NO_FILL, so such a failure takes the non-no-fill branch.
                    int errorCode = 0;
                    try {
                        errorCode = (int) msg.obj;
                    } catch (Throwable T) {
                        //ignore
                    }
                    // Example with NO_FILL every time: H fails, tryAgain 1 fetches M; M fails,
                    // tryAgain 2 fetches L; L fails, tryAgain 3 posts message 19. If the first
                    // error is not no-fill, H is retried once and the second failure moves to M
                    // instead.
                    tryAgain = tryAgain + 1;
                    if (tryAgain == 1) {

                        //第一次重试

                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            //无填充
                            //先调中价广告

                            Log.d(LOG_TAG, "adMobAds load ad 重试第一次  拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.M + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);

                            // If an ad arrived between posting and handling, the chain stops and
                            // reports success through message 22 rather than loading again.
                            if (appOpenAd == null) {
                                fetchAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }

                        } else {

                            Log.d(LOG_TAG, "adMobAds load ad 重试第一次  拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.H + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);
                            if (appOpenAd == null) {
                                fetchAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }


                        }

                    } else if (tryAgain == 2) {

                        //第二次重试

                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            //无填充
                            Log.d(LOG_TAG, "adMobAds load ad  重试第二次 拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.L + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);

                            if (appOpenAd == null) {
                                fetchAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }

                        } else {

                            Log.d(LOG_TAG, "adMobAds load ad 重试第二次  拉取中价广告 adType " + AdType.OPEN + " PriceType" + PriceType.H + " tryAgain  " + tryAgain + " isSplashActivity " + isSplashActivity);

                            if (appOpenAd == null) {
                                fetchAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }


                        }


                    } else {

                        //重试结束
                        handler.sendEmptyMessageDelayed(19, 100);

                    }

                    Log.d(LOG_TAG, "==adMobAds      开始重试拉取广告  tryAgain " + tryAgain + " isSplashActivity " + isSplashActivity);
                    break;
                // Fresh load succeeded: ends the chain so no retry continues, then reports success
                // with the tier key and adapter name captured by onAdLoaded.
                case 21:

                    tryAgain = 4;

                    if (mIsPreloading) {
                        Log.d(LOG_TAG, "adMobAds ==21 预加载成功  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                    } else {
                        Log.d(LOG_TAG, "adMobAds ==21广告拉取成功  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                    }


                    if (null!=appOpenManagerListener) {
                        appOpenManagerListener.fetchAdSuccess(adTypeAndPriceType,true,mIsPreloading,networkName);
                    }
                    break;
                // Reached when a retry found an ad already cached; reported to the listener
                // exactly like a fresh load.
                case 22:

                    tryAgain = 4;

                    if (mIsPreloading) {
                        Log.d(LOG_TAG, "adMobAds ==22 广告已填充  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                    } else {
                        Log.d(LOG_TAG, "adMobAds == 22广告已填充  tryAgain " + tryAgain + " PriceType" + adTypeAndPriceType + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                    }

                    if (null!=appOpenManagerListener) {
                        appOpenManagerListener.fetchAdSuccess(adTypeAndPriceType,true,mIsPreloading,networkName);
                    }
                    break;

            }

        }
    };

    /**
     * Callback interface that indicates the ad has been loaded.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Starts one load for tier pt. isUseSingleMediation and isPreloading are kept in fields
     * because the handler reuses them for retries. Results arrive later through messages 19, 21 or
     * 22.
     */
    public void fetchAd(final PriceType pt, int isUseSingleMediation, boolean isPreloading) {

        mIsPreloading = isPreloading;
        mIsUseSingleMediation = isUseSingleMediation;


        // Without the splash flag no load is attempted and failure is reported through message 19.
        if (isSplashActivity) {

            // Have unused ad, no need to fetch another.
            if (!isAdAvailable()) {
                adErrorMsg="";
                adTypeAndPriceType = AdType.OPEN + "__" + pt.priceType;
                AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.OPEN, pt);
                //切换价格广告时，失败次数不清0
                if (tryAgain>2&&PriceType.H.priceType.equals(pt.priceType)){
                    // Only a fresh high-tier request after a finished chain (tryAgain 3 or 4)
                    // restarts counting; retries issued from the handler run with tryAgain at 1 or
                    // 2, so the chain keeps advancing.
                    tryAgain=0;
                }

                Log.d(LOG_TAG, "adMobAds  拉取广告 loadAd adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " AD_UNIT_ID " + AD_UNIT_ID + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                // Replaced on every fetch; the callback writes appOpenAd, loadTime and
                // networkName, then hands control back to the handler by message.
                loadCallback =
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                // Called when an app open ad has loaded.

                                appOpenAd = ad;
                                loadTime = (new Date()).getTime();
                                try{
                                    // Response info or the adapter name may be unavailable; the
                                    // error is swallowed and networkName keeps its previous value.
                                    networkName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                                }catch (Throwable throwable){}
                                Log.i(LOG_TAG, "adMobAds == onAdLoaded 拉取成功  adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " open Ad  isSplashActivity " + isSplashActivity);

                                // The splash flag is read again here because it may have changed
                                // during the load; if it was cleared, the new ad stays cached but
                                // failure is reported.
                                if (isSplashActivity) {
                                    handler.sendEmptyMessageDelayed(21, 20);

                                } else {

                                    handler.sendEmptyMessageDelayed(19, 100);
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Called when an app open ad has failed to load.

                                appOpenAd = null;
                                try{
                                    networkName  = loadAdError.getResponseInfo().getMediationAdapterClassName();
                                }catch (Throwable throwable){}

                                String error =
                                        String.format(
                                                "domain: %s, code: %d, message: %s",
                                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                                if (isPreloading){
                                    Log.i(LOG_TAG, "adMobAds == onAdFailedToLoad 预加载失败  adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " error: " + error + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);
                                }else{
                                    Log.i(LOG_TAG, "adMobAds == onAdFailedToLoad 拉取失败  adType " + AdType.OPEN + " PriceType  " + adTypeAndPriceType + " error: " + error + " isSplashActivity " + isSplashActivity+" mIsUseSingleMediation "+mIsUseSingleMediation);

                                }

                                // Kept for message 19, which appends it to the tier key when the
                                // whole chain gives up.
                                adErrorMsg= error;

                                if (isSplashActivity) {
                                    Message msg = new Message();
                                    msg.obj = loadAdError.getCode();
                                    // The error code travels in msg.obj so message 20 can choose
                                    // between the no-fill and other-error tier orders.
                                    if (mIsUseSingleMediation == 1) {
                                        msg.what = 19;
                                        handler.sendMessageDelayed(msg, 100);
                                    } else {
                                        msg.what = 20;
                                        handler.sendMessageDelayed(msg, 100);
                                    }

                                } else {
                                    handler.sendEmptyMessageDelayed(19, 100);
                                }

                            }
                        };
                AdRequest request = getAdRequest();

                // Loads into the application context with portrait orientation; the callback later
                // fires on the SDK's callback thread.
                AppOpenAd.load(
                        myApplication, AD_UNIT_ID, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

            } else {
                Log.i(LOG_TAG, "adMobAds == onAdLoaded 拉取成功  adType " + AdType.OPEN + " PriceType  " + pt.priceType + " open Ad  isSplashActivity " + isSplashActivity);
                // A still-valid cached ad counts as an immediate success: the counter resets and
                // message 21 is posted without delay.
                tryAgain = 0;
                handler.sendEmptyMessage(21);
            }
        } else {

            // Not in splash mode, so the listener hears fetchAdError even though no request was
            // made.
            handler.sendEmptyMessageDelayed(19, 100);
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(final Activity activity) throws Throwable {

        // Preconditions: splash mode, no ad showing anywhere, a cached ad under one hour old, and
        // a non-null activity. A failed check is reported through message 19, the same path as a
        // failed load.
        if (isSplashActivity) {

            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd || !isAdAvailable() || activity == null) {
                Log.d(LOG_TAG, "adMobAds  广告无填充  Can not show ad isSplashActivity " + isSplashActivity);


                handler.sendEmptyMessageDelayed(19, 100);

                return;
            }

            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager showAdIfAvailable 展示广告 isSplashActivity " + isSplashActivity);


            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdImpression  isSplashActivity " + isSplashActivity);

                        }

                        @Override

                        public void onAdDismissedFullScreenContent() {
                            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdDismissedFullScreenContent isSplashActivity " + isSplashActivity);

                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing the ad and resetting the shared flag and counter lets the
                            // next fetchAd load a new ad from tryAgain 0.
                            isShowingAd = false;
                            tryAgain = 0;
                            if (null != appOpenManagerListener) {
                                appOpenManagerListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
                            }

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdFailedToShowFullScreenContent 在广告上无法显示全屏内容" + " isSplashActivity " + isSplashActivity);
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;


                            // isShowingAd is not touched here because it is set only after
                            // onAdShowedFullScreenContent, which did not fire.
                            if (null != appOpenManagerListener) {
                                appOpenManagerListener.showAdMobError(adTypeAndPriceType,networkName);
                            }

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            isShowingAd = true;
                            Log.d(LOG_TAG, "adMobAds TT==AppOpenManager onAdShowedFullScreenContent 展示广告" + " isSplashActivity " + isSplashActivity);

                            if (null != appOpenManagerListener) {
                                appOpenManagerListener.showAdMobSuccess(adTypeAndPriceType,mIsPreloading,networkName);
                            }

                        }

                    };

            // Listeners are attached before show so that the impression, shown and dismissal
            // events all reach this object.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            final AppOpenAd shownAd = appOpenAd;
            // Revenue reports can arrive after dismissal has cleared appOpenAd, which is why the
            // captured shownAd is used below.
            appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Any failure while building the revenue bundle, such as missing response
                    // info, is swallowed, and the listener is then not called for that event.
                    try {
                        Bundle params = new Bundle();
                        // Values are stored as strings: the micro-unit amount and the precision
                        // type's int are turned into text before being passed on.
                        params.putString("valuemicros", String.valueOf(adValue.getValueMicros()));
                        params.putString("currency", adValue.getCurrencyCode());
                        params.putString("precision", String.valueOf(adValue.getPrecisionType()));
                        params.putString("adunitid", AD_UNIT_ID);
                        // The shown ad is read, not the field, which dismissal clears.
                        params.putString("network", shownAd.getResponseInfo().getMediationAdapterClassName());
                        try{
                            networkName = shownAd.getResponseInfo().getMediationAdapterClassName();
                        }catch (Throwable throwable){}
                        if (null != appOpenManagerListener) {
                            appOpenManagerListener.onPaidEvent(adTypeAndPriceType,"paid_ad_impression",params,mIsPreloading,networkName);
                        }
                    } catch (Throwable e) {

                    }

                }
            });


            // Shows on the given activity; the outcome arrives only through the callbacks attached
            // above.
            appOpenAd.show(activity);
        } else {

            handler.sendEmptyMessageDelayed(19, 100);
        }

    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 59 minutes ago gives 3,540,000 ms, which is below 3,600,000 × 1,
        // so it is still usable; at 60 minutes it expires.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // appOpenAd is checked first, so the initial loadTime of 0 is only compared while an ad is
        // actually cached.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }


    /**
     * This callback and the other empty lifecycle callbacks are required by
     * Application.ActivityLifecycleCallbacks and deliberately do nothing; only onActivityDestroyed
     * acts.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the constructor sets this, so once its activity is destroyed isShowOpenAds stays
        // false and this instance stops listening.
        if (activity == currentActivity) {
            currentActivity = null;
            myApplication.unregisterActivityLifecycleCallbacks(this);
        }
    }




    /**
     * Returns whatever was last set, possibly null; every call site in this class checks for null
     * before using it.
     */
    public AppOpenManagerListener getAppOpenManagerListener() {
        return appOpenManagerListener;
    }

    /**
     * Returns this so it can be chained with setSplashActivity after construction.
     */
    public AppOpenManager setAppOpenManagerListener(AppOpenManagerListener appOpenManagerListener) throws Throwable {
        this.appOpenManagerListener = appOpenManagerListener;
        return this;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Receives every outcome: load results come from the handler thread, while show, close and
     * revenue events come from the ad SDK callbacks. Most methods carry the AdType__PriceType key
     * and the mediation adapter name captured at that moment.
     */
    public interface AppOpenManagerListener {
         void showAdMobError(String adTypeAndPriceType,String networkName);

         void showAdMobSuccess(String adTypeAndPriceType,boolean isPreloading,String networkName);

         /**
          * code is the tier key, and msg is that key followed by the last load error text, which
          * is empty if the chain ended without a load error.
          */
         void fetchAdError(String code,String msg,String networkName,boolean isPreloading);

         void fetchAdSuccess(String adTypeAndPriceType, boolean isLoadSuc,boolean isPreloading,String networkName);

         void closeAd(String adTypeAndPriceType,boolean isPreloading,String networkName);

         void userOnClickAd(String adTypeAndPriceType,String networkName);

         void onPaidEvent(String adTypeAndPriceType,String event, Bundle bundle,boolean isPreloading,String networkName);

    }

}
