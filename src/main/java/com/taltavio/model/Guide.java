/*
 * Restaurant guide with a type, description, follower and restaurant counts, an owning user or
 * celebrity, and its restaurants. setGuideType turns the raw type string into the Type enum, and
 * the display methods switch on that enum to pick Android string resources for the type name, the
 * owner line and the stats line. sortRestaurants orders the restaurant list by each entry's
 * position.
 */
package com.taltavio.model;

import android.content.Context;

import com.taltavio.R;
import com.taltavio.model.validators.CelebrityValidator;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.model.validators.UserValidator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class Guide extends BaseEntity {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String Guides = "guides";
		public static final String Guide = "guide";
		public static final String Type = "type";
		public static final String Celebrity = "celebrity";
		public static final String User = "user";
		public static final String PrimaryCity = "primary_city";
		public static final String Description = "description";
		public static final String FollowersCount = "followers_count";
		public static final String Restaurants = "list_restaurants";
		public static final String RestaurantsCount = "restaurants_count";
		public static final String RestaurantPhoto = "restaurant_photo";
		
		public static final String UserList = "user_list";
		public static final String CelebrityGuide = "celebrity_guide";
		public static final String SpoonGuide = "spoon_guide";
	}
	
	// Guide Type
	public enum Type {
		None,
		SpoonGuide,
		CelebrityGuide,
		UserList,
		TottGuide
	}
	
	// Instance Data
	public String type;
	public String description;
	public int followersCount;
	public int restaurantsCount;
	public RestaurantPhoto restaurantPhoto;
	public City primaryCity;
	public User user;
	public Celebrity celebrity;
	public List<GuideRestaurant> restaurants;
	public Type guideType = Type.None;
	
	// Display Methods
	public String getTypeDisplay() {
		String result;
		// None and TottGuide fall to the default case and share the user list label.
		switch (this.guideType) {
			case SpoonGuide:
				result = getString(R.string.label_guide_type_spoon);
				break;
			case UserList:
				result = getString(R.string.label_guide_type_user);
				break;
			case CelebrityGuide:
				result = getString(R.string.label_guide_type_celebrity);
				break;
			default:
				result = getString(R.string.label_guide_type_user);
				break;
		}
		return result;
	}
	
	public String getUserDisplay() {
		String result = null;
		// Only SpoonGuide, UserList and CelebrityGuide set a result; any other type, or an invalid
		// user or celebrity, leaves it null.
		switch (this.guideType) {
			case SpoonGuide:
				result = getString(R.string.label_guide_taltavio_team);
				break;
			case UserList:
				if (UserValidator.isValid(this.user)) {
					result = this.user.prettyName;
				}
				break;
			case CelebrityGuide:
				if (CelebrityValidator.isValid(this.celebrity)) {
					result = this.celebrity.name;
				}
				break;
		}
		
		// A non-empty owner name is wrapped in label_guide_user_format, while the SpoonGuide team
		// label is returned unformatted.
		if (!StringUtils.isNullOrEmpty(result) && this.guideType != Type.SpoonGuide) {
			result = getString(R.string.label_guide_user_format, result);
		}

		return result;
	}

	// Guide Type Helpers
	public void setGuideType(String type) {
		this.type = type;
		// Null or empty input keeps the previous guideType but still overwrites the raw type
		// string; names match ignoring case, so "spoonguide" sets SpoonGuide.
		if (!StringUtils.isNullOrEmpty(type)) {
			for (Type item : Type.values()) {
				if (type.equalsIgnoreCase(item.name())) {
					this.guideType = item;
					break;
				}
			}
		}
	}

	public String getGuideStats() {
	    Context context = ServiceLocator.getAppContext();
    	return context.getString(R.string.label_guide_stats_format, getRestaurantsCount(), this.followersCount);
	}
	
	private int getRestaurantsCount() {
		int result = 0;
		// A positive restaurantsCount wins; otherwise the list size is used, e.g. a count of 0
		// with four loaded restaurants reports 4, and with neither the result is 0.
		if (this.restaurantsCount > 0) {
			result = this.restaurantsCount;
		} else if (GuideValidator.hasRestaurants(this)) {
			result = this.restaurants.size();
		}
		return result;
	}

	public void sortRestaurants() {
		if (GuideValidator.hasRestaurants(this)) {
			// Sorts in place by ascending position; Collections.sort is stable, so entries with
			// equal positions keep their order.
			Collections.sort(this.restaurants, this.positionComparator);
		}
	}
	
	// Comparator
	private Comparator<GuideRestaurant> positionComparator = new Comparator<GuideRestaurant>() {
		@Override
		public int compare(GuideRestaurant lhs, GuideRestaurant rhs) {
			// Integer.compareTo avoids the overflow that subtracting positions could cause.
			return Integer.valueOf(lhs.position).compareTo(rhs.position);
		}		
	};
}
