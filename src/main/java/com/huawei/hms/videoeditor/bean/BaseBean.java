/*
 * Base for data beans and events. It implements Serializable and LiveEvent so subclasses can be
 * stored or posted on the event bus. Its opt helpers turn missing values into defaults. Each
 * one-argument form passes a fixed default (0, "", NaN, 0, false) to the two-argument form, which
 * takes the default explicitly.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class BaseBean implements Serializable, LiveEvent {
    public int optInteger(Integer integer, int defaultInt) {
        return isNull(integer) ? defaultInt : integer.intValue();
    }

    public int optInteger(Integer integer) {
        return optInteger(integer, 0);
    }

    public String optString(String strVal) {
        return optString(strVal, "");
    }

    /**
     * isStrEmpty treats only null and "null" as empty, not "". So optString("") returns "", while
     * optString(" null ") returns defaultStr.
     */
    public String optString(String strVal, String defaultStr) {
        return isStrEmpty(strVal) ? defaultStr : strVal;
    }

    public double optDouble(Double doubleVal) {
        // Because the default is NaN, callers must test the result with Double.isNaN; NaN never
        // compares equal, not even to itself.
        return optDouble(doubleVal, Double.NaN);
    }

    public double optDouble(Double doubleVal, double defaultDouble) {
        return isNull(doubleVal) ? defaultDouble : doubleVal.doubleValue();
    }

    public long optLong(Long longVal) {
        return optLong(longVal, 0);
    }

    public long optLong(Long longVal, long defaultLong) {
        return isNull(longVal) ? defaultLong : longVal.longValue();
    }

    public boolean optBoolean(Boolean booleanVal) {
        return optBoolean(booleanVal, false);
    }

    public boolean optBoolean(Boolean booleanVal, boolean defaultBoolean) {
        return isNull(booleanVal) ? defaultBoolean : booleanVal.booleanValue();
    }

    /**
     * Static, unlike the other helpers; it returns true for both a null list and one of size 0.
     */
    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public boolean isStrEmpty(String strVal) {
        if (strVal == null || "null".equals(strVal.trim())) {
            return true;
        }
        return false;
    }

    public boolean isJSONArrayEmpty(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return true;
        }
        return false;
    }

    public boolean isNull(Object object) {
        if (object == null) {
            return true;
        }
        return false;
    }
}
