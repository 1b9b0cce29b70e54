/*
 * Stand-in for Play services' BitmapDescriptor (Play services are not served): the drawable resource of
 * a marker's icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
