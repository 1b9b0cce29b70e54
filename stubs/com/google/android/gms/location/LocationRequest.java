/*
 * Stand-in for Play services' LocationRequest (Play services are not served): the interval is what the
 * fused stand-in asks the platform GPS provider for; the GPS provider has one priority, and the platform
 * request has no fastest interval, so those two are not kept.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * 0 unless set; the real default is one hour.
	 */
	private long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
