/*
 * Thin front for analytics: a lazily created shared instance that forwards setup and event calls
 * to FirebaseUtils and swallows anything they throw. updateFirebaseEvent returns the shared
 * instance so that calls can be chained. initFirebase should run before events are sent, since
 * FirebaseUtils drops them until then.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.Context;

public class LogFirebaseManager {
    private static final String TAG = "LogFirebaseManager";

    private static LogFirebaseManager mInstance;

    public static LogFirebaseManager getInstance() {
        // The second check inside the lock keeps two racing threads from both creating an
        // instance.
        if (mInstance == null) {
            synchronized (LogFirebaseManager.class) {
                if (mInstance == null) {
                    mInstance = new LogFirebaseManager();
                }
            }
        }
        return mInstance;
    }


    public void initFirebase(Context context, boolean isEnable, String prefix) throws Throwable {

        try {
            LogTool.d(TAG, "初始化Firebase isEnabled " + isEnable);
            FirebaseUtils.getInstance().init(context, isEnable, prefix);
        } catch (Throwable e1) {
        }

    }


    /**
     * 数据打点
     *
     * @param eventName
     * @return
     */
    public LogFirebaseManager updateFirebaseEvent(String eventName, String event_id, String name, String class_name) {
        try {
        FirebaseUtils.getInstance().onAdsEvent(eventName, event_id, name, class_name);
        } catch (Throwable e1) {

        }
        return getInstance();

    }


}
