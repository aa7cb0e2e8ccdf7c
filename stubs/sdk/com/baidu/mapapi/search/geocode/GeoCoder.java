// Stand-in for the Baidu search SDK: a geocoder whose world is the one place of the hk.location.* settings.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import hk.location.DevicePlace;

import java.util.HashMap;
import java.util.Map;

/**
 * Every address is found at the point of the settings; a point lies in the province, city
 * ("北京市" for the setting "北京") and district that the settings give when this geocoder first
 * names it, and keeps that place. Each question is answered once
 * on the main thread; a reverse geocode answers one turn of the main loop later, after a place
 * search sent together with it.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private final Map<String, ReverseGeoCodeResult.AddressComponent> named = new HashMap<String, ReverseGeoCodeResult.AddressComponent>();

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(new LatLng(DevicePlace.lat(), DevicePlace.lon()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		String point = option.location.latitude + "," + option.location.longitude;
		ReverseGeoCodeResult.AddressComponent address = named.get(point);
		if (address == null) {
			address = new ReverseGeoCodeResult.AddressComponent();
			address.province = DevicePlace.province();
			address.city = DevicePlace.cityName();
			address.district = DevicePlace.district();
			named.put(point, address);
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
