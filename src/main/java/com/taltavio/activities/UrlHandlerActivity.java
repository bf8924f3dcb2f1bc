/*
 * Routes an incoming URL to a restaurant screen, a restaurant menu screen or the main dashboard,
 * then finishes itself. On each resume the intent's URI path is tried against the restaurant
 * pattern first and against the menu pattern only if that finds nothing. A numeric id from a match
 * is passed on as the "id" extra, and any other outcome falls back to the dashboard.
 */
package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.EventTracker;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.beacondigital.utils.StringUtils;

public class UrlHandlerActivity extends TaltavioFragmentActivity {
	/**
	 * Captures the last number after /r/ and a number, e.g. /r/7/1234 gives 1234; find lets the
	 * match sit anywhere in the path.
	 */
	private static final String RESTAURANT_PATTERN = "(?:[\\w{2}])?/r/[\\d]+/([\\d]+)";
	/**
	 * Captures the restaurant number in a path such as
	 * /cities/3-springfield/restaurants/42-joes-diner/menu, giving 42.
	 */
	private static final String MENU_PATTERN = "/(?:cities)/(?:[\\d]+-[\\w-]+)/restaurants/([\\d]+)-[\\w-]+/(?:menu)";
	
	@Override
	protected void onResume() {
		super.onResume();

		handleIntentData();
	}
	
	private void handleIntentData() {
		final Intent intent = getIntent();
		final Uri data = intent.getData();
		
		boolean launchingRestaurant = false;

		if (data != null) {
			final String path = data.getPath();

			final Pattern restaurantPattern = Pattern.compile(RESTAURANT_PATTERN);
			final Pattern menuPattern = Pattern.compile(MENU_PATTERN);

			final Matcher restaurantMatches = restaurantPattern.matcher(path);
			final Matcher menuMatches = menuPattern.matcher(path);

			String restaurantId = null;

			MatchResult mr;

			if (restaurantMatches.find()) {
				mr = restaurantMatches.toMatchResult();

				if (mr.groupCount() > 0) {
					// The pattern has a single group, so groupCount is 1 and this reads the
					// captured restaurant id.
					restaurantId = mr.group(mr.groupCount());

					if (StringUtils.isNumeric(restaurantId)) {
						launchingRestaurant = true;
						int id = Integer.valueOf(restaurantId);

						launchRestaurant(id);
					}
				}
			} else if (menuMatches.find()) {
				mr = menuMatches.toMatchResult();

				if (mr.groupCount() > 0) {
					restaurantId = mr.group(1);

					if (StringUtils.isNumeric(restaurantId)) {
						launchingRestaurant = true;
						int id = Integer.valueOf(restaurantId);
						
						launchMenu(id);
					}
				}
			}
		}

		// Reached with no URI, no match or a non-numeric id; every launch path calls finish, so
		// this activity never stays on the back stack.
		if (!launchingRestaurant) {
			launchDashboard();
		}
	}
	
	private void launchMenu(int id) {
		final Intent intent = new Intent(this, RestaurantMenuActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}
	
	private void launchRestaurant(int id) {
		EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.EXTERNAL_URL);
		final Intent intent = new Intent(this, RestaurantNfcActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		finish();
	}
	
	@SuppressLint("InlinedApi")
	private void launchDashboard() {
		final Intent intent = new Intent(this, MainActivity.class);
		
		// On API 11 and later the dashboard starts as the root of a fresh task, clearing any
		// activities already in it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		startActivity(intent);
		finish();
	}
}
