/*
 * Lets the user pick the app's display language from a radio list and then restart the app in that
 * language. onCreate binds the toolbar views. initData then reads an optional toolbar title from
 * the launching intent, pre-checks the button that matches the language MultiLanguages reports,
 * and only after that attaches onCheckedChanged. A new choice is saved through MultiLanguages.
 * When that reports success, a non-cancellable dialog offers to continue, and continuing schedules
 * a relaunch, clears the activity container and ends the process.
 */
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.hjq.language.MultiLanguages;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityContainer;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.BaseMsgDialog;

import java.util.Locale;

/**
 * The activity is its own radio-group listener, so every checked change on the language group
 * arrives at onCheckedChanged.
 */
public class ChangeLanguageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    RelativeLayout rl_toolbar;
    TextView toolbar_title;
    /**
     * Toolbar title passed by the caller as the "title" extra; it is null when the extra is
     * absent.
     */
    private String title;

    RelativeLayout rl_toolbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bar colours are BaseActivity fields and are assigned before super.onCreate runs.
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_change_language);
        // Order matters: initView binds the views that initData and initEvent dereference, so
        // calling either of them first would throw a NullPointerException.
        initView();
        initData();
        initEvent();
    }

    /**
     * The toolbar back button only finishes this screen; a language already saved here is not
     * undone.
     */
    private void initEvent() {
        rl_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        title = getIntent().getStringExtra("title");

        // An empty or missing title keeps whatever text the layout gives the toolbar.
        if (ValueUtils.isStrNotEmpty(title)) {
            toolbar_title.setText(title);
        }

        RadioGroup rbGroup = findViewById(R.id.rg_main_languages);
        // Following the system language takes precedence over any stored locale and maps to the
        // Auto button.
        if (MultiLanguages.isSystemLanguage()) {
            rbGroup.check(R.id.rb_main_language_auto);
        } else {
            Locale locale = MultiLanguages.getAppLanguage();
            // Matching uses Locale.equals, which compares language, country and variant. So
            // Locale.CHINA matches only zh_CN, not a bare zh. Likewise the getLocale entries match
            // only country-less locales: a stored pt matches, but pt_BR would fall through to
            // Auto.
            if (Locale.CHINA.equals(locale)) {
                rbGroup.check(R.id.rb_main_language_cn);
            } else if (Locale.TAIWAN.equals(locale)) {
                rbGroup.check(R.id.rb_main_language_tw);
            } else if (Locale.ENGLISH.equals(locale)) {
                rbGroup.check(R.id.rb_main_language_en);
            } else if (locale.equals(getLocale("ar"))) {
                rbGroup.check(R.id.rb_main_language_ar);
            } else if (locale.equals(getLocale("da"))) {
                rbGroup.check(R.id.rb_main_language_da);
            } else if (locale.equals(getLocale("de"))) {
                rbGroup.check(R.id.rb_main_language_de);
            } else if (locale.equals(getLocale("es"))) {
                rbGroup.check(R.id.rb_main_language_es);
            } else if (locale.equals(getLocale("fi"))) {
                rbGroup.check(R.id.rb_main_language_fi);
            } else if (locale.equals(getLocale("el"))) {
                rbGroup.check(R.id.rb_main_language_el);
            } else if (locale.equals(Locale.FRENCH)) {
                rbGroup.check(R.id.rb_main_language_fr);
            } else if (locale.equals(getLocale("lt"))) {
                rbGroup.check(R.id.rb_main_language_lt);
            } else if (locale.equals(getLocale("nl"))) {
                rbGroup.check(R.id.rb_main_language_nl);
            } else if (locale.equals(getLocale("hi"))) {
                rbGroup.check(R.id.rb_main_language_hi);
            } else if (locale.equals(getLocale("in"))) {
                rbGroup.check(R.id.rb_main_language_in);
            } else if (locale.equals(Locale.ITALIAN)) {
                rbGroup.check(R.id.rb_main_language_it);
            } else if (locale.equals(Locale.JAPAN)) {
                rbGroup.check(R.id.rb_main_language_ja);
            } else if (locale.equals(getLocale("ro"))) {
                rbGroup.check(R.id.rb_main_language_ro);
            } else if (locale.equals(Locale.KOREA)) {
                rbGroup.check(R.id.rb_main_language_ko);
            } else if (locale.equals(getLocale("pl"))) {
                rbGroup.check(R.id.rb_main_language_pl);
            } else if (locale.equals(getLocale("pt"))) {
                rbGroup.check(R.id.rb_main_language_pt);
            } else if (locale.equals(getLocale("ru"))) {
                rbGroup.check(R.id.rb_main_language_ru);
            } else if (locale.equals(getLocale("sv"))) {
                rbGroup.check(R.id.rb_main_language_sv);
            } else if (locale.equals(getLocale("th"))) {
                rbGroup.check(R.id.rb_main_language_th);
            } else if (locale.equals(getLocale("tr"))) {
                rbGroup.check(R.id.rb_main_language_tr);
            } else if (locale.equals(getLocale("uk"))) {
                rbGroup.check(R.id.rb_main_language_uk);
            } else if (locale.equals(getLocale("ur"))) {
                rbGroup.check(R.id.rb_main_language_ur);
            } else if (locale.equals(getLocale("vi"))) {
                rbGroup.check(R.id.rb_main_language_vi);
            } else {
                rbGroup.check(R.id.rb_main_language_auto);
            }
        }

        // Attached only after the initial check, so that pre-selecting the current language does
        // not save it again or pop up the restart dialog.
        rbGroup.setOnCheckedChangeListener(this);
    }

    private void initView() {
        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_toolbar_back = findViewById(R.id.rl_toolbar_back);
        toolbar_title = findViewById(R.id.toolbar_title);
    }

    /**
     * Builds a language-only locale such as "pt", with no country. The process default locale is
     * left alone: only a choice made on this screen changes it.
     */
    private Locale getLocale(String language) {
        return new Locale(language);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays false for an id not matched below, so no dialog appears; otherwise it holds the
        // return value of the MultiLanguages call.
        boolean result = false;
        if (checkedId == R.id.rb_main_language_auto) {
            // Auto clears the stored choice so the app follows the system language again.
            result = MultiLanguages.clearAppLanguage(this);
        } else if (checkedId == R.id.rb_main_language_cn) {
            result = MultiLanguages.setAppLanguage(this, Locale.CHINA);
        } else if (checkedId == R.id.rb_main_language_tw) {
            result = MultiLanguages.setAppLanguage(this, Locale.TAIWAN);
        } else if (checkedId == R.id.rb_main_language_en) {
            result = MultiLanguages.setAppLanguage(this, Locale.ENGLISH);
        } else if (checkedId == R.id.rb_main_language_ar) {
            result = MultiLanguages.setAppLanguage(this, getLocale("ar"));
        } else if (checkedId == R.id.rb_main_language_da) {
            // In this branch and the other getLocale-based branches that follow, the JVM default
            // locale is also switched before saving, so Locale.getDefault-based formatting in this
            // process changes at once. The branches that use Locale constants skip that step.
            Locale locale = getLocale("da");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_de) {
            // German uses Locale.GERMAN, which equals getLocale("de") (language de, empty
            // country), so initData still recognises it and checks the de button.
            result = MultiLanguages.setAppLanguage(this, Locale.GERMAN);
        } else if (checkedId == R.id.rb_main_language_es) {
            Locale locale = getLocale("es");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_fi) {
            Locale locale = getLocale("fi");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_el) {
            Locale locale = getLocale("el");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_fr) {
            result = MultiLanguages.setAppLanguage(this, Locale.FRENCH);
        } else if (checkedId == R.id.rb_main_language_lt) {
            Locale locale = getLocale("lt");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_nl) {
            Locale locale = getLocale("nl");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_hi) {
            Locale locale = getLocale("hi");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_in) {
            Locale locale = getLocale("in");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_it) {
            result = MultiLanguages.setAppLanguage(this, Locale.ITALIAN);
        } else if (checkedId == R.id.rb_main_language_ja) {
            result = MultiLanguages.setAppLanguage(this, Locale.JAPAN);
        } else if (checkedId == R.id.rb_main_language_ro) {
            Locale locale = getLocale("ro");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_ko) {
            result = MultiLanguages.setAppLanguage(this, Locale.KOREA);
        } else if (checkedId == R.id.rb_main_language_pl) {
            Locale locale = getLocale("pl");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_pt) {
            Locale locale = getLocale("pt");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_ru) {
            Locale locale = getLocale("ru");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_sv) {
            Locale locale = getLocale("sv");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_th) {
            Locale locale = getLocale("th");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_tr) {
            Locale locale = getLocale("tr");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_uk) {
            Locale locale = getLocale("uk");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_ur) {
            Locale locale = getLocale("ur");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        } else if (checkedId == R.id.rb_main_language_vi) {
            Locale locale = getLocale("vi");
            Locale.setDefault(locale);
            result = MultiLanguages.setAppLanguage(this, locale);
        }
        // Any Throwable thrown while building or showing the dialog is swallowed, which leaves the
        // new language saved but with no restart prompt.
        if (result) {
            try {
                showSetAppLanguageDialog();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Builds a one-button dialog: the left button is hidden, and back-press and outside-touch
     * cancelling are disabled. That leaves the right button as the only visible way out, and it
     * leads to restartApp.
     */
    private void showSetAppLanguageDialog() throws Throwable {
        BaseMsgDialog baseMsgDialog = new BaseMsgDialog(this);
        baseMsgDialog
                .setTitleText(getString(R.string.current_language_str))
                .setVisibilityForRight(true)
                .setVisibilityForLift(false)
                .setMsgText(getResources().getString(R.string.switch_language_prompt_str))
                .setRightBtnText(getResources().getString(R.string.continue_btn_title))
                .setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseMsgDialog.dismiss();
                    }
                })
                .setRightBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseMsgDialog.dismiss();
                        restartApp();
                    }
                });
        baseMsgDialog.setCancelable(false);
        baseMsgDialog.setCanceledOnTouchOutside(false);
        baseMsgDialog.show();
    }

    /**
     * Schedules the app's launch intent through AlarmManager to fire 500 ms later, then tears down
     * in-process state and exits. The alarm is held by the system, so it can fire after this
     * process is gone.
     */
    private void restartApp() {
        // Any Throwable is swallowed, so if a step fails before System.exit the app simply keeps
        // running in its current state.
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // FLAG_ONE_SHOT lets this pending intent be sent only once; request code 0 identifies
            // it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time, e.g. now plus 500 ms, and does not wake the device if it
            // is asleep.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
            ActivityContainer.getInstance().clearAllActivity();
            // Starts LoadingActivity directly as well, just before System.exit(0) ends the
            // process.
            restart(this);
            System.exit(0);
        } catch (Throwable e) {
        }
    }
    /**
     * Public helper that opens LoadingActivity from any Context.
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application context; an Activity already has a task for the new
        // screen to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
