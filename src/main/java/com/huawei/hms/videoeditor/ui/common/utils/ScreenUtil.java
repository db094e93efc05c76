/*
 * Converts dp to pixels using the system display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.res.Resources;

public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
