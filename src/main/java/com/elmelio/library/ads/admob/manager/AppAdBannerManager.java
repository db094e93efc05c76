/*
 * Loads one AdMob banner into a FrameLayout supplied by the caller, and drops to a lower price
 * tier when a load fails. loadAd builds a new AdView for the ad unit that AdManager returns for
 * the given PriceType. Its AdListener turns SDK callbacks into Handler messages (19 for a final
 * failure, 20 for a retry, 21 for success) and posts LoadAd events on LiveEventBus. The Handler
 * decides on retries through the shared tryAgain counter and calls loadAd again with the saved
 * container, activity and mediation flag. Results, clicks and paid impressions reach the caller
 * through AppBannerAdListener.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.bean.LoadAd;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;

/**
 * desc   : Admob广告sdk
 */
public class AppAdBannerManager {
    public static final String TAG = "AppAdBannerManager";
    private AdView mAdView;
    private Activity mActivity;
    private FrameLayout mAdContainerView;
    private AppBannerAdListener appBannerAdListener;
    /**
     * Label in the form "BANNER__<priceType>". Each loadAd rebuilds it, so later callbacks report
     * the tier of the latest request.
     */
    private String adTypeAndPriceType = "";
    /**
     * Formatted SDK error from the last failure. Each loadAd clears it, and the final fetchAdError
     * appends it to the label.
     */
    private String adErrorMsg = "";
    /**
     * A value of 1 makes a single failure final (message 19). Any other value turns on the tier
     * fallback (message 20).
     */
    private int mIsUseSingleMediation;
    /**
     * Tracks the retry sequence. 0 means no retry yet, 1 and 2 are the two fallback loads, 3
     * triggers the final failure and 4 marks a finished cycle.
     */
    int tryAgain = 0;//加载失败次数
    /**
     * Both counters are reset on each loadAd, so only the first event of a load carries the
     * measured duration.
     */
    int loadAdSuccessNum = 0;//加载成功采集数量
    int loadAdFailsNum = 0;// 加载失败数量  ，用于采集加载失败打点
    /**
     * Set again on each loadAd and attached to every LoadAd event of that load.
     */
    long requestId = new Date().getTime();
    String networkName = "";// 当前加载广告网络名称
    /**
     * Built with the no-argument constructor during construction, so it binds to the Looper of the
     * thread that creates the manager. Retries and listener calls from here run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PriceType priceType;
            switch (msg.what) {
                case 19://  使用admob 网络第3次拉取结果通知
                    Log.d(TAG, "adMobAds 第三次拉取失败结果");
                    if (appBannerAdListener != null) {
                        appBannerAdListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + adErrorMsg, networkName);
                    }
                    // Marks the cycle as finished, so the next loadAd at tier H starts a fresh
                    // sequence.
                    tryAgain = 4;
                    break;
                case 20://  使用admob 网络， 第一次拉取失败后，尝试在拉取
                    // Stays 0 when msg.obj is missing or is not an Integer. 0 is not
                    // ERROR_CODE_NO_FILL, so such a message takes the other branch.
                    int adLoadErrorCode = 0;
                    try {
                        adLoadErrorCode = (int) msg.obj;
                    } catch (Throwable throwable) {
                    }
                    // Example with mediation flag 0 and a first load at H. After a no-fill,
                    // tryAgain becomes 1 and the load repeats at M. Another no-fill makes it 2 and
                    // loads at L. A third failure makes it 3 and posts 19 after 100 ms. For other
                    // error codes the tiers run H, H, M.
                    ++tryAgain;
                    // The failed view is destroyed and dropped before the next tier is requested.
                    if (mAdView != null) {
                        mAdView.destroy();
                    }
                    mAdView = null;
                    if (tryAgain == 1) {
                        // A no-fill steps down one tier. Any other error retries at the higher
                        // tier first.
                        if (adLoadErrorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            priceType = PriceType.M;
                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.BANNER + " PriceType" + PriceType.M + " tryAgain  " + tryAgain);
                            try {
                                loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                            } catch (Throwable throwable) {
                            }
                        } else {
                            priceType = PriceType.H;
                            Log.d(TAG, "adMobAds load ad  重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.BANNER + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);
                            try {
                                loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                            } catch (Throwable throwable) {
                            }
                        }
                    } else if (tryAgain == 2) {
                        if (adLoadErrorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            priceType = PriceType.L;
                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.BANNER + " PriceType" + PriceType.L + " tryAgain  " + tryAgain);
                            try {
                                loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                            } catch (Throwable throwable) {
                            }
                        } else {
                            priceType = PriceType.M;
                            Log.d(TAG, "adMobAds load ad  重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.BANNER + " PriceType" + PriceType.H + " tryAgain  " + tryAgain);
                            try {
                                loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                            } catch (Throwable throwable) {
                            }
                        }
                    } else {
                        // Past two retries the cycle ends through the final-failure path instead
                        // of loading again.
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    break;
                case 21://  使用admob 网络 拉取广告成功通知
                    Log.d(TAG, "adMobAds ==21广告拉取成功  tryAgain " + tryAgain);
                    if (appBannerAdListener != null) {
                        appBannerAdListener.fetchAdSuccess(adTypeAndPriceType, networkName);
                    }
                    // Same end marker as a final failure. If a later load is not at H, tryAgain is
                    // not reset, so a failure then moves it from 4 to 5 and goes straight to
                    // message 19.
                    tryAgain = 4;
                    break;
                case 22://  使用admob 网络 ，当用户单击广告时要执行的代码
                    if (appBannerAdListener != null) {
                        appBannerAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                    }
                    break;
            }
        }
    };
    private Activity mContext;

    public AppAdBannerManager(Activity context) {
        this.mContext = context;
        Log.d(TAG, "adMobAds   mAdView 实例化");
    }

    public AppBannerAdListener getAppBannerAdListener() {
        return appBannerAdListener;
    }

    public void setAppBannerAdListener(AppBannerAdListener appBannerAdListener) {
        this.appBannerAdListener = appBannerAdListener;
    }

    /**
     * 删除bannerView广告
     */
    public void removeBannerAd() throws Throwable {
        // Requires an earlier loadAd, because that is where the container is set.
        mAdContainerView.removeAllViews();
        mAdView = null;
    }

    /**
     * 加载bannerView广告
     */
    public void loadAd(FrameLayout mAdContainerView, Activity mActivity, PriceType priceType, int isUseSingleMediation) throws Throwable {
        // Saved so the Handler can repeat the request with a different tier.
        this.mAdContainerView = mAdContainerView;
        this.mActivity = mActivity;
        this.mIsUseSingleMediation = isUseSingleMediation;
        this.adErrorMsg = "";
        adTypeAndPriceType = AdType.BANNER + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;

        String AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.BANNER, priceType);
        Log.d(TAG, "adMobAds  拉取广告 loadAd adType " + AdType.BANNER + " PriceType  " + priceType.priceType + " AD_UNIT_ID " + AD_UNIT_ID);
        // Only a request at tier H restarts the sequence, and only once a cycle has finished (3 or
        // 4). Retry loads at M or L leave the counter alone.
        if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
            tryAgain = 0;
        }
        // The listener callbacks below capture this value and measure load duration against it.
        long timestampRqs = new Date().getTime();//申请广告的时间，统计加载广告的时长
        requestId = new Date().getTime();//申请广告的id

        // Any earlier view is destroyed before it is replaced, so the container holds one AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(AD_UNIT_ID);
        mAdView.setAdSize(getAdSize(mActivity, mAdContainerView));
        // 以下两个方法为必须设置项，需要添加到布局中
        mAdContainerView.removeAllViews();
        mAdContainerView.addView(mAdView);
        mAdView.setAdListener(new AdListener() {//Banner 加载事件
            @Override
            public void onAdLoaded() {
                try {
                    // Keeps its previous value if the response info cannot be read.
                    networkName = mAdView.getResponseInfo().getMediationAdapterClassName();
                } catch (Throwable throwable) {
                }
                Log.i(TAG, "adMobAds== banner onAdLoaded 拉取成功  adType " + AdType.BANNER + " PriceType  " + priceType.priceType + " banner  networkName " + networkName);
                // The listener hears of the success 1 s later, through message 21.
                handler.sendEmptyMessageDelayed(21, 1000);
                long timestampLoadAfter = new Date().getTime();//申请广告后的时间，统计加载广告的时长

                loadAdSuccessNum++;
                // Only the first success after a loadAd carries the time elapsed since the
                // request. Later onAdLoaded calls on the same view post 0.
                if (loadAdSuccessNum <= 1) {
                    LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.BANNER, priceType, adTypeAndPriceType, true, false, networkName, timestampLoadAfter - timestampRqs, requestId));
                } else {
                    LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.BANNER, priceType, adTypeAndPriceType, true, false, networkName, 0, requestId));
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adErrorMsg = String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage());
                try {
                    // getResponseInfo can be null, and the exception is swallowed so networkName
                    // keeps its old value.
                    ResponseInfo responseInfo = adError.getResponseInfo();
                    networkName = responseInfo.getMediationAdapterClassName();
                } catch (Throwable throwable) {
                }
                Log.i(TAG, "adMobAds == banner onAdFailedToLoad 加载失败  adType " + AdType.BANNER + " PriceType  " + priceType.priceType + " adErrorMsg  " + adErrorMsg + " networkName " + networkName);
                Message msg = new Message();
                msg.obj = adError.getCode();
                // The message carries the SDK error code so the retry step can tell a no-fill from
                // other errors.
                if (mIsUseSingleMediation == 1) {//不考虑网络优先级，一次拉取失败就认为不显示广告
                    msg.what = 19;
                    handler.sendMessageDelayed(msg, 100);
                } else {//考虑网络优先级 三次拉取失败，才认为这一条广告，不显示
                    msg.what = 20;
                    handler.sendMessageDelayed(msg, 100);
                }
                loadAdFailsNum++;
                long timestampLoadAfter = new Date().getTime();//申请广告后的时间，统计加载广告的时长
                // Same rule as on success: only the first failure per loadAd reports the elapsed
                // time.
                if (loadAdFailsNum <= 1) {
                    LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.BANNER, priceType, adTypeAndPriceType, false, false, networkName, timestampLoadAfter - timestampRqs, requestId));
                } else {
                    LiveEventBus.get("applovin_ad_event_code").post(new LoadAd(AdType.BANNER, priceType, adTypeAndPriceType, false, false, networkName, 0, requestId));
                }
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG, "adMobAds == banner onAdOpened 用户单击的广告  adType " + AdType.BANNER + " PriceType  " + priceType.priceType + " banner  networkName " + networkName);
                // Reported through the same callback as onAdClicked.
                if (appBannerAdListener != null) {
                    appBannerAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                }
            }

            @Override
            public void onAdClicked() {//当用户单击广告时要执行的代码。
                Log.i(TAG, "adMobAds == onAdClicked 当用户单击广告时要执行的代码  adType " + AdType.BANNER + " PriceType  " + priceType.priceType + " banner  networkName " + networkName);
                if (appBannerAdListener != null) {
                    appBannerAdListener.userOnClickAd(adTypeAndPriceType, networkName);
                }
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "adMobAds TT==  onAdClosed  用户在查看了广告的目标网址后返回应用");
            }


        });

        AdRequest adRequest = new AdRequest.Builder().build();
        if (adRequest != null && mAdView != null) {
            mAdView.loadAd(adRequest);
            // The bundle holds value in micros, currency code and precision as strings, plus the
            // unit id and adapter class name. Any exception, such as unreadable response info,
            // drops the report silently.
            mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("valuemicros", String.valueOf(adValue.getValueMicros()));
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putString("precision", String.valueOf(adValue.getPrecisionType()));
                        bundle.putString("adunitid", AD_UNIT_ID);
                        bundle.putString("network", mAdView.getResponseInfo().getMediationAdapterClassName());
                        if (appBannerAdListener != null) {
                            appBannerAdListener.onPaidEvent(adTypeAndPriceType, "paid_ad_impression", bundle, networkName);
                        }

                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * Admob 根据屏幕大小生成 adSize
     */
    private AdSize getAdSize(Activity activity, FrameLayout mAdContainerView) throws Throwable{
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Container width in pixels, which is 0 until the view has been laid out.
        float adWidthPixels = mAdContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp. Example: 1080 px at density 2.75 gives 392 dp, so the ad is
        // requested at 392 x 90 dp.
        int adWidth = (int) (adWidthPixels / density);

         return new AdSize(adWidth, 90);
    }

    /**
     * Callbacks to the host. This class calls fetchAdSuccess, fetchAdError, userOnClickAd and
     * onPaidEvent, passing the BANNER__<tier> label as adType.
     */
    public interface AppBannerAdListener {
        void closeAd(String adType, String adNetWorkName);

        void userOnClickAd(String adType, String adNetWorkName);

        void showAdMobSuccess(String adType, String adNetWorkName);

        void showAdMobError(String adType, String adNetWorkName);

        void fetchAdSuccess(String adType, String adNetWorkName);

        void fetchAdError(String adType, String adErrorMsg, String adNetWorkName);

        void onPaidEvent(String adType, String reportPaidUi, Bundle bundle, String adNetWorkName);
    }

    public void startAutoRefresh(){
    }

    public void stopAutoRefresh(){
    }
}
