/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.taldero.common.util;

import android.content.Context;

/**
 * dp/px conversion and screen size.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, which becomes
		// 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
