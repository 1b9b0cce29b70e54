/*
 * Stand-in for Play services' CameraUpdate (Play services are not served): a move that the map applies
 * to its camera, knowing the size of its view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	interface Move {
		CameraPosition apply(CameraPosition current, int width, int height);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
