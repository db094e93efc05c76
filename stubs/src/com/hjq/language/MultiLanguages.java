// Small working replacement for MultiLanguages, not served by a registry: keeps the language the
// user chose in the app's preferences and applies it to the app and the contexts it wraps.
package com.hjq.language;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Keeps the user's language as a tag in the multi_languages preferences; no tag means following
 * the system locale. The no-argument getters read a preferences handle that each context-taking
 * call sets, and see no choice before any such call. setAppLanguage and clearAppLanguage write or
 * remove the tag, set the default locale, update the context's and application's resources, then
 * tell the listener; a configuration change re-applies the choice and reports a changed system
 * locale.
 */
public final class MultiLanguages {
    private static final String PREFS = "multi_languages";
    private static final String KEY_LANGUAGE = "app_language";
    private static SharedPreferences prefs;
    private static OnLanguageListener listener;
    private static Locale systemLocale;

    private MultiLanguages() {
    }

    public static void init(Application application) {
        prefs(application);
        systemLocale = systemLocale();
        Locale chosen = chosen();
        if (chosen != null) {
            apply(application, chosen);
        }
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Locale old = systemLocale;
                systemLocale = newConfig.getLocales().get(0);
                Locale chosen = chosen();
                if (chosen != null) {
                    update(application.getResources(), chosen);
                }
                if (listener != null && !systemLocale.equals(old)) {
                    listener.onSystemLocaleChange(old, systemLocale);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    // Called from attachBaseContext: the returned context shows the chosen language.
    public static Context attach(Context base) {
        prefs(base);
        Locale chosen = chosen();
        if (chosen == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(new LocaleList(chosen));
        return base.createConfigurationContext(config);
    }

    public static void setOnLanguageListener(OnLanguageListener onLanguageListener) {
        listener = onLanguageListener;
    }

    public static boolean isSystemLanguage() {
        return chosen() == null;
    }

    public static Locale getAppLanguage() {
        Locale chosen = chosen();
        return chosen != null ? chosen : systemLocale();
    }

    // Returns whether the stored choice changed.
    public static boolean setAppLanguage(Context context, Locale locale) {
        prefs(context);
        if (locale.equals(chosen())) {
            return false;
        }
        Locale old = getAppLanguage();
        prefs.edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        changed(context, old, locale);
        return true;
    }

    // Follow the system language again; returns whether the stored choice changed.
    public static boolean clearAppLanguage(Context context) {
        prefs(context);
        if (chosen() == null) {
            return false;
        }
        Locale old = getAppLanguage();
        prefs.edit().remove(KEY_LANGUAGE).apply();
        changed(context, old, systemLocale());
        return true;
    }

    private static void changed(Context context, Locale old, Locale locale) {
        apply(context, locale);
        if (listener != null) {
            listener.onAppLocaleChange(old, locale);
        }
    }

    // Each call with a context refreshes what the no-argument calls read. attachBaseContext runs
    // before the Application exists, so the context itself may have to do.
    private static void prefs(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Locale chosen() {
        String tag = prefs == null ? null : prefs.getString(KEY_LANGUAGE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static Locale systemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            update(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocales(new LocaleList(locale));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
