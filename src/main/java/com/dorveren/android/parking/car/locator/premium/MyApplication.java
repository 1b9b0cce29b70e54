/*
 * Creates the shared analytics tracker the first time it is asked for and hands the same instance
 * out afterwards.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that the screens share.
 */
public class MyApplication extends Application {
	private Tracker mTracker;

	/**
	 * Synchronized so that two threads asking at once cannot build two trackers.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(getString(R.string.ga_tracking_id));
		}
		return mTracker;
	}
}
