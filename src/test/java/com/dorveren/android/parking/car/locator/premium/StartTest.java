/*
 * Robolectric tests of the main screen's start-up behaviour: the first-run tutorial, the prompt to
 * turn GPS on, how failed Play services connections are handled, and the map-type option. Each
 * test launches through the App helper, answers dialogs with App.press and App.dialog, and runs
 * posted work with App.idle. It then relaunches to check that choices outlive the activity.
 * MainActivity.map is static, so after a relaunch it is read again for the newer activity's map.
 */
package com.dorveren.android.parking.car.locator.premium;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartShowsMainScreenTutorialOnceAndScreenView() {
		App app = App.launchWithGps(true);

		assertNotNull(app.activity.getSupportActionBar());
		assertNotNull(MainActivity.map);
		assertTrue(app.shown(R.id.lin_park));
		assertTrue(app.shown(R.id.lin_note));
		assertFalse(app.shown(R.id.lin_unpark));
		// The tutorial is found under the tag "noneProviderDialog", the same tag the GPS prompt
		// uses in the next test.
		assertTrue(app.fragment("noneProviderDialog") instanceof TutorialDialogFragment);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app.activity).getBoolean("tut_key", false));
		// The stub tracker copies the screen name from setScreenName into each hit under "&cd", so
		// hit 0 names the first screen sent.
		assertEquals("Main Screen", ((MyApplication) app.activity.getApplication()).getDefaultTracker()
				.getSentHits().get(0).get("&cd"));

		App second = app.relaunch();
		// Once the positive press has stored tut_key as true, the relaunched activity shows no
		// tutorial.
		assertNull(second.fragment("noneProviderDialog"));
	}

	@Test
	public void gpsOffPromptRepeatsUntilGpsIsOn() {
		App.tutorialSeen();
		App app = App.launchWithGps(false);
		assertTrue(app.fragment("noneProviderDialog") instanceof NotAvailableGPSAlertDialog);

		App.press(DialogInterface.BUTTON_NEGATIVE);
		// Declining while GPS is still off brings the prompt back instead of leaving it dismissed.
		assertTrue("GPS still off: asked again", App.dialog().isShowing());
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
		assertTrue(App.dialog().isShowing());

		App.gps(true);
		// Pausing and resuming lets the activity look at the provider again, and idle runs
		// whatever that posts.
		app.controller.pause().resume();
		App.idle();
		assertFalse(App.dialog().isShowing());
		assertNull(app.fragment("noneProviderDialog"));
	}

	@Test
	public void connectionFailureResolvesOnceOrShowsOneErrorDialog() {
		App.tutorialSeen();
		App app = App.launchWithGps(true);
		PendingIntent resolution = PendingIntent.getActivity(app.activity, 0, new Intent("resolve"), 0);
		app.activity.onConnectionFailed(new ConnectionResult(4, resolution));
		// Error code 4 with a PendingIntent has a resolution, so the activity starts it for result
		// with request code 1001.
		assertEquals(1001, shadowOf(app.activity).getLastIntentSenderRequest().requestCode);
		app.activity.onConnectionFailed(new ConnectionResult(2, null));
		App.idle();
		// While that resolution is pending, a later failure with code 2 and no resolution shows no
		// error dialog.
		assertNull("a resolution is under way: nothing more", app.fragment("errordialog"));

		// A fresh activity has no resolution under way, so code 2 now gets an ErrorDialogFragment.
		App other = app.relaunch();
		other.activity.onConnectionFailed(new ConnectionResult(2, null));
		App.idle();
		assertTrue(other.fragment("errordialog") instanceof MainActivity.ErrorDialogFragment);
		other.activity.onConnectionFailed(new ConnectionResult(3, null));
		App.idle();
		// The failure with code 3 arrives while the first error dialog is up and adds no second
		// dialog.
		assertEquals("one error dialog at a time", 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void otherOptionsMapModeIsAppliedStoredAndReapplied() {
		App.tutorialSeen();
		App app = App.launchWithGps(true);
		Menu menu = ((Toolbar) app.activity.findViewById(R.id.toolbar)).getMenu();
		assertEquals("Other options", menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		App.idle();
		assertTrue(app.fragment("settingsDialog") instanceof SettingsDialogFragment);

		// Choosing item 1, then item 2 in the dialog shown after it, and confirming leads to
		// MAP_TYPE_TERRAIN.
		shadowOf(App.dialog()).clickOnItem(1);
		App.idle();
		shadowOf(App.dialog()).clickOnItem(2);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, MainActivity.map.getMapType());

		App again = app.relaunch();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, MainActivity.map.getMapType());

		// Two settings dialogs are opened, and the older one is cancelled. The newer one must
		// still store its choice, item 1, which gives MAP_TYPE_SATELLITE after the relaunch.
		again.option(1);
		AlertDialog older = App.dialog();
		again.option(1);
		older.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle();
		shadowOf(App.dialog()).clickOnItem(1);
		App.press(DialogInterface.BUTTON_POSITIVE);
		again.relaunch();
		assertEquals("the newer dialog still stores", GoogleMap.MAP_TYPE_SATELLITE, MainActivity.map.getMapType());
	}
}
