/*
 * Builds analytics events for screens and user actions in the app. Each static method fills a
 * fresh string map, taking keys and many values from string resources, then passes it to the
 * inherited onEvent, which sends it to Flurry only while events are enabled. The nested enums
 * supply values for the navigation, click, content and account events. For most of them the
 * constant's name() is the value that gets logged, so renaming a constant changes the recorded
 * data. AccountActivityType instead chooses which parameter key a response code is stored under.
 */
package com.taltavio.helpers;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.City;
import com.taltavio.model.DishDetails;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Opinion;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Place;
import com.taltavio.model.SearchSuggestion;
import com.taltavio.model.SlidingMenuItem;
import com.taltavio.model.translators.DishDetailsTranslator;
import com.taltavio.model.validators.DishDetailsValidator;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.viewmodel.ShakeViewModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class EventTracker extends EventTrackerBase
{
	// ------------------------------------------------------------------------
	//	Public Enums
	// ------------------------------------------------------------------------

	public enum UGCType
	{
		/**
		 * onUGCSuccess logs these names as the UGC type.
		 */
		UPLOAD_PHOTO,
		WRITE_REVIEW,
		CHECKIN,
		UPLOAD_MENU_PHOTO
	}

	/**
	 * onRestaurantUserActivity logs these by name. The MENU_ITEM_* names repeat constants in
	 * DishDetailsItemClicked, but they are reported under a different event.
	 */
	public enum RestaurantItemClicked
	{
		RESTAURANT_MAP,
		RESTAURANT_ADDRESS,
		CALL_BUTTON,
		RESERVATION_BUTTON,
		CUISINE_BUTTON,
		FEATURE_BUTTON,
		RESTAURANT_MENU_BUTTON,
		FACEBOOK_LINK,
		WEBSITE_LINK,
		PHOTO_THUMBNAIL,
		PRIMARY_PHOTO,
		BLOG_REVIEW_LINK,
		CRITIC_REVIEW_LINK,
		MENU_ITEM_VOTE,
		MENU_ITEM_CHECK_IN,
		MENU_ITEM_ADD_PHOTO,
		MENU_ITEM_WRITE_REVIEW,
		MENU_ITEM_SHARE,
		MENU_ITEM_REFRESH,
		ADD_PHOTO_BUTTON,
		ADD_MENU_PHOTO_BUTTON,
		WRITE_REVIEW_BUTTON,
		INFO_TAB_ADD_PHOTO_BUTTON,
		INFO_TAB_WRITE_REVIEW_BUTTON,
		EDIT_RESTAURANT,
	}

	/**
	 * onRestaurantActivityView logs these by name to record how the user reached a restaurant
	 * screen.
	 */
	public enum RestaurantNavigationSource
	{
		USER_CHECKIN_HISTORY,
		NEARBY_RESTAURANT,
		GUIDE,
		WISHLIST,
		FAVORITES,
		GLOBAL_SEARCH,
		TALK_OF_THE_TOWN,
		EXTERNAL_URL,
		SHAKE,
		RESTAURANTS_LIST,
		RESTAURANTS_LIST_MAP,
	}

	/**
	 * onDishDetailsUserActivity logs these by name. SUBMIT_COMMENT_SUCCESS and
	 * SUBMIT_COMMENT_EMPTY let a submitted comment and an empty submission be told apart.
	 */
	public enum DishDetailsItemClicked
	{
		HERO_ADD_PHOTO,
		HERO_VIEW_PHOTOS,
		MENU_ITEM_VOTE,
		MENU_ITEM_SHARE,
		MENU_ITEM_REFRESH,
		MENU_ITEM_ADD_PHOTO,
		SUBMIT_COMMENT_SUCCESS,
		SUBMIT_COMMENT_EMPTY,
		CHEFS_FEED_CHEF_INFO,
		CHEFS_FEED_READ_MORE,
	}

	/**
	 * onDishDetailsNavigate logs these by name to record where a dish screen was opened from.
	 */
	public enum DishDetailsNavigationSource
	{
		DISH_MENU_ITEM,
		POPULAR_DISHES_ITEM,
		RESTAURANT_POPULAR_DISH_ICON,
		RESTAURANT_POPULAR_DISH_VOTE,
	}

	/**
	 * Each constant holds the resource id of the parameter key that onAccountActivity stores the
	 * response code under. The constant's own name is never logged, so the key alone identifies
	 * the account action.
	 */
	public enum AccountActivityType
	{
		CREATE(R.string.event_param_account_create_response_code),
		LOGIN(R.string.event_param_account_login_response_code),
		FACEBOOK_LOGIN(R.string.event_param_fb_login_create_response_code),
		RESET_PASSWORD(R.string.event_param_reset_password_create_response_code);

		private int paramResId;

		private AccountActivityType(int paramResId)
		{
			this.paramResId = paramResId;
		}

		/**
		 * The returned value is a string resource id, not text, and is resolved when the parameter
		 * is put into the map.
		 */
		public int getParamResId()
		{
			return this.paramResId;
		}
	}

	// ------------------------------------------------------------------------
	//	Public Static Methods
	// ------------------------------------------------------------------------

	public static void onDashboardNavigate(int viewId)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Converts the numeric view id to its declared resource entry name, so a view declared as
		// @+id/search is logged as "search". An id with no resource name makes
		// getResourceEntryName throw, and this call sits outside put's exception handling.
		String viewName = ServiceLocator.getAppContext().getResources().getResourceEntryName(viewId);
		put(params, R.string.event_param_dashboard_view_id, viewName);
		onEvent(R.string.event_dashboard_navigate, params);
	}

	public static void onUpdateSearchFilter(RestaurantListFilter filter)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_filter_sort, filter.getSort().getValue());
		put(params, R.string.event_param_filter_area_type, filter.getSearchArea().type.name());
		put(params, R.string.event_param_filter_area_name, filter.getSearchArea().title);
		put(params, R.string.event_param_filter_price_levels, filter.getPriceLevels());
		// join gives a comma-separated string, or an empty string for a null list. For example,
		// ["Thai", "Sushi"] becomes "Thai, Sushi".
		put(params, R.string.event_param_filter_cuisines, join(filter.getSelectedCuisineNames()));
		put(params, R.string.event_param_filter_features, join(filter.getSelectedFeatureNames()));
		// count reports a null list as "0" rather than failing.
		put(params, R.string.event_param_filter_cuisines_count, count(filter.getSelectedCuisineNames()));
		put(params, R.string.event_param_filter_features_count, count(filter.getSelectedFeatureNames()));
		// Distance is recorded only when the sort is something other than distance.
		if (filter.getSort() != UrlBuilder.ParamValue.SORT_DISTANCE)
		{
			put(params, R.string.event_param_filter_distance, String.valueOf(filter.getDistance()));
		}
		// Quality is likewise recorded only when the sort is something other than best.
		if (filter.getSort() != UrlBuilder.ParamValue.SORT_BEST)
		{
			put(params, R.string.event_param_filter_quality, String.valueOf(filter.getQuality()));
		}
		// The keyword parameter is left out completely when there is no search term, rather than
		// being sent empty.
		if (!StringUtils.isNullOrEmpty(filter.getSearchTerm()))
		{
			put(params, R.string.event_param_filter_keyword, filter.getSearchTerm());
		}
		onEvent(R.string.event_filter_updated, params);
	}

	public static void onGlobalSearch(String query)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_global_search_query, query);
		onEvent(R.string.event_global_search, params);
	}

	public static void onSearchAutoCompleteSelection(SearchSuggestion suggestion)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_auto_complete_selection_type, suggestion.type.name());
		put(params, R.string.event_param_auto_complete_selection_title, suggestion.title);
		onEvent(R.string.event_auto_complete_selection, params);
	}

	public static void onLocationUpdate(Pinpoint pinpoint, long milliseconds, boolean vicinityCacheHit, boolean pinpointCacheHit)
	{
		// Combines the neighborhood and city into one value. For example, title "Downtown" with
		// city display "Springfield" gives "[Downtown] Springfield".
		String neighborhood = String.format(Locale.US, "[%s] %s", pinpoint.neighborhood.title, pinpoint.getCityDisplay());
		// Locale.US keeps a dot as the decimal separator on every device. For example, 1520 ms
		// becomes 1.52f, which formats to "1.5".
		String seconds = String.format(Locale.US, "%.1f", milliseconds / 1000f);

		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_location_city, pinpoint.getCityDisplay());
		put(params, R.string.event_param_location_state, pinpoint.city.state);
		put(params, R.string.event_param_location_city_id, String.valueOf(pinpoint.city.id));
		put(params, R.string.event_param_location_neighborhood, neighborhood);
		put(params, R.string.event_param_location_processing_time, seconds);
		// The boolean overload records these flags as "true" or "false".
		put(params, R.string.event_param_location_vicinity_cache_hit, vicinityCacheHit);
		put(params, R.string.event_param_location_pinpoint_cache_hit, pinpointCacheHit);
		onEvent(R.string.event_location_updated, params);
	}

	public static void onNewLocationSelected(int stringResId, Place place)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Because stringResId is an int, put resolves it to its resource text, and that text is
		// logged as the location type.
		put(params, R.string.event_param_new_location_type, stringResId);
		// A city or neighborhood name is added only when the place has a non-empty title. Place
		// subtypes other than City and Neighborhood get no name parameter.
		if (place != null && !StringUtils.isNullOrEmpty(place.title))
		{
			if (place instanceof City)
			{
				put(params, R.string.event_param_new_location_city, place.title);
			}
			else if (place instanceof Neighborhood)
			{
				put(params, R.string.event_param_new_location_neighborhood, place.title);
			}
		}
		onEvent(R.string.event_new_location, params);
	}

	public static void onRestaurantActivityView(RestaurantNavigationSource source)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_navigation_source, source.name());
		onEvent(R.string.event_restaurant_activity_view, params);
	}

	public static void onShakeResponse(boolean success, ShakeViewModel vm)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_shake_successful_response, success);
		// vm must not be null, because each lock state is read from it directly.
		put(params, R.string.event_param_shake_is_cuisine_locked, vm.isCuisineLocked());
		put(params, R.string.event_param_shake_is_neighborhood_locked, vm.isNeighborhoodLocked());
		put(params, R.string.event_param_shake_is_price_locked, vm.isPriceLocked());
		onEvent(R.string.event_shake_response, params);
	}

	public static void onLoadRestaurantMap(boolean isNativeMapVisible)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_map_is_native, isNativeMapVisible);
		onEvent(R.string.event_load_restaurant_map, params);
	}

	public static void onMissingRequiredData(String activityName, boolean isVicinityValid, boolean isPinpointValid)
	{
		// Packs both flags into one value, for example "isVicinityValid:true,
		// isPinpointValid:false".
		String condition = String.format(Locale.US, "isVicinityValid:%b, isPinpointValid:%b", isVicinityValid, isPinpointValid);

		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_current_activity, activityName);
		put(params, R.string.event_param_current_condition, condition);
		onEvent(R.string.event_missing_required_data, params);
	}

	public static void onRestaurantOpinion(int opinionTypeValue)
	{
		// Maps the numeric opinion to its Opinion.Type, and the constant's name is what gets
		// logged.
		Opinion.Type opinionType = Opinion.Type.get(opinionTypeValue);
		String opinion = opinionType.name();

		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_opinion, opinion);
		onEvent(R.string.event_restaurant_post_opinion, params);
	}

	public static void onBrowseItemSelected(int stringResId, String title)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The item type is passed as a resource id and recorded as its resource text.
		put(params, R.string.event_param_browse_item_type, stringResId);
		put(params, R.string.event_param_browse_item_title, title);
		onEvent(R.string.event_browse_item_selected, params);
	}

	public static void onRestaurantUserActivity(RestaurantItemClicked clickedItem)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_item_clicked, clickedItem.name());
		onEvent(R.string.event_restaurant_user_activity, params);
	}

	public static void onRestaurantListTabSelected(String title)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_list_tab_title, title);
		onEvent(R.string.event_restaurant_list_tab_selected, params);
	}

	public static void onRestaurantTabSelected(String title)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_restaurant_tab_title, title);
		onEvent(R.string.event_restaurant_tab_selected, params);
	}

	public static void onUGCSuccess(UGCType ugcType)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_ugc_type, ugcType.name());
		onEvent(R.string.event_ugc_success, params);
	}

	public static void onAddEditRestaurant(boolean isEditMode, boolean isCurrentCity, boolean isLocationDownloadRequired)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Both branches give a resource id, so the mode is logged as resource text, not as a
		// boolean.
		put(params, R.string.event_param_edit_restaurant_mode, isEditMode ? R.string.event_edit_restaurant_mode : R.string.event_add_restaurant_mode);
		put(params, R.string.event_param_is_current_city, isCurrentCity);
		put(params, R.string.event_param_location_download_required, isLocationDownloadRequired);
		onEvent(R.string.event_add_edit_restaurant, params);
	}

	public static void onAddEditRestaurantSubmit(int code)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_add_edit_restaurant_response_code, String.valueOf(code));
		// Login state comes from the common_true and common_false resources. This can differ from
		// the "true"/"false" that the boolean put overload writes.
		put(params, R.string.event_param_is_logged_in, TaltavioSession.isLoggedIn() ? R.string.common_true : R.string.common_false);
		onEvent(R.string.event_add_edit_restaurant_submit, params);
	}

	public static void onFlagRestaurantClosed(int code)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_flag_restaurant_closed_response_code, String.valueOf(code));
		put(params, R.string.event_param_is_logged_in, TaltavioSession.isLoggedIn() ? R.string.common_true : R.string.common_false);
		onEvent(R.string.event_flag_restaurant_closed, params);
	}

	public static void onNavMenuClick(SlidingMenuItem item, TaltavioFragmentActivity activity)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_nav_menu_item, item.getLabelDisplay());
		// Records the concrete activity class name, so subclasses show up under their own names.
		put(params, R.string.event_param_nav_menu_source_activity, activity.getClass().getSimpleName());
		onEvent(R.string.event_nav_menu_click, params);
	}

	public static void onManualRestart(TaltavioFragmentActivity activity, boolean isPrompted)
	{
		Map<String, String> params = new HashMap<String, String>();
		long timeNow = System.currentTimeMillis();
		// Defaults to the current time when no pause has been stored, so a missing value reports
		// zero minutes.
		long lastPaused = SharedPrefsController.getLong("Session.Activity.LastPaused", timeNow);
		long milliseconds = timeNow - lastPaused;
		// Integer division truncates to whole minutes. For example, 150000 ms gives 150 s, which
		// gives 2 minutes.
		long timePaused = milliseconds / 1000 / 60;
		put(params, R.string.event_param_manual_restart_source_activity, activity.getClass().getSimpleName());
		put(params, R.string.event_param_manual_restart_time_paused, String.valueOf(timePaused));
		onEvent(R.string.event_manual_restart, params);
	}

	public static void onDishOpinionVote(DishOpinion dishOpinion, int statusCode)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_dish_opinion_vote_source, dishOpinion.trackingSource);
		put(params, R.string.event_param_response_code, String.valueOf(statusCode));
		put(params, R.string.event_param_dish_opinion_has_comment, DishOpinionValidator.hasComment(dishOpinion));
		// has_vote is true only for a vote that passes validation and equals VOTE_LIKE.
		// remove_vote is true only for a valid VOTE_DISLIKE. Both are false for an invalid vote.
		put(params, R.string.event_param_dish_opinion_has_vote, DishOpinionValidator.isValidDishOpinionVote(dishOpinion) && dishOpinion.vote == DishOpinion.VOTE_LIKE);
		put(params, R.string.event_param_dish_opinion_remove_vote, DishOpinionValidator.isValidDishOpinionVote(dishOpinion) && dishOpinion.vote == DishOpinion.VOTE_DISLIKE);
		put(params, R.string.event_param_is_logged_in, TaltavioSession.isLoggedIn() ? R.string.common_true : R.string.common_false);
		onEvent(R.string.event_dish_opinion_vote, params);
	}

	public static void onDishDetailsUserActivity(DishDetailsItemClicked clickedItem)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_dish_details_item_clicked, clickedItem.name());
		onEvent(R.string.event_dish_details_user_activity, params);
	}

	public static void onDishDetailsNavigate(DishDetailsNavigationSource source)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_dish_details_navigation_source, source.name());
		onEvent(R.string.event_dish_details_navigation, params);
	}

	public static void onDishDetailsLoaded(DishDetails dishDetails)
	{
		Map<String, String> params = new HashMap<String, String>();
		put(params, R.string.event_param_dish_details_has_best_photo, DishDetailsValidator.hasBestPhoto(dishDetails));
		put(params, R.string.event_param_dish_details_photos_count, String.valueOf(DishDetailsTranslator.getPhotosCount(dishDetails)));
		// The total counts every review the translator returns. The chef count on the next line is
		// taken separately.
		put(params, R.string.event_param_dish_details_reviews_total, String.valueOf(DishDetailsTranslator.getAllReviews(dishDetails).size()));
		put(params, R.string.event_param_dish_details_chef_reviews, String.valueOf(DishDetailsTranslator.getChefReviewsCount(dishDetails)));
		onEvent(R.string.event_dish_details_loaded, params);
	}

	public static void onLocationDataLoadFromDB(String loadedType, boolean success)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The type and the outcome share a single parameter. For example, "Cities" with success
		// gives "Cities Success:true".
		put(params, R.string.event_param_location_data_type, String.format(Locale.US, "%s Success:%b", loadedType, success));
		onEvent(R.string.event_location_data_loaded_from_db, params);
	}

	public static void onUserActivityAction(int userActivityActionEventParamResId)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The action is passed as a resource id and recorded as its resource text.
		put(params, R.string.event_param_user_activity_action_name, userActivityActionEventParamResId);
		onEvent(R.string.event_user_activity_action, params);
	}

	public static void onAccountActivity(AccountActivityType type, int responseCode)
	{
		Map<String, String> params = new HashMap<String, String>();
		// The key depends on the type. For example, LOGIN with code 401 stores "401" under the
		// login response-code key.
		put(params, type.getParamResId(), String.valueOf(responseCode));
		onEvent(R.string.event_user_account_activity, params);
	}
}
