/*
 * Builds and caches the app's sliding navigation menu as one static list shared by all callers.
 * getItems fills the list on first use or after clear(), with a different set of entries depending
 * on login state and build target, and clear() empties it so the next getItems call rebuilds it.
 * Both methods send a local ITEMS_CHANGED broadcast after changing the list so screens showing the
 * menu can redraw. The private add helpers append to the shared list and are only called from
 * inside getItems while it is being built.
 */
package com.taltavio.model.providers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taltavio.R;
import com.taltavio.activities.AboutUsActivity;
import com.taltavio.activities.AdvancedSettingsActivity;
import com.taltavio.activities.BrowseActivity;
import com.taltavio.activities.DashboardActivity;
import com.taltavio.activities.FavoritesActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.activities.factories.RestaurantListActivityFactory;
import com.taltavio.app.BuildInfo;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.UserFeedbackHelper;
import com.taltavio.model.SlidingMenuItem;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

public class SlidingMenuItemProvider {
	/**
	 * Action of the local broadcast sent after the list is rebuilt or emptied; receivers should
	 * call getItems again to get the current entries.
	 */
	public static final String ITEMS_CHANGED = "SlidingMenuItemProvider.ItemsChanged";
	
	/**
	 * Shared cache of menu entries; null before first use and empty after clear(), and either
	 * state makes getItems rebuild it.
	 */
	static List<SlidingMenuItem> items;

	/**
	 * Empties the list rather than dropping it, so the next getItems call sees an empty list and
	 * rebuilds it, for example to pick up a login or logout. Nothing is broadcast if the menu was
	 * never built.
	 */
	public static void clear() {
		if (items != null) {
			items.clear();

			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ServiceLocator.getAppContext());
			manager.sendBroadcast(new Intent(ITEMS_CHANGED));
		}
	}

	/**
	 * Returns the cached list, building it only when null or empty, so login state is read once
	 * per build and a later login or logout has no effect until clear() is called. Entries are
	 * appended in display order: navigation items, the section header, signed-in extras, feedback,
	 * about, dev-only settings, and last the user or sign-in link.
	 */
	public static List<SlidingMenuItem> getItems() {
		if (items == null || items.isEmpty()) {
			items = new ArrayList<SlidingMenuItem>();
			SlidingMenuItem item;						
			
			item = SlidingMenuItem.newItem(R.drawable.ic_action_home, R.string.slidingmenu_home, R.string.cd_home, DashboardActivity.class);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			items.add(item);
			
			item = SlidingMenuItem.newItem(R.drawable.ic_action_map, R.string.slidingmenu_change_location, R.string.cd_change_location, SelectLocationActivity.class);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			item.setRequestCode(TaltavioFragmentActivity.REQUEST_CODE_GLOBAL_LOCATION_UPDATE);
			items.add(item);
			
			
			// No target class here because the listener below starts the list screen itself after
			// setting up the shared filter.
			item = SlidingMenuItem.newItem(R.drawable.ic_action_nearby, R.string.slidingmenu_nearby, R.string.cd_nearby, null);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			item.setListener(new SlidingMenuItem.SlidingMenuNavigateListener() {
				@Override
				public void navigate(TaltavioFragmentActivity activity) {
					activity.closeSlidingMenu();
					
					// Unlike the popular entry, this passes true before the filter is reset and
					// sorted by distance.
					TaltavioSession.updateLocationSync(true);
					RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
					
					RestaurantListFilter filter = helper.getFilter();					
					// Resetting first clears any filter left over from an earlier search, so only
					// the sort set next applies.
					filter.reset();
					filter.setSort(UrlBuilder.ParamValue.SORT_DISTANCE);					
					
					Intent intent = new Intent(activity, RestaurantListActivityFactory.getImplClass());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				}
			});
			items.add(item);
			
			item = SlidingMenuItem.newItem(R.drawable.ic_action_popular, R.string.slidingmenu_popular, R.string.cd_popular, null);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			item.setListener(new SlidingMenuItem.SlidingMenuNavigateListener() {
				@Override
				public void navigate(TaltavioFragmentActivity activity) {
					activity.closeSlidingMenu();
					
					// Passes false, and the filter below sorts by best with the automatic distance
					// option.
					TaltavioSession.updateLocationSync(false);
					RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
					
					RestaurantListFilter filter = helper.getFilter();
					filter.reset();
					filter.setSort(UrlBuilder.ParamValue.SORT_BEST);
					filter.setDistanceId(R.id.rbDistanceAuto);
					
					Intent intent = new Intent(activity, RestaurantListActivityFactory.getImplClass());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				}
			});
			items.add(item);
			
			item = SlidingMenuItem.newItem(R.drawable.ic_action_browse, R.string.slidingmenu_browse, R.string.cd_browse, BrowseActivity.class);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			item.setRequestCode(12);
			items.add(item);
			
			// Header row that starts the signed-in section; the wishlist and favorites entries
			// follow it only when logged in.
			item = SlidingMenuItem.newHeader(R.string.slidingmenu_my_taltavio);
			items.add(item);
			
			if (TaltavioSession.isLoggedIn()) {
				addLoggedInItems();
			}
			
			// Uses the overload without a target activity; the listener hands navigation to the
			// feedback helper.
			item = SlidingMenuItem.newItem(R.drawable.ic_action_feedback, R.string.slidingmenu_feedback, R.string.cd_give_feedback);
			item.setListener(new SlidingMenuItem.SlidingMenuNavigateListener() {
				@Override
				public void navigate(TaltavioFragmentActivity activity) {
					UserFeedbackHelper.navigate(activity);
				}
			});
			items.add(item);
			
			item = SlidingMenuItem.newItem(R.drawable.ic_action_about, R.string.slidingmenu_about_us, R.string.cd_about_us, AboutUsActivity.class);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);			
			items.add(item);
			
			// Advanced settings appear only in builds whose target is the Dev environment.
			if (BuildInfo.BUILD_TARGET == BuildInfo.Environment.Dev) {
				item = SlidingMenuItem.newItem(R.drawable.ic_action_overflow, R.string.title_advanced_settings, R.string.cd_advanced_settings, AdvancedSettingsActivity.class);
				item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				items.add(item);
			}			

			// The user or sign-in link is always added last, so it sits at the bottom of the menu.
			if (TaltavioSession.isLoggedIn()) {
				addLoggedInUserLinks();
			} else {
				addLoggedOutUserLinks();
			}
			
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ServiceLocator.getAppContext());
			manager.sendBroadcast(new Intent(ITEMS_CHANGED));
		}
		
		return items;
	}

	private static void addLoggedInItems() {
		SlidingMenuItem item;
		
		item = SlidingMenuItem.newItem(R.drawable.ic_action_wishlist, R.string.slidingmenu_wishlist, R.string.cd_wishlist, WishlistActivity.class);
		item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);		
		items.add(item);
		
		item = SlidingMenuItem.newItem(R.drawable.ic_action_favorites, R.string.slidingmenu_favorites, R.string.cd_favorites, FavoritesActivity.class);
		item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);	
		items.add(item);
	}
	
	/**
	 * Adds a profile entry labelled with the user's display name and carrying the user id as the
	 * "id" extra. If the stored user fails validation, neither this entry nor a sign-in entry is
	 * added.
	 */
	private static void addLoggedInUserLinks() {
		if (UserValidator.isValid(TaltavioSession.getUser())) {
			SlidingMenuItem item = SlidingMenuItem.newItem(R.drawable.ic_action_signin, TaltavioSession.getUser().prettyName, R.string.cd_user_profile, UserActivity.class);
			item.putExtra("id", TaltavioSession.getUser().id);
			item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			items.add(item);
		}
	}

	private static void addLoggedOutUserLinks() {		
		SlidingMenuItem item = SlidingMenuItem.newItem(R.drawable.ic_action_signin, R.string.slidingmenu_signin, R.string.cd_sign_in, LoginActivity.class);
		item.addFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		items.add(item);		
	}
}
