package com.dorveren.android.parking.car.locator.premium;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launches MainActivity as the launcher does and plays a run's input: GPS fixes, taps, dialog buttons. */
class App {
	final ActivityController<MainActivity> controller;
	final MainActivity activity;

	private App(Intent intent) {
		// A launch is a new process: the app's static state starts empty.
		MainActivity.map = null;
		MainActivity.parkingLocation = null;
		MainActivity.unitsMode = 0;
		MainActivity.photoDir = null;
		// setup() runs create, start, resume and visible. idle() then runs what those steps posted
		// to the main looper.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	static App launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static App launch(Intent intent) {
		return new App(intent);
	}

	/** Marks the tutorial as seen, as its OK does, so that only the dialogs under test show. */
	static void tutorialSeen() {
		// commit() writes at once, so the flag is in place before the next launch reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tut_key", true).commit();
	}

	static App launchWithGps(boolean on) {
		gps(on);
		return launch();
	}

	App relaunch() {
		// The old activity is destroyed first, so the new launch starts from reset static state,
		// as after a process restart.
		controller.pause().stop().destroy();
		return launch();
	}

	static void gps(boolean on) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Location as a whole stays on; only the GPS provider follows on.
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void fix(double lat, double lng, float accuracy) {
		// The request asks for a fix every 2 s, so the run waits that long before each one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		// Time, elapsed realtime and accuracy together make the fix a complete Location.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Goes through the manager MainActivity holds, so its registered listener gets the fix.
		shadowOf(MainActivity.locationManager).simulateLocation(location);
		idle();
	}

	App click(int id) {
		activity.findViewById(id).performClick();
		idle();
		return this;
	}

	/** Taps Other options in the toolbar menu, then the given entry of its list. */
	App option(int entry) {
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// Item 0 of the toolbar menu is Other options.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		idle();
		shadowOf(dialog()).clickOnItem(entry);
		idle();
		return this;
	}

	static AlertDialog dialog() {
		// The most recently shown dialog, which need not be the one on top; callers act on the
		// newest one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	Object fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static Marker onlyMarker() {
		// Fails unless exactly one marker is on the map.
		org.junit.Assert.assertEquals(1, MainActivity.map.getMarkers().size());
		return MainActivity.map.getMarkers().get(0);
	}
}
