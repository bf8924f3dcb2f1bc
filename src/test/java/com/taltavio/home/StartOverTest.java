package com.taltavio.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltavio.R;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.SelectSearchAreaActivity;
import com.taltavio.activities.SelectSearchAreaNeighborhoodActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.model.validators.VicinityValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start over or quit when the location data is lost (job 8). */
@RunWith(RobolectricTestRunner.class)
public class StartOverTest {

	ActivityController<MainActivity> main;

	/** The main screen goes to the back, and the stored location data is lost. */
	@Before
	public void loseLocationData() throws Exception {
		main = Home.main();
		main.pause().stop();
		PinpointProvider.clear();
		VicinityProvider.clear();
		TaltavioSession.setVicinity(null);
		TaltavioSession.setPinpoint(null);
	}

	@Test
	public void startOverReloadsTheDataAndOpensTheMainScreen() throws Exception {
		Activity area = Robolectric.buildActivity(SelectSearchAreaActivity.class).setup().get();
		assertEquals(area.getString(R.string.dialog_location_data_invalid), Home.answer(DialogInterface.BUTTON_POSITIVE));
		Intent splash = Home.started(area, SplashActivity.class).intent;
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		final Activity restart = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		Home.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return restart.isFinishing();
			}
		});
		Home.started(restart, MainActivity.class);
		assertTrue(VicinityValidator.isValid(TaltavioSession.getVicinity(false)));
	}

	/** Quit closes the app: the screen that asks and the screens behind it. */
	@Test
	public void quitClosesEveryScreen() throws Exception {
		Activity area = Robolectric.buildActivity(SelectSearchAreaNeighborhoodActivity.class).setup().get();
		Home.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(area.isFinishing());
		assertTrue(main.get().isFinishing());
	}
}
