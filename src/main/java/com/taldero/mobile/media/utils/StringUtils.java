/*
 * String helpers for the player: an emptiness check and a millisecond-to-clock formatter.
 */
package com.taldero.mobile.media.utils;

import java.util.Locale;

public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Formats a playback time: 65000 ms gives "01:05", 3725000 ms gives "01:02:05".
	 */
	public static String generateTime(long time) {
		// Leftover milliseconds below a full second are dropped, and the hours field appears only
		// when non-zero.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
