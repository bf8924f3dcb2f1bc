package com.taltavio.model;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.model.validators.AddressValidator;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

/**
 * The main Restaurant information object. This object contains information about the restaurant's location, the number of
 * votes, and cuisine type which is used to display summary information for a restaurant in various views.
 */
public class Restaurant extends BaseWebEntity implements TaltavioListItem {
	private static final String DEFAULT_CURRENCY_UNIT = "$";

	/**
	 * Meters-to-miles factor: 1609 m × 0.00062137 ≈ 1.0 mile.
	 */
	private static final float METERS_TO_MILES = 0.00062137F;

	/**
	 * Joins address parts for URLs. When this exact delimiter is passed, getAddressLine also turns
	 * every space into '+'.
	 */
	public static final String DELIMITER_URL = "+";
	public static final String DELIMITER_DISPLAY = ", ";

    /**
     * The JSON keys of a restaurant
     */
    public static class Keys extends BaseWebEntity.Keys {
        public static final String RESTAURANT = "restaurant";

        public static final String RESTAURANTS = "restaurants";

        public static final String ADDRESS = "address";

        public static final String BLOG_POSTS = "blog_posts";

        public static final String CITY = "city";

        public static final String CITY_ID = "city_id";

        public static final String COMMENTS = "comments";

        public static final String CURRENCY_UNIT = "currency_unit";

        public static final String CUISINES = "cuisines";

        public static final String FACEBOOK_URL = "facebook_url";

        public static final String HOURS = "hours";

        public static final String DINING_GUIDES = "dining_guides";

        public static final String LATITUDE = "lat";

        public static final String LOCATION_HINT = "location_hint";

        public static final String LONGITUDE = "lon";

        public static final String MENU_PHOTOS = "menu_photos";

        public static final String MENU_URL = "menu_url";

        public static final String NEIGHBORHOOD = "neighborhood";

        public static final String PHONE = "phone";

        public static final String PHOTOS_COUNT = "photos_count";

        public static final String POPULAR_DISHES = "popular_dishes";

        public static final String PRICE = "price";

        public static final String PRIMARY_PHOTO = "primary_restaurant_photo";

        public static final String RESERVATIONS = "reservations";

        public static final String RESTAURANT_PHOTOS = "restaurant_photos";

        public static final String REVIEWS = "reviews";
        
        public static final String REVIEWS_COUNT = "reviews_count";

        public static final String SCORE = "score";

        public static final String SERVICES = "services";

        public static final String DISH_MENUS = "dish_menus";

        public static final String USER_DISHES = "user_dishes";

        public static final String TAGS = "tags";

        public static final String TOTAL_VOTES = "total_votes";

        public static final String TALTAVIO_URL = "taltavio_url";

        public static final String VOTES_PERCENT = "votes_percent";

        public static final String WEEKLY_HOURS = "weekly_hours";

        public static final String STATUS = "status";

        public static final String STATUS_TEMPORARILY_CLOSED = "temporarily_closed";

        public static final String STATUS_COMING_SOON = "coming_soon";

        public static final String STATUS_SEASONALLY_CLOSED = "seasonally_closed";

        public static final String STATUS_PERMANENTLY_CLOSED = "permanently_closed";

    }

	/**
	 * Operating status read from the "status" JSON value. A restaurant with no status (null)
	 * counts as open for business.
	 */
	public enum Status {
		TEMPORARILY_CLOSED(Keys.STATUS_TEMPORARILY_CLOSED, R.string.operating_status_temporarily_closed), COMING_SOON(
			Keys.STATUS_COMING_SOON, R.string.operating_status_coming_soon), SEASONALLY_CLOSED(
			Keys.STATUS_SEASONALLY_CLOSED, R.string.operating_status_seasonally_closed), PERMANENTLY_CLOSED(
			Keys.STATUS_PERMANENTLY_CLOSED, R.string.operating_status_permanently_closed);

		private String jsonKey;

		private int stringID;

		public int getStringResource() {
			return stringID;
		}

		public String getJsonKey() {
			return jsonKey;
		}

		/**
		 * Matches a JSON status value exactly, case-sensitively. Returns null for a null or
		 * unknown key, which isOpenForBusiness treats as operating normally.
		 */
		public static Status getStatusForKey(final String key) {
			if (key != null) {
				for (Status status : Status.values()) {
					if (status.getJsonKey().equals(key)) {
						return status;
					}
				}
			}
			return null;
		}

		private Status(String jsonKey, int stringResourceID) {
			this.jsonKey = jsonKey;
			this.stringID = stringResourceID;
		}

	}

	/**
	 * Type of data represented by a restaurant object.
	 */
	public enum DataType {
		/**
		 * The restaurant entity contains basic info only
		 */
		BASIC_INFO,
		/**
		 * The restaurant entity contains full info
		 */
		FULL_OBJECT;
	}

	/**
	 * Type of data represented by this object
	 */
	public DataType dataType = DataType.BASIC_INFO;

	/**
	 * The restaurant's latitude
	 */
	public double latitude = 0.0;

	/**
	 * The restaurant's longitude
	 */
	public double longitude = 0.0;

	/**
	 * The price level of the restaurant
	 */
	public int price = 0;

	/**
	 * The votes percentage
	 */
	public int votesPercent = 0;

	/**
	 * Reviews count
	 */
	public int reviewsCount = 0;
	
	/**
	 * The photos count
	 */
	public int photosCount = 0;

	/**
	 * The total votes count
	 */
	public int totalVotes = 0;

	/**
	 * The city id where the restaurant is located
	 */
	public int cityId = -1;

	/**
	 * The distance to the restaurant
	 */
	public double distance = 0.0;

	/**
	 * The restaurant's phone number
	 */
	public String phone = null;

	/**
	 * The restaurant's address
	 */
	public Address address = null;

	/**
	 * The restaurant's primary photo
	 */
	public RestaurantPhoto primaryPhoto = null;

	/**
	 * The restaurant's photos
	 */
	public List<RestaurantPhoto> photos = new ArrayList<RestaurantPhoto>();

	/*
	 * The tags
	 */
	public List<Tag> tags = new ArrayList<Tag>();

	/**
	 * The restaurant's comments
	 */
	public List<Comment> comments = new ArrayList<Comment>();

	/**
	 * The restaurant's neighborhood
	 */
	public Neighborhood neighborhood = null;

	/**
	 * The restaurant's city
	 */
	public City city = null;

	/**
	 * The restaurant's cuisines
	 */
	public List<Cuisine> cuisines = new ArrayList<Cuisine>();

	/**
	 * The restaurant's blog posts
	 */
	public List<BlogPost> blogPosts = new ArrayList<BlogPost>();

	/**
	 * User reviews
	 */
	public List<Review> reviews = new ArrayList<Review>();

	/**
	 * The guides this is contained in
	 */
	public List<Guide> guides = new ArrayList<Guide>();

	/**
	 * The weekly hours
	 */
	public WeeklyHours weeklyHours;

	/**
	 * Facebook page information
	 */
	public String facebookUrl;

	/**
	 * The Taltavio url of the restaurant
	 */
	public String taltavioUrl;

	/**
	 * The url of the restaurant's menu
	 */
	public String menuUrl;

	/**
	 * The operating status
	 */
	public Status status = null;

	/**
	 * Any dish menus
	 */
	public List<Menu> dishMenus = new ArrayList<Menu>();

	/**
	 * Any user dishes
	 */
	public List<Dish> userDishes = new ArrayList<Dish>();

	/**
	 * The restaurant's popular dishes
	 */
	public List<Dish> popularDishes = new ArrayList<Dish>();

	/**
	 * The menu photos
	 */
	public List<MenuPhoto> menuPhotos = new ArrayList<MenuPhoto>();

	/**
	 * The hours
	 */
	public Hours hours;

	/**
	 * The currency unit
	 */
	public String currencyUnit = DEFAULT_CURRENCY_UNIT;

	/**
	 * The location hint for a user
	 */
	public String locationHint;

	/**
	 * Additional services
	 */
	public RestaurantServices services;

	/**
	 * Opinion counts, set when the JSON has "opinion_summary"
	 */
	public OpinionSummary opinionSummary = null;

	/**
	 * Determines if the restaurant is operating normally
	 */
	public boolean isOpenForBusiness() {
		// Any non-null status, including COMING_SOON, means the restaurant is not operating
		// normally.
		return this.status == null;
	}

	/**
	 * Returns a string of cuisines separated by a comma
	 */
	public String getCuisines() {
		// An empty cuisine list yields an empty string, not null.
		StringBuilder cuisineString = new StringBuilder();
		for (Cuisine cuisine : this.cuisines) {
			if (cuisineString.length() > 0)
				cuisineString.append(", ");
			cuisineString.append(cuisine.title);
		}
		return cuisineString.toString();
	}

	/**
	 * Displays a maximum of 2 cuisines
	 * 
	 */
	public String getCuisinesTruncated() {
		StringBuilder cuisineString = new StringBuilder();
		int i = 0;
		for (Cuisine cuisine : this.cuisines) {
			// Stops after two titles, so [Thai, Vietnamese, Noodles] gives "Thai, Vietnamese".
			if (i == 2)
				break;
			if (cuisineString.length() > 0)
				cuisineString.append(", ");
			cuisineString.append(cuisine.title);
			i++;
		}
		return cuisineString.toString();
	}

	/**
	 * Generates a votes percentage with a % sign, e.g. 87%
	 */
	public String getVotesPercent() {
		// Locale.US keeps ASCII digits whatever the device locale is, and "%%" emits a literal
		// percent sign.
		return String.format(Locale.US, "%d%%", this.votesPercent);
	}

	/**
	 * Generates a string depending on the price value and the currency unit [$, $$, $$$, $$$$]
	 *
	 * @param active If true generates active number of price values, if false - inactive values
	 * @return a string with a price
	 */
	public String getPriceLevel(boolean active) {
		// Price is expected in 0..4, and the active and inactive strings together make four units.
		// Price 3 with "$" gives "$$$" active and "$" inactive. A price above 4 makes the inactive
		// count negative, so nothing is appended.
		int priceLevel = this.price;
		int maxPriceLevel = 4;
		if (!active) {
			priceLevel = maxPriceLevel - this.price;
		}

		StringBuilder priceLevelString = new StringBuilder();
		for (int i = 0; i < priceLevel; i++) {
			priceLevelString.append(this.currencyUnit);
		}

		return priceLevelString.toString();
	}

	/**
	 * Returns a static google maps url
	 *
	 * @return the url
	 */
	public String getStaticMapUrl() {
		// Locale.US keeps '.' as the decimal point in the coordinates. The map is square and sized
		// to the device's smallest width. "%%7C" emits "%7C", the encoded '|' that separates
		// marker options.
		return String
			.format(
				Locale.US,
				"http://maps.google.com/maps/api/staticmap?center=%f,%f&zoom=17&size=%dx%d&markers=size:mid%%7Ccolor:blue%%7C%f,%f&sensor=false",
				this.latitude, this.longitude, SystemUtils.getSmallestWidth(), SystemUtils.getSmallestWidth(),
				this.latitude, this.longitude);
	}

	/**
	 * Returns a LatLng object for the restaurant
	 */
	public LatLng getLatLng() {
		return new LatLng(this.latitude, this.longitude);
	}

	/**
	 * Returns the address line in order of street,city,state/region,zip, seperated by a comma value
	 *
	 * @param delimiter The delimiter to use
	 * @return the address line string
	 */
	public String getAddressLine(String delimiter) {
		StringBuilder addressLine = new StringBuilder();

		// An address that fails validation yields an empty string.
		if (AddressValidator.isValid(this.address)) {
			if (!StringUtils.isNullOrEmpty(this.address.street)) {
				addressLine.append(this.address.street);
				addressLine.append(delimiter);
			}

			if (!StringUtils.isNullOrEmpty(this.address.city)) {
				addressLine.append(this.address.city);
				addressLine.append(delimiter);
			}

			if (!StringUtils.isNullOrEmpty(this.address.state)) {
				addressLine.append(this.address.state);
				// The state is followed by the delimiter with commas removed, so ", " puts a
				// single space before the zip, as in "Seattle, WA 98101".
				addressLine.append(delimiter.replace(",", ""));
			}

			if (!StringUtils.isNullOrEmpty(this.address.zip)) {
				addressLine.append(this.address.zip);
			}
		}

		String address = addressLine.toString();
		// With the URL delimiter, spaces inside each part also become '+', e.g.
		// "1+Main+St+Seattle+WA+98101".
		if (DELIMITER_URL.equals(delimiter)) {
			address = address.replace(" ", DELIMITER_URL);
		}
		return address;
	}

	/**
	 * Returns a Uri object represending the lat/lon of the restaurant.
	 */
	public Uri getGeoUri() {
		// Centers on the coordinates and uses the address as the query. The title is
		// percent-encoded as the label in parentheses, and z=13 sets the zoom.
		return Uri.parse("geo:" + this.latitude + "," + this.longitude + "?q=" + this.getAddressLine(DELIMITER_URL).replace(" ",
			DELIMITER_URL) + "(" + Uri.encode(this.title) + ")&z=13");
	}

	/**
	 * Returns a string of tags separated by a comma
	 */
	public String getTags() {
		// Returns the literal "n/a" for a null or empty tag list. getCuisines returns an empty
		// string in that case.
		if (this.tags == null || this.tags.size() < 1) return "n/a";

		StringBuilder result = new StringBuilder();
		for (Tag t : tags) {
			if (result.length() > 0)
				result.append(DELIMITER_DISPLAY);
			result.append(t.title);
		}
		return result.toString();
	}

	public boolean isRestaurantOpenNow() {
		if (hours != null) {
			DateTime dt = new DateTime(DateTimeZone.getDefault());
			int dayOfWeek = dt.dayOfWeek().get();
			hours.getDay(dayOfWeek);
		}
		return false;
	}

	/**
	 * Describes today's open slots, using the device's default time zone. Returns null when hours
	 * is null or there are more than four slots.
	 */
	public String getHoursToday() {
		String hoursString = null;

		if (hours != null) {
			DateTime dt = new DateTime(DateTimeZone.getDefault());
			// Joda's ISO dayOfWeek runs from 1 (Monday) to 7 (Sunday).
			int dayOfWeek = dt.dayOfWeek().get();
			Hours.Slots slots = hours.getDay(dayOfWeek);
			List<String> slotStrings = slots.getOpenSlots();
			
			switch (slotStrings.size()) {
			
				case 0:
					hoursString = getString(R.string.label_closed_today);
					break;
				case 1:
				hoursString = String.format("%s %s", getString(R.string.label_open_today_for), slotStrings.get(0)); 
					break;
				case 2:
				hoursString = String.format("%s %s %s %s", getString(R.string.label_open_today_for), slotStrings.get(0), 
					getString(R.string.common_and), slotStrings.get(1));
					break;
				// Three or four slots are joined with commas and a literal " and" before the last
				// one, e.g. "<label> 7-10, 11-2 and 5-9".
				case 3:
				case 4:
					final StringBuilder sb = new StringBuilder();
					sb.append(getString(R.string.label_open_today_for));
					
					for (int i = 0; i < slotStrings.size(); i++) {
						sb.append(" ");
						sb.append(slotStrings.get(i));
						if (i < slotStrings.size() - 2) {
							sb.append(",");
						} else if (i < slotStrings.size() - 1) {
							sb.append(" and");
						}
					}				
					
					hoursString = sb.toString();
					break;		
				default:
					break;
			}
		}

		return hoursString;
	}

	/**
	 * Returns a String value for the passed res id
	 */
	@Override
	public String getString(int resId) {
		// Resolves strings through the application context from ServiceLocator, so no Activity is
		// required.
		return ServiceLocator.getAppContext().getString(resId);
	}

	/**
	 * Returns an intent for dialing a phone number
	 */
	public Intent getDialActionIntent() {
		Intent dialIntent = new Intent(Intent.ACTION_DIAL);
		// The number is used unencoded, and a null phone gives "tel:null".
		dialIntent.setData(Uri.parse("tel:" + this.phone));
		return dialIntent;
	}

	/**
	 * Determines if a phone number, reservations, or a website are available to open
	 */
	public boolean hasActions() {
		// Any one of the three capabilities is enough.
		return RestaurantValidator.provides(this, "phone")
			|| RestaurantValidator.provides(this, "reservations")
			|| RestaurantValidator.provides(this, "url");
	}

	/**
	 * Gets an intent for opening the restaurant's website
	 */
	public Intent getWebsiteIntent() {
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
		websiteIntent.setData(Uri.parse(url));
		return websiteIntent;
	}

	/**
	 * Gets an intent for opening a Facebook page
	 */
	public Intent getFacebookIntent() {
		// Returns null when no Facebook URL is set, so callers must check before starting an
		// activity.
		if (!StringUtils.isNullOrEmpty(facebookUrl)) {
			Intent fbIntent = new Intent(Intent.ACTION_VIEW);
			fbIntent.setData(Uri.parse(facebookUrl));
			return fbIntent;
		}
		return null;
	}

	public boolean hasExternalWebsites() {
		return StringUtils.isValidUrl(this.url) || StringUtils.isValidUrl(this.facebookUrl);
	}

	public String getVotesCount() {
		return String.valueOf(this.totalVotes);
	}

	/**
	 * Returns the restaurant's votes count as a singular or plural label
	 */
	public String getVotesCountLabel() {
		// Exactly one vote uses the singular format. Zero and every other count use the plural.
		if (this.totalVotes == 1) {
			return String.format(Locale.US, Taltavio.get().getString(R.string.format_vote_count_singular), this.totalVotes);
		} else {
			return String.format(Locale.US, Taltavio.get().getString(R.string.format_vote_count_plural), this.totalVotes);
		}
	}

	/**
	 * Returns the neighborhood name and the restaurant's distance from the user's current location, for example "Soho -
	 * 1.0 miles"
	 */
	public String getNeighborhoodAndDistance() {
		StringBuilder distanceLabel = new StringBuilder();
		// The neighborhood must be non-null here. The distance suffix is added only when both the
		// user's and the restaurant's locations are valid.
		distanceLabel.append(this.neighborhood.title);
		if (TaltavioSession.isLocationValid() && RestaurantValidator.isLocationValid(this)) {
			Location currLoc = TaltavioSession.getLocation();

			Location restLoc = this.getLocation();
			Pinpoint.DistanceUnits units = Pinpoint.getGlobalDistanceUnits();
			// distanceTo returns meters. For example, 1500 m becomes 1.5 km or about 0.93 miles.
			float distance = currLoc.distanceTo(restLoc);
			switch (units) {
			case KILOMETERS:
				distance *= .001;
				break;
			case MILES:
				distance *= METERS_TO_MILES;
				break;
			}

			int format = R.string.label_distance_to_format;
			// Distances under one unit use the "close" format string.
			if (distance < 1) {
				format = R.string.label_distance_to_format_close;
			}

			String labelString = ServiceLocator.getAppContext().getString(format);

			distanceLabel.append(" - ");
			// Locale.US keeps '.' as the decimal separator.
			distanceLabel.append(String.format(Locale.US, labelString, distance, units.get()));
		}
		return distanceLabel.toString();
	}

	/**
	 * Gets the restaurnat's distance from the user's current location
	 */
	public String getDistanceFromMe() {
		// Same calculation as getNeighborhoodAndDistance without the neighborhood prefix. Returns
		// an empty string when either location is invalid.
		StringBuilder distanceToLabel = new StringBuilder();
		if (TaltavioSession.isLocationValid() && RestaurantValidator.isLocationValid(this)) {
			Location currLoc = TaltavioSession.getLocation();

			Location restLoc = this.getLocation();
			Pinpoint.DistanceUnits units = Pinpoint.getGlobalDistanceUnits();
			float distance = currLoc.distanceTo(restLoc);
			switch (units) {
			case KILOMETERS:
				distance *= .001;
				break;
			case MILES:
				distance *= METERS_TO_MILES;
				break;
			}

			int format = R.string.label_distance_to_format;
			if (distance < 1) {
				format = R.string.label_distance_to_format_close;
			}

			String labelString = ServiceLocator.getAppContext().getString(format);
			distanceToLabel.append(String.format(Locale.US, labelString, distance, units.get()));
		}
		return distanceToLabel.toString();
	}

	/**
	 * Creates a location instance from the lat/lng of the restaurant
	 *
	 * @return a location object
	 */
	public Location getLocation() {
		// The provider name is only a label. Latitude and longitude are all that distanceTo uses.
		Location restaurantLocation = new Location("Taltavio");
		restaurantLocation.setLatitude(this.latitude);
		restaurantLocation.setLongitude(this.longitude);
		return restaurantLocation;
	}

	/**
	 * Return a list of all the different type of restaurant reviews.
	 */
	public List<HasDate> getAllReviews() {
		// Comments, then blog posts, then reviews, concatenated unsorted. Each item supplies its
		// own date through HasDate.
		List<HasDate> items = new ArrayList<HasDate>();
		items.addAll(comments);
		items.addAll(blogPosts);
		items.addAll(reviews);
		return items;
	}

	/**
	 * Gets the first cuisine in the list of cuisines
	 */
	public String getCuisine() {
		String cuisine = null;
		// Null when there are no cuisines.
		if (RestaurantValidator.hasCuisines(this)) {
			cuisine = this.cuisines.get(0).title;
		}
		return cuisine;
	}

	/**
	 * Gets the neighborhood, if present
	 */
	public String getNeighborhood() {
		String neighborhood = null;
		// Null unless NeighborhoodValidator accepts the neighborhood.
		if (NeighborhoodValidator.isValid(this.neighborhood)) {
			neighborhood = this.neighborhood.title;
		}
		return neighborhood;
	}

	/**
	 * Creates a basic restaurant object with the ID and title
	 *
	 * @param id    The id of the restaurant
	 * @param title The title of the restaurant
	 * @return the created restaurant object
	 */
	public static Restaurant create(int id, String title) {
		Restaurant restaurant = new Restaurant();
		restaurant.id = id;
		restaurant.title = title;
		return restaurant;
	}

	public int index = -1;
	public int score = -1;

	/**
	 * Type 0 marks a restaurant row. RestaurantQueryEntries counts and casts rows by this value.
	 */
	@Override
	public int getRowItemType() {
		// Row type of a restaurant entry
		return 0;
	}
}
