// Stand-in for the Baidu location SDK: the device's place comes from the hk.location.* settings.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.location.DevicePlace;

import java.util.ArrayList;
import java.util.List;

/** start answers once, on the main thread, with the point of the settings, unless stop comes first. */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					BDLocation location = new BDLocation(DevicePlace.lat(), DevicePlace.lon());
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
