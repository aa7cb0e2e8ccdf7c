// Stand-in for the Baidu map SDK: screen points to map points.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng target;

	Projection(LatLng target) {
		this.target = target;
	}

	/** The map has no scale: every point is the centre. */
	public LatLng fromScreenLocation(Point point) {
		return target;
	}
}
