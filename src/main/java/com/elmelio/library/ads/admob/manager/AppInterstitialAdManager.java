/*
 * Loads and shows one AdMob interstitial at a time, retries failed loads at other price tiers, and
 * reports each outcome to an optional listener. loadAd starts a request whose SDK callbacks post
 * numbered messages to an internal Handler. The Handler then retries (20), gives up (19), reports
 * a fresh fill (21) or reports an ad already held (22). The loaded ad, its load time, the network
 * name, the error text and the retry counter are fields shared by the callbacks, the Handler and
 * showInterstitial. showInterstitial shows an ad only if it loaded within the last hour;
 * dismissing the ad or failing to show it clears it, so the next loadAd fetches a new one.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppInterstitialAdManager {

    public String TAG = "==AppInterstitialAdManager";
    /**
     * Ad unit id for the latest request, looked up from AdManager by ad type and price type in
     * loadAd and overwritten on each retry.
     */
    String AD_UNIT_ID ;
    private Activity mContext;
    private InterstitialAd mInterstitialAd;

    /**
     * Label passed to every listener call, built in loadAd from the interstitial AdType, two
     * underscores and the price-type code; after a retry it names the tier that was tried last.
     */
    private String adTypeAndPriceType = "";
    /**
     * Formatted text of the last load error; cleared at the start of each request and appended to
     * the message given to fetchAdError.
     */
    private String adErrorMsg = "";
    /**
     * Wall-clock milliseconds of the last successful load, used by the one-hour expiry in
     * isAdAvailable.
     */
    private long loadTime = 0;
    /**
     * A value of 1 sends every load failure straight to message 19 with no retries; any other
     * value turns on the tiered retry in message 20.
     */
    private int mIsUseSingleMediation;
    /**
     * Only passed on to listener callbacks and logs; it doesn't change how loading proceeds.
     */
    private boolean mIsPreloading;

    public AppInterstitialAdManager(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Counts consecutive failed loads in a retry chain: 1 and 2 choose the next tier, and 3 or
     * more gives up. It is set to 4 when a chain ends and to 0 when an ad is dismissed.
     */
    int tryAgain = 0;

    /**
     * True while a request is in flight; loadAd returns early when it is set, so the Handler
     * clears it before each retry and on every final outcome.
     */
    public boolean isLoadingAds = false;
    /**
     * Mediation adapter class name from the last load response; it keeps its earlier value if
     * reading it throws.
     */
    String networkName = "";
    long requestId = new Date().getTime();

    //todo 全局监听填充成功或失败回调
    public AppInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    private AppInterstitialAdListener interstitialAdListener;

    public AppInterstitialAdManager setInterstitialAdListener(AppInterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
        return this;
    }

    /**
     * 是否是预加载模式
     */
    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    /**
     * 设置预加载模式
     */
    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    /**
     * Starts one load at the given price tier. If an unexpired ad is already held it posts message
     * 22 at once, and if a request is already running it returns silently. pMediation and
     * pIsPreloading overwrite the shared fields for this load and for every retry it spawns. Any
     * exception while building or starting the request posts message 19 after 100 ms, ending the
     * chain without a retry.
     */
    public void loadAd(PriceType priceType, int pMediation, boolean pIsPreloading) {

        this.mIsUseSingleMediation = pMediation;
        this.mIsPreloading = pIsPreloading;

        try {
            if (isAdAvailable()) {
                isLoadingAds = false;
                Log.i(TAG, "adMobAds==  广告已填充  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " InterstitialAd  mIsPreloading " + mIsPreloading);
                this.handler.sendEmptyMessage(22);
                return;
            }

            // The SDK load callbacks never clear this flag themselves; only the Handler messages
            // they post do.
            if (isLoadingAds) return;
            isLoadingAds = true;
            this.adErrorMsg = "";
            this.adTypeAndPriceType = AdType.INTERSTITIAL + "__" + priceType.priceType;

            AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.INTERSTITIAL, priceType);
            Log.d(TAG, " adMobAds 拉取广告 loadAd adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID + " mIsPreloading " + mIsPreloading);
            // A counter left at 4 by a finished chain is reset only when the new request is at
            // tier H. A request at M or L leaves it at 4, so its first failure makes it 5 and goes
            // straight to message 19.
            if(tryAgain>2 && PriceType.H.priceType.equals(priceType.priceType)) {
                tryAgain = 0 ;
            }
            requestId = new Date().getTime();
            AdRequest request = new AdRequest.Builder()
                    .build();

            InterstitialAd.load(mContext, AD_UNIT_ID, request,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            mInterstitialAd = ad;

                            // Starts the one-hour window checked by isAdAvailable.
                            loadTime = (new Date()).getTime();

                            //todo: 拉取广告的网络
                            try {
                                if (ad != null) {
                                    networkName = ad.getResponseInfo().getMediationAdapterClassName();
                                }
                            } catch (Throwable throwable) {

                            }

                            Log.i(TAG, "adMobAds== InterstitialAd  onAdLoaded 拉取成功  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " InterstitialAd  mIsPreloading " + mIsPreloading + " networkName " + networkName);
                            // Success is reported through message 21 after 500 ms, not directly
                            // from the SDK callback.
                            handler.sendEmptyMessageDelayed(21, 500);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            Log.i(TAG, "adMobAds == InterstitialAd onAdFailedToLoad ");

                            try {
                                String domain = adError.getDomain();
                                int code = adError.getCode();
                                String message = adError.getMessage();
                                // Kept in adErrorMsg so that message 19 can pass it to
                                // fetchAdError; if formatting throws, the field stays empty as
                                // loadAd reset it.
                                adErrorMsg = String.format("domain: %s, code: %d, message: %s", domain, code, message);
                            } catch (Throwable throwable) {
                            }

                            try {
                                //todo: 拉取广告失败的网络
                                networkName = adError.getResponseInfo().getMediationAdapterClassName();
                            } catch (Throwable throwable) {

                            }

                            try {
                                if (mIsPreloading) {
                                    Log.d(TAG, "adMobAds == onAdFailedToLoad 预加载失败  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " error: " + adErrorMsg + " mIsPreloading " + mIsPreloading + " networkName " + networkName);
                                } else {
                                    Log.d(TAG, "adMobAds == onAdFailedToLoad 拉取失败  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " error: " + adErrorMsg + " mIsPreloading " + mIsPreloading + " networkName " + networkName);
                                }
                            } catch (Throwable e) {

                            }

                            // The error code travels in msg.obj as a boxed Integer so that message
                            // 20 can tell no-fill from other errors. Single-mediation mode (1)
                            // skips retries by posting 19 instead.
                            Message msg = new Message();
                            msg.obj = adError.getCode();
                            if(mIsUseSingleMediation==1){
                                msg.what = 19;
                                handler.sendMessageDelayed(msg, 100);
                            }
                            else {
                                msg.what = 20;
                                handler.sendMessageDelayed(msg, 100);
                            }

                            // This runs before the delayed message is handled, so the null check
                            // in message 20 normally takes the branch that reloads.
                            mInterstitialAd = null;
                        }
                    });
        } catch (Throwable e) {
            Log.i(TAG, "adMobAds==  出现异常  adType " + AdType.INTERSTITIAL + " PriceType  " + priceType.priceType + " InterstitialAd  mIsPreloading " + mIsPreloading);
            this.handler.sendEmptyMessageDelayed(19, 100);
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(Activity activity) {
        // Show the ad if it's ready. Otherwise report the show error.
        if (isAdAvailable()) {

            try {
                // The content callback is attached just before showing so that show, dismiss and
                // show-failure events reach the listener; exceptions from either step are
                // swallowed.
                setFullScreenContentCallback(mInterstitialAd);
            } catch (Throwable e) {

            }

            try {
                mInterstitialAd.show(activity);
            } catch (Throwable e) {

            }
        } else {
            Log.e(TAG, "adMobAds == InterstitialAd showInterstitial  Ad did not load " + " PriceType " + PriceType.H);
            Log.e(TAG, "adMobAds == InterstitialAd loadAd  广告无填充 预加载下一个广告 " + " PriceType " + PriceType.H);

            try {
                if (interstitialAdListener != null) {
                    // With no usable ad (never loaded, dismissed, failed to show, or older than
                    // one hour), the caller only gets showAdMobError; no new load is started here.
                    interstitialAdListener.showAdMobError(adTypeAndPriceType, networkName);
                }
            } catch (Throwable e) {

            }
        }
    }

    private void setFullScreenContentCallback(InterstitialAd ad) {

        // Per-ad callbacks clear the held ad after a dismissal or a failed show, so isAdAvailable
        // turns false and the next loadAd requests a fresh ad.
        ad.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // Set the ad reference to null so you don't show the ad a second time.
                            mInterstitialAd = null;
                            // Resetting tryAgain to 0 after dismissal lets the next load run a
                            // full retry chain at any tier.
                            Log.d(TAG, "adMobAds == InterstitialAd onAdDismissedFullScreenContent   SDK完成显示的广告  mIsPreloading " + mIsPreloading + " networkName " + networkName);

                            //todo：如果没填充，下次重新拉取
                            tryAgain = 0;

                            if (interstitialAdListener != null) {
                                interstitialAdListener.closeAd(adTypeAndPriceType, networkName);
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        try {
                            // Set the ad reference to null so you don't show the ad a second time.
                            mInterstitialAd = null;
                            Log.d(TAG, "adMobAds == InterstitialAd onAdFailedToShowFullScreenContent  无法显示全屏内容时调用。adError ." + " mIsPreloading " + mIsPreloading + " networkName " + networkName);

                            if (interstitialAdListener != null) {
                                interstitialAdListener.showAdMobError(adTypeAndPriceType, networkName);
                            }

                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        try {
                            // Called when fullscreen content is shown.
                            Log.d(TAG, "adMobAds==  InterstitialAd onAdShowedFullScreenContent  显示全屏内容时调用  Called when fullscreen content is shown." + " mIsPreloading " + mIsPreloading + " networkName " + networkName);

                            if (interstitialAdListener != null) {
                                interstitialAdListener.showAdMobSuccess(adTypeAndPriceType, networkName);
                            }
                            isLoadingAds = false;
                        } catch (Throwable e) {

                        }
                    }
                });
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Example: an ad loaded 30 minutes ago gives 1800000 ms, which is under 3600000 × 1, so it
        // is available. At 61 minutes it is not, even though mInterstitialAd is still set.
        return mInterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * 插屏广告拉取回调接口
     */
    public interface AppInterstitialAdListener {

        /**
         * isFilled is true when message 21 reports a new fill and false when message 22 reports an
         * ad that was already held.
         */
        void fetchAdSuccess(String adTypeAndPriceType, boolean isFilled, boolean isPreloading, String networkName);

        /**
         * msgError is the type and price label, two spaces, then the formatted load error.
         */
        void fetchAdError(String adTypeAndPriceType, String msgError, boolean isPreloading, String networkName);

        /**
         * Called from onAdShowedFullScreenContent.
         */
        void showAdMobSuccess(String adTypeAndPriceType, String networkName);

        /**
         * Called both when showInterstitial has no usable ad and when the SDK fails to show one.
         */
        void showAdMobError(String adTypeAndPriceType, String networkName);

        /**
         * Called on dismissal, after the held ad has been cleared.
         */
        void closeAd(String adTypeAndPriceType, String networkName);

        void onPaidEvent(String adTypeAndPriceType, String currency, Bundle bundle, boolean isPreloading, String mNetworkName);

        void onAdClicked(String adTypeAndPriceType, String mNetworkName);
    }

    //广告回调处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() with no Looper argument binds to the Looper of the thread that creates the
            // manager, so every outcome and retry runs on that thread.
            switch (msg.what) {
                // Final failure: reports fetchAdError and sets tryAgain to 4 to mark the chain
                // finished.
                case 19:
                    Log.d(TAG, "adMobAds 第三次拉取失败结果 mIsPreloading " + mIsPreloading);
                    isLoadingAds = false;

                    if (interstitialAdListener != null) {
                        interstitialAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + "  "  + adErrorMsg, mIsPreloading, networkName);
                    }

                    tryAgain = 4 ;
                    break;
                case 20:
                    // errorCode stays 0 if msg.obj can't be cast to an int, and it then counts as
                    // an error other than no-fill.
                    int errorCode = 0;
                    try {
                        errorCode = (int) msg.obj;
                    } catch (Throwable e) {
                    }
                    tryAgain++;

                    isLoadingAds = false;
                    // Worked values: tryAgain 1 gives 2^1 = 2 s = 2000 ms; tryAgain 2 and above is
                    // capped at 2^2 = 4000 ms. The value appears in the retry log lines.
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(2, tryAgain)));
                    //todo:尝试对第一次拉取失败的重新请求
                    if (tryAgain == 1) {

                        // First retry: no fill drops to tier M and other errors retry at H. If an
                        // ad has arrived in the meantime, message 22 reports it instead of
                        // starting a load.
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告" + " adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.M + " tryAgain" + "  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + delay);
                            if (mInterstitialAd == null) {
                                loadAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {

                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告" + " adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.H + " tryAgain" + "  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + delay);
                            if (mInterstitialAd == null) {
                                loadAd(PriceType.H, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    }
                    //todo:尝试对第二次拉取失败的重新请求
                    else if (tryAgain == 2) {

                        // Second retry: no fill drops to tier L and other errors load tier M.
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告" + " adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.L + " tryAgain" + "  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + delay);
                            if (mInterstitialAd == null) {
                                loadAd(PriceType.L, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        } else {

                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告" + " adType " + AdType.INTERSTITIAL + " PriceType" + PriceType.H + " tryAgain" + "  " + tryAgain + " mIsPreloading " + mIsPreloading + " 延时触发 " + delay);
                            if (mInterstitialAd == null) {
                                loadAd(PriceType.M, mIsUseSingleMediation, mIsPreloading);
                            } else {
                                handler.sendEmptyMessageDelayed(22, 100);
                            }
                        }
                    }
                    // 重试次数用尽，回调拉取失败
                    else {
                        // The third consecutive failure ends the chain through message 19.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }

                    Log.d(TAG, "adMobAds==     开始重试拉取广告  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    break;
                // Fresh fill: clears the loading flag, reports isFilled true and parks tryAgain at
                // 4.
                case 21:

                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds==21 预加载刮宫成功  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    } else {
                        Log.d(TAG, "adMobAds==21 广告拉取成功  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    }

                    isLoadingAds = false;
                    //todo:广告拉取成功的回调
                    if (interstitialAdListener != null) {
                        interstitialAdListener.fetchAdSuccess(adTypeAndPriceType, true, mIsPreloading, networkName);
                    }

                    //todo: 重置拉取
                    tryAgain = 4 ;
                    break;
                // Already-filled path from loadAd or from a retry; it matches 21 except that
                // isFilled is false, and it then falls through into default.
                case 22:

                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds==22 广告已填充  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    } else {
                        Log.d(TAG, "adMobAds==22 广告已填充  tryAgain " + tryAgain + " mIsPreloading " + mIsPreloading);
                    }

                    isLoadingAds = false;
                    //todo:广告拉取成功的回调
                    if (interstitialAdListener != null) {
                        interstitialAdListener.fetchAdSuccess(adTypeAndPriceType, false, mIsPreloading, networkName);
                    }

                    //todo: 重置拉取
                    tryAgain = 4 ;

                default:
                    break;
            }
        }
    };
}
