/*
 * Checks two ways a restaurant reaches the app from outside. A restaurant screen builds an NDEF
 * message, whose MIME type and 4-byte payload are checked. The cache is then cleared and the
 * message is fed as an NDEF_DISCOVERED intent to a new screen. Web links are resolved through the
 * package manager as browsable VIEW intents. Each must land on UrlHandlerActivity, which forwards
 * to the expected screen with the id taken from the path and then finishes.
 */
package com.taltavio.restaurant;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import com.taltavio.Steps;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.UrlHandlerActivity;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.fragments.RestaurantDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A restaurant received over NFC and the web links the app handles. */
public class RestaurantLinksTest extends Steps {

	@Test
	public void aBeamedRestaurantOpensOnTheReceivingDevice() throws Exception {
		NdefMessage beam = restaurant(4, "Noodle Lantern").createNdefMessage(null);
		assertEquals("application/vnd.taltavio.nfc.restaurant", beam.getRecords()[0].toMimeType());
		// The payload is the restaurant id as a big-endian int, so id 4 becomes the bytes 0, 0, 0,
		// 4.
		assertArrayEquals(ByteBuffer.allocate(4).putInt(4).array(), beam.getRecords()[0].getPayload());

		// The receiving device has not seen the restaurant.
		RestaurantExtCache.clear();
		// The intent has no id extra, so the screen can only learn the restaurant from the NDEF
		// message.
		Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.setClass(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { beam });
		RestaurantNfcActivity screen = start(RestaurantNfcActivity.class, discovered);
		// The name appearing on the Info tab shows that the id was read from the beam and the
		// record loaded without the cache.
		waitFor(() -> find(tab(screen, RestaurantDetailsFragment.class), "Noodle Lantern") != null);
	}

	@Test
	public void webLinksOpenTheRestaurantItsMenuOrTheMainScreen() throws Exception {
		// Each row holds the link, the expected target class and the expected id extra. A link the
		// handler does not map goes to MainActivity with no id, which reads back as the default 0.
		String[][] links = {
				{ "http://taltavio.example/r/1/4", RestaurantNfcActivity.class.getName(), "4" },
				{ "https://www.taltavio.example/en/r/1/9", RestaurantNfcActivity.class.getName(), "9" },
				{ "http://taltavio.example/cities/1-seattle/restaurants/3-trattoria-nove/menu", RestaurantMenuActivity.class.getName(), "3" },
				{ "http://taltavio.example/r/about", MainActivity.class.getName(), "0" } };
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String[] link : links) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
			// MATCH_DEFAULT_ONLY together with the browsable category matches the way a browser
			// hands off a link, so the handler's filter must declare both categories.
			ResolveInfo handler = pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
			assertEquals(link[0], UrlHandlerActivity.class.getName(), handler.activityInfo.name);

			// The resolved component is set explicitly so the handler starts exactly as the
			// package manager chose it.
			UrlHandlerActivity urlHandler = start(UrlHandlerActivity.class, view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
			Intent next = shadowOf(urlHandler).getNextStartedActivity();
			assertEquals(link[0], link[1], next.getComponent().getClassName());
			assertEquals(link[0], Integer.parseInt(link[2]), next.getIntExtra("id", 0));
			// The handler only forwards, so it must finish instead of staying in the back stack.
			assertTrue(urlHandler.isFinishing());
		}
	}
}
