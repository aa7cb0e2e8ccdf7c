// Stand-in for the Baidu map SDK: makes map changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	/** The stand-in map has no scale: a zoom changes nothing. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng);
	}
}
