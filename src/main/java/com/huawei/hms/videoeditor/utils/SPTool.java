/*
 * Wraps SharedPreferences for app settings. A shared instance reads and writes one file named by
 * PREF_NAME through typed set and get overloads. set uses apply, so a value is visible in memory
 * at once and written to disk later. The table methods instead open a private file named by the
 * caller and use commit, which writes before returning. The String getter has a special rule for
 * keys that hold a timestamp.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.MyApplication;

import java.util.Date;

public class SPTool {
	public static final String SP_KEY_USER_INFO = "user_info";

	public static final String SP_KEY_FIRST_PRIVACY = "first_privacy";


	private static String PREF_NAME = "xuedu" + ".pref";
	private static SPTool instance;
	/**
	 * The constructor is public, so other instances can exist; they all reach the same file
	 * because getPreferences holds no state of its own.
	 */
	public SPTool() {
	}

	public static SPTool getInstance() {
		if (null == instance) {
			synchronized (SPTool.class) {
				if (null == instance) {
					instance = new SPTool();
				}
			}
		}
		return instance;
	}

	public synchronized SharedPreferences getPreferences() {
		// The file is looked up from the application on each call rather than cached in the
		// instance.
		return MyApplication.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
	}

	public synchronized void set(String key, int value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public synchronized void set(String key, long value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(key, value);
		editor.apply();

	}

	public synchronized void set(String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public synchronized void set(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		editor.apply();
	}

	public synchronized boolean get(String key, boolean defaultValue) {

		return getPreferences().getBoolean(key, defaultValue);
	}


	/**
	 * 若该键存有大于0的时间戳，返回当前日期字符串，否则返回保存的字符串
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public synchronized String get(String key, String defaultValue) {

		String temp_date = "";
		try {
			// Reads the key as a long first, and any positive value yields the current date from
			// DateTool.transForDate, not the stored moment. If the key holds a String, getLong
			// throws ClassCastException, the catch absorbs it, and the stored string is returned
			// below.
			long mLastTime = get(key, 0L);
			if (mLastTime > 0) {
				temp_date = DateTool.transForDate(new Date().getTime());
			}


		} catch (Throwable e) {

		}


		if (ValueUtils.isStrNotEmpty(temp_date)) {
			return temp_date;
		}

		return getPreferences().getString(key, defaultValue);
	}

	public synchronized int get(String key, int defaultValue) {

		return getPreferences().getInt(key, defaultValue);
	}

	public synchronized long get(String key, long defaultValue) {

		return getPreferences().getLong(key, defaultValue);
	}

	public synchronized float get(String key, float defaultValue) {

		return getPreferences().getFloat(key, defaultValue);
	}

	public synchronized void saveValueByKeyFromTable(String key, String value, String tableName) {
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString(key, value);
		// commit writes synchronously and returns a success flag, which is ignored here.
		prefsEditor.commit();
	}

	public synchronized void clearTableFromTable(String tableName) {
		SharedPreferences settings = MyApplication.getApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();
		// Removes every key in the named file; the PREF_NAME file is untouched.
		prefsEditor.clear();
		prefsEditor.commit();
	}

	/**
	 * Not synchronized. Returns "" when the key is absent.
	 */
	public String getValueByKeyFromTable(String key, String tableName) {
		SharedPreferences preferences = MyApplication.getApplication().getSharedPreferences(tableName, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

}
