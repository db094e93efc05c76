/*
 * Sends analytics events to Firebase Analytics through one shared instance. init stores the
 * context, the enabled flag, an optional event-name prefix and the FirebaseAnalytics client;
 * report and onAdsEvent then log events only while that flag is set. The flag and client are
 * static, so the last init call applies to every caller. Calls made before init find a null
 * client, and the resulting error is swallowed inside report.
 */
package com.huawei.hms.videoeditor.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtils {

	private static volatile FirebaseUtils instance;

	private static boolean isEnabled;
	private static FirebaseAnalytics mFirebaseAnalytics;
	public Context mContext;


	/**
	 * 事件名前缀
	 */
	private String _prefix = "";


	/**
	 * gg统计打点
	 *
	 * @param event_log_name
	 * @param event_id
	 * @param item_name
	 * @param class_name
	 */
	public void onAdsEvent(String event_log_name, String event_id, String item_name, String class_name) {

		// Every event carries the send time in milliseconds, the three given labels, and the app
		// version code and name. It is sent as _prefix + event_log_name, so a prefix "app_" and
		// the name "splash" give "app_splash".
		Bundle b_gg = new Bundle();
		b_gg.putLong("time", System.currentTimeMillis());
		b_gg.putString("event_id", event_id);
		b_gg.putString("item_name", item_name);
		b_gg.putString("class_name", class_name);
		b_gg.putInt("appVersionCode", AppTool.getAppVersionCode());
		b_gg.putString("appVersionName", AppTool.getAppVersionName());

		LogTool.e("firebase : " + _prefix + event_log_name + " " + b_gg.toString());
		try {
			report(_prefix + event_log_name, b_gg);
		} catch (Throwable e1) {
		}

	}


	public FirebaseAnalytics getmFirebaseAnalytics() throws Throwable {

		// Only logs when init has not run; the null client is still returned, and the caller must
		// cope with it.
		if (null == mFirebaseAnalytics) {
			Log.e("", "请先进行初始化");
		}
		return mFirebaseAnalytics;
	}

	public  void setmFirebaseAnalytics(FirebaseAnalytics mFirebaseAnalytics) {
		FirebaseUtils.mFirebaseAnalytics = mFirebaseAnalytics;
	}

	private FirebaseUtils() {
	}

	/**
	 * Created lazily without locking; LogFirebaseManager is the caller shown.
	 */
	public static FirebaseUtils getInstance() {
		if (null == instance) {
			instance = new FirebaseUtils();
		}
		return instance;
	}


	public void init(Context context, boolean isEnable,String prefix) {

		if (null != context) {
			mContext = context;
			isEnabled = isEnable;

			// A prefix that ValueUtils.isStrNotEmpty rejects leaves the earlier prefix in place.
			if (ValueUtils.isStrNotEmpty(prefix)) {
				_prefix = prefix;
			}
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		} else {
			LogTool.e("ContentValues", "请先进行初始化");
		}
	}

	/**
	 * 保存一个事件
	 *
	 * @param type
	 * @param params
	 * @throws Throwable
	 */
	public void report(String type, Bundle params) throws Throwable {

		// A null bundle becomes an empty one, which is how report(type) sends an event with no
		// parameters.
		if (null == params) {
			params = new Bundle();
		}
		if (isEnabled) {
			try {
				// Before init, getmFirebaseAnalytics returns null, and the resulting
				// NullPointerException is caught here.
				getmFirebaseAnalytics().logEvent(type, params);
			} catch (Throwable ex) {
			}
		} else {
			LogTool.e("isEnabled : " + isEnabled);
		}
	}

	public void report(String type) {
		try {
			report(type, null);
		} catch (Throwable ex) {
		}
	}


}
