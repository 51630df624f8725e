/*
 * Holds process-wide static settings that other classes read directly. DOWNLOAD_PATH stays null
 * until initClient runs, and the network flags stay false until setNetState first writes them.
 */
package com.taldero.core.config;

import android.content.Context;

import java.io.File;

/**
 * App-wide settings: the download folder, the debug flag and the network state, which
 * NetworkUtil.setNetState keeps up to date.
 */
public class BaseConfigure {

	/** Folder that downloaded coursewares are saved under; set by initClient. */
	public static String DOWNLOAD_PATH;
	public static boolean isConnected;
	public static boolean isWiFi;
	public static boolean DEBUG;

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	/**
	 * Sets DOWNLOAD_PATH to the app's folder on external storage, or on internal storage when
	 * there is none, and creates it.
	 */
	public static void initClient(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable; that is the case
		// where the internal files folder is used instead.
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		DOWNLOAD_PATH = dir.getAbsolutePath();
	}
}
