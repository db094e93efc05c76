/*
 * Singleton that keeps at most one visible toast. Every show runs on the main thread, which is
 * also the only place mToast is read or written.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    private Toast mToast;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to the main looper. A new toast
     * replaces the one still showing.
     */
    public void showToast(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Runnable show = () -> {
            if (mToast != null) {
                // Cancelling the previous toast stops queued messages from piling up.
                mToast.cancel();
            }
            mToast = Toast.makeText(context, text, duration);
            mToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
