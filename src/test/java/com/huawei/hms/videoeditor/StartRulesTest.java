/*
 * Checks two rules held by the application object. Its foreground flag follows the first start and
 * the last stop of a screen. Its ad setup maps each placement and price tier to one of three
 * configured ad ids.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    @Test
    public void foregroundFlagFollowsTheFirstStartAndLastStop() {
        // setup starts the screen, which sets the flag; stopping the only screen clears it, and
        // starting it again sets it once more.
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(MyApplication.getApplication().isCurrentRunningForeground);
        splash.pause().stop();
        assertFalse(MyApplication.getApplication().isCurrentRunningForeground);
        splash.start();
        assertTrue(MyApplication.getApplication().isCurrentRunningForeground);
    }

    @Test
    public void adUnitsFollowThePlacementOrderAndPriceTier() throws Throwable {
        MyApplication app = MyApplication.getApplication();
        // The activity is built but never created. The assertions show the mapping: index 0 serves
        // tier H, 1 serves M and 2 serves L, for every placement.
        app.initAdsSdk(Robolectric.buildActivity(LoadingActivity.class).get(), null);
        AdManager ads = AdManager.getInstance();
        assertEquals(app.openAdId[0], ads.getAdIdInfo(AdType.OPEN, PriceType.H));
        assertEquals(app.interstitialAdId[1], ads.getAdIdInfo(AdType.INTERSTITIAL, PriceType.M));
        assertEquals(app.bannerAdId[2], ads.getAdIdInfo(AdType.BANNER, PriceType.L));
        assertEquals(app.mrecAdId[0], ads.getAdIdInfo(AdType.MREC, PriceType.H));
        assertEquals(app.rewardedAdId[1], ads.getAdIdInfo(AdType.REWARDED, PriceType.M));
        assertEquals(app.inRewardedAdId[2], ads.getAdIdInfo(AdType.INTERSTITIAL_REWARDED, PriceType.L));
    }
}
