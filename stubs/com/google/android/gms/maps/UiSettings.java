/*
 * Stand-in for Play services' map UiSettings (Play services are not served): the stand-in map draws no
 * controls, so the settings are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled;
	private boolean mapToolbarEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
