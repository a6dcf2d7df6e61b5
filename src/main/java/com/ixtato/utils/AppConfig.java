/*
 * Process-wide helper around one SharedPreferences file named by TONGL_CONFIG, plus a device-ID
 * lookup. getInstance builds the single instance from the first Context it receives. Every put and
 * get method opens that same file in private mode (mode 0) and skips the storage call when the key
 * is null or empty. Reads return a default when the key is missing, either built in or supplied by
 * the caller.
 */
package com.ixtato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AppConfig {
	public static final String TAG = "yunjiazheng";
	
	/**
	 * Created lazily on the first getInstance call; later calls return it even with a different
	 * Context, so the first Context serves all lookups.
	 */
	private static AppConfig _instance = null;
	/**
	 * Not final, so reassigning it switches every later read and write to a different preferences
	 * file.
	 */
	public static String TONGL_CONFIG = TAG;

	private Context context = null;

	private AppConfig(Context ctx) {
		this.context = ctx;
	}

	public static AppConfig getInstance(Context ctx) {
		if (null == _instance) {
			_instance = new AppConfig(ctx);
		}
		return _instance;
	}

	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The value from TelephonyManager is returned as is, including null.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * 写入SharedPreferences
	 * */
	public void putStringValue(String key, String value) {
		// An empty or null key makes the write a no-op with no signal to the caller.
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// commit writes before returning, on the calling thread; its success flag is not used.
			settings.edit().putString(key, value).commit();
		}
	}

	/**
	 * 写入SharedPreferences
	 * */
	public void putBoolleanValue(String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			settings.edit().putBoolean(key, value).commit();
		}
	}
	/**
	 * 写入SharedPreferences
	 * */
	public void putIntegerValue(String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			settings.edit().putInt(key, value).commit();
		}
	}
	
	/**
	 * 写入Float
	 * */
	public void putFloatValue(String key, float value) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			settings.edit().putFloat(key, value).commit();
		}
	}
	
	/**
	 * 写入Long
	 * */
	public void putLongValue(String key, long value) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			settings.edit().putLong(key, value).commit();
		}
	}

	/**
	 * 读取SharedPreferences，无则返回空串
	 * */
	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	/**
	 * 读取SharedPreferences，无则返回defaultStr
	 * */
	public String getStringValue(String key, String defaultStr) {
		// Starts as an empty string, so an empty key returns that rather than defaultStr; only a
		// non-empty key reaches getString with the caller's default.
		String bean = "";
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			bean = settings.getString(key, defaultStr);
		}
		return bean;
	}

	/**
	 * 读取SharedPreferences，无则返回false
	 * */
	public boolean getBoolleanValue(String key) {
		return getBoolleanValue(key, false);
	}

	/**
	 * 读取SharedPreferences，无则返回defaultBool
	 * */
	public boolean getBoolleanValue(String key, boolean defaultBool) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// The parameter itself is overwritten, so an empty key returns defaultBool unchanged,
			// unlike getStringValue where an empty key ignores the default.
			defaultBool = settings.getBoolean(key, defaultBool);
		}
		return defaultBool;
	}
	/**
	 * 读取SharedPreferences，无则返回0
	 * */
	public int getIntValue(String key) {
		// A missing key, an empty key and a stored 0 all give 0 here; getIntValue(key, defaultInt)
		// with an unusual default can tell them apart.
		int bean = 0;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// If the key holds a value of another type, SharedPreferences throws
			// ClassCastException instead of returning the default.
			bean = settings.getInt(key, 0);
		}
		return bean;
	}
	
	/**
	 * 读取SharedPreferences，无则返回0.0f
	 * */
	public float getFloatValue(String key) {
		float bean = 0.0f;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// A missing key and a stored 0.0f look the same to the caller.
			bean = settings.getFloat(key, 0.0f);
		}
		return bean;
	}
	
	/**
	 * 读取SharedPreferences，无则返回defaultInt
	 * */
	public int getIntValue(String key, int defaultInt) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// As in getBoolleanValue, an empty key returns the caller's default untouched.
			defaultInt = settings.getInt(key, defaultInt);
		}
		return defaultInt;
	}
	/**
	 * 读取SharedPreferences，无则返回0
	 * */
	public long getLongValue(String key) {
		long bean = 0;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences settings = context.getSharedPreferences(
					TONGL_CONFIG, 0);
			// The literal 0 widens to long for getLong; a missing key and a stored 0 both give 0.
			bean = settings.getLong(key, 0);
		}
		return bean;
	}
}
