// Stand-in for the Baidu map SDK: a change of the map's centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** The new centre, or null to keep it. */
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
