// Stand-in for the AMap search SDK: a geocoder whose world is the one place of the hk.location.* settings.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import hk.location.DevicePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Each query is answered once, on the main thread, with code 0 (success). An address is found
 * (unless it is empty) at the point of the settings, in their province; any point lies in the
 * district and street (township) of the settings, so the caller's own comparison decides.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
		if (!TextUtils.isEmpty(query.getLocationName())) {
			addresses.add(new GeocodeAddress(DevicePlace.province(), new LatLonPoint(DevicePlace.lat(), DevicePlace.lon())));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGeocodeSearched(new GeocodeResult(addresses), 0);
			}
		});
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeAddress address = new RegeocodeAddress(
				DevicePlace.province() + DevicePlace.district() + DevicePlace.street(), DevicePlace.district(),
				DevicePlace.street());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(new RegeocodeResult(address), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
