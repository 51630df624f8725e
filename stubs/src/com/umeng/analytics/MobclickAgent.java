// Stand-in for Umeng analytics (no registry serves it; no statistics are sent anywhere):
// session calls are accepted; online parameters come from online_config.properties beside this
// class, and a test may set others with setConfigParams.
package com.umeng.analytics;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MobclickAgent {

	private static final Properties params = new Properties();
	private static boolean loaded;

	/** Reloads the online parameters from the settings file (values set by a test stay until then). */
	public static synchronized void updateOnlineConfig(Context context) {
		params.clear();
		InputStream in = MobclickAgent.class.getResourceAsStream("online_config.properties");
		try {
			if (in != null) {
				params.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			params.clear();
		}
		loaded = true;
	}

	/** The online parameter under key, or "" when there is none. */
	public static synchronized String getConfigParams(Context context, String key) {
		if (!loaded) {
			updateOnlineConfig(context);
		}
		return params.getProperty(key, "");
	}

	/** Sets an online parameter, as the server would; a null value removes it. */
	public static synchronized void setConfigParams(String key, String value) {
		if (!loaded) {
			updateOnlineConfig(null);
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.setProperty(key, value);
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
