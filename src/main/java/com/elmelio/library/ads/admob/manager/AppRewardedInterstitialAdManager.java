/*
 * Loads and shows one rewarded interstitial ad through Google Mobile Ads, keeps it cached for up
 * to one hour, and reports every outcome to a single AppRewardedAdListener. loadRewardedAd gets
 * the ad unit for a price tier from AdManager and starts a request. The load callbacks post
 * numbered messages to an internal Handler, which either reports success, reports a final error,
 * or loads again at another tier. The cached ad, the retry counter tryAgain, the tier key and
 * networkName are shared by loading, the handler and showing. A load must succeed before
 * showRewardedVideo has anything to play, and dismissing the ad or failing to show it clears the
 * cache so the next load fetches a new one.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.content.Context;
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;

/*
 *    激励插屏广告  用来拉取广告 全局使用 不会只在一个页面拉取全部页面可以调用
 * */
public class AppRewardedInterstitialAdManager {
    /**
     * Ad unit of the most recent load attempt; it is set on each attempt and copied into the
     * paid-event bundle.
     */
    String AD_UNIT_ID;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private Context context;
    /**
     * Wall-clock milliseconds of the last successful load; isAdAvailable compares against it.
     */
    private long loadTime = 0;
    boolean isLoading;
    /*广告监听*/
    private AppRewardedAdListener rewardedAdListener;
    /**
     * Key of the form "<adtype>__<tier>" passed to every listener callback; it is rewritten on
     * each attempt, so after a retry chain it names the last tier tried.
     */
    private String adTypeAndPriceType = "";
    private String mPriceType = "";
    /**
     * Formatted error of the last failed load, appended to the reason given to fetchAdError.
     */
    private String adErrorMsg = "";
    private boolean mIsPreloading;
    /*标记 是否使用聚合*/
    private int mIsUseSingleMediation;
    /**
     * Retry counter for the handler: 1 and 2 trigger retries, any higher value ends the chain, and
     * a successful load sets it to 4.
     */
    int tryAgain = 0;
    Activity mActivityContext;
    /**
     * Mediation adapter class name taken from the first paid event; callbacks before that event
     * receive an empty string.
     */
    String networkName = "";
    public static final String TAG = "rewardedInterstitial";

    /**
     * The context passed here is used for every RewardedInterstitialAd.load call.
     */
    public AppRewardedInterstitialAdManager(Context context) {
        this.context = context;
    }

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public void setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitialAd) {
        this.rewardedInterstitialAd = rewardedInterstitialAd;
    }

    public AppRewardedAdListener getRewardedAdListener() {
        return rewardedAdListener;
    }

    /**
     * Returns this so the listener can be set while chaining calls.
     */
    public AppRewardedInterstitialAdManager setRewardedAdListener(AppRewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
        return this;
    }

    /*
     * @Describe  拉取激励广告
     *  priceType  --价格档位
     *  mIsPreloading    不用管 标志作用
     *  mIsUseSingleMediation 1 单一聚合
     * */
    public void loadRewardedAd(PriceType priceType, int mIsUseSingleMediation, boolean mIsPreloading) {
        // Both flags are stored before the availability check so handler-driven retries can pass
        // them on unchanged.
        this.mIsPreloading = mIsPreloading;
        this.mIsUseSingleMediation = mIsUseSingleMediation;
        // A cached ad younger than one hour skips the request entirely.
        if (!isAdAvailable()) {
            adErrorMsg = "";
            mPriceType = priceType.priceType;
            adTypeAndPriceType = AdType.INTERSTITIAL_REWARDED + "__" + priceType.priceType;

            AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.INTERSTITIAL_REWARDED, priceType);

            Log.d(TAG, " 拉取广告 loadAd adType " + AdType.INTERSTITIAL_REWARDED + " PriceType  " + priceType.priceType+" AD_UNIT_ID "+AD_UNIT_ID);
            // Only an H request resets a counter above 2, so a request at another tier made while
            // tryAgain is 4 goes straight to the final error after its first failure.
            if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {//H档位不轻易降级
                tryAgain = 0;
            }

            isLoading = true;

            // Any Throwable from building or starting the request is handled as a retryable
            // failure, message 20 with no error code attached.
            try {
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

                RewardedInterstitialAd.load(context, AD_UNIT_ID,
                        adRequest, new RewardedInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedInterstitialAd ad) {
                                Log.i(TAG, "== onAdLoaded   拉取成功  adType " + AdType.INTERSTITIAL_REWARDED + " PriceType  " + priceType.priceType);
                                rewardedInterstitialAd = ad;
                                // Starts the one-hour validity window checked by isAdAvailable.
                                loadTime = (new Date()).getTime();
                                isLoading=false;
                                // Success is reported through the handler after 500 ms rather than
                                // directly from the load callback.
                                handler.sendEmptyMessageDelayed(21,500);
                            }

                            @Override
                            public void onAdFailedToLoad( LoadAdError loadAdError) {
                                Log.d(TAG, "t3== onAdFailedToLoad"  + loadAdError.getMessage());
                                rewardedInterstitialAd = null;
                                mPriceType = "";
                                isLoading=false;
                                String error = String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                                Log.i(TAG, "== onAdFailedToLoad 拉取失败  adType " + AdType.INTERSTITIAL_REWARDED + " PriceType  " + priceType.priceType + " error: " + error);
                                adErrorMsg = error;
                                // The error code travels in obj so the handler can pick the next
                                // tier by whether the failure was a no-fill.
                                Message message = new Message();
                                message.obj = loadAdError.getCode();
                                // With single mediation set to 1, a failure goes to message 19 and
                                // ends at once, without retries.
                                if (AppRewardedInterstitialAdManager.this.mIsUseSingleMediation == 1) {//单一聚合 聚合拉取失败放弃重试
                                    message.what = 19;
                                    handler.sendMessageDelayed(message, 100);
                                } else {
                                    message.what = 20;//开始重试
                                    handler.sendMessageDelayed(message, 100);
                                }
                            }
                        });
            } catch (Throwable e) {
                isLoading = false;
                Log.d(TAG, "t3== AdManagerAdRequest 加载失败");
                handler.sendEmptyMessageDelayed(20, 100);
            }
        } else {
            isLoading = false;
            Log.i(TAG, "==  广告已填充  adType " + AdType.INTERSTITIAL_REWARDED + " PriceType  " + priceType.priceType + " RewardedAd ");
            // An already cached ad is reported as a fetch success through message 22.
            handler.sendEmptyMessageDelayed(22, 500);
        }
    }

    /*展示激励广告*/
    public void showRewardedVideo(Activity context) {
        // Kept in a field so showVideoAd works with the same activity.
        mActivityContext = context;
        if (isAdAvailable()) {//有广告填充
            Log.d(TAG, "showRewardedVideo mPriceType " + mPriceType);
            showVideoAd(mActivityContext);
        } else {//无广告缓存 回调展示失败
            Log.e(TAG, "== rewardedAd showRewardedVideo  Ad did not load  PriceType " + PriceType.H);
            Log.e(TAG, "== showRewardedVideo loadAd  广告无填充 预加载下一个广告  PriceType " + PriceType.H);
            // Reached when there is no ad or it is older than an hour; nothing new is loaded here.
            if (rewardedAdListener != null) {
                rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading,networkName);
            }
        }
    }

    /*
     * @Describe  展示激励广告 并监听回调
     *
     * */
    private void showVideoAd(Activity mActivityContext) {
        // A null activity is reported through message 19, which calls fetchAdError and resets
        // tryAgain.
        if (mActivityContext == null) {
            handler.sendEmptyMessageDelayed(19, 100);
            return;
        }
        // The callbacks are attached before show so none of the show events are missed.
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "t3== onAdShowedFullScreenContent  显示广告时调用");
                if (rewardedAdListener != null) {
                    rewardedAdListener.showAdMobSuccess(adTypeAndPriceType, mIsPreloading, networkName);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError e) {
                Log.d(TAG, "t3== onAdFailedToShowFullScreenContent  广告无法显示时调用。AdError  ");
                // Clearing the ad makes isAdAvailable false, so the next load requests a new one.
                rewardedInterstitialAd = null;
                mPriceType = "";
                if (rewardedAdListener != null) {
                    rewardedAdListener.showAdMobError(adTypeAndPriceType, mIsPreloading, networkName);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "t3== " + " onAdDismissedFullScreenContent 当广告被驳回时调用");
                rewardedInterstitialAd = null;
                mPriceType = "";
                // Resets the counter so the next load starts a full retry chain.
                tryAgain = 0;
                if (rewardedAdListener != null) {
                    rewardedAdListener.closeAd(adTypeAndPriceType, mIsPreloading, networkName);
                }
            }
        });
        rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Any Throwable, such as from missing response info, is dropped so a paid event
                // never breaks playback.
                try {
                    Bundle params = new Bundle();
                    params.putString("valuemicros", String.valueOf(adValue.getValueMicros()));
                    params.putString("currency", adValue.getCurrencyCode());
                    params.putString("precision", String.valueOf(adValue.getPrecisionType()));
                    params.putString("adunitid", AD_UNIT_ID);
                    params.putString("network", rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                    // Stored so that later callbacks, such as closeAd, also carry the network
                    // name.
                    networkName = rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                    if (rewardedAdListener != null) {
                        rewardedAdListener.onPaidEvent(adTypeAndPriceType, "paid_ad_impression", params, mIsPreloading, networkName);
                    }
                } catch (Throwable e) {
                }
            }
        });
        rewardedInterstitialAd.show(mActivityContext, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                Log.d(TAG, "t3== onUserEarnedReward 用户获取奖励 .rewardItem " + rewardAmount + " rewardType  " + rewardType);
                if (rewardedAdListener != null) {
                    rewardedAdListener.onUserEarnedReward(adTypeAndPriceType, "rewardAmount " + rewardAmount + " rewardType  " + rewardType, mIsPreloading, networkName);
                }
            }
        });

    }


    /**
     * 检查缓存是否可用
     */
    public boolean isAdAvailable() {
        // Example: an ad loaded 59 minutes ago gives 3,540,000 ms, below 3,600,000, so it is
        // available; at 61 minutes it is not.
        return rewardedInterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * @param numHours 经过的时间小时数
     * @return 如果此广告的两次加载之间的时间小于 numHours，则为 True。
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /*
     * @Describe  用来处理是需要重试拉取 还是全部拉去完毕直接返回下一级CPM
     * */
    Handler handler = new Handler() {
        // Created with the no-argument constructor, so messages are handled on the looper of the
        // thread that built the manager. Codes: 19 is the final error, 20 is a retry, 21 is a
        // fresh load and 22 is an ad already cached.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 19://不需要重试
                    Log.d(TAG, "第三次拉取失败结果");
                    // The reason passes on the tier key and the last stored error text.
                    if (rewardedAdListener != null) {
                        rewardedAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  " + adErrorMsg, mIsPreloading,networkName);
                    }
                    // Resets the counter so the next load starts a full chain.
                    tryAgain = 0;
                    break;
                case 20://需要重试
                    /*开始重试*/
                    int errorCode = 0;
                    try {
                        // A message without obj, such as from the catch in loadRewardedAd, unboxes
                        // null and throws; errorCode stays 0 and takes the non-no-fill branch.
                        errorCode = (int) msg.obj;
                    } catch (Throwable e) {

                    }
                    // Trace from H with repeated no-fills: the first failure sets 1 and loads M,
                    // the second sets 2 and loads L, and the third sets 3 and goes to message 19.
                    tryAgain++;
                    if (tryAgain == 1) {
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 adType " + AdType.INTERSTITIAL_REWARDED + " PriceType" + PriceType.M + " tryAgain  " + tryAgain);
                            // An ad that arrived in the meantime is reported as cached instead of
                            // being requested again.
                            if ( rewardedInterstitialAd == null) {
                                loadRewardedAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            }  else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 adType " + AdType.INTERSTITIAL_REWARDED + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);
                            if ( rewardedInterstitialAd == null) {
                                loadRewardedAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    } else if (tryAgain == 2) {
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 adType " + AdType.INTERSTITIAL_REWARDED + " PriceType" + PriceType.L + " tryAgain  " + tryAgain);
                            if ( rewardedInterstitialAd == null) {
                                loadRewardedAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 adType " + AdType.INTERSTITIAL_REWARDED + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);
                            if ( rewardedInterstitialAd == null) {
                                loadRewardedAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    } else {
                        // A third failure, or any failure while the counter is already above 2,
                        // ends the chain.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    Log.d(TAG, "==     开始重试拉取广告  tryAgain " + tryAgain);
                    break;
                case 21:
                    Log.d(TAG, "==21广告拉取成功  tryAgain " + tryAgain);
                    // Setting 4 makes the H request in the next load reset the counter to 0.
                    tryAgain = 4;
                    if (rewardedAdListener != null) {
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading,networkName);
                    }
                    break;
                case 22:
                    Log.d(TAG, "==22广告已填充  tryAgain " + tryAgain);
                    tryAgain = 4;
                    if (rewardedAdListener != null) {
                        rewardedAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading,networkName);
                    }
                    break;
            }
        }
    };

    /*
     * @Describe 设置 激励广告 监听
     *
     * */
    public interface AppRewardedAdListener {

        void onRewardedVideoStarted(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        void onAdClicked(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        void onRewardedVideoCompleted(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        /**
         * The reason string combines the reward amount and type reported by the SDK.
         */
        void onUserEarnedReward(String adTypeAndPriceType, String reason, boolean mIsPreloading,String networkName);

        void closeAd(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        void showAdMobError(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        void showAdMobSuccess(String adTypeAndPriceType, boolean mIsPreloading,String networkName);

        /**
         * The event is "paid_ad_impression", and params carry value micros, currency, precision,
         * ad unit and network.
         */
        void onPaidEvent(String adTypeAndPriceType, String event, Bundle params, boolean mIsPreloading,String networkName);

        /**
         * Both success paths in this class pass true for showNow.
         */
        void fetchAdSuccess(String adTypeAndPriceType, boolean showNow, boolean mIsPreloading,String networkName);

        /**
         * Called when retries end, when single mediation fails, or when showing gets a null
         * activity.
         */
        void fetchAdError(String adTypeAndPriceType, String reason, boolean mIsPreloading,String networkName);
    }
}
