// Stand-in for the Baidu location SDK's client (no registry serves the SDK; there is no device):
// once started it delivers, on the main thread, the fix given in location.properties beside this
// class to every registered listener. The city is left out unless the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is ignored in this stub, unlike the Baidu SDK, whose client uses it to reach its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation readLocation() {
		Properties settings = new Properties();
		InputStream in = LocationClient.class.getResourceAsStream("location.properties");
		try {
			if (in != null) {
				settings.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			settings.clear();
		}
		int locType;
		try {
			locType = Integer.parseInt(settings.getProperty("locType", "0").trim());
		} catch (NumberFormatException e) {
			locType = 0;
		}
		return new BDLocation(locType, option.needAddress ? settings.getProperty("city") : null);
	}
}
