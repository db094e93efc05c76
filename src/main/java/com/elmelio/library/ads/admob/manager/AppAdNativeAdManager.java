/*
 * Loads AdMob native ads for one slot, walks through three price tiers of ad unit ids when a load
 * fails, and inflates the loaded ad into a container view. A loadAd overload builds an AdLoader
 * whose callbacks store the result (one ad in mNativeAd, or a batch in nativeAdList), post a
 * LoadAd event on LiveEventBus and post a code to the handler. The handler then shows the ad,
 * notifies AppNativeAdListener, or issues the next tier's request. Retry progress lives in
 * tryAgain and the held ad in mNativeAd, and the load methods, the handler and removeNativeAd all
 * read and write them. While a style-0 video plays, isPlayFinished is false and blocks new loads
 * until the video pauses or ends.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.R;
import com.elmelio.library.ads.admob.bean.LoadAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each loadAd call overwrites the request fields (ids, activity, style, label, counters), so one
 * instance follows a single request chain at a time. Callbacks from an earlier AdLoader still
 * write into the same fields.
 */
public class AppAdNativeAdManager {
    /**
     * Single ad from the last load when loadAdsNum is 1; a replaced ad is destroyed first. While
     * it is non-null, the container loadAd skips the request and reports this ad as filled, unless
     * upDAteNativeAd is true.
     */
    private NativeAd mNativeAd;
    private Activity mActivity;
    /**
     * A value of 1 sends a failed load straight to error reporting (handler code 19). Any other
     * value retries through the price tiers (code 20).
     */
    private int mIsUseSingleMediation;
    public static final String TAG = "AppAdNativeAdManager";
    private AppNativeAdListener appNativeAdListener;
    private FrameLayout mAdContainerView;//原生广告容器
    private List<NativeAd> nativeAdList = new ArrayList<>();//原生广告数组
    /**
     * Collects a batch as it arrives. It is cleared at the start of each load and copied into
     * nativeAdList only once the AdLoader stops loading, so nativeAdList keeps the previous batch
     * until the new one is complete.
     */
    private List<NativeAd> tempNativeAdList = new ArrayList<>();//原生广告临时数组
    /**
     * Reset to 0 by each loadAd and counted only in batch mode.
     */
    int num = 0;//返回原生广告数量
    /**
     * Values above 1 switch to loadAds batch mode. That mode fills nativeAdList instead of
     * mNativeAd and skips the auto-show in handler code 21.
     */
    private int loadAdsNum = 1;//一次拉取广告数
    private boolean autoReUpdate = true;//是否自动刷新
    /**
     * Label sent with events and listener calls: the native ad type, two underscores, then the
     * tier code. It is rebuilt on every loadAd, so after a retry it names the tier tried last.
     */
    private String adTypeAndPriceType = "";
    /**
     * Loader of the latest request; the batch callback checks its isLoading to detect the last ad
     * of a batch.
     */
    private AdLoader adLoader;
    /**
     * 0 inflates ad_unified with a MediaView and video handling, and 1 inflates ad_banner_unified.
     * Showing fails for any other value.
     */
    private int styleCode = 0;
    /**
     * Domain, code and message of the last load failure. It is cleared on each loadAd and appended
     * to the label in fetchAdError.
     */
    private String adErrorMsg = "";
    /**
     * 确定重试是否生效 0 1 2尝试
     */
    int tryAgain = 0;
    /**
     * Per-request counters, reset by loadAd. Only the first success or first failure of a request
     * reports its elapsed time; later events report 0.
     */
    int loadAdSuccessNum = 0;
    int loadAdFailsNum = 0;

    /**
     * Start time in ms of the latest loadAd call. The callbacks read this field when they post, so
     * their events carry the id of the most recent request.
     */
    long requestId = new Date().getTime();

    /**
     * Starts true so the first load is not blocked; populateNativeAdView, the video callbacks and
     * removeNativeAd update it.
     */
    boolean isPlayFinished = true;

    public int getLoadAdsNum() {
        return loadAdsNum;
    }

    public void setLoadAdsNum(int loadAdsNum) {
        this.loadAdsNum = loadAdsNum;
    }

    public List<NativeAd> getNativeAdList() {
        return nativeAdList;
    }

    public void setNativeAdList(List<NativeAd> nativeAdList) {
        this.nativeAdList = nativeAdList;
    }

    public String[] getNativeAdId() {
        return nativeAdId;
    }

    public void setNativeAdId(String[] nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    public boolean ismIsPreloading() {
        return mIsPreloading;
    }

    /**
     * When true, handler code 21 only notifies the listener and leaves the ad unshown.
     */
    public void setmIsPreloading(boolean mIsPreloading) {
        this.mIsPreloading = mIsPreloading;
    }

    public int getStyleCode() {
        return styleCode;
    }

    public void setStyleCode(int styleCode) {
        this.styleCode = styleCode;
    }

    public boolean isUpDAteNativeAd() {
        return upDAteNativeAd;
    }

    /**
     * True lets the container loadAd replace an ad it already holds, and enables upDAteNativeAd().
     */
    public void setUpDAteNativeAd(boolean upDAteNativeAd) {
        this.upDAteNativeAd = upDAteNativeAd;
    }

    public boolean isAutoReUpdate() {
        return autoReUpdate;
    }

    public NativeAd getmNativeAd() {
        return mNativeAd;
    }

    public void setmNativeAd(NativeAd mNativeAd) {
        this.mNativeAd = mNativeAd;
    }

    public void setAutoReUpdate(boolean autoReUpdate) {
        this.autoReUpdate = autoReUpdate;
    }

    public boolean isPlayFinished() {
        return isPlayFinished;
    }

    /**
     * Forcing true lets the next load start even while a video is still playing.
     */
    public void setPlayFinished(boolean playFinished) {
        isPlayFinished = playFinished;
    }

    public int getmIsUseSingleMediation() {
        return mIsUseSingleMediation;
    }

    public void setmIsUseSingleMediation(int mIsUseSingleMediation) {
        this.mIsUseSingleMediation = mIsUseSingleMediation;
    }

    public AppNativeAdListener getAppNativeAdListener() {
        return appNativeAdListener;
    }

    /**
     * Returns this so the listener can be chained after construction.
     */
    public AppAdNativeAdManager setAppNativeAdListener(AppNativeAdListener appNativeAdListener) {
        this.appNativeAdListener = appNativeAdListener;
        return this;
    }

    /**
     * Nothing is loaded here. loadAd must run first, because the show and retry paths read the
     * activity, container, ids and style it stores.
     */
    public AppAdNativeAdManager() {
        Log.d(TAG, "adMobAds   mAdView 实例化");
    }

    /**
     * Needs a container stored by the container overload of loadAd. Nulling mNativeAd and
     * resetting isPlayFinished together reopen the container loadAd gate, so the next call issues
     * a real request.
     */
    public void removeNativeAd() throws Throwable {
        mAdContainerView.removeAllViews();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = null;
        isPlayFinished = true;
    }

    /**
     * 广告id
     */
    public String[] nativeAdId;//广告id 0 高价 1 中价 2 低价


    /**
     * 拉取广告
     *
     * @throws Throwable
     */
    public void loadAd(String[] adId, int styleCode, Activity activity, PriceType priceType, int useSingleMediation) throws Throwable {
        // Container-free variant with the same request flow. Handler retries and the single-ad
        // auto-show in code 21 use mAdContainerView, which only the container overload sets, so
        // that overload must have run earlier on this instance.
        this.styleCode = styleCode;
        this.nativeAdId = adId;
        this.mActivity = activity;
        this.mIsUseSingleMediation = useSingleMediation;
        adErrorMsg = "";
        adTypeAndPriceType = AdType.NATIVE + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;
        num = 0;
        // Resolves the tier to an id. A null array or one shorter than three yields an empty id.
        AD_UNIT_ID = getAdIdInfo(priceType);
        Log.d(TAG, "adMobAds  拉取广告 loadAd adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID);
        // A finished chain leaves tryAgain at 4, and only a new high-tier request resets it, so
        // the next cycle gets its two retries again. Example: H, M and L fail in turn, giving
        // tryAgain 1, 2, 3; code 19 then sets 4, and the next loadAd with H sets 0.
        if (tryAgain > 2) {
            if (PriceType.H.priceType.equals(priceType.priceType)) {
                tryAgain = 0;
            }
        }
        // Captured per call and read by this request's callbacks to compute load latency.
        long timestampRqs = new Date().getTime();
        requestId = new Date().getTime();
        // Unlike the container overload, this one ignores mNativeAd and upDAteNativeAd. Only a
        // playing video blocks a new request.
        if (isPlayFinished) {
            // Drops ads gathered for an earlier batch so the new batch starts empty.
            if (tempNativeAdList != null && tempNativeAdList.size() > 0) {
                tempNativeAdList.clear();
                Log.d(TAG, "清空历史广告");
            }
            AdLoader.Builder builder = new AdLoader.Builder(mActivity, AD_UNIT_ID);
            // Video ads start with sound on.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    //原生广告获取成功
                    if (loadAdsNum > 1) {
                        // Batch mode: each arriving ad is counted and buffered in
                        // tempNativeAdList.
                        num++;
                        Log.d(TAG, "返回原生广告数量 " + num);
                        if (tempNativeAdList != null) {
                            tempNativeAdList.add(nativeAd);
                        }
                        // isLoading turns false once the last ad of the batch has arrived. Only
                        // then is the old batch destroyed and replaced. With loadAdsNum 3 and all
                        // three arriving, the first two callbacks only buffer, and the one that
                        // finds the loader idle swaps the lists.
                        if (adLoader.isLoading()) {
                            Log.d(TAG, "AdLoader 仍在加载广告.");
                        } else {
                            Log.d(TAG, "AdLoader 已完成加载广告.");
                            if (nativeAdList != null) {
                                if (nativeAdList.size() > 0) {
                                    for (NativeAd ad : nativeAdList) {
                                        ad.destroy();
                                    }
                                }
                            }
                            if (nativeAdList != null) {
                                if (nativeAdList.size() > 0) {
                                    nativeAdList.clear();
                                }
                            }
                            if (nativeAdList != null) {
                                nativeAdList.addAll(tempNativeAdList);
                            }
                        }
                    } else {
                        // Single mode: the previous ad is destroyed before it is replaced, so only
                        // one native ad is held.
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                    // Response info or its adapter name can be missing; networkName then keeps its
                    // last value.
                    try {
                        networkName = nativeAd.getResponseInfo().getMediationAdapterClassName();
                    } catch (Throwable e) {

                    }

                    Log.i(TAG, "adMobAds== native onAdLoaded 拉取成功  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " native  networkName " + networkName);
                    long currentTime = new Date().getTime();
                    loadAdSuccessNum++;
                    // The first success of a request reports elapsed ms: a request at 1000 and a
                    // callback at 1850 give 850. Later ads of the same batch report 0.
                    if (loadAdSuccessNum <= 1) {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, true, false, networkName, currentTime - timestampRqs, requestId));
                    } else {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, true, false, networkName, 0L, requestId));
                    }
                    // Code 21 runs on the handler after 10 ms. In batch mode it fires once per
                    // arriving ad, so the listener hears fetchAdSuccess per ad.
                    handler.sendEmptyMessageDelayed(21, 10);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // 处理广告加载失败
                    adErrorMsg =
                            String.format(
                                    "domain: %s, code: %d, message: %s",
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    try {
                        networkName = loadAdError.getResponseInfo().getMediationAdapterClassName();
                    } catch (Throwable e) {

                    }
                    Log.i(TAG, "adMobAds == native onAdFailedToLoad 加载失败  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " adErrorMsg  " + adErrorMsg
                            + " networkName " + networkName);
                    // Same once-only latency rule as for successes, counted separately.
                    loadAdFailsNum++;
                    long currentTime = new Date().getTime();
                    if (loadAdFailsNum <= 1) {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, false, false, networkName, currentTime - timestampRqs,
                                requestId));
                    } else {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, false, false, networkName, 0L, requestId));
                    }

                    // The error code travels in message.obj so code 20 can pick the next tier:
                    // no-fill moves down a tier, while other errors retry the same or a higher
                    // tier.
                    Message message = new Message();
                    message.obj = loadAdError.getCode();
                    // Single mediation: code 19 reports the error with no retry.
                    if (mIsUseSingleMediation == 1) {
                        //单一聚合，直接上报失败
                        message.what = 19;
                        handler.sendMessageDelayed(message, 100);
                    } else {
                        //按价位重试
                        message.what = 20;
                        handler.sendMessageDelayed(message, 100);
                    }
                }

                @Override
                public void onAdClicked() {
                    // Click reports pass only the ad type as location, not the tier label.
                    super.onAdClicked();
                    if (appNativeAdListener != null) {
                        appNativeAdListener.userOnClickAd(AdType.NATIVE.adType, networkName);
                    }
                }
            }).build();
            // loadAds asks for loadAdsNum ads in one request; loadAd asks for one.
            if (loadAdsNum > 1) {
                Log.d(TAG, "一次拉取多个广告");
                adLoader.loadAds(new AdRequest.Builder().build(), loadAdsNum);
            } else {
                Log.d(TAG, "一次拉取单个广告");
                adLoader.loadAd(new AdRequest.Builder().build());
            }

        }
    }


    /**
     * 拉取广告
     *
     * @throws Throwable
     */
    public void loadAd(String[] adId, int styleCode, FrameLayout adContainerView, Activity activity, PriceType priceType, int useSingleMediation) throws Throwable {
        // Same flow as the container-free overload, but it also stores the container. It skips the
        // request when an ad is held and upDAteNativeAd is false, or when a video is playing.
        this.styleCode = styleCode;
        this.nativeAdId = adId;
        this.mAdContainerView = adContainerView;
        this.mActivity = activity;
        this.mIsUseSingleMediation = useSingleMediation;
        adErrorMsg = "";
        adTypeAndPriceType = AdType.NATIVE + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;
        num = 0;
        AD_UNIT_ID = getAdIdInfo(priceType);
        Log.d(TAG, "adMobAds  拉取广告 loadAd adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID);
        if (tryAgain > 2) {
            if (PriceType.H.priceType.equals(priceType.priceType)) {
                tryAgain = 0;
            }
        }
        long timestampRqs = new Date().getTime();
        requestId = new Date().getTime();
        // Example: mNativeAd set and upDAteNativeAd false go to the else branch even with
        // isPlayFinished true. mNativeAd null with a paused video (isPlayFinished true) issues a
        // request.
        if ((mNativeAd == null || upDAteNativeAd) && isPlayFinished) {
            if (tempNativeAdList != null && tempNativeAdList.size() > 0) {
                tempNativeAdList.clear();
                Log.d(TAG, "清空历史广告");
            }
            AdLoader.Builder builder = new AdLoader.Builder(mActivity, AD_UNIT_ID);
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            // Callbacks behave like the container-free ones: buffer or replace, post LoadAd
            // events, then post code 21, 19 or 20.
            adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    //原生广告获取成功
                    if (loadAdsNum > 1) {
                        num++;
                        Log.d(TAG, "返回原生广告数量 " + num);
                        if (tempNativeAdList != null) {
                            tempNativeAdList.add(nativeAd);
                        }
                        if (adLoader.isLoading()) {
                            Log.d(TAG, "AdLoader 仍在加载广告.");
                        } else {
                            Log.d(TAG, "AdLoader 已完成加载广告.");
                            if (nativeAdList != null) {
                                if (nativeAdList.size() > 0) {
                                    for (NativeAd ad : nativeAdList) {
                                        ad.destroy();
                                    }
                                }
                            }
                            if (nativeAdList != null) {
                                if (nativeAdList.size() > 0) {
                                    nativeAdList.clear();
                                }
                            }
                            if (nativeAdList != null) {
                                nativeAdList.addAll(tempNativeAdList);
                            }
                        }
                    } else {
                        if (mNativeAd != null) {
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                    }
                    try {
                        networkName = nativeAd.getResponseInfo().getMediationAdapterClassName();
                    } catch (Throwable e) {

                    }

                    Log.i(TAG, "adMobAds== native onAdLoaded 拉取成功  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " native  networkName " + networkName);
                    long currentTime = new Date().getTime();
                    loadAdSuccessNum++;
                    if (loadAdSuccessNum <= 1) {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, true, false, networkName, currentTime - timestampRqs, requestId));
                    } else {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, true, false, networkName, 0L, requestId));
                    }
                    handler.sendEmptyMessageDelayed(21, 10);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // 处理广告加载失败
                    adErrorMsg =
                            String.format(
                                    "domain: %s, code: %d, message: %s",
                                    loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    try {
                        networkName = loadAdError.getResponseInfo().getMediationAdapterClassName();
                    } catch (Throwable e) {

                    }
                    Log.i(TAG, "adMobAds == native onAdFailedToLoad 加载失败  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " adErrorMsg  " + adErrorMsg
                            + " networkName " + networkName);
                    loadAdFailsNum++;
                    long currentTime = new Date().getTime();
                    if (loadAdFailsNum <= 1) {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, false, false, networkName, currentTime - timestampRqs,
                                requestId));
                    } else {
                        LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.NATIVE, priceType, adTypeAndPriceType, false, false, networkName, 0L, requestId));
                    }
                    Message message = new Message();
                    message.obj = loadAdError.getCode();
                    if (mIsUseSingleMediation == 1) {
                        //单一聚合，直接上报失败
                        message.what = 19;
                        handler.sendMessageDelayed(message, 100);
                    } else {
                        //按价位重试
                        message.what = 20;
                        handler.sendMessageDelayed(message, 100);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (appNativeAdListener != null) {
                        appNativeAdListener.userOnClickAd(AdType.NATIVE.adType, networkName);
                    }
                }
            }).build();
            if (loadAdsNum > 1) {
                Log.d(TAG, "一次拉取多个广告");
                adLoader.loadAds(new AdRequest.Builder().build(), loadAdsNum);
            } else {
                Log.d(TAG, "一次拉取单个广告");
                adLoader.loadAd(new AdRequest.Builder().build());
            }

        } else {
            Log.i(TAG, "adMobAds == native onAdFailedToLoad  已经填充  adType " + AdType.NATIVE + " PriceType  " + priceType.priceType + " adErrorMsg  " + adErrorMsg
                    + " networkName " + networkName);

            // No request runs here, so code 21 re-shows the held ad (when not preloading) and
            // reports success with the earlier label and networkName.
            handler.sendEmptyMessage(21);
        }
    }


    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates this manager. Codes: 19 final failure, 20 tier retry, 21 success, 22 click relay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 19: {
                    //重试结束，上报失败
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    // Reports with the label and error message of the last tier tried.
                    if (appNativeAdListener != null) {
                        appNativeAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + adErrorMsg, networkName);
                    }
                    // 4 marks the chain finished; only a new H request or upDAteNativeAd()
                    // restarts it.
                    tryAgain = 4;
                }
                break;
                case 20: {
                    //按价位重试
                    int code = 0;
                    // A missing or non-int obj leaves code 0, which is not ERROR_CODE_NO_FILL, so
                    // it takes the non-no-fill branch.
                    try {
                        code = (int) msg.obj;
                    } catch (Throwable e) {

                    }
                    // Paths from a high-tier start: no-fill twice goes H→M→L, and other errors go
                    // H→H→M. Mixed codes combine branch by branch, and a third failure ends in
                    // code 19.
                    tryAgain++;
                    // Clearing mNativeAd lets the retry pass the container loadAd gate instead of
                    // reporting the old ad as filled.
                    mNativeAd = null;
                    if (tryAgain == 1) {
                        //第一次重试
                        if (code == AdRequest.ERROR_CODE_NO_FILL) {
                            //无广告填充
                            Log.d(TAG, "adMobAds load ad " + " 重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType"
                                    + PriceType.M + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation
                            );
                            try {
                                //重试从中价拉取
                                loadAd(nativeAdId, styleCode, mAdContainerView, mActivity, PriceType.M, mIsUseSingleMediation);
                            } catch (Throwable throwable) {

                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad " + " 重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType"
                                    + PriceType.H + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation
                            );

                            //重试从高价拉取
                            try {
                                loadAd(nativeAdId, styleCode, mAdContainerView, mActivity, PriceType.H, mIsUseSingleMediation);
                            } catch (Throwable throwable) {

                            }
                        }

                    } else if (tryAgain == 2) {
                        //第二次重试
                        if (code == AdRequest.ERROR_CODE_NO_FILL) {
                            //无广告填充
                            Log.d(TAG, "adMobAds load ad " + " 重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType"
                                    + PriceType.L + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation
                            );
                            try {
                                //重试从低价拉取
                                loadAd(nativeAdId, styleCode, mAdContainerView, mActivity, PriceType.L, mIsUseSingleMediation);
                            } catch (Throwable throwable) {

                            }
                        } else {
                            Log.d(TAG, "adMobAds load ad " + " 重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.NATIVE + " PriceType"
                                    + PriceType.H + " tryAgain  " + tryAgain + " mIsUseSingleMediation " + mIsUseSingleMediation
                            );

                            //重试从中价拉取
                            try {
                                loadAd(nativeAdId, styleCode, mAdContainerView, mActivity, PriceType.M, mIsUseSingleMediation);
                            } catch (Throwable throwable) {

                            }
                        }

                    } else {
                        // From the third failure on, the chain ends through code 19.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }


                }
                break;
                case 21:
                    //拉取广告成功
                    if (mIsPreloading) {
                        Log.d(TAG, "adMobAds ==21 预加载原生广告成功  tryAgain " + tryAgain + " mIsPreloading "
                                + mIsPreloading + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    } else {
                        Log.d(TAG,
                                "adMobAds ==21 原生告拉取成功  tryAgain " + tryAgain + " mIsPreloading "
                                        + mIsPreloading + " mIsUseSingleMediation " + mIsUseSingleMediation);
                    }
                    // A preload or a batch load only notifies the listener; the ads stay in
                    // mNativeAd or nativeAdList until they are shown.
                    if (!mIsPreloading && loadAdsNum <= 1) {
                        // Shows into mAdContainerView using the stored styleCode.
                        showNativeAd(mActivity);
                    }
                    if (appNativeAdListener != null) {
                        appNativeAdListener.fetchAdSuccess(adTypeAndPriceType, networkName, mIsPreloading);
                    }
                    // Marks the chain finished: a later failure of a non-H request makes tryAgain
                    // 5 and goes straight to code 19.
                    tryAgain = 4;
                    break;
                case 22:
                    if (appNativeAdListener != null) {
                        // Relays a click with the tier label, unlike onAdClicked, which passes the
                        // bare ad type.
                        appNativeAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                    }
                    break;
            }
        }
    };

    /**
     * Ad unit id of the latest request, as resolved by getAdIdInfo.
     */
    String AD_UNIT_ID = "";

    /**
     * Maps H, M and L to indices 0, 1 and 2 of nativeAdId and trims the id. It returns empty when
     * the array is null or shorter than three, when the tier matches none of them, or when reading
     * throws, as with a null element.
     */
    public String getAdIdInfo(PriceType priceType) {
        String adId = "";
        try {
            if (nativeAdId != null) {
                if (nativeAdId.length >= 3) {
                    if (PriceType.H.priceType.equals(priceType.priceType)) {
                        adId = nativeAdId[0].trim();
                    } else if (PriceType.M.priceType.equals(priceType.priceType)) {
                        adId = nativeAdId[1].trim();
                    } else if (PriceType.L.priceType.equals(priceType.priceType)) {
                        adId = nativeAdId[2].trim();
                    }
                }
            }
        } catch (Throwable e) {

        }
        return adId;
    }

    /**
     * Leaves mNativeAd set, so the container loadAd still treats the ad as filled unless
     * upDAteNativeAd is true. removeNativeAd also clears the reference.
     */
    public void destroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * Read only in handler code 21, and passed on as the preload flag of fetchAdSuccess.
     */
    private boolean mIsPreloading;

    /**
     * 是否手动刷新
     */
    boolean upDAteNativeAd = false;
    /**
     * Adapter class name from the last response that had one, shared by success, failure and click
     * reports.
     */
    String networkName = "";

    /**
     * Shows a given ad, such as one taken from nativeAdList, without changing mNativeAd. If the
     * headline or body is missing, the listener gets showAdMobError and the container is left as
     * is.
     */
    public void showNativeAd(Activity activity, FrameLayout adContainerView, int styleCode, NativeAd nativeAd) {
        if (nativeAd == null || nativeAd.getHeadline() == null || nativeAd.getBody() == null) {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load "
                    + " PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
            return;
        }
        NativeAdView adView;

        try {
            if (styleCode == 0) {
                // Inflation uses mActivity from the last loadAd. Any other style code leaves
                // adView null, populating then throws, and the catch reports showAdMobError.
                adView = (NativeAdView) mActivity.getLayoutInflater().inflate(R.layout.ad_unified, null);
            } else if (styleCode == 1) {
                adView = (NativeAdView) mActivity.getLayoutInflater().inflate(R.layout.ad_banner_unified, null);
            } else {
                adView = null;
            }
            populateNativeAdView(nativeAd, adView, styleCode);
            // The old view is removed only after populating succeeds, so a failed show keeps the
            // previous content in the container.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
        } catch (Throwable e) {
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }

    /**
     * Same steps as the overload above, applied to the held mNativeAd.
     */
    public void showNativeAd(Activity activity, FrameLayout adContainerView, int styleCode) {
        if (mNativeAd == null || mNativeAd.getHeadline() == null || mNativeAd.getBody() == null) {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load "
                    + " PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
            return;
        }

        NativeAdView adView;
        try {
            if (styleCode == 0) {
                adView = (NativeAdView) mActivity.getLayoutInflater().inflate(R.layout.ad_unified, null);
            } else if (styleCode == 1) {
                adView = (NativeAdView) mActivity.getLayoutInflater().inflate(R.layout.ad_banner_unified, null);
            } else {
                adView = null;
            }
            populateNativeAdView(mNativeAd, adView, styleCode);
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
        } catch (Throwable e) {
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }

    /**
     * Path used by handler code 21. It reads the stored styleCode and mAdContainerView and
     * inflates with the activity passed in.
     */
    public void showNativeAd(Activity activity) {
        if (mNativeAd == null || mNativeAd.getHeadline() == null || mNativeAd.getBody() == null) {
            Log.e(TAG, "adMobAds == native showNativeAd  Ad did not load "
                    + " PriceType " + PriceType.H);
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
            return;
        }

        NativeAdView adView;
        try {
            if (styleCode == 0) {
                adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
            } else if (styleCode == 1) {
                adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_banner_unified, null);
            } else {
                adView = null;
            }
            populateNativeAdView(mNativeAd, adView, styleCode);
            mAdContainerView.removeAllViews();
            mAdContainerView.addView(adView);
        } catch (Throwable e) {
            if (appNativeAdListener != null) {
                appNativeAdListener.showAdMobError(adTypeAndPriceType, networkName);
            }
        }
    }

    /**
     * Binds each asset view, fills it from the ad and hides absent assets, then registers the ad
     * and, for style 0, starts video. Most steps swallow their own errors, so a missing view costs
     * only that asset.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int styleCode) throws Throwable {
        try {
            // Only the style-0 layout carries a MediaView.
            if (styleCode == 0) {
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
            }
        } catch (Throwable e) {

        }

        try {
            //填充必须填充的内容
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        } catch (Throwable e) {

        }

        try {
            // Absent text assets become INVISIBLE so the layout keeps their space; the icon uses
            // GONE instead.
            if (nativeAd.getHeadline() == null) {
                adView.getHeadlineView().setVisibility(View.INVISIBLE);
            } else {
                adView.getHeadlineView().setVisibility(View.VISIBLE);
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        } catch (Throwable e) {

        }


        try {
            // Media content is bound only for style 0.
            if (styleCode == 0) {
                if (adView.getMediaView() == null) {
                    adView.getMediaView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getMediaView().setVisibility(View.VISIBLE);
                    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                }
            }
        } catch (Throwable e) {

        }

        try {
            // Set other ad assets.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        } catch (Throwable e) {

        }

        try {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        } catch (Throwable e) {

        }

        try {
            // A missing icon collapses its view with GONE.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {

        }


        // The price, store and star steps are not guarded. A layout lacking those views throws
        // here, out to the show method's catch and on to showAdMobError.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // getStarRating returns a Double; floatValue converts it for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        try {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {

        }


        try {
            // Registers the ad on the view after every asset view is assigned and filled, which
            // lets the SDK attach click and impression tracking to those views.
            adView.setNativeAd(nativeAd);
        } catch (Throwable e) {

        }


        try {
            if (styleCode == 0) {
                // isPlayFinished gates every new load. It goes false while a video plays and back
                // to true when it ends or pauses. Non-video ads and style 1 set it true
                // immediately.
                VideoController vc = nativeAd.getMediaContent().getVideoController();
                // Only an ad with video content holds the gate closed; this branch also hooks the
                // lifecycle callbacks that reopen it.
                if (vc.hasVideoContent()) {
                    isPlayFinished = false;
                    vc.play();//自动播放视频
                    Log.i(TAG, "adMobAds == native 自动播放视频 " + AdType.NATIVE + " networkName " + networkName);
                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        /**
                         * 视频开始就赋值视频没有播放完成
                         */
                        @Override
                        public void onVideoStart() {
                            Log.i(TAG, "adMobAds == native 开始播放，设置播放完成状态为false " + AdType.NATIVE + " networkName " + networkName);
                            isPlayFinished = false;
                            super.onVideoStart();
                        }

                        @Override
                        public void onVideoPlay() {
                            isPlayFinished = false;
                            super.onVideoPlay();
                        }

                        @Override
                        public void onVideoPause() {
                            // A paused video no longer blocks a new load.
                            isPlayFinished = true;
                            super.onVideoPause();
                        }

                        @Override
                        public void onVideoEnd() {
                            // 更新UI，允许刷新
                            isPlayFinished = true;
                            Log.i(TAG, "adMobAds == native 开始播放，播放完成状态为 true " + AdType.NATIVE + " networkName " + networkName);
                            super.onVideoEnd();
                        }
                    });
                } else {
                    isPlayFinished = true;
                }
            } else {
                isPlayFinished = true;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 刷新原生广告
     */
    public void upDAteNativeAd() {
        Log.i(TAG, "adMobAds == native 手动刷新 upDAteNativeAd  isPlayFinished  " + isPlayFinished + " " + AdType.NATIVE + " networkName " + networkName);
        // Manual refresh runs only when upDAteNativeAd is true and no video is playing. Resetting
        // tryAgain gives the new chain its full two retries, starting at the high tier.
        if (upDAteNativeAd && isPlayFinished) {
            tryAgain = 0;
            try {
                loadAd(nativeAdId, styleCode, mAdContainerView, mActivity, PriceType.H, mIsUseSingleMediation);
            } catch (Throwable e) {

            }
        }
    }


    public void startAutoRefresh() {
    }


    public void stopAutoRefresh() {
    }

    /**
     * Host callbacks. fetchAdSuccess, fetchAdError, showAdMobError and userOnClickAd are called
     * from this class with the tier label or ad type shown at each call site.
     */
    public interface AppNativeAdListener {
        void fetchAdSuccess(String adLocation, String networkName, boolean preload);

        void fetchAdError(String adType, String message, String networkName);

        void showAdMobSuccess(String adLocation, String networkName);

        void showAdMobError(String adType, String networkName);

        void closeAd(String adLocation, String networkName);

        void userOnClickAd(String adLocation, String networkName);

        void onPaidEvent(String adType, String message, Bundle extras, String networkName);
    }


}
