package com.taltavio.restaurant;

import android.app.AlertDialog;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.model.Opinion;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Voting on a restaurant from its menu, signed in (the gate is RestaurantContentTest's). */
public class RestaurantVoteTest extends Steps {

	private static final int WISHLIST = 0, FAVORITE = 1, CLEAR = 4;

	/** The demo user's opinion value of the restaurant on the server, or -1. */
	private static int serverOpinion(int restaurant) throws Exception {
		for (JSONObject opinion : table("opinions").values()) {
			if (opinion.getInt("user") == 1 && opinion.getInt("r") == restaurant) {
				return opinion.getInt("value");
			}
		}
		return -1;
	}

	private static void vote(RestaurantNfcActivity screen, int option, int restaurant, int value) throws Exception {
		menu(screen, R.id.menu_vote);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, choices.getListView().getAdapter().getCount());
		shadowOf(choices).clickOnItem(option);
		waitFor(() -> serverOpinion(restaurant) == value);
	}

	@Test
	public void aVoteIsHeldByTheServerAndClearingItDeletesIt() throws Exception {
		signIn();
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		vote(screen, FAVORITE, 1, Opinion.Type.Favorite.getValue());
		assertEquals(R.drawable.ic_vote_star_on, voteIcon(screen));
		vote(screen, WISHLIST, 1, Opinion.Type.Wishlist.getValue());

		// Clearing is a DELETE that the server answers with 204 and no body.
		vote(screen, CLEAR, 1, -1);
		waitFor(() -> RestaurantOpinionCache.get(1).type == Opinion.Type.None);
		assertEquals(R.drawable.ic_vote_heart_off, voteIcon(screen));
	}

	@Test
	public void aVoteTheServerRefusesIsUndoneWithAToast() throws Exception {
		signIn();
		RestaurantNfcActivity screen = restaurant(4, "Noodle Lantern");
		// The demo user likes Noodle Lantern; then the server forgets the session.
		waitFor(() -> voteIcon(screen) == R.drawable.ic_vote_like_on);
		((Map<?, ?>) store("sessions")).clear();

		menu(screen, R.id.menu_vote);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(FAVORITE);
		waitFor(() -> "Your vote could not be sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_vote_like_on, voteIcon(screen));
		assertEquals(Opinion.Type.Like.getValue(), serverOpinion(4));
	}
}
