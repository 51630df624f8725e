/*
 * Fetches ConnectivityManager from the receiving context on each broadcast and hands it to
 * NetworkUtil.setNetState. That call rewrites BaseConfigure.isConnected and isWiFi, and a missing
 * manager leaves both flags false.
 */
package com.taldero.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taldero.common.util.NetworkUtil;

/**
 * Keeps BaseConfigure's network flags current on each connectivity change.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkUtil.setNetState(cm, context);
	}
}
