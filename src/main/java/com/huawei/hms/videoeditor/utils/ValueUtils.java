/*
 * Null and emptiness checks used across the app. isEmpty and isNotEmpty look only at null,
 * whatever the object is, while the string and list versions also count empty content as empty.
 */
package com.huawei.hms.videoeditor.utils;

import java.util.List;

public class ValueUtils {
    private ValueUtils() {
    }

    public static boolean isEmpty(Object obj) {
        return obj == null;
    }

    public static boolean isNotEmpty(Object obj) {
        return obj != null;
    }

    /**
     * Null, "" and the text "null" (as BaseBean.isStrEmpty) count as empty.
     */
    public static boolean isStrEmpty(String str) {
        // The trim applies only to the "null" test: " null " counts as empty, but "   " does not,
        // since it is neither empty nor "null" once trimmed.
        return str == null || str.isEmpty() || "null".equals(str.trim());
    }

    public static boolean isStrNotEmpty(String str) {
        return !isStrEmpty(str);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }
}
