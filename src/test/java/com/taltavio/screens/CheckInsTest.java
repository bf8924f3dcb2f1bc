/*
 * Opens the signed-in user's check-ins from their profile's tile in a @Before step shared by both
 * tests, and keeps the screen and its list in fields. The setup waits for a known row so each test
 * starts with the server's two check-ins loaded. One test checks the row contents and that tapping
 * a row opens its restaurant by id. The other deletes a check-in by long press and confirms it
 * leaves both the server and the list.
 */
package com.taltavio.screens;

import android.content.Intent;
import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.CheckInsActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.app.TaltavioSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My check-ins, from my profile's tile, and deleting one. */
public class CheckInsTest extends Steps {

	ListView list;
	CheckInsActivity checkIns;

	@Before
	public void openMyCheckIns() throws Exception {
		signIn();
		UserActivity profile = start(UserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("id", TaltavioSession.getUser().id));
		click(profile, R.id.checkins);
		checkIns = next(profile, CheckInsActivity.class);
		list = (ListView) checkIns.findViewById(R.id.list);
		waitForRow(list, "Fremont Flapjack House");
	}

	@Test
	public void listShowsMyCheckInsAndOpensTheirRestaurant() throws Exception {
		assertEquals(2, list.getCount());
		for (String shown : new String[] { "Noodle Lantern", "March 2, 2015", "Tonkotsu again." }) {
			assertTrue(shown, rowOf(list, shown) >= 0);
		}
		tapRow(list, "Noodle Lantern");
		assertEquals(4, started(checkIns, RestaurantNfcActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void longPressDeleteRemovesTheCheckInOnTheServer() throws Exception {
		int position = rowOf(list, "Noodle Lantern");
		// The long-click listener is called directly, and returning true means the press was
		// consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
		ok();
		// Both counts must drop to one: the server's timeline entries and the list's rows.
		waitFor(() -> table("timeline_entries").size() == 1 && list.getCount() == 1);
		assertEquals(-1, rowOf(list, "Noodle Lantern"));
	}
}
