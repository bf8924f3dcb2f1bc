/*
 * Shows the opinions of type Favorite on the restaurant opinions list screen, with the favorites
 * title and favorites-specific empty text; the base class handles loading and display through
 * getOpinionType.
 */
package com.taltavio.activities;

import android.os.Bundle;

import com.taltavio.R;
import com.taltavio.model.Opinion;

public class FavoritesActivity extends RestaurantOpinionsActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_opinions_list);
		initActionBar(R.string.slidingmenu_favorites);
		initControls();
		refreshRetainedData();
		emptyText.setText(R.string.label_favorites_empty);
	}

	@Override
	protected Opinion.Type getOpinionType() {
		return Opinion.Type.Favorite;
	}

}
