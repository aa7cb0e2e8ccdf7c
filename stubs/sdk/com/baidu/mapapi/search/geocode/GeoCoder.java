// Stand-in for the Baidu search SDK: a geocoder whose world is the one place of the hk.location.* settings.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import hk.location.DevicePlace;

/**
 * Every address is found at the point of the settings; every point lies in the province, city
 * ("北京市" for the setting "北京") and district of the settings. Each question is answered once
 * on the main thread; a reverse geocode answers one turn of the main loop later, after a place
 * search sent together with it.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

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
		ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
		address.province = DevicePlace.province();
		address.city = DevicePlace.cityName();
		address.district = DevicePlace.district();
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
