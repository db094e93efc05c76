/*
 * Runs the app's home screen: a tab-driven pager of fragment pages, a subscription paywall backed
 * by the Play Billing client, interstitial, rewarded and app-open ad display, and an app-update
 * prompt. onCreate finds the views, builds the pager and click handlers, then subscribes to
 * LiveEventBus topics, connects billing, checks subscriptions and asks for update info, each step
 * wrapped so one failure does not skip the rest. Subscription state is kept in
 * effectiveSubscription, copied to SPTool and announced with UpdateVipInfoEvent after every query,
 * acknowledgement or purchase. Clicks and bus events lead into mHandler messages or direct calls
 * to showTtProDialog, recharge and checkUserSubStatus. onDestroy removes the forever-observers
 * that initLiveEventBus registered.
 */
package com.huawei.hms.videoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.benh5.ard.common.video.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.tabs.TabLayout;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.bean.AppProEvent;
import com.huawei.hms.videoeditor.bean.AppSkuProEvent;
import com.huawei.hms.videoeditor.bean.AppUpdateEvent;
import com.huawei.hms.videoeditor.bean.AppUpdateProEvent;
import com.huawei.hms.videoeditor.bean.CurrentRunningForegroundEvent;
import com.huawei.hms.videoeditor.bean.HideLoading;
import com.huawei.hms.videoeditor.bean.UpdateNativeEvent;
import com.huawei.hms.videoeditor.bean.UpdateVipInfoEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.fragment.ClipFragment;
import com.huawei.hms.videoeditor.fragment.VipFragment;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.manager.DataShareManager;
import com.huawei.hms.videoeditor.sdk.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.MenuConfig;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.hms.videoeditor.utils.AppUpdate;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.huawei.hms.videoeditor.utils.SmartLog;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.AppVipDialog;
import com.huawei.hms.videoeditor.view.BaseMsgDialog;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.huawei.hms.videoeditor.view.NoScrollViewPager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppInterstitialAdManager;
import com.elmelio.library.ads.admob.manager.AppOpenManager;
import com.elmelio.library.ads.admob.manager.AppRewardedAdManager;
import com.calrono.library.google.pay.GooglePayManger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    /**
     * Prefix for this screen's log lines; the billing logs join it directly to their message text.
     */
    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Extras key read from the launching intent and copied into the arguments of the template
     * page. It is public so that callers can use the same key when they build the intent.
     */
    public static final String SOURCE = "source";
    /**
     * Every onCreate checks these permissions. When any one is missing, the whole array is
     * requested with request code 1.
     */
    private final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.INTERNET};
    private NoScrollViewPager viewPager;
    private FragmentManager mFragmentManager;
    /**
     * Ordered pages behind the pager adapter. Its size always matches tabImages and tabTitles in
     * initData, and the membership page is always the last entry, which onPageSelected relies on
     * to disable cl_vip.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ImageView iv_right1;
    private MyLoadingDialog loadingDialog;
    /**
     * Static, so it outlives a single activity instance. It picks the starting page and tab in
     * initData. onPause and onBackPressed set it back to 0, and nothing in this class sets any
     * other value.
     */
    private static int initIndex = 0;
    /**
     * Default display prices used only to build the paywall text in showTtProDialog; this class
     * never reads them from the store.
     */
    private String monthPrice = "3.99";
    private String yearPrice = "36.99";
    private String tryDays = "0";
    /**
     * Subscription product ids. recharge compares the query results against them to choose which
     * item launches the purchase flow and which load-success analytics event is sent.
     */
    String mSkuMonth = "tapgapstudio_vc_moth";//每月
    String mSkuYear = "tapgapstudio_vc_year";//每年
    /**
     * Paywall dialog, created lazily by showTtProDialog. It is set back to null after the close
     * button or a confirmed acknowledgement, so the next request builds a fresh one.
     */
    private AppVipDialog appVipDialog;
    /**
     * Update prompt, kept between update events so an automatic check can reuse a dialog that is
     * already built; a manual check discards it first.
     */
    private BaseMsgDialog baseMsgDialog;
    private ImageView tv_setting;
    private ConstraintLayout cl_vip;
    /**
     * Subscription flag. checkUserSubStatus recomputes it on each query, and handlePurchase and
     * the acknowledgement listener set it to true; each change is written to SPTool under
     * SP_FREE_EFFECTIVE_SUBSCRIPTION.
     */
    private boolean effectiveSubscription;
    /**
     * Counts every non-null foreground or background event. getCurrentRunningForegroundEvent shows
     * the app-open ad only once this passes 1.
     */
    private int index = 0;
    private int mCurrentPosition = 0;
    /**
     * Rewarded-ad flags. isShowRewardedAd allows a single show per load attempt.
     * isLoadSuccessRewardedAd makes handler message 10 do nothing once an ad has arrived.
     * isRewardedVideoStarted becomes true only when the user earns the reward.
     */
    public boolean isShowRewardedAd = true;
    public boolean isLoadSuccessRewardedAd = false;
    private boolean isRewardedVideoStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the permission request is made at the very start of
        // creation.
        verifyStoragePermissions(MainActivity.this);
        // These inherited colour fields are set before super.onCreate so they already hold their
        // values while the base class's onCreate runs.
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        VideoEditorApplication.getInstance().setContext(this);
        // The theme is applied before setContentView so that inflating activity_main uses AppTheme
        // attributes.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        // Captured before initData, because the adapter built there uses this manager for both its
        // constructor and its show and hide transactions.
        mFragmentManager = getSupportFragmentManager();
        MenuConfig.getInstance().initMenuConfig(this);
        // The order matters: initView fills the view fields that initData and initEvent
        // dereference, so calling either of them first would throw a NullPointerException.
        initView();
        initData();
        initEvent();
        // Each optional start-up step has its own try block. An exception in the bus, billing, ads
        // or update code then does not stop the later steps, though several catches discard the
        // error without logging it.
        try {
            initLiveEventBus();
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

        try {
            // Starts the asynchronous billing connection. If it is not ready by the time
            // checkUserSubStatus runs below, that call only logs; onBillingSetupFinished repeats
            // the check once setup succeeds.
            initGooglePay();
        } catch (Throwable throwable) {
        }

        try {
            // Repeats the ad SDK initialisation when the application-level flag shows the earlier
            // attempt did not succeed. The callback only records an analytics event.
            if (!MyApplication.getApplication().initAdMobSdkSuccess) {
                LogTool.d(TAG, "admobSdk 未初始化成功，重新初始化");
                MyApplication.getApplication().initAdsSdk(mContext, new AdManager.AdManagerListener() {
                    @Override
                    public void onAppLovinSdInitialized(String error) {
                        MyApplication.getApplication().updateFirebaseEvent("key_google_admob_sdk_init_success", "key_google_admob_sdk_init_success", "Google Admob SDK 初始化成功", HomeActivity.class.getName(), 1, "Google Admob SDK 初始化成功");
                    }
                });
            }

        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

        try {
            checkUserSubStatus();
        } catch (Throwable throwable) {
        }
        try {
            AppUpdate.getAppUpdateInfo(this, 20, false, true, false);
        } catch (Throwable throwable) {
        }

        // Native ads are preloaded only for users without an effective subscription, as the
        // application reports it at this moment.
        if (!MyApplication.getApplication().isEffectiveSubscription()){
            try {
                MyApplication.getApplication().preloadingNativeAd("entrance2", MyApplication.getApplication().nativeAdIdDownloaded,this,1);
            } catch (Throwable throwable) {
            }
            LogTool.d(TAG, "==Preloading== 插页激励预加载   ");
        }

    }

    /**
     * Looks up the views used by initData and initEvent; every id must exist in activity_main, or
     * those later calls will fail on null.
     */
    private void initView() {
        viewPager = findViewById(R.id.home_viewPager);
        tabLayout = findViewById(R.id.home_tabLayout);
        cl_vip = findViewById(R.id.cl_vip);
        iv_right1 = findViewById(R.id.iv_right1);
        tv_setting = findViewById(R.id.tv_setting);


    }

    private void initData() {
        // Reads the api key from the AGConnectInstance options under "client/api_key" and passes
        // it to MediaApplication. A new random UUID becomes the licence id each time the activity
        // is created.
        String apiKey = AGConnectInstance.getInstance().getOptions().getString("client/api_key");
        MediaApplication.getInstance().setApiKey(apiKey);
        UUID uuid = UUID.randomUUID();
        MediaApplication.getInstance().setLicenseId(uuid.toString());
        String languageName = MyApplication.getApplication().getLanguageName();
        int[] tabImages;
        String[] tabTitles;
        String cutString = getString(R.string.first_menu_cut);
        String donwString = getString(R.string.home_tab1);
        String newProString = getString(R.string.home_tab2);
        // Chooses the page set by language. A language name containing the Chinese text gives two
        // pages (editing and membership). Any other name, including an empty or null one, gives
        // three pages with the template page in the middle. For example, the English layout gives
        // indexes 0, 1 and 2 to clip, template and VIP.
        if (ValueUtils.isStrNotEmpty(languageName) && languageName.contains("中文")) {
            tabImages = new int[]{R.drawable.home_tab_clip_selector, R.drawable.home_tab_draft_vip};
            tabTitles = new String[]{cutString, newProString};
            ClipFragment clipFragment = new ClipFragment();
            mFragments.add(clipFragment);
            VipFragment vipFragment = new VipFragment();
            mFragments.add(vipFragment);
        } else {
            tabImages = new int[]{R.drawable.home_tab_clip_selector, R.drawable.home_tab_draft_selector, R.drawable.home_tab_draft_vip};
            tabTitles = new String[]{cutString, donwString, newProString};
            TemplateHomeFragment templateHomeFragment = new TemplateHomeFragment();
            Bundle bundle=new Bundle();
            // SafeIntent wraps the launching intent before the extra is read. A missing source
            // extra simply puts a null string into the fragment's Bundle.
            Intent bundleIntent = new SafeIntent(getIntent());
            String source = bundleIntent.getStringExtra(SOURCE);
            bundle.putString(SOURCE,source);
            templateHomeFragment.setArguments(bundle);

            ClipFragment clipFragment = new ClipFragment();
            mFragments.add(clipFragment);
            mFragments.add(templateHomeFragment);
            VipFragment vipFragment = new VipFragment();
            mFragments.add(vipFragment);
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected page reaches the resumed
        // state, and the other pages stay started while the user is away from them.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(mFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(final int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (!mFragmentManager.isDestroyed()) {
                    mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                }
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Fragment fragment = mFragments.get(position);
                if (!mFragmentManager.isDestroyed()) {
                    mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
                }
            }
        };
        viewPager.setAdapter(adapter);
        // The limit of 3 covers every page in either layout (2 or 3 pages), so all pages are
        // created up front and destroyItem is seldom reached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(initIndex);
        // Enabled at start because initIndex is always 0 here, and page 0 is never the final
        // membership page.
        cl_vip.setEnabled(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The header membership button is disabled while the membership page itself is
                    // selected. For example, with three pages, position 2 disables it; with two
                    // pages, position 1 does.
                    if (position == mFragments.size() - 1) {
                        cl_vip.setEnabled(false);
                    } else {
                        cl_vip.setEnabled(true);

                    }
                } catch (Throwable throwable) {
                }

                try {
                    // Moving to any page other than the first may show an interstitial to a
                    // non-subscriber, but only if the application's frequency check for the
                    // interstitial type allows it. This goes through
                    // MyApplication.showInterstitial, not this class's own showInterstitial.
                    if (position != 0 && !MyApplication.getApplication().isEffectiveSubscription()) {
                        if (MyApplication.getApplication().isShowAppAds(AdType.INTERSTITIAL.adType)) {
                            try {
                                MyApplication.getApplication().showInterstitial(MainActivity.this);
                            } catch (Throwable throwable) {
                                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                            }
                        }
                    }
                } catch (Throwable throwable) {
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager creates one tab per adapter page and replaces any existing tabs,
        // which is why the custom tab views are attached afterwards in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);//均分，平分，会填充每个tab的区域
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//固定顺序，tab不会滚动
        //添加tab的图标和文字
        for (int i = 0; i < mFragments.size(); i++) {
            // Each tab view is inflated without a parent and filled from tabImages[i] and
            // tabTitles[i]. Those arrays must be at least as long as mFragments, or this loop
            // throws ArrayIndexOutOfBoundsException.
            View convertView = LayoutInflater.from(this).inflate(R.layout.activity_main_tab_item, null, false);
            ImageView mTabImageView = convertView.findViewById(R.id.image_main_tab_item);
            TextView mTabTextView = convertView.findViewById(R.id.text_main_tab_item);
            mTabImageView.setImageResource(tabImages[i]);
            mTabTextView.setText(tabTitles[i]);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(convertView);
            }
        }
        // Selecting the tab explicitly keeps the tab strip in step with the pager's starting page
        // after the custom views were installed.
        TabLayout.Tab tabAt = tabLayout.getTabAt(initIndex);
        if (tabAt != null) {
            tabAt.select();
        }
        tabLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        // The six observers were registered with observeForever, which is not tied to the
        // lifecycle. Without these removals they would keep receiving events after destruction and
        // keep this activity reachable.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_PRO, AppProEvent.class).removeObserver(appProObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_APP_PRO, AppUpdateProEvent.class).removeObserver(appUpdateProObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_SKU, AppSkuProEvent.class).removeObserver(appSkuProObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE, AppUpdateEvent.class).removeObserver(appUpdateObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE, UpdateNativeEvent.class).removeObserver(updateNativeObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND, CurrentRunningForegroundEvent.class).removeObserver(runningForegroundObserver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the shared starting page whenever the screen leaves the foreground, so a later
        // instance opens on the first tab.
        initIndex = 0;
    }

    private void initEvent() {
        // Opens the settings screen through ActivityOperateManager; any exception is swallowed, so
        // a failed launch has no visible effect.
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActivityOperateManager.getInstance().startSettingActivity(MainActivity.this, SettingActivity.class);
                } catch (Throwable throwable) {
                }
            }
        });

        iv_right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareMyApp();
            }
        });

        cl_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Pro", "toolbarBack_pro", "会员按钮", HomeActivity.class.getName(), 1, "会员按钮");
                // Logs the click, then posts message 2 after 20 ms; mHandler turns it into
                // showTtProDialog(false). Posting defers building the dialog until after the click
                // callback returns.
                mHandler.sendEmptyMessageDelayed(2, 20);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        initIndex = 0;

    }

    /**
     * Check for permissions
     * 判断是否具有存储权限
     *
     * @param activity activity
     */
    private void verifyStoragePermissions(MainActivity activity) {
        try {
            // Checks each entry in turn. Every missing one triggers a request for the whole array,
            // so with two permissions missing the same request is made twice. The result is
            // handled elsewhere, if at all, since this class has no onRequestPermissionsResult.
            for (int i = 0; i < mPermissions.length; i++) {
                int permission = ActivityCompat.checkSelfPermission(activity, mPermissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission yet.
                    ActivityCompat.requestPermissions(activity, mPermissions, 1);
                }
            }
        } catch (Exception e) {
            SmartLog.e(MainActivity.class.getName(), e.getMessage());
        }
    }

    /**
     * 广告全屏展示
     *
     * @param activity
     */
    public void showInterstitial(Activity activity) throws Throwable {

        // The listener is cleared and then replaced, so callbacks from a previous caller do not
        // run for this show.
        AppInterstitialAdManager interstitialAdManager = AdManager.getInstance().getInterstitialAdManager();
        interstitialAdManager.setInterstitialAdListener(null);
        interstitialAdManager.setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
            @Override
            public void fetchAdSuccess(String adTypeAndPriceType, boolean isFilled, boolean isPreloading, String networkName) {


            }

            @Override
            public void fetchAdError(String adTypeAndPriceType, String errorMessage, boolean isPreloading, String networkName) {

            }

            @Override
            public void showAdMobSuccess(String adTypeAndPriceType, String networkName) {
                // A successful show adds one interstitial to the application's counter, which
                // isShowAppAds reads to limit later shows.
                MyApplication.getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType, 1);

            }

            @Override
            public void showAdMobError(String adTypeAndPriceType, String networkName) {

            }

            @Override
            public void closeAd(String adTypeAndPriceType, String networkName) {

                try {

                    LogTool.d("==Preloading== 为视频播放返回自己，预加载插页   ");
                    // After the ad closes, the next interstitial is preloaded only while the
                    // frequency check still allows one, so no ad is fetched that could not be
                    // shown.
                    if (MyApplication.getApplication().isShowAppAds(AdType.INTERSTITIAL.adType)) {
                        MyApplication.getApplication().preloadingInterstitialAd();
                    }

                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void onAdClicked(String adTypeAndPriceType, String networkName) {

            }

            @Override
            public void onPaidEvent(String adTypeAndPriceType, String message, Bundle paidValue, boolean isPreloading, String networkName) {

            }
        });
        // The manager is handed the activity and decides on its own whether a loaded ad is
        // available.
        if (ValueUtils.isNotEmpty(interstitialAdManager)) {
            interstitialAdManager.showInterstitial(activity);
        }
    }


    public void showTtProDialog(boolean isShowFreeLout) throws Throwable {
        MyApplication.getApplication().isEffectiveSubscription();

            // Reuses a dialog that is still open or kept. The close listener and the
            // acknowledgement listener set the field back to null, so closed dialogs are rebuilt.
            if (ValueUtils.isEmpty(appVipDialog)) {
                appVipDialog = new AppVipDialog(this);
            }

        // Close handling: the dialog is dismissed; a user who is still not subscribed is logged as
        // having cancelled and is offered an interstitial; then the reference is dropped so the
        // next call builds a new dialog.
        appVipDialog.setShutDwnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                appVipDialog.dismiss();

                if (!MyApplication.getApplication().isEffectiveSubscription()){

                    MyApplication.getApplication().updateFirebaseEvent("Screen_View_Layer_Pay_From_Cancel", "Screen_View_Layer_Pay_From_Cancel", "关闭付费对话框", MainActivity.class.getName(), 1, "关闭付费对话框");

                    try {
                        showInterstitial(MainActivity.this);
                    } catch (Throwable throwable) {
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                }

                appVipDialog = null;

            }
        });
        // The loading dialog is shown first and the purchase query's callback hides it, which
        // blocks further taps while the product details load.
        appVipDialog.setMonth_PyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    showLoading();
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
                rechargeMonth(mSkuMonth);
            }
        });
        appVipDialog.setYear_PyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showLoading();
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
                rechargeYear(mSkuYear);
            }
        });
        // Opens the policy page in an external viewer. If no app can handle ACTION_VIEW,
        // startActivity throws and the catch only logs the error.
        appVipDialog.setPrivacyPolicyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Private", "setPrivacyPolicyOnClickListener", "支付隐私政策按钮", MainActivity.class.getName(), 1, "支付隐私政策按钮");


                String uriUrl = "https://policy.example/";
                try {
                    Uri uri = Uri.parse(uriUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }
        });
        appVipDialog.setTermsOfUseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Userteam", "Click_Index_Layer_Pay_Userteam", "支付使用条款按钮", MainActivity.class.getName(), 1, "支付使用条款按钮");


                String uriUrl = "https://policy.example/";
                try {
                    Uri uri = Uri.parse(uriUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }
        });
        // Every comma in the year_msg string is replaced with yearPrice; a template such as "only
        // ,/year" would become "only 36.99/year". If the replace throws, the unmodified text is
        // used.
        String year_msg = getString(R.string.year_msg);
        try {
            String yearPriceText = year_msg.replace(",", yearPrice);
            appVipDialog.setYearPayPriceText(yearPriceText);
        } catch (Throwable throwable) {
            appVipDialog.setYearPayPriceText(year_msg);
        }
        // Builds the month label from a literal dollar sign, the default price and the month_msg
        // string, for example "$3.99/" followed by that text.
        String month_price_text = "$" + monthPrice + "/" + getString(R.string.month_msg);
        appVipDialog.setMonthPayPriceText(month_price_text);
        String expired_subscription_text = "";
        appVipDialog.setExpiredNubscriptionText(expired_subscription_text);
        appVipDialog.initGooglePay();
        // Shows the dialog only while the activity is not finishing, since showing a dialog on a
        // finishing window can throw. The isShowing check prevents a second show when the dialog
        // was reused and is still open.
        if (isShowDialog()) {
            if (!appVipDialog.isShowing()) {
                appVipDialog.show();
                MyApplication.getApplication().updateFirebaseEvent("Screen_View_Layer_Pay", "Screen_View_Layer_Pay", "付费层展示", MainActivity.class.getName(), 1, "付费层展示");
            }
        }

    }

    /**
     * Only isFinishing is checked; an activity that is already destroyed but not reported as
     * finishing still returns true.
     */
    public boolean isShowDialog() {
        if (this.isFinishing()) {
            return false;
        }
        return true;
    }


    public void showLoading() {
        try {
            // A single loading dialog is reused across purchase attempts. The key listener
            // consumes the back key, so only hideLoading can close it.
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(this);
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }

                }
            });
            loadingDialog.show();
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }

    /**
     * 开通会员 包年
     */
    public void rechargeYear(String sku) {

        // Logs the chosen year product and sends an analytics event before delegating to recharge;
        // any exception from recharge is discarded here.
        LogTool.e(TAG + "t3== setYear_PyClickListener  订阅服务包年 " + sku);

        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Year", "Click_Index_Layer_Pay_Year", "点击订阅按钮——包年", MainActivity.class.getName(), 1, "点击订阅按钮——包年");

        try {
            recharge(sku);
        } catch (Throwable throwable) {
        }


    }

    /**
     * 开通一个月VIP
     */
    public void rechargeMonth(String sku) {
        // The month version of rechargeYear: it logs and sends its own analytics event, then calls
        // the same recharge path.
        LogTool.e(TAG + "t3== setMonth_PyClickListener  订阅服务包月 " + sku);

        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Month", "Click_Index_Layer_Pay_Month", "点击订阅按钮——包月", MainActivity.class.getName(), 1, "点击订阅按钮——包月");
        try {
            recharge(sku);
        } catch (Throwable throwable) {
        }

    }

    public void recharge(String mSku) throws Throwable {
        // Purchases start only on a ready billing client. Otherwise the loading dialog is hidden
        // at once and a connection error is logged and sent to analytics.
        if (GooglePayManger.getInstance().getBillingClient().isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(mSku);
            // The query asks for subscription details for mSku plus the fixed id "gas". Only a
            // returned detail whose id equals mSku launches the purchase flow.
            skuList.add("gas");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            GooglePayManger.getInstance().getBillingClient().querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // The loading dialog is hidden as soon as the query answers, whatever
                            // the outcome. The second hideLoading in the failure branch is
                            // harmless, because the dismiss is guarded by isShowing.
                            hideLoading();

                            try {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();

                                        // Each detail is checked twice. A match with mSku opens
                                        // the billing flow, and a match with either known product
                                        // id sends that product's load-success event. For example,
                                        // with mSku equal to mSkuYear and the year detail
                                        // returned, the flow starts and the year event is logged.
                                        // The purchase result arrives later in
                                        // mPurchasesUpdatedListener.
                                        if (mSku.equals(sku)) {
                                            LogTool.d(TAG + "t3== sku can buy ");

                                            BillingFlowParams buyParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                            GooglePayManger.getInstance().getBillingClient().launchBillingFlow(MainActivity.this, buyParams);
                                        }
                                        if (mSkuMonth.equals(sku)) {

                                            MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Month_LoadSucess", "Click_Index_Layer_Pay_Month_LoadSucess", "点击月付款后商品拉取成功", MainActivity.class.getName(), 1, "点击月付款后商品拉取成功");
                                        } else if (mSkuYear.equals(sku)) {
                                            MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Year_LoadSucess", "Click_Index_Layer_Pay_Year_LoadSucess", "点击年付款后商品拉取成功", MainActivity.class.getName(), 1, "点击年付款后商品拉取成功");

                                        }
                                    }
                                } else {
                                    hideLoading();
                                    LogTool.e(TAG + "t3== goods search fail    ");

                                    MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "goods search fail", MainActivity.class.getName(), 1, "goods search fail");

                                }
                            } catch (Throwable throwable) {
                                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                            }


                        }


                    });
        } else {
            hideLoading();
            LogTool.e(TAG + "t3== google_connect_error      ");

            MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", "google_connect_error ", MainActivity.class.getName(), 1, "google_connect_error");

        }
    }

    /**
     * Dismisses the local loading dialog if it is showing, then posts HideLoading on the bus so
     * any other observer of that key can close its own indicator.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

        try {
            LiveEventBus
                    .get(Constants.SP_VAPP_DATA__EVENT_HIDE_LOADING).post(new HideLoading());


        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Subscriptions are queried again on every resume, so the flag picks up changes made while
        // the screen was away, such as a purchase completed in the billing UI.
        try {
            checkUserSubStatus();
        } catch (Throwable throwable) {
        }

    }




    public void checkUserSubStatus() throws Throwable {
        // Skips the query when the billing client is not connected, leaving the stored flag
        // unchanged; onBillingSetupFinished calls this again once connected.
        if (GooglePayManger.getInstance().getBillingClient().isReady()) {
            GooglePayManger.getInstance().getBillingClient().queryPurchasesAsync(
                    BillingClient.SkuType.SUBS,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            List<String> expiredDates = new ArrayList<>();
                            // The flag is reset before scanning. Only auto-renewing purchases set
                            // it to true here, and handlePurchase also sets it for unacknowledged
                            // purchases that are in the PURCHASED state. For example, a single
                            // acknowledged purchase that no longer auto-renews leaves it false.
                            effectiveSubscription = false;
                            try {
                                // A null list throws here; the catch sends a failure event, and
                                // the SPTool write below is skipped. The stored value then keeps
                                // its previous state, even though the field is now false.
                                for (Purchase purchase : list) {
                                    LogTool.d(TAG + "t3== Purchase 订阅信息==== ");
                                    if (!purchase.isAcknowledged()) {
                                        handlePurchase(purchase, false);
                                    }
                                    if (purchase.isAutoRenewing()) {
                                        effectiveSubscription = true;

                                    }

                                }

                                SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);
                                if (!expiredDates.isEmpty()) {
                                    String expiredDate = Collections.max(expiredDates);
                                    LogTool.d("t3== expiredDate" + expiredDate);
                                    SPTool.getInstance().set(Constants.SP_EXPIRED_SUBSCRIPTION, expiredDate);
                                }


                            } catch (Throwable throwable) {
                                MyApplication.getApplication().updateFirebaseEvent("check_User_sub_status", "check_User_sub_status", "检测用户订阅商品失败", MainActivity.class.getName(), 1, "检测用户订阅商品失败");
                            }

                            // Posted after every answer, including failures, so observers of
                            // UPDATE_VIP_INFO always refresh from the latest stored flag.
                            LiveEventBus
                                    .get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO).post(new UpdateVipInfoEvent(0, ""));


                        }
                    });
        } else {

            LogTool.d(TAG + "t3== checkUserSubStatus   链接为失败==== ");
        }
    }

    /**
     * 购买成功
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            LogTool.e(TAG + "t3==  onAcknowledgePurchaseResponse->");
            updateInfoForFirebase(true, "isAcknowledged ", "订阅确认");
            effectiveSubscription = true;
            SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);
            LiveEventBus
                    .get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO).post(new UpdateVipInfoEvent(0, ""));
            if (ValueUtils.isNotEmpty(appVipDialog) && appVipDialog.isShowing()) {
                appVipDialog.dismiss();
                appVipDialog = null;
            }

            ToastUtils.getInstance().showToast(MainActivity.this, getString(R.string.sub_successful_str), Toast.LENGTH_SHORT);
        }
    };

    public void handlePurchase(Purchase purchase, boolean success) throws Throwable {
        // Only purchases in the PURCHASED state are handled; pending or unspecified purchases fall
        // through with no change. Play Billing refunds purchases left unacknowledged for three
        // days, which is why the acknowledgement is sent here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                LogTool.e(TAG + "t3==  isAcknowledged->未确认");
                updateInfoForFirebase(false, "isAcknowledged" + purchase.toString(), "未确认");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                GooglePayManger.getInstance().getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            } else {
                LogTool.e(TAG + "t3==  isAcknowledged->已确认");
            }
            // The subscription is granted as soon as the purchase is PURCHASED, without waiting
            // for the acknowledgement result. The acknowledgement listener then sets and
            // broadcasts the same state a second time.
            effectiveSubscription = true;
            SPTool.getInstance().set(Constants.SP_FREE_EFFECTIVE_SUBSCRIPTION, effectiveSubscription);
            LiveEventBus
                    .get(Constants.SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO).post(new UpdateVipInfoEvent(0, ""));
        }
    }

    /**
     * Receives the result of every launchBillingFlow call made on the client that initGooglePay
     * created.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        /**
         * PurchasesUpdatedListener类中处理购买成功后的操作
         * @param billingResult
         * @param list
         */
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
            String debugMessage = billingResult.getDebugMessage();
            LogTool.e(TAG + "t3==  --》onPurchasesUpdated " + debugMessage);
            // With purchases present, only an OK result processes them; a non-empty list with any
            // other code is ignored. With a null or empty list, the switch only logs the failure
            // reason, and OK or unknown codes reach the default branch silently.
            if (list != null && list.size() > 0) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//成功

                    LogTool.e(TAG + "t3== getResponseCode   购买成功，开始确认");
                    MyApplication.getApplication().updateFirebaseEvent("Click_Index_Tt_Pro_Pay_Success", "Click_Index_Tt_Pro_Pay_Success", "单次订成功", HomeActivity.class.getName(), 1, "单次订成功");

                    for (Purchase purchase : list) {
                        LogTool.e(TAG + "t3==  PurchaseToken->" + purchase.getPurchaseToken());
                        if (purchase != null) {
                            try {
                                handlePurchase(purchase, true);
                            } catch (Throwable throwable) {
                                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                            }
                        }
                    }

                }

            } else {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        LogTool.e(TAG + "t3== billingResult  服务连接超时  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", " 服务连接超时  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "服务连接超时");

                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        LogTool.e(TAG + "t3== billingResult  不支持功能  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "CLICK_INDEX_LAYER_PAY_Error", " 不支持功能  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "不支持功能");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        LogTool.e(TAG + "t3== billingResult  服务未连接  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 服务未连接  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "KEY_CLICK_INDEX_LAYER_PAY_ERROR");
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        LogTool.e(TAG + "t3== billingResult  取消  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 取消  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "取消");
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        LogTool.e(TAG + "t3== billingResult  服务不可用  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 服务不可用  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "服务不可用");

                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        LogTool.e(TAG + "t3== billingResult  购买不可用  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 购买不可用  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "购买不可用");

                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        LogTool.e(TAG + "t3== billingResult  商品不存在  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 商品不存在  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "商品不存在");

                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        LogTool.e(TAG + "t3== billingResult  提供给 API 的无效参数  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", " 提供给 API 的无效参数  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "提供给 API 的无效参数");

                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        LogTool.e(TAG + "t3== billingResult  错误  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", "错误  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "错误");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        LogTool.e(TAG + "t3== billingResult  未消耗掉  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", "未消耗掉  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "未消耗掉");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        LogTool.e(TAG + "t3== billingResult  不可购买  responseCode  " + billingResult.getResponseCode());
                        MyApplication.getApplication().updateFirebaseEvent("CLICK_INDEX_LAYER_PAY_Error", "billingResult", "不可购买  responseCode " + billingResult.getResponseCode() + " debugMessage " + debugMessage, HomeActivity.class.getName(), 1, "不可购买");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Success events include the given id text and state name in their message, while failure
     * events carry a fixed message and drop both arguments.
     */
    public void updateInfoForFirebase(boolean isEff, String oid, String orderState) {
        if (isEff) {//有效订阅
            MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Success", "handlePurchase", "订阅状态有效  id  " + oid + " name " + orderState, MainActivity.class.getName(), 1, "订阅状态有效");

        } else {//无效订阅

            MyApplication.getApplication().updateFirebaseEvent("Click_Index_Layer_Pay_Fail", "handlePurchase", "订阅状态失效", MainActivity.class.getName(), 1, "订阅状态失效");

        }
    }


    private void loadRewardedAd(Activity context, boolean isReloadAd) throws Throwable {

        // Resets all three flags so a new attempt starts from a clean state. isShowRewardedAd is
        // set back to true so the first fetch success may show the ad.
        isRewardedVideoStarted = false;
        isShowRewardedAd = true;
        isLoadSuccessRewardedAd = false;
        MyApplication.getApplication().updateFirebaseEvent("rewarded_req", "rewarded_req", "用户请求激励视频", MainActivity.class.getName(), 1, "用户请求激励视频");
        LogTool.e("wdd === loadRewardedAd 加载广告 ");
        try {
            AppRewardedAdManager manager = AdManager.getInstance().getRewardedAdManager();
            // A listener is attached only when the manager already holds a loaded ad object. This
            // method requests no load itself; it only reacts to the manager's callbacks.
            if (ValueUtils.isNotEmpty(manager) && ValueUtils.isNotEmpty(manager.getmRewardedAd())) {
                AdManager.getInstance().getRewardedAdManager().setRewardedAdListener(new AppRewardedAdManager.AppRewardedAdListener() {
                    @Override
                    public void fetchAdSuccess(String type, boolean fillAd, boolean isPreloading, String networkName) {
                        hideLoading();
                        isRewardedVideoStarted = false;

                        MyApplication.getApplication().updateFirebaseEvent("rewarded_req_success", "rewarded_req_success", "激励视频填充成功", MainActivity.class.getName(), 1, "激励视频填充成功");
                        // The show happens here, on fetch success. Clearing isShowRewardedAd right
                        // after means a second success callback for the same attempt does not show
                        // the ad again.
                        if (isShowRewardedAd) {
                            isLoadSuccessRewardedAd = true;
                            MyApplication.getApplication().updateFirebaseEvent("rewarded_try_show", "rewarded_try_show", "激励视频用户尝试展示", MainActivity.class.getName(), 1, "激励视频用户尝试展示");

                            AdManager.getInstance().getRewardedAdManager().showRewardedVideo(context);
                            isShowRewardedAd = false;
                        }

                        if (fillAd) {

                            LogTool.d("adMobAds REWARDED_fetchAdSuccess 全新加载成功 " + MainActivity.this.getClass().getName());

                        } else {

                            LogTool.d("adMobAds REWARDED_fetchAdSuccess 存在已经填充 " + MainActivity.this.getClass().getName());
                        }


                    }

                    @Override
                    public void fetchAdError(String type, String errorMessage, boolean isPreloading, String networkName) {

                        // Every failure, show, click and paid callback clears isShowRewardedAd, so
                        // a success that arrives late for this attempt cannot pop up an ad.
                        hideLoading();
                        isRewardedVideoStarted = false;
                        isShowRewardedAd = false;
                        MyApplication.getApplication().updateFirebaseEvent("rewarded_req_fail", "rewarded_req_fail", "激励视频填充失败", MainActivity.class.getName(), 1, "激励视频填充失败");


                    }

                    @Override
                    public void showAdMobSuccess(String type, boolean isPreloading, String networkName) {

                        hideLoading();
                        isRewardedVideoStarted = false;
                        isShowRewardedAd = false;
                        MyApplication.getApplication().updateFirebaseEvent("rewarded_show_success", "rewarded_show_success", "激励视频展示成功", MainActivity.class.getName(), 1, "激励视频展示成功");

                    }

                    @Override
                    public void showAdMobError(String type, boolean isPreloading, String networkName) {

                        hideLoading();
                        isRewardedVideoStarted = false;
                        isShowRewardedAd = false;
                        MyApplication.getApplication().updateFirebaseEvent("rewarded_show_fail", "rewarded_show_fail", "激励视频展示失败", MainActivity.class.getName(), 1, "激励视频展示失败");

                    }

                    @Override
                    public void onAdClicked(String type, boolean isPreloading, String networkName) {

                        hideLoading();
                        isRewardedVideoStarted = false;
                        isShowRewardedAd = false;
                        MyApplication.getApplication().updateFirebaseEvent("rewarded_click", "rewarded_click", "激励视频-用户点击广告", MainActivity.class.getName(), 1, "激励视频-用户点击广告");


                    }

                    @Override
                    public void closeAd(String type, boolean isPreloading, String networkName) {

                        hideLoading();

                        MyApplication.getApplication().updateFirebaseEvent("rewarded_closure", "rewarded_closure", "激励视频-点击关闭按钮", MainActivity.class.getName(), 1, "激励视频-点击关闭按钮");


                    }

                    @Override
                    public void onPaidEvent(String type, String message, Bundle paidValue, boolean isPreloading, String networkName) {

                        isRewardedVideoStarted = false;
                        isShowRewardedAd = false;
                    }

                    @Override
                    public void onRewardedVideoStarted(String type, boolean isPreloading, String networkName) {
                        LogTool.d(" onRewardedVideoStarted 视频开始播放");

                    }

                    @Override
                    public void onRewardedVideoCompleted(String type, boolean isPreloading, String networkName) {
                        LogTool.d(" onRewardedVideoCompleted 视频播放完成");

                    }

                    @Override
                    public void onUserEarnedReward(String type, String rewardItem, boolean isPreloading, String networkName) {
                        // This is the only place that sets isRewardedVideoStarted to true, so the
                        // flag means the reward was earned, not just that playback began.
                        isRewardedVideoStarted = true;
                        isShowRewardedAd = false;
                    }


                });
            }
        } catch (Throwable throwable) {
            // On any exception, the flags go back to a "not showing" state and the loading dialog
            // is closed, so the user is never left behind a dialog they cannot dismiss.
            isRewardedVideoStarted = false;
            isShowRewardedAd = false;
            hideLoading();
        }
    }

    /**
     * 分享
     */
    public void shareMyApp() {
        // The share text is the app name, a space, the share-button string and the package name
        // run together; for package "com.x" it ends with that string followed directly by "com.x".
        String packageName = mContext.getPackageName();
        String appName = getString(R.string.app_name);
        StringBuffer text = new StringBuffer();
        text.append(appName).append(' ').append(getString(R.string.my_share_app_btn)).append(packageName);
        try {
            DataShareManager.getInstance().shareText(mContext, text.toString(), appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Because
     * it is an inner class it refers to the activity, so a delayed message keeps the activity
     * alive until the message is delivered. Message codes: 2 opens the paywall, 10 stops a
     * rewarded-ad wait, 21 shows the app-open ad.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    try {
                        showTtProDialog(false);
                    } catch (Throwable throwable) {
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                    break;
                case 10:
                    try {

                        // Once a rewarded ad has loaded, this message does nothing. Otherwise it
                        // acts as a timeout: it switches the manager to preloading, removes the
                        // listener so no later callback can show an ad, and hides the loading
                        // dialog.
                        if (isLoadSuccessRewardedAd) {

                            return;
                        }
                        try {
                            AdManager.getInstance().getRewardedAdManager().setmIsPreloading(true);
                        } catch (Throwable throwable) {
                        }

                        try {
                            AdManager.getInstance().getRewardedAdManager().setRewardedAdListener(null);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                        hideLoading();


                    } catch (Throwable throwable) {

                    }
                    break;
                case 21:
                    try {
                        // The listener keeps the application's openAdsShowing flag true only while
                        // an open ad is on screen, counts each successful show, and preloads the
                        // next ad when the current one closes.
                        AdManager.getInstance().getOpenManager().setAppOpenManagerListener(new AppOpenManager.AppOpenManagerListener() {
                            @Override
                            public void fetchAdSuccess(String adTypeAndPriceType, boolean isLoaded, boolean isPreloading, String networkName) {

                                MyApplication.getApplication().openAdsShowing=false;

                            }

                            @Override
                            public void fetchAdError(String adTypeAndPriceType, String message, String networkName, boolean isPreloading) {

                                MyApplication.getApplication().openAdsShowing=false;


                            }

                            @Override
                            public void showAdMobSuccess(String adTypeAndPriceType, boolean isPreloading, String networkName) {


                                MyApplication.getApplication().openAdsShowing=true;
                                MyApplication.getApplication().setShowAppAdsNum(AdType.OPEN.adType, 1);

                            }

                            @Override
                            public void showAdMobError(String adTypeAndPriceType, String networkName) {

                                MyApplication.getApplication().openAdsShowing=false;



                            }

                            @Override
                            public void userOnClickAd(String adTypeAndPriceType, String networkName) {


                            }

                            @Override
                            public void closeAd(String adTypeAndPriceType, boolean isPreloading, String networkName) {

                                MyApplication.getApplication().openAdsShowing=false;
                                MyApplication.getApplication().preloadingOpenAds();


                            }

                            @Override
                            public void onPaidEvent(String adTypeAndPriceType, String message, Bundle paidValue, boolean isPreloading, String networkName) {

                            }
                        });


                    } catch (Throwable throwable) {
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }

                    try {
                        // Asks the open-ad manager to show an ad if one is available; with no
                        // loaded ad the listener's fetch callbacks decide the flag.
                        AdManager.getInstance().getOpenManager().setSplashActivity(true).showAdIfAvailable(mContext);
                    } catch (Throwable throwable) {
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }

                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sends the user to the home screen instead of finishing this
        // activity, so the pages and their state survive in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        try {
            // A MAIN intent with the HOME category brings up the launcher, and this activity stays
            // in the back stack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

    }

    public void initGooglePay() {

        // Builds the billing client with mPurchasesUpdatedListener as the receiver of purchase
        // results. The first reliable subscription check runs from the OK branch of setup.
        GooglePayManger.getInstance().create(this, mPurchasesUpdatedListener, new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogTool.d(TAG + "t3== onBillingSetupFinished==ok");
                        try {
                            checkUserSubStatus();
                        } catch (Throwable throwable) {
                        }


                    } else {
                        LogTool.d(TAG + "t3== onBillingSetupFinished--error==" + billingResult.getDebugMessage() + "====" + billingResult.getResponseCode());
                    }

                } else {
                    LogTool.d(TAG + "t3== billingResult ==== null");
                }
            }


            // A disconnect is only logged; it does not reconnect, so later isReady checks return
            // false and recharge reports a connection error.
            @Override
            public void onBillingServiceDisconnected() {
                LogTool.d(TAG + "t3== onBillingServiceDisconnected");
            }
        });
    }


    // The observers below are kept so that onDestroy can remove them.
    private Observer<AppProEvent> appProObserver;
    private Observer<AppUpdateProEvent> appUpdateProObserver;
    private Observer<AppSkuProEvent> appSkuProObserver;
    private Observer<AppUpdateEvent> appUpdateObserver;
    private Observer<UpdateNativeEvent> updateNativeObserver;
    private Observer<CurrentRunningForegroundEvent> runningForegroundObserver;

    /**
     * 初始化LiveEventBus
     *
     * @throws Throwable
     */
    private void initLiveEventBus() throws Throwable {

        // observeForever delivers events even while the activity is in the background. Each
        // observer is assigned to its field inside the call, so onDestroy can remove that exact
        // instance.
        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_APP_PRO, AppProEvent.class)
                .observeForever(appProObserver = new Observer<AppProEvent>() {
                    @Override
                    public void onChanged(AppProEvent appUpdateEvent) {
                        try {
                            getAppProEvent(appUpdateEvent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });

        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_UPDATE_APP_PRO, AppUpdateProEvent.class)
                .observeForever(appUpdateProObserver = new Observer<AppUpdateProEvent>() {
                    @Override
                    public void onChanged(AppUpdateProEvent appUpdateEvent) {
                        try {
                            getAppUpdateProEvent(appUpdateEvent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });

        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_SKU, AppSkuProEvent.class)
                .observeForever(appSkuProObserver = new Observer<AppSkuProEvent>() {
                    @Override
                    public void onChanged(AppSkuProEvent appUpdateEvent) {
                        try {
                            getAppSkuProEvent(appUpdateEvent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });

        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE, AppUpdateEvent.class)
                .observeForever(appUpdateObserver = new Observer<AppUpdateEvent>() {
                    @Override
                    public void onChanged(AppUpdateEvent appUpdateEvent) {
                        try {
                            getAppUpdateEvent(appUpdateEvent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });

        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE, UpdateNativeEvent.class)
                .observeForever(updateNativeObserver = new Observer<UpdateNativeEvent>() {
                    @Override
                    public void onChanged(UpdateNativeEvent updateNativeEvent) {
                        try {
                            getUpdateNativeEvent(updateNativeEvent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });


        // Foreground and background changes drive index counting and the app-open ad.
        LiveEventBus
                .get(Constants.SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND, CurrentRunningForegroundEvent.class)
                .observeForever(runningForegroundObserver = new Observer<CurrentRunningForegroundEvent>() {
                    @Override
                    public void onChanged(CurrentRunningForegroundEvent value) {
                        try {
                            getCurrentRunningForegroundEvent(value);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                    }
                });


    }


    /**
     * Sends the analytics event for a paywall opened through a bus request, then shows it with the
     * flag the event carries.
     */
    private void getAppProEvent(AppProEvent appUpdateEvent) {

        MyApplication.getApplication().updateFirebaseEvent("Screen_View_Layer_Pay_From_Downlaod", "showTtProDialog", "从解析链接进入付费层", HomeActivity.class.getName(), 1, "从解析链接进入付费层");

        try {
            showTtProDialog(appUpdateEvent.isShowFreeLout());
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }

    private void getAppUpdateProEvent(AppUpdateProEvent appUpdateEvent) {
        try {
            checkUserSubStatus();
        } catch (Throwable throwable) {
        }
    }

    private void getAppSkuProEvent(AppSkuProEvent appUpdateEvent) {

        try {
            recharge(appUpdateEvent.getSku());
        } catch (Throwable throwable) {
        }
    }


    /**
     * Events marked isSetting are ignored here. For the rest, the URL comes from the event and
     * falls back to the config's URL when empty, and the force flag from the config decides the
     * dialog mode.
     */
    private void getAppUpdateEvent(AppUpdateEvent appUpdateEvent) {
        if (!appUpdateEvent.isSetting()) {
            try {

                updateUrl=appUpdateEvent.getUpdateUrl();
                // Stays 0 when no config is available, so the prompt defaults to the optional,
                // dismissable form.
                long visibilityFlag = 0;
                AppConfigInfo authorityObj = null;
                try {
                    authorityObj = MyApplication.getApplication().getParseAuthority();
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
                if (ValueUtils.isNotEmpty(authorityObj)) {
                    visibilityFlag = authorityObj.getIsForceUpdate();
                    if (ValueUtils.isStrEmpty(updateUrl)) {
                        updateUrl = authorityObj.getUpdateUrl();
                    }
                }

                try {
                    // A manual (non-automatic) check throws away any existing dialog so a fresh
                    // one is built; an automatic check reuses the stored instance.
                    if (!appUpdateEvent.ismIsAutoUpdateApp()) {
                        if (baseMsgDialog != null && baseMsgDialog.isShowing()) {
                            baseMsgDialog.dismiss();

                        }
                        baseMsgDialog = null;
                    }
                } catch (Throwable th) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(th));
                }
                if (baseMsgDialog == null) {

                    baseMsgDialog = new BaseMsgDialog(this);

                }
                baseMsgDialog.setTitleText(getString(R.string.found_new_version))
                        .setMsgText(getString(R.string.found_new_version_msg))
                        .setRightBtnText(getString(R.string.update))
                        .setVisibilityForRight(true);
                // The "not now" button records the refusal in the application. From then on,
                // automatic checks with flag 0 do not show the prompt again.
                baseMsgDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseMsgDialog.dismiss();
                        isShowCommonMsgDialog = false;
                        MyApplication.getApplication().setCancelUpdateApp(true);

                        MyApplication.getApplication().updateFirebaseEvent("app_update_version_not_now", "_not_now_update", "取消", MainActivity.class.getName(), 1, "取消");


                    }
                });
                // Opens the updateUrl field as it is at click time, so a later event can change
                // the target of a dialog that is already built. The dialog is not dismissed here,
                // so a forced prompt is still showing on return.
                baseMsgDialog.setRightBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isShowCommonMsgDialog = false;
                        MyApplication.getApplication().updateFirebaseEvent("app_update_version_update", "goto_Google_Play", "去Google Play获取新版本", MainActivity.class.getName(), 1, "去Google Play获取新版本");

                        try {

                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }

                    }
                });

                // Flag 0 is optional: it is cancelable with a "not now" button. A manual check
                // always shows it. An automatic one shows it only if the user has not refused; for
                // example, an automatic check after an earlier "not now" shows nothing.
                if (visibilityFlag == 0) {
                    boolean cancelUpdateApp = MyApplication.getApplication().isCancelUpdateApp();
                    baseMsgDialog.setVisibilityForLift(true);
                    baseMsgDialog.setCancelable(true);
                    baseMsgDialog.setLeftBtnText(getString(R.string.not_now));

                    if (!appUpdateEvent.ismIsAutoUpdateApp()) {
                        try {
                            baseMsgDialog.show();
                        } catch (Throwable throwable) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                        }
                        isShowCommonMsgDialog = true;

                    } else {
                        if (!cancelUpdateApp) {
                            try {
                                baseMsgDialog.show();
                            } catch (Throwable throwable) {
                                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                            }
                            isShowCommonMsgDialog = true;
                        }
                    }

                } else if (visibilityFlag == 1) {
                    MyApplication.getApplication().setCancelUpdateApp(false);
                    baseMsgDialog.setVisibilityForLift(false);
                    baseMsgDialog.setCancelable(false);
                    try {

                        baseMsgDialog.show();
                    } catch (Throwable throwable) {
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                    isShowCommonMsgDialog = true;

                }
            } catch (Throwable throwable) {
                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }


        }
    }

    private void getUpdateNativeEvent(UpdateNativeEvent updateNativeEvent) {
        try {
            // Refreshes the native ad for slot "entrance7" through AdManager. Any exception is
            // swallowed, so a failed refresh leaves the current ad in place.
            LogTool.d("延时刷新原生广告,标签切换" + TimeUnit.MILLISECONDS + "秒后刷新 clode entrance7");
            AdManager.getInstance().upDAteNativeAd("entrance7", true, 2,1);
        } catch (Throwable th) {
        }
    }


    private void getCurrentRunningForegroundEvent(CurrentRunningForegroundEvent value) throws Throwable {
        if (ValueUtils.isNotEmpty(value)) {
            // Every non-null event counts, background ones included. For example, launch in the
            // foreground (1), going to the background (2) and coming back (3) gives 3, so the open
            // ad is scheduled only on the return.
            index++;

            if (value.isCurrentRunningForeground()) {
                try {
                    MyApplication.getApplication().initFist(true);
                } catch (Throwable throwable) {
                }
                LogTool.d(TAG, "前台展示开屏广告");
                // The showing flag is cleared before the ad is scheduled; the listener set in
                // message 21 sets it true only after a successful show.
                MyApplication.getApplication().openAdsShowing = false;

                if (index > 1) {
                    // The 150 ms delay lets the return to the foreground finish before the open-ad
                    // listener is set and the show is attempted.
                    mHandler.sendEmptyMessageDelayed(21, 150);
                }

                try {
                    if (mCurrentPosition == 0) {
                        LogTool.d(TAG, "刷新首页原生");
                    }
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }
        }
    }

    /**
     * True while the update prompt is shown, as the update handler sets it; either dialog button
     * sets it back to false.
     */
    private boolean isShowCommonMsgDialog = false;
    /**
     * Target of the update button. The latest update event sets it, and it falls back to the
     * config URL when that event carries none.
     */
    private String updateUrl="";

}
