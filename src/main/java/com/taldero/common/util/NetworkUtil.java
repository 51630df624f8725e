/*
 * Answers whether the device has a connected active network, and whether it is Wi-Fi or mobile
 * data, by asking ConnectivityManager again on every call through activeNetwork. setNetState works
 * differently: it caches the answer in BaseConfigure's static flags, so other code can read them
 * without a Context.
 */
package com.taldero.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldero.common.application.MyApplication;
import com.taldero.core.config.BaseConfigure;

/**
 * Network state read from ConnectivityManager.
 */
public class NetworkUtil {

	/**
	 * Falls back to MyApplication.myApplication when no context is given. It returns null when
	 * neither context exists or the service is missing, so every caller treats null as not
	 * connected.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			context = MyApplication.myApplication;
		}
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that is present but still connecting counts as unavailable here.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True when the active connection is mobile data. */
	public static boolean is3G(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Copies the current state into BaseConfigure.isConnected and isWiFi. */
	public static void setNetState(ConnectivityManager cm, Context context) {
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// isWiFi reads getType only after isConnected is true, so info is non-null at that point;
		// with a null manager both flags end up false.
		BaseConfigure.isConnected = info != null && info.isConnected();
		BaseConfigure.isWiFi = BaseConfigure.isConnected
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
