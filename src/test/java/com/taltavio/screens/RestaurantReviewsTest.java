package com.taltavio.screens;

import android.widget.ListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.fragments.RestaurantReviewsFragment;

import org.junit.Test;

/** The restaurant's Reviews tab: the server's reviews, comments and blog posts in one list. */
public class RestaurantReviewsTest extends Steps {

	@Test
	public void reviewsTabShowsTheServersReviewsOfEachKind() throws Exception {
		ListView reviews = (ListView) tab(restaurant(1, "Golden Basil"), RestaurantReviewsFragment.class).findViewById(R.id.list);
		waitForRow(reviews, "Great pad thai");
		waitForRow(reviews, "Five noodle dishes for a wet winter");
		waitForRow(reviews, "A reliable neighborhood Thai kitchen with a standout pad thai.");
	}
}
