// Stand-in for the AMap location SDK: the device's place comes from the hk.location.* settings.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.location.DevicePlace;

/**
 * requestLocationData answers once, on the main thread, with the place of the settings, unless
 * removeUpdates or destroy comes first. Without a context there is no location service: nothing
 * is answered.
 */
public class LocationManagerProxy {
	private final Context context;
	private AMapLocationListener listener;

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener locationListener) {
		if (context == null) {
			return;
		}
		listener = locationListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					AMapLocation location = new AMapLocation(DevicePlace.cityName());
					location.setLatitude(DevicePlace.lat());
					location.setLongitude(DevicePlace.lon());
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener locationListener) {
		if (listener == locationListener) {
			listener = null;
		}
	}

	public void destroy() {
		listener = null;
	}
}
