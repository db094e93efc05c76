/*
 * Robolectric tests that drive the subscription screens and the ad managers against the stub
 * BillingClient: the VIP tab, the paywall dialog, restoring an owned subscription, the daily
 * interstitial cap, the two-tab layout and the native and banner managers. Each test seeds the
 * store through the BillingClient *ForTest hooks before building an activity. It then advances the
 * main looper with idle(), since every store answer arrives as a posted task, and forgetStore
 * empties the hooks after each test. Helpers build ProductDetails and config JSON and read the
 * rendered rows.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AppAdBannerManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hjq.language.MultiLanguages;
import com.huawei.hms.videoeditor.bean.GooglePayGoodsListItem;
import com.huawei.hms.videoeditor.fragment.VipFragment;
import com.huawei.hms.videoeditor.view.AppVipDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.benh5.ard.common.video.R;

@RunWith(RobolectricTestRunner.class)
public class VipAdsTest {
    /**
     * 36,990,000 micros is 36.99 USD per P1Y; MONTHLY below is 3.99 USD per P1M, and both recur
     * without end.
     */
    private static final ProductDetails.PricingPhase YEARLY = new ProductDetails.PricingPhase("$36.99", 36_990_000L, "USD",
            "P1Y", 0, ProductDetails.RecurrenceMode.INFINITE_RECURRING);
    private static final ProductDetails.PricingPhase MONTHLY = new ProductDetails.PricingPhase("$3.99", 3_990_000L, "USD",
            "P1M", 0, ProductDetails.RecurrenceMode.INFINITE_RECURRING);
    private MainActivity main;

    @After
    public void forgetStore() {
        // The stub keeps products and purchases in static lists, so without this one test's store
        // would leak into the next.
        BillingClient.resetForTest();
    }

    @Test
    public void vipTabRanksTheStoreOffersAndATapBuysNothing() {
        // Products must be in place before openVipTab builds MainActivity; the retry test shows
        // that products added later need a retry tap.
        addProducts();
        View tab = openVipTab();
        ListView rows = tab.findViewById(R.id.grid_view_pay_goods);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
        // The config lists the year first, so prices are per month: 36.99 / 12 against 3.99.
        GooglePayGoodsListItem year = (GooglePayGoodsListItem) rows.getAdapter().getItem(0);
        assertEquals("tapgapstudio_vc_year", year.getProductId());
        assertTrue(year.isSelected());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("1 year", text(row, R.id.tv_goods_name_a));
        // 36.99 / 12 = 3.0825, shown as $3.08.
        assertEquals("$3.08/month", text(row, R.id.tv_unit_price_a));
        // Saving 0.9075 on 3.99 is 22.74%, which the expected text shows as 22%.
        assertEquals("Save 22%", text(row, R.id.tv_discount_a));
        View month = rows.getAdapter().getView(1, null, rows);
        assertEquals("$3.99/month", text(month, R.id.tv_unit_price_a));
        assertEquals(View.GONE, month.findViewById(R.id.tv_discount_a).getVisibility());

        // The tap moves the selection; the subscription stays off because the stub store never
        // completes a purchase.
        rows.performItemClick(month, 1, 1);
        idle(2);
        assertTrue(((GooglePayGoodsListItem) rows.getAdapter().getItem(1)).isSelected());
        assertFalse(MyApplication.getApplication().isEffectiveSubscription());
    }

    @Test
    public void vipTabButtonsToggleTrialBuyThroughMainScreenAndOpenPolicy() {
        // The remote config adds a 7-day trial offer of the yearly plan.
        MyApplication.getApplication().initSkuListConfig("{\"skuListData\":[{\"skuList\":1,\"adSloganType\":\"comment\","
                + "\"subscriptionOfferDetails\":[" + configOffer("year", "vct-year", "", 0, "P1Y") + ","
                + configOffer("year", "vct-year", "\"vct-trial\"", 7, "P1Y") + "," + configOffer("moth", "vct-month", "", 0, "P1M") + "]}]}");
        // The config above lists the year twice, once plain and once with the vct-trial discount
        // tag and 7 trial days; the store matches it with a year-trial offer made of a free P1W
        // phase and then YEARLY.
        ProductDetails.PricingPhase freeWeek = new ProductDetails.PricingPhase("Free", 0, "USD", "P1W", 1, 2);
        BillingClient.addProductForTest(new ProductDetails("tapgapstudio_vc_year", BillingClient.ProductType.SUBS, Arrays.asList(
                offer("year-base", Collections.singletonList("vct-year"), YEARLY),
                offer("year-trial", Arrays.asList("vct-year", "vct-trial"), freeWeek, YEARLY))));
        BillingClient.addProductForTest(product("tapgapstudio_vc_moth", "vct-month", MONTHLY));
        View tab = openVipTab();
        ListView rows = tab.findViewById(R.id.grid_view_pay_goods);
        // The trial switch is expected to show once a trial offer exists in both the config and
        // the store.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_free_trial).getVisibility());
        assertEquals(Arrays.asList("1 year", "1 month"), shownNames(rows));

        tab.findViewById(R.id.ll_free_trial).performClick();
        assertEquals(string(R.string.free_trial_enable_str), text(tab, R.id.tv_free_trial_title));
        // With the trial on, the 7-day trial is shown in place of the plain year.
        assertEquals(Arrays.asList("7 days free trial", "1 month"), shownNames(rows));
        tab.findViewById(R.id.ll_free_trial).performClick();
        // A second tap turns the trial off, and the title changes to the other string.
        assertEquals(string(R.string.not_sure_yet_enable_free_triala_str), text(tab, R.id.tv_free_trial_title));

        tab.findViewById(R.id.ll_year_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(1);
        // MainActivity's recharge found the product, ran a flow that bought nothing and hid the wait.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MyApplication.getApplication().isEffectiveSubscription());

        tab.findViewById(R.id.tv_see_privacy_policy).performClick();
        // main was set by openVipTab, so this reads what the tab's host activity started.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertNotNull(link.getData());
    }

    @Test
    public void vipTabOffersRetryWhenTheStoreHasNoProducts() {
        View tab = openVipTab();
        // With no products the tab shows its empty-state row and hides the list.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_no).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.grid_view_pay_goods).getVisibility());

        addProducts();
        // Products added after start reach the list only through this retry tap.
        tab.findViewById(R.id.ll_no).performClick();
        idle(3);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.grid_view_pay_goods).getVisibility());
    }

    @Test
    public void vipButtonOpensThePaywallWithTheOffers() {
        addProducts();
        // This test opens the paywall from the main screen's VIP button instead of the tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        main.findViewById(R.id.cl_vip).performClick();
        idle(3);
        Dialog paywall = ShadowDialog.getLatestDialog();
        // The paywall lists the same two store offers as the tab.
        assertTrue(paywall instanceof AppVipDialog);
        assertTrue(paywall.isShowing());
        ListView rows = paywall.findViewById(R.id.grid_view_pay_goods);
        assertEquals(2, rows.getAdapter().getCount());

        paywall.findViewById(R.id.ll_month_pay).performClick();
        idle(1);
        // As with the tab's year button, the latest dialog closes and nothing is bought.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MyApplication.getApplication().isEffectiveSubscription());
        paywall.findViewById(R.id.iv_shut_own).performClick();
        assertFalse(paywall.isShowing());
    }

    @Test
    public void restoredPurchaseTurnsAdsOffUntilItLapses() throws Exception {
        // The stub's acknowledgePurchase finds this purchase by its purchaseToken.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"tapgapstudio_vc_year\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":1,\"autoRenewing\":true}");
        BillingClient.addPurchaseForTest(purchase);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        // Starting the main screen is expected to find the purchase, acknowledge it and mark the
        // subscription active.
        assertTrue(purchase.isAcknowledged());
        assertTrue(MyApplication.getApplication().isEffectiveSubscription());
        ViewPager pager = home.get().findViewById(R.id.home_viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idle(1);
        assertEquals(View.GONE, home.get().findViewById(R.id.fl_home_ad).getVisibility());

        // The next start skips the open ad and goes straight to the main screen.
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // This is read before any idling, so the splash starts MainActivity at once, and no open
        // ad is counted afterwards.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        idle(7);
        assertEquals(0, MyApplication.getApplication().getShowAppAdsNum(AdType.OPEN.adType));

        // The store stops reporting the subscription once it lapses.
        BillingClient.resetForTest();
        // Pausing and resuming makes the app ask the store again, and the store now owns nothing.
        home.pause().resume();
        idle(1);
        assertFalse(MyApplication.getApplication().isEffectiveSubscription());
    }

    @Test
    public void interstitialsOnTabChangesStopAtTheDailyCap() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        idle(7);
        ViewPager pager = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity())
                .setup().get().findViewById(R.id.home_viewPager);
        // Four round trips to tab 1, 2 seconds apart, would ask for four interstitials; the cap
        // holds the count at 3.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(1);
            idle(2);
            pager.setCurrentItem(0);
        }
        assertEquals(3, MyApplication.getApplication().getShowAppAdsNum(AdType.INTERSTITIAL.adType));
    }

    @Test
    public void vipButtonIsOffOnTheLastTabOfTheTwoTabLayout() {
        MultiLanguages.setAppLanguage(RuntimeEnvironment.getApplication(), Locale.CHINA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        // In Chinese the pager has two pages, so index 1 is the last.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertFalse(main.findViewById(R.id.cl_vip).isEnabled());
    }

    @Test
    public void nativeBatchesStayInTheListNameTheServingNetworkAndShowInTheStyleAsked() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AppAdNativeAdManager ads = new AppAdNativeAdManager().setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
            public void fetchAdSuccess(String adLocation, String networkName, boolean preload) {
                events.add("fetched from " + networkName);
            }

            public void showAdMobError(String adType, String networkName) {
                events.add("show error");
            }

            public void fetchAdError(String adType, String message, String networkName) {
            }

            public void showAdMobSuccess(String adLocation, String networkName) {
            }

            public void closeAd(String adLocation, String networkName) {
            }

            public void userOnClickAd(String adLocation, String networkName) {
            }

            public void onPaidEvent(String adType, String message, Bundle extras, String networkName) {
            }
        });
        FrameLayout container = new FrameLayout(activity);
        ads.setLoadAdsNum(3);
        // Asks for three ads from one load; the 1 is the style that the comment below refers to.
        ads.loadAd(new String[]{"high", "middle", "low"}, 1, container, activity, PriceType.H, 2);
        idle(1);
        // All three stay in the list, each naming placeholder as its network.
        assertEquals(3, ads.getNativeAdList().size());
        assertEquals(Collections.nCopies(3, "fetched from placeholder"), events);

        // The last load asked for style 1 (no media); a style 0 show still gets its media view.
        ads.showNativeAd(activity, container, 0, ads.getNativeAdList().get(0));
        assertNotNull(((NativeAdView) container.getChildAt(0)).getMediaView());
    }

    @Test
    public void bannerIsNoWiderThanTheScreen() throws Throwable {
        // Built but not set up; the ads SDK is started directly with a null second argument.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).get();
        MyApplication.getApplication().initAdsSdk(activity, null);
        FrameLayout container = new FrameLayout(activity);
        new AppAdBannerManager(activity).loadAd(container, activity, PriceType.H, 2);
        idle(1);
        View banner = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The banner sits two levels down in the container, and its layout width must fit the
        // screen's pixel width.
        assertTrue(banner.getLayoutParams().width <= activity.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * discountTag goes into the array as written, so pass "" for an empty array or a quoted tag;
     * configOffer("moth", "vct-month", "", 0, "P1M") gives productId tapgapstudio_vc_moth,
     * basicTags ["vct-month"], discountTags [] and freeTrialDays 0.
     */
    private static String configOffer(String product, String tag, String discountTag, int trialDays, String period) {
        return "{\"productId\":\"tapgapstudio_vc_" + product + "\",\"basicTags\":[\"" + tag + "\"],\"discountTags\":["
                + discountTag + "],\"freeTrialDays\":" + trialDays + ",\"billingPeriod\":\"" + period + "\"}";
    }

    /**
     * Renders each row marked isShow with a fresh view and reads its name; hidden rows are
     * skipped, so the list matches what the user sees.
     */
    private static List<String> shownNames(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((GooglePayGoodsListItem) rows.getAdapter().getItem(i)).isShow()) {
                names.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_goods_name_a));
            }
        }
        return names;
    }

    private static void addProducts() {
        BillingClient.addProductForTest(product("tapgapstudio_vc_year", "vct-year", YEARLY));
        BillingClient.addProductForTest(product("tapgapstudio_vc_moth", "vct-month", MONTHLY));
    }

    /**
     * Makes one subscription product whose only offer has the token <id>-base and the given tag
     * and phase.
     */
    private static ProductDetails product(String id, String tag, ProductDetails.PricingPhase phase) {
        return new ProductDetails(id, BillingClient.ProductType.SUBS,
                Collections.singletonList(offer(id + "-base", Collections.singletonList(tag), phase)));
    }

    /**
     * Phases keep the order given, so a trial offer lists its free phase before the paid one.
     */
    private static ProductDetails.SubscriptionOfferDetails offer(String token, List<String> tags,
                                                                 ProductDetails.PricingPhase... phases) {
        return new ProductDetails.SubscriptionOfferDetails(token, tags, Arrays.asList(phases));
    }

    /**
     * Page 2 is the VIP tab in the default layout; the idles let the store answers and the page
     * switch settle, and get() fails if no VipFragment is attached.
     */
    private View openVipTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        pager.setCurrentItem(2);
        idle(3);
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VipFragment)
                .findFirst().get().getView();
    }

    /**
     * The id must name a TextView inside the given view, or the lookup or cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return MyApplication.getApplication().getString(id);
    }

    /**
     * Runs every main-looper task due within that many seconds of simulated time, including the
     * stub store's posted callbacks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
