/*
 * Sends error lines to the Android log under the caller's tag.
 */
package com.huawei.hms.videoeditor.utils;

import android.util.Log;

public class SmartLog {
    private SmartLog() {
    }

    public static void e(String tag, String msg) {
        // Log.e rejects a null message, and callers pass e.getMessage().
        Log.e(tag, String.valueOf(msg));
    }
}
