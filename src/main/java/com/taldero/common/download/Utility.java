/*
 * Static helpers for download threads: a sleep that tolerates interruption, and debug logging
 * under the tag "download".
 */
package com.taldero.common.download;

import com.taldero.common.util.LogUtils;

/**
 * Logging and sleeping for the download threads.
 */
public class Utility {

	public static void sleep(int nMillis) {
		try {
			Thread.sleep(nMillis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so a caller's loop can still see it and stop.
			Thread.currentThread().interrupt();
		}
	}

	public static void log(String sMsg) {
		LogUtils.d("download", sMsg);
	}

	public static void log(int nValue) {
		LogUtils.d("download", String.valueOf(nValue));
	}
}
