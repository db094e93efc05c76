/*
 * Loads and shows one rewarded ad through the Google Mobile Ads SDK, falling back to other price
 * tiers when a load fails. loadRewardedAd asks AdManager for the ad unit id of a tier and starts
 * RewardedAd.load. Its callbacks post numbered messages to a Handler, which reports fills,
 * schedules the fallback loads and finally reports an error, all through AppRewardedAdListener.
 * showRewardedVideo shows the cached ad only while it is under an hour old, after attaching paid,
 * full-screen and reward callbacks. The retry counter, loading flag, cached ad and tier label are
 * shared by the handler, the load callbacks and the show callbacks.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;

public class AppRewardedAdManager {
    /**
     * Ad unit id, refreshed only when a load starts while isLoadingAds is false; the load call and
     * the paid-event bundle both read it.
     */
    String AD_UNIT_ID;

    private Activity context;
    private RewardedAd mRewardedAd;
    private AppRewardedAdListener rewardedAdListener;
    /**
     * Epoch milliseconds of the last successful load; isAdAvailable compares against it for the
     * one-hour expiry.
     */
    private long loadTime = 0;
    /**
     * Guards only the refresh of tier, label and unit id; when it is already true, loadRewardedAd
     * still issues a request with the previous AD_UNIT_ID.
     */
    public boolean isLoadingAds = false;
    /**
     * Mediation adapter class name from the latest load response, load error or paid event; every
     * listener callback receives it.
     */
    String networkName = "";
    private boolean mIsPreloading;
    /**
     * When 1, a failed load goes straight to the final error message 19 with no tier fallback.
     */
    private int mIsUseSingleMediation;

    public RewardedAd getmRewardedAd() {
        return mRewardedAd;
    }

    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    public AppRewardedAdListener getRewardedAdListener() {
        return rewardedAdListener;
    }

    /**
     * Label made of AdType.REWARDED, "__" and the tier string; it is passed as the code argument
     * of every listener callback.
     */
    private String adTypeAndPriceType = "";
    private String mPriceType = "";
    public static final String TAG = "==AppRewardedAdManager";
    private String adErrorMsg = "";
    /**
     * Counts failures in a fallback chain: 1 and 2 trigger retries, higher values end the chain.
     * It is set to 4 on success or final failure, so only a new H-tier load or a dismissed ad
     * restarts it at 0.
     */
    int tryAgain = 0;
    long requestId = new Date().getTime();

    public AppRewardedAdManager setRewardedAdListener(AppRewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
        return this;
    }

    public AppRewardedAdManager(Activity context) {
        this.context = context;

    }

    /**
     * The no-argument Handler runs messages on the Looper of the thread that builds the manager.
     * Codes: 21 new ad loaded, 22 cached ad reused, 20 load failed (obj holds the error code), 19
     * final failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21://广告填充
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds ==预加载广告拉取成功  tryAgain " + tryAgain);
                    } else {
                        Log.d(TAG, "adMobAds ==" + msg.what + "广告拉取成功  tryAgain " + tryAgain);
                    }
                    isLoadingAds = false;
                    // Ends the chain; a later loadRewardedAd with tier H sees tryAgain > 2 and
                    // resets it to 0.
                    tryAgain = 4;
                    if (null != rewardedAdListener) {
                        // fillAd true marks a freshly loaded ad; case 22 passes false for an ad
                        // that was already cached.
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }
                    break;
                case 22:
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds == " + msg.what + " 广告已填充  tryAgain " + tryAgain);
                    } else {
                        Log.d(TAG, "adMobAds ==" + msg.what + " 广告已填充  tryAgain " + tryAgain);
                    }
                    isLoadingAds = false;
                    tryAgain = 4;
                    if (null != rewardedAdListener) {
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, false, mIsPreloading, networkName);
                    }
                    break;
                case 20:
                    //广告拉取失败
                    int errorCode = 0;
                    // Messages posted from the catch blocks carry no obj, so the cast fails and
                    // errorCode stays 0, which is handled like any error other than no-fill.
                    try {
                        errorCode = (int) msg.obj;
                    } catch (Throwable ignored) {

                    }
                    isLoadingAds = false;

                    tryAgain += 1;

                    // Trace from a tier-H start: the first failure moves to tier M on no-fill and
                    // retries H otherwise. The second moves to L on no-fill and M otherwise. The
                    // third posts 19. If an ad arrived in the meantime, message 22 reports it
                    // instead of loading again.
                    if (tryAgain == 1) {
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d(TAG, "adMobAds load ad  " + "重试第一次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.M + " tryAgain  " + tryAgain);
                            if (mRewardedAd == null) {
                                loadRewardedAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad  " + "重试第一次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);

                            if (mRewardedAd == null) {
                                loadRewardedAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    } else if (tryAgain == 2) {
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d(TAG, "adMobAds load ad  " + "重试第二次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.L + " tryAgain  " + tryAgain);

                            if (mRewardedAd == null) {
                                loadRewardedAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad  " + "重试第二次 拉取中价广告 adType " + AdType.REWARDED + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);

                            if (mRewardedAd == null) {
                                loadRewardedAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    } else {
                        // Third or later failure: give up through the final-failure message.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    Log.d(TAG, "adMobAds ==     开始重试拉取广告  tryAgain " + tryAgain);

                    break;
                case 19://第三次拉取广告 结果
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    isLoadingAds = false;

                    if (null != rewardedAdListener) {
                        // adErrorMsg is empty when the failure came from an exception path rather
                        // than onAdFailedToLoad.
                        rewardedAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  " + adErrorMsg, mIsPreloading, networkName);
                    }
                    tryAgain = 4;

                    break;
            }
        }
    };

    /**
     * Starts one load at the given tier unless a valid ad is cached. Results arrive asynchronously
     * as handler messages, and so do any fallback loads.
     */
    public void loadRewardedAd(PriceType priceType, int mIsUseSingleMediation, boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
        this.mIsUseSingleMediation = mIsUseSingleMediation;

        // A cached ad younger than an hour skips the request and is reported through message 22
        // after 500 ms.
        if (!isAdAvailable()) {

            if (!isLoadingAds) {
                isLoadingAds = true;
                adErrorMsg = "";
                mPriceType = priceType.priceType;
                adTypeAndPriceType = AdType.REWARDED + "__" + priceType.priceType;
                AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.REWARDED, priceType);
                Log.d(TAG, "adMobAds 拉取广告 loadAd adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID + " IsUseSingleMediation " + mIsUseSingleMediation);

                // Only an H-tier call resets a finished chain. A call at M or L with tryAgain at 4
                // fails straight to message 19, because the next failure makes the counter 5.
                if (tryAgain > 2) {
                    if (PriceType.H.priceType.equals(priceType.priceType)) {
                        tryAgain = 0;
                    }
                }
            }
            try {
                // Outer try also covers the timestamp step, so any throwable here posts message 20
                // like a failed load.
                requestId = new Date().getTime();

                try {
                    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                    RewardedAd.load(
                            context,
                            AD_UNIT_ID,
                            adRequest,
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.d(TAG, "adMobAds TT== onAdFailedToLoad" + loadAdError.getMessage());

                                    // Kept for the final fetchAdError text built in handler case
                                    // 19.
                                    adErrorMsg = String.format(
                                            "domain: %s, code: %d, message: %s",
                                            loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                                    try {
                                        // ResponseInfo can be absent on a load error, so a failure
                                        // here just keeps the previous network name.
                                        networkName = loadAdError.getResponseInfo().getMediationAdapterClassName();
                                    } catch (Throwable ignored) {

                                    }

                                    Log.i(TAG, "adMobAds == onAdLoadFailed 拉取失败  adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " error: " + adErrorMsg + " mIsPreloading " + AppRewardedAdManager.this.mIsPreloading);

                                    Message message = new Message();
                                    // The error code travels to handler case 20, which uses it to
                                    // tell no-fill apart from other errors.
                                    message.obj = loadAdError.getCode();

                                    if (AppRewardedAdManager.this.mIsUseSingleMediation == 1) {
                                        message.what = 19;
                                        handler.sendMessageDelayed(message, 100);
                                    } else {
                                        message.what = 20;
                                        handler.sendMessageDelayed(message, 100);//拉取失败处理
                                    }

                                    // These run before the handler sees the message 100 ms later,
                                    // so the retry checks in case 20 find mRewardedAd null and
                                    // load again.
                                    mRewardedAd = null;
                                    mPriceType = "";
                                    isLoadingAds = false;
                                }

                                @Override
                                public void onAdLoaded(RewardedAd rewardedAd) {

                                    mRewardedAd = rewardedAd;
                                    // Starts the one-hour validity window checked by
                                    // wasLoadTimeLessThanNHoursAgo.
                                    loadTime = (new Date()).getTime();
                                    if (null != rewardedAd){
                                        try {
                                            networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                                        } catch (Throwable ignored) {

                                        }
                                    }

                                    Log.i(TAG, "adMobAds == onAdLoaded 拉取成功  adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " rewardedAd  mIsPreloading " + AppRewardedAdManager.this.mIsPreloading + " networkName " + networkName);

                                    // The 1000 ms delay means fetchAdSuccess fires one second
                                    // after the ad is stored; isLoadingAds is cleared at once
                                    // below.
                                    handler.sendEmptyMessageDelayed(21, 1000);
                                    isLoadingAds = false;

                                }

                            });
                } catch (Throwable e) {
                    // Exceptions thrown by the request builder or by load itself post message 20
                    // without an error code, so they count as non-no-fill failures.
                    isLoadingAds = false;
                    Log.d(TAG, "adMobAds TT== AdManagerAdRequest 加载失败");

                    handler.sendEmptyMessageDelayed(20, 100);
                }
            } catch (Throwable e) {
                isLoadingAds = false;
                Log.d(TAG, "adMobAds   AdManagerAdRequest 加载失败");

                handler.sendEmptyMessageDelayed(20, 100);

            }
        } else {
            isLoadingAds = false;
            Log.i(TAG, "adMobAds ==  广告已填充  adType " + AdType.REWARDED + " PriceType  " + priceType.priceType + " RewardedAd ");
            handler.sendEmptyMessageDelayed(22, 500);
        }
    }


    /**
     * Shows the cached ad if it is still valid; otherwise it reports showAdMobError at once and
     * starts no new load.
     */
    public void showRewardedVideo(Activity activity) {
        if (isAdAvailable()) {
            Log.d(TAG, "adMobAds showRewardedVideo mPriceType " + mPriceType);
            showVideoAd(activity);
        } else {
            Log.e(TAG, "adMobAds rewardedAd showRewardedVideo  Ad did not load  PriceType " + PriceType.H);
            Log.e(TAG, "adMobAds  showRewardedVideo loadAd  广告无填充 预加载下一个广告  PriceType " + PriceType.H);
            if (null != rewardedAdListener) {
                rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
            }
        }
    }

    private void showVideoAd(Activity activity) {
        // A null activity is reported through message 19, so the listener gets fetchAdError, not a
        // show error, and tryAgain becomes 4.
        if (activity == null) {
            handler.sendEmptyMessageDelayed(19, 100);
            return;
        }
        // Attached before show so the impression revenue of this ad reaches the listener.
        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                try {


                    Bundle params = new Bundle();
                    // Value in micros of the currency; for example, 1500000 stands for 1.5 units.
                    params.putString("valuemicros", String.valueOf(adValue.getValueMicros()));
                    params.putString("currency", adValue.getCurrencyCode());
                    params.putString("precision", String.valueOf(adValue.getPrecisionType()));
                    params.putString("adunitid", AD_UNIT_ID);
                    // Any exception while building the bundle, such as missing response info, is
                    // swallowed and no paid event is reported.
                    params.putString("network", mRewardedAd.getResponseInfo().getMediationAdapterClassName());
                    networkName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();

                    if (null != rewardedAdListener) {
                        rewardedAdListener.onPaidEvent(adTypeAndPriceType, "paid_ad_impression", params, mIsPreloading, networkName);
                    }
                } catch (Throwable ignored) {

                }
            }
        });

        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    //广告无法显示时调用。
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "adMobAds TT== onAdFailedToShowFullScreenContent  广告无法显示时调用。AdError  ");

                        // Clearing the ad makes isAdAvailable false, so the next loadRewardedAd
                        // requests a new one instead of reusing a failed ad.
                        mRewardedAd = null;
                        mPriceType = "";

                        if (null != rewardedAdListener) {
                            rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
                        }
                    }

                    @Override
                    //当广告被驳回时调用
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "adMobAds TT==  onAdDismissedFullScreenContent 当广告被驳回时调用");

                        // A rewarded ad object is shown once; dropping it here forces a fresh load
                        // for the next show.
                        mRewardedAd = null;
                        mPriceType = "";

                        // Resetting the counter means the next load starts a full fallback chain
                        // whatever tier it begins at.
                        tryAgain = 0;

                        if (null != rewardedAdListener) {
                            rewardedAdListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
                        }
                    }

                    @Override
                    //显示全屏内容时调用。
                    public void onAdShowedFullScreenContent() {
                        Log.i(TAG, "adMobAds  onAdShowedFullScreenContent  显示全屏内容时调用  Called when fullscreen content is shown. mIsPreloading "+mIsPreloading+" networkName "+networkName);

                        if (null != rewardedAdListener) {
                            rewardedAdListener.showAdMobSuccess(adTypeAndPriceType, mIsPreloading, networkName);
                        }
                        // Clears the flag so a load requested while the ad is on screen refreshes
                        // the tier and unit id.
                        isLoadingAds = false;
                    }
                });
        // The reward listener fires separately from the full-screen callbacks, and only when the
        // SDK grants the reward.
        mRewardedAd.show(
                activity,
                new OnUserEarnedRewardListener() {
                    //用户获取奖励时调用
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        // Amount and type are flattened into one string for the listener, for
                        // example "rewardAmount 10 rewardType coins".
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();
                        Log.d(TAG, "adMobAds TT== onUserEarnedReward 用户获取奖励 .rewardItem " + rewardAmount + " rewardType  " + rewardType);

                        if (null != rewardedAdListener) {
                            rewardedAdListener.onUserEarnedReward(adTypeAndPriceType, "rewardAmount " + rewardAmount + " rewardType  " + rewardType, mIsPreloading, networkName);
                        }
                        isLoadingAds = false;
                    }
                });
    }

    /**
     * Example: loaded 30 minutes ago gives 1800000 ms, which is below 3600000 × 1, so the result
     * is true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        // Both conditions are needed: the ad must exist, and it must be less than one hour old.
        return mRewardedAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Callbacks for the caller; code and type receive the label in adTypeAndPriceType.
     */
    public interface AppRewardedAdListener {
        void showAdMobSuccess(String code, boolean isPreloading, String networkName);

        void showAdMobError(String code, boolean isPreloading, String networkName);

        /**
         * error combines the label and the last SDK error text.
         */
        void fetchAdError(String code, String error, boolean isPreloading, String networkName);

        /**
         * fillAd is true for a new load and false when a cached ad was reused.
         */
        void fetchAdSuccess(String code, boolean fillAd, boolean isPreloading, String networkName);

        void closeAd(String code, boolean isPreloading, String networkName);

        void onAdClicked(String code, boolean isPreloading, String networkName);

        void onUserEarnedReward(String code, String rewardItem, boolean isPreloading, String networkName);

        /**
         * event is "paid_ad_impression", and params holds valuemicros, currency, precision,
         * adunitid and network.
         */
        void onPaidEvent(String type, String event, Bundle params, boolean isPreloading, String networkName);

        void onRewardedVideoStarted(String type, boolean isPreloading, String networkName);

        void onRewardedVideoCompleted(String type, boolean isPreloading, String networkName);
    }
}
