// Stand-in for the Baidu map SDK: the state of a map, centred at first on the point of the hk.location.* settings.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import hk.location.DevicePlace;

/**
 * The map keeps its centre; it has no scale, so every screen point projects to the centre. An
 * animated move takes 300 ms on the main thread: the centre changes when it ends, and a new move
 * replaces one under way.
 */
public class BaiduMap {
	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LatLng target = new LatLng(DevicePlace.lat(), DevicePlace.lon());
	private OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
	}

	public void animateMapStatus(final MapStatusUpdate update) {
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setMapStatus(update);
			}
		}, 300);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection(target);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	/** Removes the overlays: the stand-in draws none. */
	public void clear() {
	}

	void touched(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
