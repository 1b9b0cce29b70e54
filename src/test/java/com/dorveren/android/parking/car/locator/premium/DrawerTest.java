/*
 * Drives the drawer's entries end to end in a simulated device: the timer panel and its
 * chronometer, the reminder alarm and its notification, the photo capture, the tips and about
 * pages, the outside links, the Back order and the premium option. Two tests use a class directly,
 * TimerFragment and the markers table. Each test starts with the tutorial marked as seen and GPS
 * enabled, so only the dialogs under test appear. Time passes only when the main looper is
 * advanced, which wait and slideDrawer do.
 */
package com.dorveren.android.parking.car.locator.premium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	@Before
	public void setUp() {
		App.tutorialSeen();
		App.gps(true);
	}

	/**
	 * Moves the simulated clock forward. The chronometer and any posted work see the time pass
	 * only through calls like this.
	 */
	static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Plays the frames of the drawer's slide, which the host draws none of. */
	static void slideDrawer() {
		// Sixty frames of 16 ms, about one second, give the slide time to settle fully open or
		// closed before the test checks the drawer.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			MainActivity.drawerLayout.computeScroll();
		}
	}

	/**
	 * The device's media store, which the platform asks to scan a file:// output before a capture
	 * starts (apps that target below API 30): it answers with the file's own URI.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Answers the scan call by pointing the extra stream at the path it was given. Every other
		 * operation is a stub.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void timerRunsPausesResumesStopsAndSurvivesPause() {
		App app = App.launch();
		app.click(R.id.d_timer);
		assertTrue(app.shown(R.id.timer_container));
		Chronometer chronometer = (Chronometer) app.activity.findViewById(R.id.chronometer);

		// Worked timing: five seconds running, then a sixty-second pause, then resume, so the
		// display reads 00:05, not 01:05.
		app.click(R.id.i_play_pause);
		wait(5);
		app.click(R.id.i_play_pause);
		wait(60);
		app.click(R.id.i_play_pause);
		assertEquals("resumes where it was paused", "00:05", chronometer.getText().toString());

		// Two more seconds of running give 00:07, and an activity pause and resume in between does
		// not lose them.
		wait(2);
		app.controller.pause().resume();
		App.idle();
		assertEquals("00:07", chronometer.getText().toString());
		// The timer is paused, then thirty seconds pass with a pause and resume of the activity,
		// and it must still read 00:07.
		app.click(R.id.i_play_pause);
		wait(30);
		app.controller.pause().resume();
		App.idle();
		assertEquals("a paused timer comes back paused", "00:07", chronometer.getText().toString());

		// Stop is pressed twice, and the display ends at 00:00.
		app.click(R.id.stop).click(R.id.stop);
		assertEquals("00:00", chronometer.getText().toString());
		app.click(R.id.d_timer);
		assertFalse(app.shown(R.id.timer_container));
	}

	@Test
	public void alarmRemindsAfterPickedDelayAndOpensTimer() {
		App app = App.launch();
		app.click(R.id.alarm);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picking 1 h 30 means a delay of 90 minutes, so the alarm should fire at now + 5,400,000
		// ms, within one second.
		picker.updateTime(1, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();

		AlarmManager alarms = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 90 * 60 * 1000, alarm.triggerAtTime, 1000);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Delivers the alarm's saved intent straight to the receiver instead of waiting for the
		// alarm to fire.
		new AlarmReceiver().onReceive(app.activity, shadowOf(alarm.operation).getSavedIntent());
		NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// Launches a new activity with the intent the notification would open. That intent alone
		// must bring up the timer panel.
		App opened = App.launch(shadowOf(notification.contentIntent).getSavedIntent());
		assertTrue(opened.shown(R.id.timer_container));
	}

	/**
	 * Takes the capture request the app started, creates a size×size JPEG at its output path for
	 * RESULT_OK only, then returns the result to the activity. On a cancel the file is left
	 * unwritten.
	 */
	static File capture(App app, int result, int size) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// The output extra is a file URI, so its path is the file the app expects the camera to
		// fill.
		File file = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (result == MainActivity.RESULT_OK) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		shadowOf(app.activity).receiveResult(started.intent, result, null);
		App.idle();
		return file;
	}

	static ImageView thumbnail() {
		return (ImageView) MainActivity.drawerLayout.findViewById(R.id.d_taken_pic);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo for real, so an empty capture file gives no bitmap
	public void photoIsTakenShownAndReplacedAfterAsking() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		App app = App.launch();
		ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
		// Adds a camera activity with a default-category capture filter, so the package manager
		// has an activity to resolve the capture intent to.
		shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

		app.click(R.id.d_show_photo);
		assertNull("no photo: nothing to show", shadowOf(app.activity).getNextStartedActivity());

		// A plain file that takes the folder's name blocks the folder from being created, so no
		// photo file can be made and no camera is started.
		File blocked = new File(Environment.getExternalStorageDirectory(), "CarLocator_001");
		assertTrue("a plain file takes the folder's name", blocked.createNewFile());
		app.click(R.id.d_take_photo);
		assertNull("no photo file: no camera", shadowOf(app.activity).getNextStartedActivityForResult());
		blocked.delete();

		app.click(R.id.d_take_photo);
		// A cancelled capture leaves no bitmap thumbnail and keeps the show-photo entry hidden.
		capture(app, MainActivity.RESULT_CANCELED, 100);
		assertFalse(thumbnail().getDrawable() instanceof BitmapDrawable);
		assertFalse(app.shown(R.id.d_show_photo));

		app.click(R.id.d_take_photo);
		File first = capture(app, MainActivity.RESULT_OK, 100);
		assertEquals("CarLocator_001", first.getParentFile().getName());
		// A 100 px capture is shown as a thumbnail 2 px wide.
		assertEquals(2, ((BitmapDrawable) thumbnail().getDrawable()).getBitmap().getWidth());

		// A fresh launch must still find the photo, so the view intent carries the same file URI.
		App again = App.launch();
		again.click(R.id.d_show_photo);
		Intent view = shadowOf(again.activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(first), view.getData());

		// With a photo present, taking another asks first through the dialog tagged "tag". Its OK
		// wipes the old file and starts a capture to a new file.
		again.click(R.id.d_take_photo);
		assertTrue(again.fragment("tag") instanceof DeletePictureFragment);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse("the old photo is wiped", first.exists());
		assertNotEquals(first, capture(again, MainActivity.RESULT_OK, 60));
	}

	static Fragment shownInContainer(App app) {
		return app.activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static String loadedUrl(Fragment page) {
		return shadowOf((WebView) page.getView()).getLastLoadedUrl();
	}

	@Test
	public void tipsAndAboutPagesOpenOverTheMapAndBackCloses() {
		App app = App.launch();
		app.click(R.id.d_tips_tricks);
		assertTrue(shownInContainer(app) instanceof TipsTricksFragment);
		app.activity.onBackPressed();
		App.idle();
		assertNull(shownInContainer(app));

		app.click(R.id.d_about);
		assertTrue(shownInContainer(app) instanceof AboutFragment);
		app.click(R.id.about_privacy);
		assertEquals("http://www.carlocator.example/premium/privacy/privacy_policy.html", loadedUrl(shownInContainer(app)));
		// The privacy button shows the progress bar, and by this point the loaded policy page has
		// hidden it again.
		assertEquals(android.view.View.GONE, AboutFragment.progressBar.getVisibility());
		app.activity.onBackPressed();
		App.idle();
		app.click(R.id.about_terms);
		assertEquals("http://terms.example/tos/carlocator/tos-en.html", loadedUrl(shownInContainer(app)));
		app.activity.onBackPressed();
		App.idle();

		// The terms page is picked by the default locale, German here giving the -de page. The
		// default is restored in finally so later tests keep their locale.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMAN);
		try {
			app.click(R.id.about_terms);
			assertEquals("http://terms.example/tos/carlocator/tos-de.html", loadedUrl(shownInContainer(app)));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void outsideLinksSendTheirIntents() {
		App app = App.launch();
		app.click(R.id.d_gps_settings);
		// Checks the intents that the three outside links start: location settings, this app's
		// store page and the developer's store page.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
		app.click(R.id.d_rate_app);
		assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.android.parking.car.locator.premium",
				shadowOf(app.activity).getNextStartedActivity().getDataString());
		app.click(R.id.d_more_apps);
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps+Studio",
				shadowOf(app.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backClosesDrawerThenTimerThenLeaves() {
		App app = App.launch();
		// Opening the drawer needs the slide frames played before its state can be checked or
		// tapped.
		MainActivity.drawerLayout.openDrawer(MainActivity.leftDrawer);
		slideDrawer();
		app.click(R.id.d_timer);
		MainActivity.drawerLayout.openDrawer(MainActivity.leftDrawer);
		slideDrawer();

		// The first Back only closes the drawer, so slideDrawer runs before checking that the
		// drawer is closed and the timer is still shown.
		app.activity.onBackPressed();
		slideDrawer();
		assertFalse(MainActivity.drawerLayout.isDrawerOpen(MainActivity.leftDrawer));
		assertTrue(app.shown(R.id.timer_container));
		app.activity.onBackPressed();
		assertFalse(app.shown(R.id.timer_container));
		assertFalse(app.activity.isFinishing());
		app.activity.onBackPressed();
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void otherOptionsGetPremiumOpensStoreAndClosesDrawer() {
		App.tutorialSeen();
		App app = App.launch();
		MainActivity.drawerLayout.openDrawer(MainActivity.leftDrawer);
		slideDrawer();
		// Picks the third entry in the Other options list, index 2, which opens the premium dialog
		// checked below.
		app.option(2);
		assertEquals("Get premium", shadowOf(App.dialog()).getTitle().toString());
		assertEquals(app.activity.getString(R.string.premium_dialog_text), shadowOf(App.dialog()).getMessage().toString());
		assertEquals(R.drawable.ic_d_info, shadowOf(App.dialog()).getIconId());

		// OK starts the store page intent and closes the drawer, which again needs its slide
		// frames played.
		App.press(DialogInterface.BUTTON_POSITIVE);
		slideDrawer();
		assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.android.parking.car.locator.premium",
				shadowOf(app.activity).getNextStartedActivity().getDataString());
		assertFalse(MainActivity.drawerLayout.isDrawerOpen(MainActivity.leftDrawer));
	}

	@Test
	public void timerFragmentPlaysStopsAndKeepsRunningOverPause() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		TimerFragment timer = new TimerFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, timer).commitNow();
		Chronometer chronometer = (Chronometer) timer.getView().findViewById(R.id.chronometer);

		// Stop before any play leaves the display at 00:00.
		timer.getView().findViewById(R.id.stop).performClick();
		assertEquals("00:00", chronometer.getText().toString());
		// Play, 4 s, pause, play, then stop and play: the display restarts from 00:00, not from
		// 00:04.
		timer.getView().findViewById(R.id.i_play_pause).performClick();
		wait(4);
		timer.getView().findViewById(R.id.i_play_pause).performClick();
		timer.getView().findViewById(R.id.i_play_pause).performClick();
		timer.getView().findViewById(R.id.stop).performClick();
		timer.getView().findViewById(R.id.i_play_pause).performClick();
		assertEquals("after stop, play counts from zero", "00:00", chronometer.getText().toString());

		// Three seconds after that restart, a pause and resume of the host leave the timer running
		// and reading 00:03.
		wait(3);
		host.pause().resume();
		App.idle();
		assertTrue(timer.running);
		assertEquals("00:03", chronometer.getText().toString());
	}

	@Test
	public void markersTableAddsFetchesDeletesAndDrops() {
		// Uses the markers table on its own, without MainActivity.
		MarkersDB markers = new MarkersDB(org.robolectric.RuntimeEnvironment.getApplication()).open();
		// addMarker returns the new row id, which fetchRow and deleteRow take.
		long car = markers.addMarker(52.0, 4.0, "Car", "level 3");
		markers.addMarker(53.0, 5.0, "Bike", "gate B");
		assertEquals(2, markers.fetchAll().getCount());
		// Column 3 is the title and column 4 the snippet, following the order in CREATE_MARKERS:
		// _id, lat, lng, title, snippet, date.
		assertEquals("Bike", markers.fetchLastRow().getString(3));
		assertEquals("level 3", markers.fetchRow(car).getString(4));

		assertTrue(markers.deleteRow(car));
		// Deleting an id that no longer exists returns false.
		assertFalse("already gone", markers.deleteRow(car));
		assertEquals(1, markers.fetchAll().getCount());

		// dropTable recreates the table empty, so the count falls to 0 and new rows can be added
		// straight away.
		markers.dropTable();
		assertEquals("emptied", 0, markers.fetchAll().getCount());
		assertTrue("usable again", markers.addMarker(1.0, 1.0, "x", "y") > 0);
	}
}
