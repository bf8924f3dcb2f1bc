/*
 * Sends Google Analytics events through EasyTracker for screen views, tab views, navigation
 * between activities ("explore") and custom events. The public methods that take an activity turn
 * its class into a string resource id using two class-to-resource maps built lazily. They resolve
 * the strings through a cached Resources instance and pass everything to the private track, which
 * logs and sends category, action and label. Integer.MIN_VALUE marks an activity with no mapping,
 * and those methods then send nothing. Event and EventLabel carry the data for custom events, and
 * EventLabel can be written to and read from a Parcel.
 */
package com.taltavio.helpers;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.taltavio.R;
import com.taltavio.activities.AboutUsActivity;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.CheckInsActivity;
import com.taltavio.activities.CreateAccountActivity;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.EditRestaurantHoursActivity;
import com.taltavio.activities.FavoritesActivity;
import com.taltavio.activities.FeedbackActivity;
import com.taltavio.activities.GuideActivity;
import com.taltavio.activities.GuidesActivity;
import com.taltavio.activities.LikesActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.ResetPasswordActivity;
import com.taltavio.activities.RestaurantListActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchFilterActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.activities.SelectSearchAreaActivity;
import com.taltavio.activities.SelectSearchAreaNeighborhoodActivity;
import com.taltavio.activities.ShakeActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.activities.TottActivity;
import com.taltavio.activities.UserActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import us.beacondigital.utils.StringUtils;

public class GAHelper {

	/**
	 * Maps each tracked activity class to the string resource of its GA view action, and several
	 * classes may share one resource, as both restaurant list activities do. Lookup is by exact
	 * class, so a subclass of a mapped activity finds no entry.
	 */
	private static Map<Class<? extends TaltavioFragmentActivity>, Integer> activityViewActionMap;
	/**
	 * Maps destination activity classes to their explore action resources. Only eight classes are
	 * present, so navigating to any other activity sends no explore event.
	 */
	private static Map<Class<? extends TaltavioFragmentActivity>, Integer> activityExploreActionMap;
	
	private static Resources res;
	
	
	/**
	 * Caches the application's Resources on first use. It is synchronized so concurrent first
	 * calls share one instance, and it requires Taltavio.get() to be available.
	 */
	private static synchronized Resources getResources() {
		if ( res==null ) {
			res = Taltavio.get().getResources();
		}
		return res;
	}
	
	private static String getString(int resId) {
		return getResources().getString(resId);
	}
	
	/**
	 * This method tracks screen views (activities)
	 *   
	 * @param activity The activity to be tracked
	 */
	public static void trackView(TaltavioFragmentActivity activity) {

		// The lookup returns Integer.MIN_VALUE when the class is unmapped or the lookup threw, so
		// any real resource id compares greater and passes the check.
		final int actionResId = getActivityViewAction(activity);
		
		if (actionResId > Integer.MIN_VALUE) {
			// Event.CATEGORY_VIEW is read once, when Event is first loaded, from the same resource
			// that trackTabView reads on every call. Using it here loads Event if nothing has yet,
			// which also resolves Event's other category strings.
			String category = Event.CATEGORY_VIEW;
			String action = getString(actionResId);
			track(category, action, null, null);
		}
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param destinationActivity The destination activity being tracked.
	 */
	public static void trackExplore(TaltavioFragmentActivity destinationActivity) {
		trackExplore(destinationActivity.getClass());
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param toActivity The destination activity being tracked.
	 */
	public static void trackExplore(Class<? extends TaltavioFragmentActivity> toActivity) {
		// Sends an explore event with no label, and sends nothing for an unmapped destination.
		final int actionResId = getActivityExploreAction(toActivity);
		
		if (actionResId > Integer.MIN_VALUE) {
			String category =  getString(R.string.ga_category_explore);
			String action = getString(actionResId);
			track(category, action, null, null);
		}
	}
	
	/**
	 * This method tracks a custom event, joining its labels with commas
	 * 
	 * @param event The Event being tracked.
	 */
	public static void trackEvent(Event event) {
		// A null event is ignored without logging.
		if (event != null) {
			// The action sent is the category-prefixed form from getCustomAction, not the raw
			// action passed to the constructor.
			String category = event.getCustomCategory();
			String action = event.getCustomAction();

			// Each label adds its type followed directly by its value, and labels are separated by
			// commas with none at the end: labels ("from=", "Guides") and ("vote=", "1") give
			// "from=Guides,vote=1".
			StringBuilder labelString = new StringBuilder();
			for (int labelPos=0; labelPos < event.eventLabels.size(); labelPos++) {
				labelString.append(event.eventLabels.get(labelPos).getLabelType());
				labelString.append(event.eventLabels.get(labelPos).getLabelValue());
				if (labelPos < event.eventLabels.size()-1) {
					labelString.append(",");
				}
			}
			
			// With no labels the label is sent as null instead of an empty string, and track logs
			// only the action in both cases.
			if (event.eventLabels.size() > 0) {
				track(category, action, labelString.toString(), null);
			} else {
				track(category, action, null, null);
			}
		}
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param toActivity The destination activity being tracked.
	 * @param fromActivity The source activity from where we are exploring.
	 */
	public static void trackExplore(Class<? extends TaltavioFragmentActivity> toActivity, Class<? extends TaltavioFragmentActivity> fromActivity) {
		final int actionResId = getActivityExploreAction(toActivity);
		
		// Unlike the one-argument overload, a null source stops the event entirely instead of
		// sending it without a label.
		if ( (actionResId > Integer.MIN_VALUE) && (fromActivity!=null) ) {
			String category = getString(R.string.ga_category_explore);
			String action = getString(actionResId);
			// The source is named by its view action string, so the label reads "from=" followed
			// by that string.
			// An unmapped source sends the event without a label.
			final int fromResId = getActivityViewAction(fromActivity);
			String label = (fromResId > Integer.MIN_VALUE) ? EventLabel.LABEL_TYPE_FROM + getString(fromResId) : null;
			track(category, action, label, null);
		}
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param toActivity The destination activity being tracked.
	 * @param label The label which in this case indicates the name of the page.
	 */
	public static void trackExplore(TaltavioFragmentActivity toActivity, EventLabel label) {
		final int actionResId = getActivityExploreAction(toActivity);
		
		// A null label stops the event. Type and value are joined with nothing between, so the
		// type constants carry their own '=': ("title=", "Pasta") gives "title=Pasta".
		if ( (actionResId > Integer.MIN_VALUE) && (label != null) ) {
			String category = getString(R.string.ga_category_explore);
			String action = getString(actionResId);
			track(category, action, label.getLabelType() + label.getLabelValue(), null);
		}
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param toActivity The destination activity being tracked.
	 * @param fromActivity The source activity from where we are exploring.
	 */
	public static void trackExplore(Class<? extends TaltavioFragmentActivity> toActivity, TaltavioFragmentActivity fromActivity) {
		// fromActivity must be non-null, because getClass is called on it before the overload it
		// delegates to can check for null.
		trackExplore(toActivity, fromActivity.getClass());
	}
	
	/**
	 * This method tracks explore actions
	 * 
	 * @param toActivity The destination activity being tracked.
	 * @param fromActivity The source activity from where we are exploring.
	 */
	public static void trackExplore(TaltavioFragmentActivity toActivity, TaltavioFragmentActivity fromActivity) {
		// Both activities must be non-null, because getClass is called on each of them before
		// delegating.
		trackExplore(toActivity.getClass(), fromActivity.getClass());
	}
	
	/**
	 * This method tracks Activity views and adds a tab label
	 * 
	 * @param cls The Activity class being tracked
	 * @param tabResId The tab label (description) string resource
	 */
	public static void trackTabView(Class<? extends TaltavioFragmentActivity> cls, int tabResId) {
		// Unmapped classes send nothing. Mapped ones go to the private overload, which builds the
		// tab label from a resource.
		final int actionResId = getActivityViewAction(cls);
		if (actionResId > Integer.MIN_VALUE) {
			trackTabView(actionResId, tabResId);
		}
	}
	
	private static int getActivityViewAction(TaltavioFragmentActivity activity) {
		return getActivityViewAction(activity.getClass());
	}
	
	private static int getActivityViewAction(final Class<? extends TaltavioFragmentActivity> cls) {
		int action = Integer.MIN_VALUE;
		
		try {
			// Both maps are built in one call, so whichever lookup runs first also fills the other
			// map.
			if (activityViewActionMap==null) {
				initActivityActionMap();
			}
			
			if ( (activityViewActionMap!=null) && activityViewActionMap.containsKey(cls) ) {
				action = activityViewActionMap.get(cls);
			}
        } catch (Exception ex) {
        	// Any exception is reported to Crashlytics and becomes the unmapped sentinel, so this
        	// lookup returns a value instead of throwing.
        	Crashlytics.logException(ex);
        }
		
		return action;
	}
	
	private static int getActivityExploreAction(TaltavioFragmentActivity activity) {
		return getActivityExploreAction(activity.getClass());
	}
	
	/**
	 * This mirrors the view lookup but reads the explore map, and a class may be in one map and
	 * not the other. For example, CheckInActivity has an explore action but no view action, and
	 * SplashActivity has only a view action.
	 */
	private static int getActivityExploreAction(final Class<? extends TaltavioFragmentActivity> cls) {
		int action = Integer.MIN_VALUE;
		
		try {
			if (activityExploreActionMap==null) {
				initActivityActionMap();
			}
			
			if ( (activityExploreActionMap!=null) && activityExploreActionMap.containsKey(cls) ) {
				action = activityExploreActionMap.get(cls);
			}
        } catch (Exception ex) {
        	Crashlytics.logException(ex);
        }
		
		return action;
	}
	
	/**
	 * This method tracks Activity views and adds a tab label
	 * 
	 * @param activity The Activity being tracked
	 * @param tabResId The tab label (description) string resource
	 */
	public static void trackTabView(TaltavioFragmentActivity activity, int tabResId) {
		final int actionResId = getActivityViewAction(activity);
		
		if (actionResId > Integer.MIN_VALUE) {
			trackTabView(actionResId, tabResId);
		}
	}
	
	/**
	 * This method tracks Activity views and adds a tab label as a String
	 * 
	 * @param activity The Activity being tracked
	 * @param tabName The tab label (description)
	 */
	public static void trackTabView(TaltavioFragmentActivity activity, String tabName) {
		final int actionResId = getActivityViewAction(activity);
		
		if (actionResId > Integer.MIN_VALUE) {
			String category = getString(R.string.ga_category_view);
			String action = getString(actionResId);
			// Same format as the resource-based overload, but the tab name is used as given: with
			// tab label string T and name "Reviews" the label is "T=Reviews".
			String label = String.format("%s=%s", getString(R.string.ga_tab_label), tabName);
			track(category, action, label, null);
		}
	}
	
	/**
	 * Callers must already have checked actionResId against the sentinel. This overload resolves
	 * it without a check, and Resources.getString throws for an id that does not exist.
	 */
	private static void trackTabView(int actionResId, int tabResId) {
		String category = getString(R.string.ga_category_view);
		String action = getString(actionResId);
		String label = String.format("%s=%s", getString(R.string.ga_tab_label), getString(tabResId));
		track(category, action, label, null);
	}
	
	/**
	 * Every event passes through here. It logs "action | label", or just the action when the label
	 * is null or empty, at verbose level, then hands all four values to the EasyTracker tracker.
	 * Every call site in this class passes null for value.
	 */
	private static void track(String category, String action, String label, Long value) {
		StringBuilder sb = new StringBuilder();
		sb.append(action);
		if (!StringUtils.isNullOrEmpty(label)) {
			sb.append(" | " + label); 
		}
		Logger.v(GAHelper.class, sb.toString());
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
	
	/**
	 * Builds both maps from scratch, replacing any existing ones. The lookups call it whenever
	 * their own map is still null.
	 */
	private static void initActivityActionMap() {
		
		// *** Map the View actions in GA to each activity ***
		activityViewActionMap = new HashMap<Class<? extends TaltavioFragmentActivity>, Integer>();
		activityViewActionMap.put(SplashActivity.class, R.string.ga_action_view_splash);
		activityViewActionMap.put(RestaurantNfcActivity.class, R.string.ga_action_view_restaurant_details);
		activityViewActionMap.put(RestaurantListActivity.class, R.string.ga_action_view_restaurant_list);
		activityViewActionMap.put(RestaurantListNfcActivity.class, R.string.ga_action_view_restaurant_list);
		activityViewActionMap.put(ShakeActivity.class, R.string.ga_action_view_shake);
		activityViewActionMap.put(TottActivity.class, R.string.ga_action_view_tott);
		activityViewActionMap.put(GuidesActivity.class, R.string.ga_action_view_guides_list);
		activityViewActionMap.put(GuideActivity.class, R.string.ga_action_view_guide);
		activityViewActionMap.put(UserActivity.class, R.string.ga_action_view_user_profile);
		activityViewActionMap.put(LikesActivity.class, R.string.ga_action_view_likes);
		activityViewActionMap.put(FavoritesActivity.class, R.string.ga_action_view_favorites);
		activityViewActionMap.put(WishlistActivity.class, R.string.ga_action_view_wishlist);
		activityViewActionMap.put(AboutUsActivity.class, R.string.ga_action_view_about);
		activityViewActionMap.put(FeedbackActivity.class, R.string.ga_action_view_feedback);
		activityViewActionMap.put(CheckInsActivity.class, R.string.ga_action_view_checkins);
		activityViewActionMap.put(SearchFilterActivity.class, R.string.ga_action_view_search_filter);
		activityViewActionMap.put(SelectSearchAreaActivity.class, R.string.ga_action_view_select_search_area);
		activityViewActionMap.put(SelectSearchAreaNeighborhoodActivity.class, R.string.ga_action_view_select_search_area_neighborhoods);
		activityViewActionMap.put(SelectLocationActivity.class, R.string.ga_action_view_change_location);
		activityViewActionMap.put(ResetPasswordActivity.class, R.string.ga_action_view_forgot_password);
		activityViewActionMap.put(LoginActivity.class, R.string.ga_action_view_login);
		activityViewActionMap.put(CreateAccountActivity.class, R.string.ga_action_view_create_account);
		activityViewActionMap.put(EditRestaurantActivity.class, R.string.ga_action_view_edit_restaurant);
		activityViewActionMap.put(EditRestaurantHoursActivity.class, R.string.ga_action_view_edit_restaurant_hours);
		activityViewActionMap.put(DishDetailsActivity.class, R.string.ga_action_view_dish_details);
		activityViewActionMap.put(MainActivity.class, R.string.ga_action_view_main);
		activityViewActionMap.put(RestaurantMenuActivity.class, R.string.ga_action_view_restaurant_menu);

		
		// *** Map the Explore actions in GA to each activity ***
		activityExploreActionMap = new HashMap<Class<? extends TaltavioFragmentActivity>, Integer>();
		activityExploreActionMap.put(MainActivity.class, R.string.ga_action_explore_home);
		activityExploreActionMap.put(GuidesActivity.class, R.string.ga_action_explore_guides);
		activityExploreActionMap.put(SelectLocationActivity.class, R.string.ga_action_explore_change_location);
		activityExploreActionMap.put(WishlistActivity.class, R.string.ga_action_explore_wishlist);
		activityExploreActionMap.put(TottActivity.class, R.string.ga_action_explore_tott);
		activityExploreActionMap.put(FavoritesActivity.class, R.string.ga_action_explore_favorites);
		activityExploreActionMap.put(CheckInActivity.class, R.string.ga_action_explore_checkin);
		activityExploreActionMap.put(UserActivity.class, R.string.ga_action_explore_profile);
	}
	
	/**
	 * A custom event with a category, an action and an ordered list of labels, sent through
	 * trackEvent.
	 */
	public static class Event {
		
		/**
		 * Action names for custom events. getCustomAction prefixes them with the event's category.
		 */
		public static String ACTION_WRITE_REVIEW = "write-review"; 
		public static String ACTION_ADD_WISHLIST = "add-to-wishlist";
		public static String ACTION_ADD_FAVORITE = "add-to-favorites";
		public static String ACTION_LIKE = "like-restaurant";
		public static String ACTION_DISLIKE = "dislike-restaurant";
		public static String ACTION_SHARE = "restaurant-share";
		public static String ACTION_FEEDBACK_SENT = "contribute-feedback";
		public static String ACTION_ADD_PHOTO = "add-photo";
		public static String ACTION_OPEN_HAMBURGER = "ham-screen";
		public static String ACTION_BACK_BUTTON = "back-button";
		public static String ACTION_EXTERNAL_MAP = "external-map";
		public static String ACTION_RESTO_VOTE = "heart-sign";
		public static String ACTION_PHOTO_CLICK = "photo-click";
		public static String ACTION_MENU = "restaurant-menu";
		
		/**
		 * Resolved from resources when the Event class is initialized, so loading Event requires
		 * Taltavio.get() to return the application for getResources.
		 */
		public static String CATEGORY_VIEW = GAHelper.getString(R.string.ga_category_view);
		public static String CATEGORY_EXPLORE = GAHelper.getString(R.string.ga_category_explore);
		public static String CATEGORY_CONTRIBUTE = GAHelper.getString(R.string.ga_category_contribute);
		
		private String customCategory = null;
		private String customAction = null;
		
		/**
		 * Labels keep the order they were added in, which trackEvent preserves in the joined
		 * label, and duplicates are kept.
		 */
		private ArrayList<EventLabel> eventLabels = new ArrayList<EventLabel>();
		
		/**
		 * A null category makes getCustomAction return the action without a prefix.
		 */
		public Event(String customCategory, String customAction) {
			super();
			this.customCategory = customCategory;
			this.customAction = customAction;
		}
		
		public void addEventLabel(EventLabel label) {
			eventLabels.add(label);
		}
		
		public String getCustomCategory() {
			return this.customCategory;
		}
		
		/**
		 * Joins category and action with a hyphen: category "C" and action "like-restaurant" give
		 * "C-like-restaurant", and a null category gives just the action.
		 */
		public String getCustomAction() {
			StringBuilder action = new StringBuilder();
			if (this.customCategory != null) {
				action.append(this.customCategory);
				action.append("-");
			}
			action.append(customAction);
			
			return action.toString();
		}
	}
	
	/**
	 * A type/value pair whose type constants end in '=', so concatenating type and value gives
	 * "key=value". Implementing Parcelable lets a label be put in an Intent or Bundle.
	 */
	public static class EventLabel implements Parcelable{
		
		public static String LABEL_TYPE_FROM = "from=";
		public static String LABEL_TYPE_TITLE = "title=";
		public static String LABEL_TYPE_VOTE = "vote=";
		public static String LABEL_PAGE_POSITION = "page-position=";
		
		
		private String labelType = null;
		private String labelValue = null;
		
		
		
		public String getLabelType() {
			return labelType;
		}

		public String getLabelValue() {
			return labelValue;
		}

		private EventLabel(){}


		/**
		 * Reads the fields in the same order writeToParcel writes them. Changing one order without
		 * the other would swap type and value.
		 */
		private EventLabel(Parcel in){

			this.labelType = in.readString();
			this.labelValue = in.readString();

		}
		
		public EventLabel(String labelType, String labelValue) {
			super();
			this.labelType = labelType;
			this.labelValue = labelValue;
		}



		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(labelType);
			dest.writeString(labelValue);

		}

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}
		
		/**
		 * Android finds this static field by the name CREATOR to rebuild EventLabel instances and
		 * arrays from a Parcel.
		 */
		public static final Parcelable.Creator<EventLabel> CREATOR = new Parcelable.Creator<EventLabel>() {
			public EventLabel createFromParcel(Parcel in) {
				return new EventLabel(in);
			}

			public EventLabel[] newArray(int size) {
				return new EventLabel[size];
			}

		};
		
	}
	
}
