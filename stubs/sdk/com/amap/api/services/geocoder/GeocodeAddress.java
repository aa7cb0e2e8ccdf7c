// Stand-in for the AMap search SDK: one place found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final String province;
	private final LatLonPoint point;

	public GeocodeAddress(String province, LatLonPoint point) {
		this.province = province;
		this.point = point;
	}

	public String getProvince() {
		return province;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
