package com.taltavio.restaurant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.taltavio.R;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.model.Opinion;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.taltavio.restaurant.Restaurants.dialog;
import static com.taltavio.restaurant.Restaurants.open;
import static com.taltavio.restaurant.Restaurants.press;
import static com.taltavio.restaurant.Restaurants.serverTable;
import static com.taltavio.restaurant.Restaurants.voteIcon;
import static com.taltavio.restaurant.Restaurants.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voting on a restaurant from its menu (job 30). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantVoteTest {

	private static final int WISHLIST = 0, FAVORITE = 1, LIKE = 2, CLEAR = 4;

	@Before
	public void clean() {
		Restaurants.reset();
	}

	@After
	public void close() {
		Restaurants.closeAll();
	}

	/** The demo user's opinion value of the restaurant on the server, or -1. */
	private static int serverOpinion(int restaurant) throws Exception {
		for (JSONObject opinion : serverTable("opinions").values()) {
			if (opinion.getInt("user") == 1 && opinion.getInt("r") == restaurant) {
				return opinion.getInt("value");
			}
		}
		return -1;
	}

	private static void pick(RestaurantNfcActivity screen, int option) {
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_vote));
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, choices.getListView().getAdapter().getCount());
		shadowOf(choices).clickOnItem(option);
	}

	private static void waitForServer(final int restaurant, final int value) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return serverOpinion(restaurant) == value;
			}
		});
	}

	@Test
	public void aVoteIsHeldByTheServerAndClearingItDeletesIt() throws Exception {
		Restaurants.signIn();
		final RestaurantNfcActivity screen = open(1, "Golden Basil");

		pick(screen, FAVORITE);
		waitForServer(1, Opinion.Type.Favorite.getValue());
		assertEquals(R.drawable.ic_vote_star_on, voteIcon(screen));

		pick(screen, WISHLIST);
		waitForServer(1, Opinion.Type.Wishlist.getValue());

		// Clearing is a DELETE that the server answers with 204 and no body.
		pick(screen, CLEAR);
		waitForServer(1, -1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RestaurantOpinionCache.get(1).type == Opinion.Type.None;
			}
		});
		assertEquals(R.drawable.ic_vote_heart_off, voteIcon(screen));
	}

	@Test
	public void aSignedOutUserSignsInAndThenVotes() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_vote));
		press(dialog("Please sign in first."), DialogInterface.BUTTON_POSITIVE);

		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		final LoginActivity loginScreen = (LoginActivity) Restaurants.start(login.intent);
		((EditText) loginScreen.findViewById(R.id.email)).setText("demo@example.com");
		((EditText) loginScreen.findViewById(R.id.password)).setText("taltavio1");
		loginScreen.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loginScreen.isFinishing();
			}
		});
		shadowOf(screen).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);

		// The vote picked up where it left off.
		pick(screen, LIKE);
		waitForServer(1, Opinion.Type.Like.getValue());
	}

	@Test
	public void aVoteTheServerRefusesIsUndoneWithAToast() throws Exception {
		Restaurants.signIn();
		final RestaurantNfcActivity screen = open(4, "Noodle Lantern");
		// The demo user likes Noodle Lantern; then the server forgets the session.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voteIcon(screen) == R.drawable.ic_vote_like_on;
			}
		});
		Restaurants.serverSessions().clear();

		pick(screen, FAVORITE);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Your vote could not be sent.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(R.drawable.ic_vote_like_on, voteIcon(screen));
		assertEquals(Opinion.Type.Like.getValue(), serverOpinion(4));
	}
}
