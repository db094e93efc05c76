/*
 * Counts started minus stopped activities to detect when the app moves between foreground and
 * background. onFront fires when the count goes from 0 to 1, and onBack when it returns to 0.
 * Switching between activities fires neither, because the new activity starts before the old one
 * stops.
 */
package com.huawei.hms.videoeditor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppFrontBackHelper {
    private OnAppStatusListener mListener;
    /**
     * Correct only when register runs before any activity starts; otherwise a stop can push the
     * count below zero and skip onBack.
     */
    private int startedCount = 0;

    public AppFrontBackHelper() {
    }

    public void register(Application application, OnAppStatusListener listener) {
        // Call once per process, because each call registers the callbacks again and doubles the
        // counting.
        mListener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // For example: A starts (count 1, onFront), B starts (2), A stops (1, no callback), B
            // stops (0, onBack).
            startedCount++;
            if (startedCount == 1 && mListener != null) {
                mListener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && mListener != null) {
                mListener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
