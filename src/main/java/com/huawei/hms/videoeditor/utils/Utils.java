/*
 * Tells whether the device is one particular foldable by checking the manufacturer and the model
 * prefix.
 */
package com.huawei.hms.videoeditor.utils;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    /**
     * True on the Huawei Mate X foldables (model codes TAH- and TET-).
     */
    public static boolean isMateX(Activity activity) {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // equalsIgnoreCase with a null manufacturer is false, and a null model has already become
        // "", so missing Build fields simply give false.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && (model.startsWith("TAH-") || model.startsWith("TET-"));
    }
}
