/*
 * Formats a duration for display, dropping the hour field for anything under one hour.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;

import java.util.Locale;

public class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String makeTimeString(Context context, long millis) {
        // Negative input becomes 0 and the sub-second part is truncated. For example, 3725999 ms
        // is 3725 s, which gives h=1, m=2, s=5 and "1:02:05"; 309000 ms gives "05:09".
        long secs = Math.max(0, millis) / 1000;
        long h = secs / 3600;
        long m = secs % 3600 / 60;
        long s = secs % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
