/*
 * Logging entry points whose bodies are all empty. Calls such as those in FirebaseUtils and
 * LogFirebaseManager produce no output; only their arguments are evaluated. Overloads take a
 * Class, a class-name string, an Activity or just the message, and no method reads TAG.
 */
package com.huawei.hms.videoeditor.utils;

import android.app.Activity;

public class LogTool {
    private static final String TAG = "vc_";

    public static void d(Class<?> cls, String content) {
    }

    public static void e(Class<?> cls, String content) {
    }

    public static void w(String clsName, String content) {
    }

    public static void i(Class<?> cls, String content) {
    }

    public static void v(Class<?> cls, String content) {
    }

    public static void d(String content) {
    }

    public static void e(String content) {
    }

    public static void i(String content) {
    }

    public static void v(String content) {
    }


    public static void d(String clsName, String content) {
    }

    public static void e(String clsName, String content) {
    }

    public static void i(String clsName, String content) {
    }

    public static void v(String clsName, String content) {
    }

    public static void e(Activity activity, String content) {
    }
}
