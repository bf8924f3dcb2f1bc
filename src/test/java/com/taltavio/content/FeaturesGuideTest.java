package com.taltavio.content;

import android.content.Intent;
import android.view.View;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.FeaturesGuideOverlayActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.helpers.SharedPrefsController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run overlay, started by Nearby the first time it shows its list, with the Explore button's rectangle. */
public class FeaturesGuideTest extends Steps {

	@Test
	public void overlayLightsTheExploreButtonAndStepsFromNearbyToExploreThenCloses() throws Exception {
		loadAt(SEATTLE.latitude, SEATTLE.longitude);
		MainActivity main = start(MainActivity.class, null);
		Intent intent = started(main, FeaturesGuideOverlayActivity.class);
		View explore = main.findViewById(R.id.explore);
		int[] place = new int[2];
		explore.getLocationOnScreen(place);
		assertEquals(place[0], intent.getIntExtra(FeaturesGuideOverlayActivity.INTENT_KEY_LEFT, 0));
		assertEquals(place[1], intent.getIntExtra(FeaturesGuideOverlayActivity.INTENT_KEY_TOP, 0));
		assertTrue(SharedPrefsController.getBoolean(SharedPrefsController.NEARBY_OVERLAY_GUIDE_VIEWED));
		FeaturesGuideOverlayActivity guide = start(FeaturesGuideOverlayActivity.class, intent);
		View light = guide.findViewById(R.id.explore_discovery_bright);
		guide.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();

		// The light is the rectangle grown by the large padding on each side.
		int padding = (int) guide.getResources().getDimension(R.dimen.padding_large);
		assertEquals(explore.getWidth() + 2 * padding, light.getLayoutParams().width);
		assertEquals(explore.getHeight() + 2 * padding, light.getLayoutParams().height);
		assertTrue(guide.findViewById(R.id.nearby_discovery_dialogue).isShown());
		assertFalse(light.isShown());

		click(guide, R.id.nearby_dialogue_button);
		assertTrue(guide.findViewById(R.id.explore_discovery_dialogue).isShown());
		assertTrue(light.isShown());
		assertFalse(guide.findViewById(R.id.nearby_discovery_dialogue).isShown());

		// Back at the last stage closes the guide, as its button does.
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}
}
