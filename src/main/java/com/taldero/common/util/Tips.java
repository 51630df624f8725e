/*
 * Shows a toast, long or short, from either text or a string resource id; each call creates a new
 * Toast and shows it at once.
 */
package com.taldero.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框辅助类
 * 
 * 
 */
public class Tips {

	public static void tipLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void tipLong(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void tipShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void tipShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
