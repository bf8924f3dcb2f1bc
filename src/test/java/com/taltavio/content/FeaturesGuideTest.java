package com.taltavio.content;

import android.content.Intent;
import android.view.View;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.FeaturesGuideOverlayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run overlay (job 75), started by its intent with the rectangle to light up. */
public class FeaturesGuideTest extends Steps {

	@Test
	public void overlayLightsTheGivenRectangleAndStepsFromNearbyToExploreThenCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturesGuideOverlayActivity.class)
				.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_LEFT, 200).putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_TOP, 300)
				.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_WIDTH, 100).putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_HEIGHT, 40);
		FeaturesGuideOverlayActivity guide = start(FeaturesGuideOverlayActivity.class, intent);
		View light = guide.findViewById(R.id.explore_discovery_bright);
		guide.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();

		// The light is the rectangle grown by the large padding on each side.
		int padding = (int) guide.getResources().getDimension(R.dimen.padding_large);
		assertEquals(100 + 2 * padding, light.getLayoutParams().width);
		assertEquals(40 + 2 * padding, light.getLayoutParams().height);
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
