/*
 * Stand-in for Play services' CameraUpdateFactory (Play services are not served). Bounds are framed with
 * Web Mercator, as the real map does: the bounds' centre at the largest zoom at which they fit in the
 * view less the padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	static final float MAX_ZOOM = 21f;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				return position;
			}
		});
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
			}
		});
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(new CameraUpdate.Move() {
			@Override
			public CameraPosition apply(CameraPosition current, int width, int height) {
				// Sizes of the bounds in pixels of the world at zoom 0.
				double spanX = Math.abs(GoogleMap.worldX(bounds.northeast) - GoogleMap.worldX(bounds.southwest));
				double spanY = Math.abs(GoogleMap.worldY(bounds.northeast) - GoogleMap.worldY(bounds.southwest));
				// With the view not laid out (size 0) the zoom here is -Infinity or NaN; the real
				// map throws IllegalStateException.
				double zoom = Math.min(log2((width - 2 * padding) / spanX), log2((height - 2 * padding) / spanY));
				return new CameraPosition(bounds.getCenter(), (float) Math.min(zoom, MAX_ZOOM), 0, 0);
			}
		});
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
