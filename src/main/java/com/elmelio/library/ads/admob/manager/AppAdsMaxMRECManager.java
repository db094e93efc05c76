/*
 * Keeps state for one MREC ad slot in a ViewGroup supplied by the caller. loadAd records the
 * container, activity, tier and mediation flag, and resets the per-load counters. It then creates
 * a new AdView with the unit id that AdManager returns for MREC at the given PriceType. showAds
 * and removeMRECAd toggle that view's visibility and clear the container. A Handler uses the same
 * message codes and tryAgain sequence as the banner manager, except that retries always go to M
 * and then L whatever the error.
 */
package com.elmelio.library.ads.admob.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;

import java.util.Date;

/**
 * desc   : MREC广告sdk
 */
public class AppAdsMaxMRECManager {
    public static final String TAG = "AppAdsMaxMRECManager";
    private AdView mAdView;
    private Activity mActivity;
    private ViewGroup mAdContainerView;
    private AppAdsMaxMRECManagerListener appAdsMaxMRECManagerListener;
    private String adTypeAndPriceType = "";
    private String adErrorMsg = "";
    private int mIsUseSingleMediation;
    int tryAgain = 0;//加载失败次数
    int loadAdSuccessNum = 0;//加载成功采集数量
    int loadAdFailsNum = 0;// 加载失败数量  ，用于采集加载失败打点
    long requestId = new Date().getTime();
    String networkName = "";// 当前加载广告网络名称
    /**
     * Message 20 increments tryAgain and reloads at M (1), then at L (2). At 3 it posts 19 after
     * 100 ms, which reports fetchAdError and sets tryAgain to 4, just as success message 21 does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PriceType priceType;
            switch (msg.what) {
                case 19://  使用Applovin 网络第3次拉取结果通知
                    Log.d(TAG, "Applovin 第三次拉取失败结果");
                    if (appAdsMaxMRECManagerListener != null) {
                        appAdsMaxMRECManagerListener.fetchAdError(adTypeAndPriceType, adTypeAndPriceType + adErrorMsg, networkName);
                    }
                    tryAgain = 4;
                    break;
                case 20://  使用Applovin 网络， 第一次拉取失败后，尝试在拉取
                    ++tryAgain;
                    // No error code is read here, so the tier order is fixed.
                    if (tryAgain == 1) {
                        priceType = PriceType.M;
                        Log.d(TAG, "Applovin load ad  重试第一次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.MREC + " PriceType" + priceType + " tryAgain  " + tryAgain);
                        try {
                            loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                        } catch (Throwable throwable) {
                        }
                    } else if (tryAgain == 2) {
                        priceType = PriceType.L;
                        Log.d(TAG, "Applovin load ad  重试第二次 拉取中价广告 tryAgain  " + tryAgain + " AdType " + AdType.MREC + " PriceType" + priceType + " tryAgain  " + tryAgain);
                        try {
                            loadAd(mAdContainerView, mActivity, priceType, mIsUseSingleMediation);
                        } catch (Throwable throwable) {
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(19, 100);
                    }
                    break;
                case 21://  使用Applovin 网络 拉取广告成功通知
                    Log.d(TAG, "Applovin ==21广告拉取成功  tryAgain " + tryAgain);
                    if (appAdsMaxMRECManagerListener != null) {
                        appAdsMaxMRECManagerListener.fetchAdSuccess(adTypeAndPriceType, networkName);
                    }
                    tryAgain = 4;
                    break;
                case 22://  使用Applovin 网络 ，当用户单击广告时要执行的代码
                    if (appAdsMaxMRECManagerListener != null) {
                        appAdsMaxMRECManagerListener.userOnClickAd(adTypeAndPriceType, networkName);
                    } break;
            }
        }
    };
    private Activity mContext;

    public AppAdsMaxMRECManager(Activity context) {
        this.mContext = context;
        Log.d(TAG, "Applovin   mAdView 实例化");
    }

    public AppAdsMaxMRECManagerListener getAppAdsMaxMRECManagerListener() {
        return appAdsMaxMRECManagerListener;
    }

    public void setAppAdsMaxMRECManagerListener(AppAdsMaxMRECManagerListener appAdsMaxMRECManagerListener) {
        this.appAdsMaxMRECManagerListener = appAdsMaxMRECManagerListener;
    }

    /**
     * 删除M广告
     */
    public void removeMRECAd() throws Throwable {
        // Every Throwable is swallowed, including the NullPointerException raised when loadAd has
        // not yet set the container or the view.
        try{
            mAdContainerView.removeAllViews();
            mAdView.setVisibility(View.GONE);
        }catch ( Throwable e){}
    }

    /**
     * 加载M广告
     */
    public void loadAd(ViewGroup mAdContainerView, Activity mActivity, PriceType priceType, int isUseSingleMediation) throws Throwable {
        this.mAdContainerView = mAdContainerView;
        this.mActivity = mActivity;
        this.mIsUseSingleMediation = isUseSingleMediation;
        this.adErrorMsg = "";
        // Label in the form "MREC__<priceType>", passed as adType to every listener callback.
        adTypeAndPriceType = AdType.MREC + "__" + priceType.priceType;
        loadAdSuccessNum = 0;
        loadAdFailsNum = 0;

        String AD_UNIT_ID = AdManager.getInstance().getAdIdInfo(AdType.MREC, priceType);

        Log.d(TAG, "Applovin  拉取广告 loadAd adType " + AdType.MREC + " PriceType  " + priceType.priceType
                + " AD_UNIT_ID " + AD_UNIT_ID);
        // Same rule as the banner manager: only a load at tier H after a finished cycle resets the
        // sequence to 0.
        if (tryAgain > 2 && PriceType.H.priceType.equals(priceType.priceType)) {
            tryAgain = 0;
        }
        long timestampRqs = new Date().getTime();//申请广告的时间
        requestId = new Date().getTime();//申请广告的id

        // Each call replaces the reference with a new AdView, which is not attached to
        // mAdContainerView here.
        mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(AD_UNIT_ID);
    }

    public void showAds() throws Throwable{
        // Does nothing before the first loadAd, because mAdView is still null.
        if(mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same callback shape as AppBannerAdListener. The Handler in this class calls fetchAdSuccess,
     * fetchAdError and userOnClickAd.
     */
    public interface AppAdsMaxMRECManagerListener {
        void closeAd(String adType, String adNetWorkName);

        void userOnClickAd(String adType, String adNetWorkName);

        void showAdMobSuccess(String adType, String adNetWorkName);

        void showAdMobError(String adType, String adNetWorkName);

        void fetchAdSuccess(String adType, String adNetWorkName);

        void fetchAdError(String adType, String adErrorMsg, String adNetWorkName);

        void onPaidEvent(String adType, String reportPaidUi, Bundle bundle, String adNetWorkName);
    }
}
