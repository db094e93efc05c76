/*
 * Click debouncer: it keeps the time of the last click it passed on and drops any click that comes
 * sooner than 500 ms after it.
 */
package com.huawei.hms.videoeditor.ui.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only if the previous one it passed was at least 500 ms earlier.
 */
public class OnClickRepeatedListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    /**
     * Starting at -500 lets the first click through even when the clock is near zero: 0 - (-500) =
     * 500 is not less than 500.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    public OnClickRepeatedListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the check.
        long now = SystemClock.elapsedRealtime();
        // Only passed clicks update the time. With clicks at 0, 300 and 600 ms, the one at 300 is
        // dropped and the one at 600 passes.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
