/*
 * Wraps android.util.Log so that error and verbose messages are written only in debug builds,
 * using the fixed tag when none is given. String.valueOf turns a null message into the text
 * "null".
 */
package com.ixtato.utils;

import android.util.Log;

import com.ixtato.BuildConfig;

/**
 * 日志工具，只在调试版输出
 */
public class MyLogger {
	private static final String TAG = "ixtato";
	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static boolean isDebug() {
		return DEBUG;
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
