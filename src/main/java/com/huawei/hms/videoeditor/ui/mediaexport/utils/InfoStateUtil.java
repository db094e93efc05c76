/*
 * Singleton guard that a screen runs on its launch intent before reading extras.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InfoStateUtil {
    private static final InfoStateUtil INSTANCE = new InfoStateUtil();

    private InfoStateUtil() {
    }

    public static InfoStateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Makes sure the activity's launch intent can be read: extras that fail to unparcel (a
     * malformed or foreign Parcelable) are dropped, so later getXxxExtra calls do not throw.
     */
    public void checkInfoState(Activity activity) {
        try {
            // The outer catch swallows every error, so the method never throws and reports
            // nothing.
            Intent intent = activity == null ? null : activity.getIntent();
            if (intent != null) {
                try {
                    // Any extras lookup unparcels the whole bundle, so a bad Parcelable throws
                    // here rather than in a later getter.
                    intent.hasExtra("");
                } catch (Throwable badExtras) {
                    // Removes all extras, not only the faulty one, so the activity then reads its
                    // defaults.
                    intent.replaceExtras((Bundle) null);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
