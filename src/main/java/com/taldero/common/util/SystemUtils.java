/*
 * Reads the installed package's versionCode through PackageManager and returns it as a string.
 */
package com.taldero.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class SystemUtils {

	/** versionCode of the installed package, "0" when it cannot be read. */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is logged and not rethrown, so callers always get a string back.
			LogUtils.exception(e);
			return "0";
		}
	}
}
