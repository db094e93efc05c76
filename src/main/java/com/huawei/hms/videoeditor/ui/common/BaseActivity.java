/*
 * attachBaseContext wraps the context for the chosen language before anything else runs. onCreate
 * registers the activity and applies the bar colours, and onDestroy unregisters it, so
 * ActivityContainer holds exactly the activities that are still alive.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hjq.language.MultiLanguages;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityContainer;

/**
 * Base of every screen: applies the bar colours a subclass sets before super.onCreate, and keeps
 * the activity in ActivityContainer so a language restart can finish them all.
 */
public class BaseActivity extends AppCompatActivity {

    // Colour resource ids; 0 keeps the theme's colour.
    protected int statusBarColor;
    protected int navigationBarColor;

    /**
     * The activity itself, for code that needs an Activity as the context.
     */
    protected Activity mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Activities take the language chosen in ChangeLanguageActivity, as the application does.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered in onCreate and removed in onDestroy; a finished activity stays registered
        // until it is destroyed.
        ActivityContainer.getInstance().addActivity(this);
        // The colour is read after super.onCreate, so a value set later in a subclass's onCreate
        // has no effect.
        if (statusBarColor != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
        if (navigationBarColor != 0) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, navigationBarColor));
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so clearAllActivity never finishes an activity that is
        // being destroyed.
        ActivityContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
