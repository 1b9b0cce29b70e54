/*
 * Stand-in for Play services' map UiSettings (Play services are not served): the stand-in map draws no
 * controls, so the settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}
