/*
 * Wishlist variant of RestaurantOpinionsActivity: getOpinionType selects Opinion.Type.Wishlist,
 * and onCreate supplies the layout, the wishlist title and the empty-list message after the base
 * setup and the retained-data restore.
 */
package com.taltavio.activities;

import android.os.Bundle;

import com.taltavio.R;
import com.taltavio.model.Opinion;

public class WishlistActivity extends RestaurantOpinionsActivity {

	@Override
	protected Opinion.Type getOpinionType() {
		return Opinion.Type.Wishlist;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.restaurant_opinions_list);
		initActionBar(R.string.slidingmenu_wishlist);

		initControls();
		refreshRetainedData();
		emptyText.setText(R.string.label_wishlist_empty);
	}
}
