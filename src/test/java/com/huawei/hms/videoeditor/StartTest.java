/*
 * Follows the cold start from the splash screen to the main screen and checks what a user without
 * a subscription sees there: three tabs, at least one open ad counted, and a native ad in the home
 * container. The splash's recorded intent is used to build the main screen, as the app would.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elmelio.library.ads.admob.config.AdType;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.benh5.ard.common.video.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainScreenWithThreeTabs() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Seven seconds of simulated time let the splash's delayed work run and start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.home_tabLayout);
        // Three tabs in the default language; SettingsTest expects two after switching to Chinese.
        assertEquals(3, tabs.getTabCount());
        // A user without a subscription saw the open ad (main screens of earlier tests in this JVM
        // still observe the foreground event and may show one more), and the Clip tab shows the
        // home native ad.
        assertTrue(MyApplication.getApplication().getShowAppAdsNum(AdType.OPEN.adType) >= 1);
        FrameLayout homeAd = main.findViewById(R.id.fl_home_ad);
        // The home ad container holds the native ad view as its first child once the main looper
        // has idled.
        assertTrue(homeAd.getChildAt(0) instanceof NativeAdView);
    }
}
