/*
 * Process-wide singleton that only stores a context. Each setContext call replaces the stored
 * value, and passing null clears it.
 */
package com.huawei.hms.videoeditor;

import android.content.Context;

public class VideoEditorApplication {
    private static final VideoEditorApplication INSTANCE = new VideoEditorApplication();
    private Context mContext;

    private VideoEditorApplication() {
    }

    public static VideoEditorApplication getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keep the application context: the activities that call this must not be leaked.
        mContext = context == null ? null : context.getApplicationContext();
    }
}
