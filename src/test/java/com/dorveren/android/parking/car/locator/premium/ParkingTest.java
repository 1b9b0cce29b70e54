/*
 * Plays whole parking sessions in a simulated device: GPS fixes, taps, long presses and dialog
 * buttons. It then checks the map markers, the texts, the camera and the rows that the databases
 * keep. Each test starts with the tutorial marked as seen and GPS enabled. The parking row's
 * "current" column tells the spot's mode: 1 for a fix, 2 for a long press, 0 after unparking.
 */
package com.dorveren.android.parking.car.locator.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
	/**
	 * Matches a fix snippet up to the accuracy number. Tests append the number and unit, such as
	 * 10m\\. or 32f\\.
	 */
	static final String FIX_SNIPPET = "Time: \\d\\d:\\d\\d Accuracy:";

	@Before
	public void setUp() {
		App.tutorialSeen();
		App.gps(true);
	}

	/**
	 * Reads the parking table's last row, the one the app writes on park and unpark.
	 */
	static Cursor spot(App app) {
		ParkingLocationsDB db = new ParkingLocationsDB(app.activity).open();
		return db.fetchLastRow();
	}

	/**
	 * Presses at the map's centre and holds for one second of looper time, long enough to count as
	 * a long press, before lifting.
	 */
	static void longPressMapCentre(App app) {
		View view = MainActivity.mapFragment.getView();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
	}

	@Test
	public void fixShowsAccuracyAndFramesMeAlone() {
		App app = App.launch();
		app.fix(52.0, 4.0, 10f);
		assertEquals("GPS accuracy : 10m.", app.text(R.id.text_gps_accuracy));
		assertEquals("...", app.text(R.id.text_distance_to_car));
		CameraPosition camera = MainActivity.map.getCameraPosition();
		assertEquals(52.0, camera.target.latitude, 1e-9);
		assertEquals(15f, camera.zoom, 0f);
		// The metre value is truncated, not rounded.
		app.fix(52.0, 4.0, 4.9f);
		assertEquals("GPS accuracy : 4m.", app.text(R.id.text_gps_accuracy));
	}

	@Test
	public void parkHereSavesSpotAndShowsDistance() {
		App app = App.launch();
		// Without a fix there is no position to save, so a tap on park adds no marker.
		app.click(R.id.lin_park);
		assertTrue("no fix yet: nothing is parked", MainActivity.map.getMarkers().isEmpty());

		app.fix(52.0, 4.0, 10f);
		app.click(R.id.lin_park);
		Marker marker = App.onlyMarker();
		assertEquals(52.0, marker.getPosition().latitude, 1e-9);
		assertEquals("Parking location", marker.getTitle());
		assertTrue(marker.getSnippet(), marker.getSnippet().matches(FIX_SNIPPET + "10m\\."));
		Cursor row = spot(app);
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("current")));
		assertEquals(4.0, row.getDouble(row.getColumnIndexOrThrow("lng")), 1e-9);
		assertEquals("gps", row.getString(row.getColumnIndexOrThrow("provider")));
		assertEquals(10, row.getInt(row.getColumnIndexOrThrow("accuracy")));
		// A 10 m accuracy is stored as 32 feet alongside the metre value.
		assertEquals(32, row.getInt(row.getColumnIndexOrThrow("accuracy_feet")));
		assertTrue(app.shown(R.id.lin_unpark));
		assertFalse(app.shown(R.id.lin_park));

		// A later fix updates the distance text to the whole metres between the fix and the saved
		// spot, computed with Location.distanceTo.
		app.fix(52.001, 4.0, 10f);
		Location here = new Location("");
		here.setLatitude(52.001);
		here.setLongitude(4.0);
		assertEquals("Distance to car: " + (int) here.distanceTo(MainActivity.parkingLocation) + "m.",
				app.text(R.id.text_distance_to_car));
	}

	@Test
	public void secondParkAsksBeforeReplacing() {
		App app = App.launch();
		app.fix(52.0, 4.0, 10f);
		app.click(R.id.lin_park);
		app.fix(53.0, 5.0, 20f);

		// With a spot saved, park opens the replace dialog tagged "canceloldparking". Cancel keeps
		// the spot at 52.0, and OK moves it to the newer fix.
		app.click(R.id.lin_park);
		assertTrue(app.fragment("canceloldparking") instanceof CancelOldParkingLocationDialogFragment);
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(52.0, App.onlyMarker().getPosition().latitude, 1e-9);
		assertEquals(52.0, spot(app).getDouble(spot(app).getColumnIndexOrThrow("lat")), 1e-9);

		app.click(R.id.lin_park);
		App.press(DialogInterface.BUTTON_POSITIVE);
		Marker marker = App.onlyMarker();
		assertEquals(53.0, marker.getPosition().latitude, 1e-9);
		assertTrue(marker.getSnippet(), marker.getSnippet().matches(FIX_SNIPPET + "20m\\."));
		Cursor row = spot(app);
		assertEquals(53.0, row.getDouble(row.getColumnIndexOrThrow("lat")), 1e-9);
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("current")));
		assertEquals(53.0, MainActivity.parkingLocation.getLatitude(), 1e-9);
	}

	@Test
	public void longPressParksAtThePressedPoint() {
		App app = App.launch();
		// A long press before any fix parks nothing.
		longPressMapCentre(app);
		assertTrue("no fix yet: nothing is parked", MainActivity.map.getMarkers().isEmpty());

		app.fix(52.0, 4.0, 10f);
		// The first fix centred the camera on it, so a long press at the map centre parks at that
		// fix, within 1e-6.
		longPressMapCentre(app);
		Marker marker = App.onlyMarker();
		assertEquals(52.0, marker.getPosition().latitude, 1e-6);
		assertEquals(4.0, marker.getPosition().longitude, 1e-6);
		assertTrue(marker.getSnippet(), marker.getSnippet().matches("Manually parked at:\\d\\d:\\d\\d"));
		assertEquals(2, spot(app).getInt(spot(app).getColumnIndexOrThrow("current")));
		assertTrue(app.shown(R.id.lin_unpark));

		// With a spot saved, a long press asks first and replaces it in mode 2, with the new fix's accuracy.
		app.fix(53.0, 5.0, 20f);
		longPressMapCentre(app);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(App.onlyMarker().getSnippet().startsWith("Manually parked at:"));
		Cursor row = spot(app);
		assertEquals(2, row.getInt(row.getColumnIndexOrThrow("current")));
		assertEquals(20, row.getInt(row.getColumnIndexOrThrow("accuracy")));
	}

	@Test
	public void unparkAsksThenClearsTheSpot() {
		App app = App.launch();
		// With nothing parked, unpark shows no dialog.
		app.click(R.id.lin_unpark);
		assertNull("nothing parked: no dialog", app.fragment("dialog"));

		app.fix(52.0, 4.0, 10f);
		app.click(R.id.lin_park);
		app.click(R.id.lin_unpark);
		assertTrue(app.fragment("dialog") instanceof UnParkDialogFragment);
		// Cancel leaves the single marker in place. OK then clears the map, writes current 0,
		// swaps the buttons back and drops the spot.
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, MainActivity.map.getMarkers().size());

		app.click(R.id.lin_unpark);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MainActivity.map.getMarkers().isEmpty());
		assertEquals(0, spot(app).getInt(spot(app).getColumnIndexOrThrow("current")));
		assertTrue(app.shown(R.id.lin_park));
		assertFalse(app.shown(R.id.lin_unpark));
		assertNull(MainActivity.parkingLocation);
	}

	@Test
	public void relaunchRestoresSpotUnitsAndMapType() {
		App app = App.launch();
		app.fix(52.0, 4.0, 10f);
		app.click(R.id.lin_park);
		// Chooses feet and satellite before relaunching, so the relaunch must restore both from
		// the settings table.
		app.click(R.id.d_units);
		shadowOf(App.dialog()).clickOnItem(1);
		App.press(DialogInterface.BUTTON_POSITIVE);
		app.click(R.id.d_satellite);

		// Relaunch destroys the first activity and resets the static state, so all of this comes
		// back from the database.
		App again = app.relaunch();
		List<Marker> markers = MainActivity.map.getMarkers();
		assertFalse(markers.isEmpty());
		// The last marker is the restored spot, and its snippet uses feet: 10 m saved as 32f.
		Marker marker = markers.get(markers.size() - 1);
		assertEquals(52.0, marker.getPosition().latitude, 1e-9);
		assertTrue(marker.getSnippet(), marker.getSnippet().matches(FIX_SNIPPET + "32f\\."));
		assertTrue(again.shown(R.id.lin_unpark));
		assertFalse(again.shown(R.id.lin_park));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MainActivity.map.getMapType());
		assertEquals(1, MainActivity.unitsMode);

		// The first fix frames me and the car, no closer than zoom 17.
		again.fix(52.0001, 4.0, 10f);
		App.idle();
		CameraPosition camera = MainActivity.map.getCameraPosition();
		// The camera is framed on the midpoint of the car at 52.0 and the fix at 52.0001, which is
		// 52.00005, at zoom 17.
		assertEquals(52.00005, camera.target.latitude, 1e-6);
		assertEquals(17f, camera.zoom, 0f);
		assertEquals("GPS accuracy : 32f.", again.text(R.id.text_gps_accuracy));
		assertTrue(again.text(R.id.text_distance_to_car).matches("Distance to car: \\d+f\\."));
	}

	@Test
	public void relaunchRestoresManualSpotSnippet() {
		App app = App.launch();
		app.fix(52.0, 4.0, 10f);
		// A long-press spot restored after relaunch keeps the manual snippet, not the fix one.
		longPressMapCentre(app);
		app.relaunch();
		List<Marker> markers = MainActivity.map.getMarkers();
		assertTrue(markers.get(0).getSnippet().matches("Manually parked at:\\d\\d:\\d\\d"));
	}

	@Test
	public void noteIsSavedShownAgainAndUpdated() {
		App app = App.launch();
		// A new note's header shows the current date and time in one format. A saved note's header
		// uses the stored date in another, which is checked after reopening.
		app.click(R.id.lin_note);
		EditText body = (EditText) App.dialog().findViewById(R.id.note_body);
		TextView header = (TextView) App.dialog().findViewById(R.id.note_header);
		assertTrue(header.getText().toString().matches("\\d{4} \\d\\d \\d\\d \\w+, \\d\\d:\\d\\d"));
		body.setText("level 3");
		App.press(DialogInterface.BUTTON_POSITIVE);

		app.click(R.id.lin_note);
		body = (EditText) App.dialog().findViewById(R.id.note_body);
		header = (TextView) App.dialog().findViewById(R.id.note_header);
		assertEquals("level 3", body.getText().toString());
		assertTrue(header.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\w+ \\d\\d:\\d\\d"));
		// Clear empties the body before a new text is saved. Saving updates the same note, so the
		// count stays 1.
		App.dialog().findViewById(R.id.note_clear).performClick();
		assertEquals("", body.getText().toString());
		body.setText("level 4");
		App.press(DialogInterface.BUTTON_POSITIVE);

		NotesDB notes = new NotesDB(app.activity).open();
		Cursor all = notes.fetchAll();
		assertEquals(1, all.getCount());
		all.moveToFirst();
		assertEquals("level 4", all.getString(all.getColumnIndexOrThrow("note_body")));

		// With a newer note added directly, the dialog opens that latest note. Saving changes only
		// that note, leaving "level 4" first and "level 6" second.
		notes.addNote("level 5", new Date());
		app.click(R.id.lin_note);
		assertEquals("level 5", ((EditText) App.dialog().findViewById(R.id.note_body)).getText().toString());
		((EditText) App.dialog().findViewById(R.id.note_body)).setText("level 6");
		App.press(DialogInterface.BUTTON_POSITIVE);
		all = notes.fetchAll();
		all.moveToFirst();
		assertEquals("the older note stays", "level 4", all.getString(all.getColumnIndexOrThrow("note_body")));
		all.moveToNext();
		assertEquals("level 6", all.getString(all.getColumnIndexOrThrow("note_body")));
	}

	@Test
	public void unitsFeetAreStoredAndFollowTheTexts() {
		App app = App.launch();
		// Choosing item 1 sets feet in memory and in the settings row.
		app.click(R.id.d_units);
		shadowOf(App.dialog()).clickOnItem(1);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MainActivity.unitsMode);
		Cursor settings = new SettingsDB(app.activity).open().fetchLastRow();
		assertEquals(1, settings.getInt(settings.getColumnIndexOrThrow("units_mode")));

		// With feet selected, the 10 m fix reads 32f both in the accuracy text and in the parking
		// snippet.
		app.fix(52.0, 4.0, 10f);
		assertEquals("GPS accuracy : 32f.", app.text(R.id.text_gps_accuracy));
		app.click(R.id.lin_park);
		assertTrue(App.onlyMarker().getSnippet().matches(FIX_SNIPPET + "32f\\."));

		// OK with no choice made sets metres again, unitsMode 0.
		app.click(R.id.d_units);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.unitsMode);

		// Two units dialogs are opened, and the older one is cancelled. Choosing feet in the newer
		// one must still store units_mode 1.
		app.click(R.id.d_units);
		AlertDialog older = App.dialog();
		app.click(R.id.d_units);
		older.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle();
		shadowOf(App.dialog()).clickOnItem(1);
		App.press(DialogInterface.BUTTON_POSITIVE);
		settings = new SettingsDB(app.activity).open().fetchLastRow();
		assertEquals("the newer dialog still writes", 1, settings.getInt(settings.getColumnIndexOrThrow("units_mode")));
	}

	@Test
	public void satelliteAndTrafficToggleAndHighlight() {
		App app = App.launch();
		// Each tap toggles the map type and highlights the entry. The first tap sets satellite and
		// map_mode 1, and the second sets normal and a background colour of 0.
		app.click(R.id.d_satellite);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MainActivity.map.getMapType());
		assertEquals(0xff282b33, background(app, R.id.d_satellite));
		Cursor settings = new SettingsDB(app.activity).open().fetchLastRow();
		assertEquals(1, settings.getInt(settings.getColumnIndexOrThrow("map_mode")));
		app.click(R.id.d_satellite);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, MainActivity.map.getMapType());
		assertEquals(0, background(app, R.id.d_satellite));

		// Traffic toggles the same way, each tap flipping the map's traffic layer and the entry's
		// highlight.
		app.click(R.id.d_traffic);
		assertTrue(MainActivity.map.isTrafficEnabled());
		assertEquals(0xff282b33, background(app, R.id.d_traffic));
		app.click(R.id.d_traffic);
		assertFalse(MainActivity.map.isTrafficEnabled());
	}

	/**
	 * Reads the background colour of a view whose background is a ColorDrawable.
	 */
	static int background(App app, int id) {
		return ((ColorDrawable) app.activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void matchScreenTiltsAndArrowsStayWithinRange() {
		App app = App.launch();
		// With no spot saved, match screen leaves the tilt at 0.
		app.click(R.id.img_match_screen);
		assertEquals("no spot: nothing moves", 0f, MainActivity.map.getCameraPosition().tilt, 0f);

		app.fix(52.0, 4.0, 10f);
		app.click(R.id.lin_park);
		app.fix(52.01, 4.01, 10f);
		// With the car at 52.0 and the fix at 52.01, match screen tilts to 70 and centres on the
		// midpoint, 52.005.
		app.click(R.id.img_match_screen);
		CameraPosition camera = MainActivity.map.getCameraPosition();
		assertEquals(70f, camera.tilt, 0f);
		assertEquals(52.005, camera.target.latitude, 1e-9);

		// The tilt stays within 0 to 90: three downs from 70 stop at 90, and ten ups stop at 0.
		app.click(R.id.arrow_down).click(R.id.arrow_down).click(R.id.arrow_down);
		assertEquals(90f, MainActivity.map.getCameraPosition().tilt, 0f);
		for (int i = 0; i < 10; i++) {
			app.click(R.id.arrow_up);
		}
		assertEquals(0f, MainActivity.map.getCameraPosition().tilt, 0f);
	}
}
