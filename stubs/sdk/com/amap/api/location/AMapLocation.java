// Stand-in for the AMap location SDK: a located place with its city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	public AMapLocation(String city) {
		super("lbs");
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
