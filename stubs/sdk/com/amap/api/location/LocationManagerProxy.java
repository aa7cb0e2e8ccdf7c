// Stand-in for the AMap location SDK: the device's place comes from the hk.location.* settings.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.location.DevicePlace;

/**
 * requestLocationData reports at once and then every minTime, on the main thread, with the place
 * that the settings give at that moment, until removeUpdates or destroy. Without a context there
 * is no location service: nothing is reported.
 */
public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private long minTime;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = new AMapLocation(DevicePlace.cityName());
			location.setLatitude(DevicePlace.lat());
			location.setLongitude(DevicePlace.lon());
			listener.onLocationChanged(location);
			if (listener != null) {
				handler.postDelayed(this, minTime);
			}
		}
	};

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
		this.minTime = minTime;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener locationListener) {
		if (listener == locationListener) {
			destroy();
		}
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacks(report);
	}
}
