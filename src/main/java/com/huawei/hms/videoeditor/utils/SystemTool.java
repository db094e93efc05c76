/*
 * Reads the OS release, brand, model and SDK level from android.os.Build, turning a null string
 * field into "" so callers need no null checks.
 */
package com.huawei.hms.videoeditor.utils;

import android.os.Build;

public class SystemTool {
    private SystemTool() {
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
