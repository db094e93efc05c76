/*
 * Display and size helpers; each call reads current values rather than caching them.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;

import java.util.Locale;

public class SizeUtils {
    private SizeUtils() {
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2Px(Context context, int dp) {
        // Uses the given context's density, which can differ from ScreenUtil's system density when
        // resources are overridden.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Byte count as KB below 1 MB, else MB, else GB: 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String bytes2kb(long bytes) {
        double kb = bytes / 1024.0;
        // Thresholds apply to the unrounded value, so 1048575 bytes is just under 1024 KB and
        // prints as "1024.00KB".
        if (kb < 1024) {
            return String.format(Locale.ROOT, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.ROOT, "%.2fMB", mb);
        }
        return String.format(Locale.ROOT, "%.2fGB", mb / 1024.0);
    }
}
