package com.dorveren.android.parking.car.locator.premium;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertTrue(app.fragment("noneProviderDialog") instanceof TutorialDialogFragment);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app.activity).getBoolean("tut_key", false));
		assertEquals("Main Screen", ((MyApplication) app.activity.getApplication()).getDefaultTracker()
				.getSentHits().get(0).get("&cd"));

		App second = app.relaunch();
		assertNull(second.fragment("noneProviderDialog"));
	}
}
