package com.taltavio.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltavio.R;
import com.taltavio.Steps;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start over or quit when the location data is lost; the splash survives the re-entry. */
public class StartOverTest extends Steps {

	MainActivity main;

	/** The main screen goes to the back, and the stored location data is lost. */
	@Before
	public void loseLocationData() throws Exception {
		main = main();
		controller(main).pause().stop();
		PinpointProvider.clear();
		VicinityProvider.clear();
		TaltavioSession.setVicinity(null);
		TaltavioSession.setPinpoint(null);
	}

	@Test
	public void startOverReloadsTheDataAndOpensTheMainScreen() throws Exception {
		Activity area = start(SelectSearchAreaActivity.class, null);
		assertEquals(area.getString(R.string.dialog_location_data_invalid), answer(DialogInterface.BUTTON_POSITIVE));
		Intent splash = started(area, SplashActivity.class);
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Activity restart = start(SplashActivity.class, splash);
		waitFor(restart::isFinishing);
		started(restart, MainActivity.class);
		assertTrue(VicinityValidator.isValid(TaltavioSession.getVicinity(false)));
	}

	/** Quit closes the app: the screen that asks and the screens behind it. */
	@Test
	public void quitClosesEveryScreen() throws Exception {
		Activity area = start(SelectSearchAreaNeighborhoodActivity.class, null);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(area.isFinishing());
		assertTrue(main.isFinishing());
	}
}
