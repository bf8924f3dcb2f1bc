/*
 * Drives the main screen's drawer to check the About page and the advanced settings of a Dev
 * build. The About page is checked through the HTML its WebView was given. The advanced settings
 * are checked through two actions. Switching the server environment must update UrlBuilder's
 * global environment, the stored host preference and TaltavioRequest's static trustAll flag.
 * Wiping location data must empty the providers and the session and restart the app at the splash.
 * Because the switch changes static state, the @After method restores the host and the trust flag
 * after every test.
 */
package com.taltavio.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.data.provider.PinpointProvider;
import com.taltavio.data.provider.VicinityProvider;
import com.taltavio.fragments.MainAdvancedSettingsFragment;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, and the advanced settings of Dev builds. */
public class SettingsTest extends Steps {

	@After
	public void backToTheStandInServer() {
		// Points the global host back at the local test server's port, so a host left by the
		// environment switch does not reach later tests.
		UrlBuilder.global("127.0.0.1:" + TestTaltavio.server.port());
		// trustAll is static and the switch test turns it on, so it is reset here as well.
		TaltavioRequest.setTrustAll(false);
	}

	@Test
	public void aboutShowsThePageWithTheVersion() throws Exception {
		MainActivity main = main();
		drawer(main, ItemType.ABOUT);
		// Reads the data last handed to the WebView through loadData, via its Robolectric shadow,
		// instead of a loaded URL.
		String html = shadowOf((WebView) content(main).getView().findViewById(R.id.about_us)).getLastLoadData().data;
		assertTrue(html, html.contains("Version 1.0 (1)"));
		// The page must hold the formatted version and no uppercase VERSION text.
		assertFalse(html.contains("VERSION"));
	}

	/** The drawer has the item in Dev builds, as this one is. */
	private static MainAdvancedSettingsFragment openAdvancedSettings(MainActivity main) {
		drawer(main, ItemType.ADVANCED_SETTINGS);
		return (MainAdvancedSettingsFragment) content(main);
	}

	@Test
	public void switchingTheServerEnvironmentIsKeptForTheNextStart() throws Exception {
		Spinner server = (Spinner) openAdvancedSettings(main()).getView().findViewById(R.id.server);
		// The spinner's items are Env names, and a fresh start shows PRODUCTION.
		assertEquals(UrlBuilder.Env.PRODUCTION.name(), server.getSelectedItem());

		// Selecting by ordinal relies on the spinner's positions following Env's declaration
		// order.
		server.setSelection(UrlBuilder.Env.DEVELOPMENT.ordinal());
		ok();
		assertEquals(UrlBuilder.Env.DEVELOPMENT, UrlBuilder.getGlobalEnv());
		// The host is persisted under this key, which is what keeps the choice for the next start.
		assertEquals(UrlBuilder.Env.DEVELOPMENT.getHost(), SharedPrefsController.getString("UrlBuilder.GlobalEnvironment.Host"));
		// The field is read by reflection, and getBoolean(null) works because trustAll is static.
		Field trustAll = TaltavioRequest.class.getDeclaredField("trustAll");
		trustAll.setAccessible(true);
		assertTrue(trustAll.getBoolean(null));
	}

	@Test
	public void wipingLocationDataRestartsTheApp() throws Exception {
		MainActivity main = main();
		click(openAdvancedSettings(main).getView().findViewById(R.id.wipe_location));
		ok();

		assertNull(PinpointProvider.getLatest(SEATTLE));
		assertNull(VicinityProvider.getLatest(SEATTLE));
		assertNull(TaltavioSession.getVicinity(false));
		assertNull(TaltavioSession.getPinpoint(false));
		// The splash must be started with FLAG_ACTIVITY_CLEAR_TOP set, tested as a bit of the
		// intent's flags.
		assertTrue((started(main, SplashActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(main.isFinishing());
	}
}
