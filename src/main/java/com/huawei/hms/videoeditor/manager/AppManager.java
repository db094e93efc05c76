/*
 * Singleton for app-level helpers. copyContentToClipboard replaces the current clipboard contents
 * with plain text.
 */
package com.huawei.hms.videoeditor.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void copyContentToClipboard(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the ClipData label; the content itself goes in as the plain-text item.
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }
}
