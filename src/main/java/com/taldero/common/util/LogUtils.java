/*
 * Static logging wrappers around android.util.Log with a default tag. Debug output follows a
 * static flag that starts on and is reset from the app's debuggable flag by setDebugable.
 */
package com.taldero.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log helper. Debug lines are written only in a debuggable build; errors always are.
 */
public class LogUtils {
	private static final String TAG = "taldero";
	/**
	 * Starts true, so debug lines are written until setDebugable runs, even in a release build.
	 */
	private static boolean debug = true;

	/** Turns debug logging on for a debuggable build and off for a release build. */
	public static void setDebugable(Context context) {
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) {
			// String.valueOf turns a null message into the text null, which Log accepts.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}
}
