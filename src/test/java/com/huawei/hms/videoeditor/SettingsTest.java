/*
 * Walks the settings features the way a user reaches them: each screen is built from the intent
 * its predecessor recorded, via next, so extras flow as in the app. Dialogs are located through
 * the latest dialog that is still showing. Some state lives outside the screens, in the stored
 * preferences, the application object, the activity container and the saved app language, and the
 * tests rely on it surviving between the screens they build.
 */
package com.huawei.hms.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.language.MultiLanguages;
import com.huawei.hms.videoeditor.bean.AppUpdateEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityContainer;
import com.huawei.hms.videoeditor.utils.SPTool;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import cn.benh5.ard.common.video.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs every task due now on the paused main looper without advancing its clock, so delayed
     * tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The screen `from` started last, built and shown.
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the oldest recorded start; the test fails if the screen started nothing, or started
        // a different class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tv_setting).performClick();
        return next(main, SettingActivity.class);
    }

    private static Dialog shownDialog() {
        // The latest dialog is returned even after it is dismissed, so it is filtered by
        // isShowing; a dismissed prompt therefore yields null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowLanguageAndShareAndOpenPrivacyPolicy() {
        SettingActivity settings = openSettings();
        // With no language saved, the settings screen shows English.
        assertEquals("English", text(settings, R.id.tv_selected_Language));

        settings.findViewById(R.id.ll_Share).performClick();
        // Sharing goes through a chooser; the actual send intent travels in its EXTRA_INTENT
        // extra, and its text ends with a store details query for this package.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + settings.getPackageName()));

        settings.findViewById(R.id.ll_see_privacy_policy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/privacy", privacy.getDataString());
    }

    @Test
    public void updateFromConfigAsksAtStartAndNotNowIsRememberedUntilAskedInSettings() {
        // The config the app parses first (and keeps) says an optional update is out.
        SPTool.getInstance().set(Constants.SP_PARSE_AUTHORITY,
            "{\"hasUpdate\":1,\"isForceUpdate\":0,\"updateUrl\":\"https://store.example/app\"}");
        // The config is stored before the main screen is built, because the screen reads it at
        // start; hasUpdate 1 with isForceUpdate 0 makes the update optional.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog asked = shownDialog();
        assertNotNull(asked);
        assertEquals(main.getString(R.string.found_new_version), ((TextView) asked.findViewById(R.id.tv_title)).getText());
        // The left button declines. The choice is kept on the application object, which outlives
        // this screen, so the second main screen sees it.
        asked.findViewById(R.id.tv_left_btn).performClick();
        assertFalse(asked.isShowing());
        assertTrue(MyApplication.getApplication().isCancelUpdateApp());

        // The next start does not ask again.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(shownDialog());

        // Checking in the settings always asks; "update" opens the store page.
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // Unlike the start-up check, this check ignores the earlier decline.
        settings.findViewById(R.id.ll_check_version).performClick();
        idle();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_right_btn).performClick();
        // Earlier starts from this screen were already popped by next, so this is the store
        // intent.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
    }

    @Test
    public void choosingChineseStoresItPromptsRestartAndNewScreensShowIt() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_language).performClick();
        ChangeLanguageActivity language = next(settings, ChangeLanguageActivity.class);
        assertEquals(settings.getString(R.string.language_str), text(language, R.id.toolbar_title));
        RadioGroup group = language.findViewById(R.id.rg_main_languages);
        // With no language saved, the automatic option is the one checked.
        assertEquals(R.id.rb_main_language_auto, group.getCheckedRadioButtonId());

        // The locale is saved as soon as the option is clicked, before the restart prompt is
        // confirmed.
        language.findViewById(R.id.rb_main_language_cn).performClick();
        idle();
        assertEquals(Locale.CHINA, MultiLanguages.getAppLanguage());
        Dialog prompt = shownDialog();
        assertNotNull(prompt);
        assertEquals("应用将重新启动以使用新语言。", ((TextView) prompt.findViewById(R.id.tv_msg)).getText());

        // The restart ends in System.exit, which would end this JVM: a screen that fails to
        // finish stops it after the restart is scheduled and the open screens are finished.
        Activity stopper = new Activity() {
            @Override
            public void finish() {
                throw new IllegalStateException("stop before System.exit");
            }
        };
        // The screen is added before the click, so the container's finishing pass reaches it, and
        // removed afterwards, so later code never meets its throwing finish.
        ActivityContainer.getInstance().addActivity(stopper);
        prompt.findViewById(R.id.tv_right_btn).performClick();
        ActivityContainer.getInstance().removeActivity(stopper);
        AlarmManager alarms = (AlarmManager) language.getSystemService(Context.ALARM_SERVICE);
        // The restart is scheduled as an alarm whose pending intent opens LoadingActivity, so the
        // app comes back through the splash.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(shadowOf(alarm.operation).isActivity());
        assertEquals(LoadingActivity.class.getName(),
            shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(language.isFinishing());
        assertTrue(settings.isFinishing());

        // Screens started after the restart show the chosen language.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // In Chinese the main screen has two tabs, against three in the default language in
        // StartTest.
        assertEquals(2, ((TabLayout) main.findViewById(R.id.home_tabLayout)).getTabCount());
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity again = next(main, SettingActivity.class);
        assertEquals("设置", text(again, R.id.toolbar_title));
        assertEquals("简体中文", text(again, R.id.tv_selected_Language));
        again.findViewById(R.id.ll_language).performClick();
        RadioGroup chosen = next(again, ChangeLanguageActivity.class).findViewById(R.id.rg_main_languages);
        assertEquals(R.id.rb_main_language_cn, chosen.getCheckedRadioButtonId());
    }

    @Test
    public void closedMainAndSettingsScreensNoLongerAnswerUpdateChecks() {
        // The controllers are kept so the screens can be driven through pause, stop and destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.tv_setting).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
            shadowOf(main.get()).getNextStartedActivity()).setup();
        idle();
        settings.pause().stop().destroy();
        main.pause().stop().destroy();

        // A check from the settings and one from the start: screens still open may ask, the closed ones don't.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE).post(new AppUpdateEvent(true, false, "https://store.example/app"));
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE).post(new AppUpdateEvent(false, false, "https://store.example/app"));
        idle();
        assertNull(settings.get().baseMsgDialog);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps its activity, so the base context is compared; dialogs from
            // screens still open from earlier tests are allowed.
            assertNotSame(main.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        }
    }

    @Test
    public void languageScreenMarksASavedLanguageAndKeepsTheDefaultLocale() {
        // French is saved before any screen is built, so the language screen must mark it, and the
        // JVM default locale must still be French afterwards.
        MultiLanguages.setAppLanguage(RuntimeEnvironment.getApplication(), Locale.FRENCH);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_language).performClick();
        RadioGroup group = next(settings, ChangeLanguageActivity.class).findViewById(R.id.rg_main_languages);
        assertEquals(R.id.rb_main_language_fr, group.getCheckedRadioButtonId());
        assertEquals(Locale.FRENCH, Locale.getDefault());
    }
}
