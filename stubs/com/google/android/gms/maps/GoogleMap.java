/*
 * Stand-in for Play services' GoogleMap (Play services are not served; the map renderer is not
 * rebuilt). It keeps the map type, layers, camera and markers so that a run can read them back, and maps
 * points of its view to LatLng with Web Mercator at the camera's zoom (tilt and bearing left out).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Width of the whole world in pixels at zoom 0. */
	static final double TILE_SIZE = 256;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMapLongClickListener longClickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** The my-location layer is drawn by the real renderer; this stand-in draws nothing. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Not in the real API: the markers on the map, for a run to read back. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public void clear() {
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.move.apply(camera, view.getWidth(), view.getHeight());
	}

	/** The stand-in has no animation: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** Answered once the view is laid out, as the real map answers once it has rendered. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (view.isLaidOut()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		} else {
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					callback.onMapLoaded();
				}
			});
		}
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	void longPress(float x, float y) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(fromScreen(x, y));
		}
	}

	LatLng fromScreen(float x, float y) {
		double scale = Math.pow(2, camera.zoom);
		double worldX = worldX(camera.target) + (x - view.getWidth() / 2.0) / scale;
		double worldY = worldY(camera.target) + (y - view.getHeight() / 2.0) / scale;
		double lng = worldX / TILE_SIZE * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / TILE_SIZE))));
		return new LatLng(lat, lng);
	}

	static double worldX(LatLng point) {
		return (point.longitude + 180) / 360 * TILE_SIZE;
	}

	static double worldY(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE;
	}
}
