/*
 * Static helpers over Android system services and package data: reading and clearing the
 * clipboard, counting a substring, and reading the locale, the package name and the app's own
 * version. The two version getters share getPackageInfo, which finds the application through
 * MyApplication and turns any failure into null, so callers get "" or 0 rather than an exception.
 * Methods that take a Context use it for the system service or package manager, and getPackageName
 * falls back to the application when that Context is null.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.hms.videoeditor.MyApplication;

import java.util.Locale;

public class AppTool {
    private AppTool() {
    }

    /**
     * Text of the clipboard's first item, or "" when the clipboard is empty.
     */
    public static String getCopy(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service is handled like an empty clipboard, so the next check
        // returns "".
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText gives text for items that hold a URI or intent instead of plain text, so
        // any first item yields a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // clearPrimaryClip exists only from API 28; older releases overwrite the clip with empty
        // plain text, after which getCopy returns "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cm.clearPrimaryClip();
        } else {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * Number of non-overlapping occurrences of sub in text, e.g. 2 for "http" in
     * "https://a http://b".
     */
    public static int countStr(String text, String sub) {
        // An empty sub is refused because indexOf("") matches at every index and i + 0 would never
        // move the loop forward.
        if (text == null || sub == null || sub.isEmpty()) {
            return 0;
        }
        int count = 0;
        // Each search restarts just past the previous match, so matches never overlap: "aa" in
        // "aaaa" finds 0, then 2, then -1, giving 2 rather than 3.
        for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPackageName(Context context) {
        // With both the argument and the application null, "" is returned instead of throwing.
        Context ctx = context != null ? context : MyApplication.getApplication();
        return ctx == null ? "" : ctx.getPackageName();
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case below.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context app = MyApplication.getApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }
}
