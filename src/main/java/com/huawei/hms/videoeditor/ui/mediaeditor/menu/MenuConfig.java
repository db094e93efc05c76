/*
 * Singleton that keeps the application context of the first non-null context passed to
 * initMenuConfig and ignores all later calls.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;

public class MenuConfig {
    private static final MenuConfig INSTANCE = new MenuConfig();
    private Context mContext;

    private MenuConfig() {
    }

    public static MenuConfig getInstance() {
        return INSTANCE;
    }

    public void initMenuConfig(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
    }
}
