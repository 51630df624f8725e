/*
 * Converts byte counts into megabyte text and percentage shares.
 */
package com.taldero.common.util;

import java.text.DecimalFormat;

/**
 * Byte sizes for display.
 */
public class SizeUtil {

	/** Bytes as megabytes with at most one decimal, e.g. "12.5" or "40". */
	public static String byte2Mb(long size) {
		return new DecimalFormat("0.#").format(size / (1024.0 * 1024.0));
	}

	/** The part of totalSize that percent (0 to 100) stands for. */
	public static long getSizeByPercent(long totalSize, int percent) {
		// Multiplies before the integer division, which truncates: 7 bytes at 50 percent gives 350
		// / 100 = 3.
		return totalSize * percent / 100;
	}
}
