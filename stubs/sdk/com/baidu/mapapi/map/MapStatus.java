// Stand-in for the Baidu map SDK: the centre of a map, as a point and on the screen.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final Point targetScreen;

	MapStatus(LatLng target, Point targetScreen) {
		this.target = target;
		this.targetScreen = targetScreen;
	}
}
