// Stand-in for the Baidu search SDK: place search in a world of three places near a point, named from the hk.location.* settings.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import hk.location.DevicePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The places are "<street>N号小区" at "<district><street>N号", N = 1..3, a little north-east of
 * the point searched around (for a city search, the point of the settings). A search answers
 * once, on the main thread, with the places whose name or address holds the keyword.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		answer(new LatLng(DevicePlace.lat(), DevicePlace.lon()), option.keyword);
	}

	public void searchNearby(PoiNearbySearchOption option) {
		answer(option.location, option.keyword);
	}

	public void destroy() {
		listener = null;
	}

	private void answer(LatLng centre, String keyword) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int n = 1; n <= 3; n++) {
			PoiInfo poi = new PoiInfo();
			poi.name = DevicePlace.street() + n + "号小区";
			poi.address = DevicePlace.district() + DevicePlace.street() + n + "号";
			poi.location = new LatLng(centre.latitude + n * 0.001, centre.longitude + n * 0.001);
			if (poi.name.contains(keyword) || poi.address.contains(keyword)) {
				found.add(poi);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult(found));
				}
			}
		});
	}
}
