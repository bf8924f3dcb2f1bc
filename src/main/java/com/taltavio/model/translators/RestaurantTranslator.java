/*
 * Turns API JSON into Restaurant model objects and derives view data from a parsed Restaurant. The
 * string entry points parse the top-level "meta" object once and pass it, with each restaurant
 * object, to getRestaurant(JSONObject, Meta), which fills scalar fields and hands nested arrays
 * and objects to the other translators. Validators filter what is kept at each level. The
 * remaining helpers read a Restaurant that has already been built: they flatten its dishes,
 * collect unique dish names, turn weekly hour strings into per-day time blocks, and assemble the
 * full menu list shown to the user.
 */
package com.taltavio.model.translators;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.helpers.Logger;
import com.taltavio.model.Address;
import com.taltavio.model.Dish;
import com.taltavio.model.DishNames;
import com.taltavio.model.HoursSuggestionBlock;
import com.taltavio.model.HoursSuggestionDay;
import com.taltavio.model.HoursSuggestionDays;
import com.taltavio.model.Menu;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.MenuPhotosSection;
import com.taltavio.model.MenuSection;
import com.taltavio.model.Meta;
import com.taltavio.model.OpinionSummary;
import com.taltavio.model.Restaurant;
import com.taltavio.model.Tag;
import com.taltavio.model.WeeklyHours;
import com.taltavio.model.validators.DishValidator;
import com.taltavio.model.validators.HoursSuggestionValidator;
import com.taltavio.model.validators.MenuValidator;
import com.taltavio.model.validators.RestaurantValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class RestaurantTranslator {
	
	/**
	 * Parses a whole response body and returns only the restaurants that pass RestaurantValidator.
	 * A JSONException or NullPointerException stops parsing and returns whatever was collected so
	 * far, so malformed input gives an empty or partial list, never null.
	 */
	public static ArrayList<Restaurant> getRestaurants(String data) {
		
		ArrayList<Restaurant> restaurants = new ArrayList< >();
		
		try {

			JSONObject obj = new JSONObject(data);
			JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
			// One Meta is parsed from the top level and shared by every restaurant in the array.
			Meta meta = MetaTranslator.getMeta(metaObject);
			
			JSONArray list = obj.getJSONArray("restaurants");
			
			for (int i = 0; i < list.length(); i++) {
				Restaurant restaurant = RestaurantTranslator.getRestaurant(list.getJSONObject(i), meta);
				if (RestaurantValidator.isValid(restaurant)) {
					restaurants.add(restaurant);
				}
			}
			
		} catch (JSONException e) {
		} catch (NullPointerException e) {
		}
		
		return restaurants;
	}

	/**
	 * The try sits inside the loop, so an element that is not a JSON object is skipped and the
	 * rest of the array is still read.
	 */
	public static List<Restaurant> getRestaurants(JSONArray arr, Meta meta) {
		
		List<Restaurant> restaurants = new ArrayList< >();
		
		for (int i = 0; i < arr.length(); i++) {
			
			try {
				JSONObject obj = arr.getJSONObject(i);
				Restaurant restaurant = RestaurantTranslator.getRestaurant(obj, meta);
				if(RestaurantValidator.isValid(restaurant)) {
					restaurants.add(restaurant);
				}
			}
			catch(JSONException e) {
			}
			
		}
		
		return restaurants;
	}
	
	/**
	 * Builds one Restaurant from a single restaurant object. Nested sections are parsed only when
	 * their key is present; an absent key leaves the field as the Restaurant constructor set it.
	 * Only JSONHelper lookups are used here, so the method declares no JSONException.
	 */
	public static Restaurant getRestaurant(JSONObject obj, Meta meta) {
		
		long start = System.currentTimeMillis();
		
		Restaurant restaurant = new Restaurant();

		// The raw object is kept on the restaurant as a string alongside the parsed fields.
		restaurant.setJSON(obj.toString());
		restaurant.id = JSONHelper.getInt(obj, "id");
		restaurant.title = JSONHelper.getString(obj, "title");
		restaurant.url = JSONHelper.getString(obj, "url");
		restaurant.menuUrl = JSONHelper.getString(obj, "menu_url");
		restaurant.facebookUrl = JSONHelper.getString(obj, "facebook_url");
		restaurant.taltavioUrl = JSONHelper.getString(obj, "taltavio_url");
		restaurant.latitude = JSONHelper.getDouble(obj, "lat");
		restaurant.longitude = JSONHelper.getDouble(obj, "lon");
		restaurant.price = JSONHelper.getInt(obj, "price");
		restaurant.votesPercent = JSONHelper.getInt(obj, "votes_percent");
		restaurant.reviewsCount = JSONHelper.getInt(obj, "reviews_count");
		restaurant.photosCount = JSONHelper.getInt(obj, "photos_count");
		restaurant.totalVotes = JSONHelper.getInt(obj, "total_votes");
		restaurant.cityId = JSONHelper.getInt(obj, "city_id");
		restaurant.score = JSONHelper.getInt(obj, "score");
		// The field's current value is passed as the fallback, so a missing key keeps the default
		// set by Restaurant.
		restaurant.currencyUnit = JSONHelper.getString(obj, "currency_unit", restaurant.currencyUnit);
		restaurant.phone = JSONHelper.getString(obj, "phone");
		// Status is looked up from its string key; what an unknown or missing key maps to is
		// decided by Restaurant.Status.
		restaurant.status = Restaurant.Status.getStatusForKey(JSONHelper.getString(obj, "status"));
		restaurant.locationHint = JSONHelper.getString(obj, "location_hint", restaurant.locationHint);

		JSONObject primaryPhoto = JSONHelper.getJSONObject(obj, "primary_restaurant_photo");
		// Passed through without a null check, so RestaurantPhotoTranslator receives null when the
		// key is absent.
		restaurant.primaryPhoto = RestaurantPhotoTranslator.getRestaurantPhoto(primaryPhoto, meta);
		
		JSONObject address = JSONHelper.getJSONObject(obj, "address");
		
		if (address != null) {
			
			restaurant.address = new Address();
			restaurant.address.street = JSONHelper.getString(address, "street");
			restaurant.address.city = JSONHelper.getString(address, "city");
			restaurant.address.state = JSONHelper.getString(address, "state");
			restaurant.address.zip = JSONHelper.getString(address, "zip");
		}
		
		JSONObject neighborhood = JSONHelper.getJSONObject(obj, "neighborhood");
		
		if (neighborhood != null) {
			
			restaurant.neighborhood = NeighborhoodTranslator.getNeighborhood(neighborhood);
		}
		
		JSONObject city = JSONHelper.getJSONObject(obj, "city");
		
		if (city != null) {
			
			restaurant.city = CityTranslator.getCity(city);
		}
		
		JSONArray cuisines = JSONHelper.getJSONArray(obj, "cuisines");

		if (cuisines != null) {
			
			restaurant.cuisines = CuisineTranslator.getCuisines(cuisines);
		}
		
		JSONArray photos = JSONHelper.getJSONArray(obj, "restaurant_photos");
		
		if (photos != null) {
			
			restaurant.photos = RestaurantPhotoTranslator.getRestaurantPhotos(photos, meta);
		}
		
		JSONArray comments = JSONHelper.getJSONArray(obj, "comments");

		if (comments != null) {
			
			restaurant.comments = CommentTranslator.getComments(comments, meta, true);
		}
		
		JSONArray blogPosts = JSONHelper.getJSONArray(obj, "blog_posts");

		if (blogPosts != null) {
			
			restaurant.blogPosts = BlogPostTranslator.getPosts(blogPosts, meta);
		}
		
		JSONArray reviews = JSONHelper.getJSONArray(obj, "reviews");

		if (reviews != null) {
			
			restaurant.reviews = ReviewTranslator.getReviews(reviews, meta);
		}
		
		JSONArray diningGuides = JSONHelper.getJSONArray(obj, "dining_guides");

		if (diningGuides != null) {
			
			restaurant.guides = GuidesTranslator.getGuides(diningGuides, meta);
		}
		
		JSONObject hours = JSONHelper.getJSONObject(obj, "hours");
		
		if (hours != null) {
			
			restaurant.hours = RestaurantHoursTranslator.getHours(hours);
		}
		
		JSONArray tags = JSONHelper.getJSONArray(obj, "tags");
		
		if (tags != null) {
			
			restaurant.tags = BaseEntityTranslator.getEntities(tags, Tag.class);
		}
		
		JSONArray dishMenus = JSONHelper.getJSONArray(obj, "dish_menus");
		
		if (dishMenus != null) {
			
			restaurant.dishMenus = MenuTranslator.getMenus(dishMenus, meta);
		}
		
		JSONArray menuPhotos = JSONHelper.getJSONArray(obj, "menu_photos");
		
		if (menuPhotos != null) {
			
			restaurant.menuPhotos = MenuTranslator.getMenuPhotos(menuPhotos, meta);
		}
		
		JSONArray services = JSONHelper.getJSONArray(obj, "services");
		
		if (services != null) {
			
			restaurant.services = RestaurantServicesTranslator.getServices(services);
		}
		
		JSONObject opinionSummary = JSONHelper.getJSONObject(obj, "opinion_summary");
		
		if (opinionSummary != null) {
			
			restaurant.opinionSummary = new OpinionSummary();
			restaurant.opinionSummary.blogPosts = JSONHelper.getInt(opinionSummary, "blog_posts");
			restaurant.opinionSummary.criticReviews = JSONHelper.getInt(opinionSummary, "critic_reviews");
			restaurant.opinionSummary.downVotes = JSONHelper.getInt(opinionSummary, "down_votes");
			restaurant.opinionSummary.favorites = JSONHelper.getInt(opinionSummary, "favorites");
			restaurant.opinionSummary.menuItems = JSONHelper.getInt(opinionSummary, "menu_items");
			restaurant.opinionSummary.pageViews = JSONHelper.getInt(opinionSummary, "page_views");
			restaurant.opinionSummary.photos = JSONHelper.getInt(opinionSummary, "photos");
			restaurant.opinionSummary.upVotes = JSONHelper.getInt(opinionSummary, "up_votes");
			restaurant.opinionSummary.userReviews = JSONHelper.getInt(opinionSummary, "user_reviews");
			restaurant.opinionSummary.wishlist = JSONHelper.getInt(opinionSummary, "wish_list");
		}
		
		JSONObject weeklyHours = JSONHelper.getJSONObject(obj, "weekly_hours");
		
		if (weeklyHours != null) {
			
			WeeklyHours wh = new WeeklyHours();
			wh.monday = JSONHelper.getString(weeklyHours, "mon");
			wh.tuesday = JSONHelper.getString(weeklyHours, "tue");
			wh.wednesday = JSONHelper.getString(weeklyHours, "wed");
			wh.thursday = JSONHelper.getString(weeklyHours, "thu");
			wh.friday = JSONHelper.getString(weeklyHours, "fri");
			wh.saturday = JSONHelper.getString(weeklyHours, "sat");
			wh.sunday = JSONHelper.getString(weeklyHours, "sun");
			
			// Weekly hours are attached only when RestaurantValidator accepts them; otherwise the
			// field keeps its default.
			if (RestaurantValidator.isValid(wh)) {
				restaurant.weeklyHours  = wh;
			}
		}
		
		JSONArray userDishes = JSONHelper.getJSONArray(obj, "user_dishes");
		
		if(userDishes != null) {
			restaurant.userDishes = MenuTranslator.getDishes(userDishes, meta);
		}
		
		JSONArray popularDishes = JSONHelper.getJSONArray(obj, "popular_dishes");
		
		if(popularDishes != null) {
			restaurant.popularDishes = MenuTranslator.getDishes(popularDishes, meta);
			
			// Dishes from "popular_dishes" are flagged here so screens can mark them without
			// comparing against other lists.
			if(DishValidator.isValid(restaurant.popularDishes)) {
				
				for(Dish dish : restaurant.popularDishes) {
					dish.isPopularDish = true;
				}
			}
		}
		
		long end = System.currentTimeMillis();
		// Elapsed milliseconds are logged at verbose level for profiling parse time.
		Logger.v(RestaurantTranslator.class, "getRestaurant - elapsed: %d", end-start);
		return restaurant;
	}

	/**
	 * Accepts either a body wrapping the object under "restaurant" or a bare restaurant object.
	 * Meta is always read from the outer object before unwrapping. On a parse failure it returns a
	 * blank Restaurant rather than null.
	 */
	public static Restaurant getRestaurant(String data) {
		
		Restaurant restaurant = new Restaurant();

		try {
			
			JSONObject obj = new JSONObject(data);
			JSONObject metaObject = JSONHelper.getJSONObject(obj, "meta");
			Meta meta = MetaTranslator.getMeta(metaObject);
			
			if (obj.has("restaurant")) {
				
				obj = obj.getJSONObject("restaurant");
			}
			
			restaurant = RestaurantTranslator.getRestaurant(obj, meta);
			
		} catch (JSONException e) {
		} catch (NullPointerException e) {
		}
		
		return restaurant;
	}

	/**
	 * Returns null for null input; otherwise a new list holding the same Restaurant instances, so
	 * changes to a restaurant show through both lists.
	 */
	public static ArrayList<Restaurant> shallowCopy(ArrayList<Restaurant> restaurants) {
		ArrayList<Restaurant> list = null;
		
		if (restaurants != null) {
			
			list = new ArrayList< >();

			for(Restaurant restaurant : restaurants) {
				list.add(restaurant);
			}
		}
		
		return list;
	}

	/**
	 * Flattens dishes into one list: user dishes first, then every dish from every section of
	 * every dish menu. Duplicates are not removed. restaurant.userDishes is iterated before any
	 * check, so it must be non-null.
	 */
	public static ArrayList<Dish> getDishes(Restaurant restaurant) {
		
		ArrayList<Dish> dishes = new ArrayList<Dish>();
		
		for(Dish dish : restaurant.userDishes) {
			dishes.add(dish);
		}
		
		if(RestaurantValidator.hasDishes(restaurant)) {
			if(MenuValidator.hasDishes(restaurant.dishMenus)) {
				for(Menu menu : restaurant.dishMenus) {
					for(MenuSection section : menu.sections) {
						for(Dish dish : section.dishes) {
							dishes.add(dish);
						}
					}
				}
			}
		}

		return dishes;
	}
	
	/**
	 * Collects unique, non-empty dish titles, menu dishes first and then user dishes, using
	 * DishNames.contains to skip repeats. When the restaurant has no dishes, an empty DishNames is
	 * returned with no restaurant id set.
	 */
	public static DishNames getDishNames(Restaurant restaurant) {
		
		DishNames dishNames = new DishNames();
		
		if(RestaurantValidator.hasDishes(restaurant)) {
			
			dishNames.setRestaurantId(restaurant.id);
			
			if(MenuValidator.hasDishes(restaurant.dishMenus)) {
				
				for(Menu menu : restaurant.dishMenus) {
					for(MenuSection section : menu.sections) {
						for(Dish dish : section.dishes) {
							if(!StringUtils.isNullOrEmpty(dish.title) && !dishNames.contains(dish.title)) {
								dishNames.add(dish.title);
							}
						}
					}
				}
			}
			
			if(RestaurantValidator.hasUserDishes(restaurant)) {
				for(Dish dish : restaurant.userDishes) {
					if(!StringUtils.isNullOrEmpty(dish.title) && !dishNames.contains(dish.title)) {
						dishNames.add(dish.title);
					}
				}
			}
		}
		
		return dishNames;
	}

	/**
	 * Converts each weekly hours string into a HoursSuggestionDay keyed by weekday. Returns null
	 * when the restaurant has no weekly hours. Entries with an unknown day name or an empty value
	 * are skipped.
	 */
	public static HoursSuggestionDays getHoursByDayArray(Restaurant restaurant) {
		
		HoursSuggestionDays days = null;

		if(RestaurantValidator.hasWeeklyHours(restaurant)) {

			// These are just time pieces, so we are only interested in the time
			// part of the MutableDateTime object. It can safely be "now"
			DateTime now = DateTime.now();
			
			days = new HoursSuggestionDays();
			
			List<NameValuePair> hours = restaurant.weeklyHours.asList();
			
			for(NameValuePair pair : hours) {
				
				HoursSuggestionDay.WeekDay weekday = HoursSuggestionDay.WeekDay.getByName(pair.getName());
				
				String value = pair.getValue();
				
				if(weekday != null && !StringUtils.isNullOrEmpty(value)) {
					
					HoursSuggestionDay day = HoursSuggestionDay.create(weekday);
					
					// Both keywords are compared case-insensitively and before whitespace is
					// removed, so the space in "24 Hours" must match exactly.
					if(value.equalsIgnoreCase("CLOSED")) {
						day.setClosed();
						days.put(weekday, day);
					}
					else if(value.equalsIgnoreCase("24 Hours")) {
						day.setOpen24Hours();
						days.put(weekday, day);
					}
					else {
						
						// Remove whitespace.
						value = value.replaceAll("\\s+", "");
						
						String[] blocks = value.split(",");
						
						if(blocks.length > 0) {
							
							for(String block : blocks) {
								
								HoursSuggestionBlock b = new HoursSuggestionBlock();
								b.day = weekday;
								
								String[] endpoints = block.split("-");
								
								// A block that does not split into exactly two endpoints keeps
								// null start and end; HoursSuggestionValidator decides whether it
								// is kept.
								if(endpoints.length == 2) {
									b.start = parseTime(endpoints[0], now);
									b.end = parseTime(endpoints[1], now);
								}
								
								if(HoursSuggestionValidator.isValid(b)) {
									day.addBlock(b);
								}
							}
							
							// The day is stored even when none of its blocks passed validation.
							days.put(weekday, day);
						}
					}
				}
			}
		}
		
		return days;
	}

	/**
	 * Returns the restaurant's own dish menus, then a built "popular dishes" menu if it has any
	 * dishes, then a menu-photos menu if there are photos. restaurant.dishMenus is added without a
	 * null check, so it must be non-null. Dishes in every menu may be flagged popular, which
	 * changes the shared Dish objects on the restaurant.
	 */
	public static List<Menu> getAllMenus(Restaurant restaurant) {
		
		long start = System.currentTimeMillis();
		
		List<Menu> menus = new ArrayList<Menu>();
		menus.addAll(restaurant.dishMenus);
		
		Menu orderedDishes = new Menu();
		// The tab id for analytics tracking is set from a string resource id.
		orderedDishes.setGATrackingTabId(R.string.ga_tab_dishes_ordered);
		orderedDishes.title = Taltavio.get().getString(R.string.label_popular_dishes);

		if(DishValidator.isValid(restaurant.popularDishes)) {
			MenuSection section = new MenuSection();
			section.title = Taltavio.get().getString(R.string.label_popular_dishes);
			section.dishes = new ArrayList<Dish>();
			section.dishes.addAll(restaurant.popularDishes);
			orderedDishes.sections.add(section);
		}
		
		// Keep track of the slugs as we add them to the 'popular' menu...
		List<String> popularSlugs = new ArrayList<String>();
		
		// Slugs are collected without repeats so the user-dish filter and the flagging pass below
		// test each slug once.
		if(DishValidator.isValid(restaurant.popularDishes)) {
			for(Dish dish : restaurant.popularDishes) {
				if(!popularSlugs.contains(dish.slug)) {
					popularSlugs.add(dish.slug);
				}
			}
		}
		
		// ... and exclude any user dishes recommended from this section.
		if(DishValidator.isValid(restaurant.userDishes)) {
			
			MenuSection section = new MenuSection();
			section.title = Taltavio.get().getString(R.string.label_other_dishes);
			section.dishes = new ArrayList<Dish>();

			// Example: popular slugs [a, b] and user dishes with slugs a and c give an "other
			// dishes" section holding only c.
			if(popularSlugs.isEmpty()) {
				section.dishes.addAll(restaurant.userDishes);
			}
			else {
				for(Dish dish : restaurant.userDishes) {
					if(!popularSlugs.contains(dish.slug)) {
						section.dishes.add(dish);
					}
				}
			}
			
			orderedDishes.sections.add(section);
		}
		
		// The built menu is kept only when MenuValidator finds dishes in it, so a restaurant with
		// neither list adds no empty menu.
		if(MenuValidator.hasDishes(orderedDishes)) {
			menus.add(orderedDishes);
		}
		
		// Visit all of the dishes in all of the menus (not just our ordered dishes list)
		// and see if we have any that will find a match in the popular dish slugs.
		if(!popularSlugs.isEmpty()) {
			
			// This pass also covers the restaurant's own dish menus, so a menu dish whose slug
			// matches a popular dish is flagged too.
			for(Menu menu : menus) {
				for(MenuSection section : menu.sections) {
					for(Dish dish : section.dishes) {
						if(popularSlugs.contains(dish.slug)) {
							dish.isPopularDish = true;
						}
					}
				}
			}
		}
		
		if(MenuValidator.hasMenuPhotos(restaurant)) {
			
			Menu menu = new Menu();
			menu.title = Taltavio.get().getString(R.string.label_menu_photos);
			
			MenuPhotosSection section = new MenuPhotosSection();
			
			for(MenuPhoto photo : restaurant.menuPhotos) {
				section.photos.add(photo);
			}
			
			menu.sections.add(section);
			menus.add(menu);
		}
		
		Logger.v(RestaurantTranslator.class, "getAllMenus took %d ms", (System.currentTimeMillis() - start));
		return menus;
	}

	/**
	 * Turns a clock string such as "9:30PM" into today's date at that time, or returns null. Input
	 * must be 6 or 7 characters with a two-letter AM/PM suffix. Trace for "9:30PM": suffix "PM",
	 * minutes "30", hours "9"; h becomes 21, which is not a multiple of 12, so the result is 21:30
	 * today.
	 */
	private static MutableDateTime parseTime(String input, DateTime now) {
		
		MutableDateTime time = null;
		
		if(!StringUtils.isNullOrEmpty(input) && input.length() >= 6 && input.length() <= 7) {
			
			// The suffix and minutes are cut from the end, so minutes are always the two
			// characters before AM/PM whatever the hour length.
			String am_pm = input.substring(input.length() - 2, input.length());
			String minutes = input.substring(input.length() - 4, input.length() - 2);
			// Input without ':' is rejected.
			int colon = input.indexOf(":");
			if(colon < 0) {
				return null;
			}
			String hours = input.substring(0, colon);
			
			// A non-numeric hour or minute is rejected.
			int h;
			int m;
			try {
				h = Integer.parseInt(hours);
				m = Integer.parseInt(minutes);
			} catch (NumberFormatException e) {
				return null;
			}
			
			// Convert to 24-hour time; 12AM becomes 0 and 12PM stays 12.
			if(am_pm.equalsIgnoreCase("PM")) {
				h += 12;
			}
			
			// Traces: "12:00AM" gives h 12, which becomes 0; "12:00PM" gives 12 + 12 = 24, which
			// becomes 12.
			if(h % 12 == 0) {
				h -= 12;
			}
			
			// Only whole and half hours are accepted, so "9:15PM" yields null.
			if(h >= 0 && h < 24 && m % 30 == 0) {
				
				// Seconds and milliseconds are zeroed so that times taken from different blocks
				// compare only by hour and minute.
				time = new MutableDateTime(
					now.getYear(),
					now.getMonthOfYear(),
					now.getDayOfMonth(),
					h,
					m,
					0, 0
				);
			}
		}
		
		return time;
	}
}
