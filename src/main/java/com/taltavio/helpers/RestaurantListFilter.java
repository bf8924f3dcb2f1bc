/*
 * Holds the restaurant search filter: sort, distance, price levels, cuisines, features, search
 * area, quality, opening-hours slot and search term. Sort, distance and price choices are mapped
 * from radio and checkbox view ids, saved to shared preferences when set and read back in the
 * constructor; the other fields live only in memory. The checked price boxes in priceSelections
 * are the source of truth, and priceLevels is rebuilt from them after every price change. Getters
 * turn the state into request parameter strings, view ids for restoring controls, and display
 * text.
 */
package com.taltavio.helpers;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.model.Cuisine;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Tag;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class RestaurantListFilter {
	private static final String LOG_TAG = RestaurantListFilter.class.getSimpleName();

	public static final int DEFAULT_QUALITY = 0;

	/**
	 * Opening-hours choices; ALL's value -1 is also what getByValue returns for unknown values.
	 * The one-argument constructor would leave labelResId at MIN_VALUE, making getLabel return
	 * null.
	 */
	public enum HoursSlot {
		ALL(-1, R.string.label_nearby_all),
		BREAKFAST(0, R.string.tile_open_for_breakfast),
		LUNCH(1, R.string.tile_open_for_lunch),
		DINNER(2, R.string.tile_open_for_dinner),
		LATE_NIGHT(3, R.string.tile_open_for_late);

		HoursSlot(int value) {
			this.value = value;
		}

		private int labelResId = Integer.MIN_VALUE;

		HoursSlot(int value, int labelResId) {
			this.value = value;
			this.labelResId = labelResId;
		}

		private int value;
		public int getValue() {
			return this.value;
		}
		public String getLabel() {
			return (labelResId > Integer.MIN_VALUE) ? Taltavio.get().getString(labelResId)
					: null;
		}

		public static HoursSlot[] getValidSlots() {
			return new HoursSlot[] { ALL, BREAKFAST, LUNCH, DINNER, LATE_NIGHT };
		}

		public static String[] getLabels(HoursSlot[] slots) {
			String[] result = new String[slots.length];
			for (int i = 0; i < slots.length; i++) {
				result[i] = slots[i].getLabel();
			}
			return result;
		}

		public static HoursSlot getByValue(int value) {
			HoursSlot result = HoursSlot.ALL;

			for (HoursSlot item : values()) {
				if (value == item.getValue()) {
					result = item;
					break;
				}
			}

			return result;
		}
	}

    /**
     * AUTO is marked by Float.MIN_VALUE, the smallest positive float rather than a negative
     * number. getByValue compares floats exactly, so a saved 1.0 maps to ONE_MILE and any value
     * not in the table maps to AUTO.
     */
    public enum Distance {
        AUTO(Float.MIN_VALUE),
        QUARTER_MILE(.25f),
        ONE_MILE(1f),
        FIVE_MILES(5f),
        TWENTY_MILES(20f);

		Distance(float value) {
			this.value = value;
		}

		private float value;

		public float getValue() {
			return value;
		}

		public static Distance getByValue(float value) {
			Distance result = Distance.AUTO;

			for (Distance item : values()) {
				if (item.getValue() == value) {
					result = item;
					break;
				}
			}

			return result;
		}
	}

	private final UrlBuilder.ParamValue DEFAULT_SORT = UrlBuilder.ParamValue.SORT_DISTANCE;
	/**
	 * The constructor starts from these defaults, while reset uses SORT_BEST and AUTO instead.
	 */
	private final Distance DEFAULT_DISTANCE = Distance.ONE_MILE;

	private Map<Integer, UrlBuilder.ParamValue> sortOptions;
	private Map<Integer, Distance> distanceOptions;
	/**
	 * Checkbox id to checked state for the four price levels.
	 */
	private Map<Integer, Boolean> priceSelections;

	UrlBuilder.ParamValue sort = DEFAULT_SORT;
	Distance distance = DEFAULT_DISTANCE;

	List<Integer> priceLevels = new ArrayList<>();
	List<Cuisine> cuisines = new ArrayList<>();
	List<Tag> features = new ArrayList<>();

	SearchArea searchArea = SearchArea.create(SearchArea.Type.Nearby);
	int quality = DEFAULT_QUALITY;
	HoursSlot hoursSlot = HoursSlot.ALL;

	String searchTerm;

	/**
	 * A saved sort name is adopted only if it names one of the two sort options, and the saved
	 * distance falls back to the current default. Price states are loaded into priceSelections but
	 * priceLevels is not rebuilt here, so getPriceLevels stays empty until a price setter or reset
	 * runs.
	 */
	@SuppressLint("UseSparseArrays")
	public RestaurantListFilter() {
		sortOptions = new HashMap<>();
		sortOptions.put(R.id.rbBest, UrlBuilder.ParamValue.SORT_BEST);
		sortOptions.put(R.id.rbDistance, UrlBuilder.ParamValue.SORT_DISTANCE);

		distanceOptions = new HashMap<>();
		distanceOptions.put(R.id.rbDistanceAuto, Distance.AUTO);
		distanceOptions.put(R.id.rbDistance1, Distance.QUARTER_MILE);
		distanceOptions.put(R.id.rbDistance2, Distance.ONE_MILE);
		distanceOptions.put(R.id.rbDistance3, Distance.FIVE_MILES);
		distanceOptions.put(R.id.rbDistance4, Distance.TWENTY_MILES);

		String sort = SharedPrefsController.getString("Filter.Sort");
		if (sortOptions.values().contains(UrlBuilder.ParamValue.getByName(sort))) {
			this.sort = UrlBuilder.ParamValue.getByName(sort);
		}

		distance = Distance.getByValue(SharedPrefsController.getFloat("Filter.Distance", distance.getValue()));

		priceSelections = new HashMap<>();
		priceSelections.put(R.id.price1, SharedPrefsController.getBoolean("Filter.PriceLevel.1"));
		priceSelections.put(R.id.price2, SharedPrefsController.getBoolean("Filter.PriceLevel.2"));
		priceSelections.put(R.id.price3, SharedPrefsController.getBoolean("Filter.PriceLevel.3"));
		priceSelections.put(R.id.price4, SharedPrefsController.getBoolean("Filter.PriceLevel.4"));
	}

	/**
	 * Removes only the saved preferences; fields in memory keep their values.
	 */
	public void clear() {
		SharedPrefsController.remove("Filter.Distance", "Filter.PriceLevel.1", "Filter.PriceLevel.2", "Filter.PriceLevel.3", "Filter.PriceLevel.4", "Filter.Sort");
	}

	/**
	 * Price levels are saved as unchecked, but the sort and distance preferences are not
	 * rewritten.
	 */
	public void reset() {
		this.sort = UrlBuilder.ParamValue.SORT_BEST;
		this.distance = Distance.AUTO;
		this.quality = RestaurantListFilter.DEFAULT_QUALITY;

		this.features.clear();
		this.cuisines.clear();

		clearPriceLevels();
		resetPriceLevels();

		this.searchArea = SearchArea.create(SearchArea.Type.Nearby);
		this.searchTerm = null;
		this.hoursSlot = HoursSlot.ALL;
	}

	/**
	 * Ids not in sortOptions are ignored. The sort's value string is what gets saved and later
	 * read back in the constructor.
	 */
	public void setSortId(int id) {
		if (sortOptions.containsKey(id)) {
			this.sort = sortOptions.get(id);
			SharedPrefsController.save("Filter.Sort", this.sort.getValue());
		}
	}

	private void clearPriceLevels() {
		clearPriceLevel(1);
		clearPriceLevel(2);
		clearPriceLevel(3);
		clearPriceLevel(4);
	}

	/**
	 * Levels outside 1 to 4 are ignored, as in setPriceLevel.
	 */
	private void clearPriceLevel(int level) {
		switch (level) {
			case 1: setPriceChecked(R.id.price1, "Filter.PriceLevel.1", false); break;
			case 2: setPriceChecked(R.id.price2, "Filter.PriceLevel.2", false); break;
			case 3: setPriceChecked(R.id.price3, "Filter.PriceLevel.3", false); break;
			case 4: setPriceChecked(R.id.price4, "Filter.PriceLevel.4", false); break;
		}
	}

	public void setPriceLevel(int level) {
		switch (level) {
			case 1: setPriceChecked(R.id.price1, "Filter.PriceLevel.1", true); break;
			case 2: setPriceChecked(R.id.price2, "Filter.PriceLevel.2", true); break;
			case 3: setPriceChecked(R.id.price3, "Filter.PriceLevel.3", true); break;
			case 4: setPriceChecked(R.id.price4, "Filter.PriceLevel.4", true); break;
		}
	}

	/**
	 * Unknown ids are ignored. The key must belong to the same level as the id, since the map
	 * entry and the preference are written separately.
	 */
	public void setPriceChecked(int id, String prefsKey, boolean value) {
		if (priceSelections.containsKey(id)) {
			priceSelections.put(id, value);
			SharedPrefsController.save(prefsKey, value);

			resetPriceLevels();
		}
	}

	/**
	 * Keeps the caller's list itself, so a later setCuisine clears and refills that same list;
	 * setCuisine needs it to be non-null.
	 */
	public void setCuisines(List<Cuisine> cuisines) {
		this.cuisines = cuisines;
	}

	public void setCuisine(Cuisine cuisine) {
		this.cuisines.clear();
		this.cuisines.add(cuisine);
	}

	public void setFeatures(List<Tag> features) {
		this.features = features;
	}

	public void setFeature(Tag feature) {
		this.features.clear();
		this.features.add(feature);
	}

	public void setHoursSlot(HoursSlot hoursSlot) {
		this.hoursSlot = hoursSlot;
	}

	public void setSearchArea(SearchArea searchArea) {
		this.searchArea = searchArea;
		Log.d(LOG_TAG, "setSearchArea: " + searchArea.type.name());
	}

	/**
	 * Strips every ampersand, then collapses runs of two or more whitespace characters into one
	 * space: "fish & chips" becomes "fish  chips" and then "fish chips". The term must not be
	 * null.
	 */
	public void setSearchTerm(String searchTerm) {
		Log.d(LOG_TAG, searchTerm);
		String s = searchTerm.replace("&", "");
		Log.d(LOG_TAG, s);
		s = s.replaceAll("\\s{2,}", " ");
		Log.d(LOG_TAG, s);
		this.searchTerm = s;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setQuality(int progress) {
		this.quality = progress;
	}

	public void setSort(UrlBuilder.ParamValue sort) {
		this.sort = sort;
	}

	/**
	 * Rebuilds in ascending level order, so levels checked out of order still read as 1,3 rather
	 * than 3,1.
	 */
	private void resetPriceLevels() {
		priceLevels.clear();
		if (priceSelections.get(R.id.price1)) { priceLevels.add(1); }
		if (priceSelections.get(R.id.price2)) { priceLevels.add(2); }
		if (priceSelections.get(R.id.price3)) { priceLevels.add(3); }
		if (priceSelections.get(R.id.price4)) { priceLevels.add(4); }
	}

	public String toHtml() {
		String htmlTemplate = "<b>Sort:</b>  %s  <b>Filter:</b> %s";

		String sort = getSortFriendly();
		String filter = getFilterFriendly();
		return String.format(Locale.US, htmlTemplate, sort, filter);
	}

	/**
	 * Joins the quoted search term, the area title, feature titles and cuisine titles, each
	 * followed by ", ", then cuts at the last comma. For example, the term pizza and one feature
	 * Patio give "pizza", then the area title, then Patio, separated by commas.
	 */
	private String getFilterFriendly() {
		String result;
		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(searchTerm)) {
			sb.append("\"");
			sb.append(searchTerm);
			sb.append("\"");
			sb.append(", ");
		}

		sb.append(searchArea.title);
		sb.append(", ");

		if (features != null && features.size() > 0) {
			for (Tag feature : features) {
				sb.append(feature.title);
				sb.append(", ");
			}
		}

		if (cuisines != null && cuisines.size() > 0) {
			for (Cuisine cuisine : cuisines) {
				sb.append(cuisine.title);
				sb.append(", ");
			}
		}

		// remove last comma from list
		int lastComma = sb.lastIndexOf(",");
		if (lastComma > 0) {
			sb.setLength(lastComma);
		}

		result = sb.toString();
		return result;
	}

	/**
	 * Returns null for any sort other than the two handled.
	 */
	private String getSortFriendly() {
		String sort = null;

		switch (getSort()) {
			case SORT_BEST: sort = getString(R.string.filter_sort_popular); break;
			case SORT_DISTANCE: sort = getString(R.string.filter_sort_closest); break;
		}

		return sort;
	}

	private String getString(int resId) {
		return ServiceLocator.getAppContext().getString(resId);
	}

	public UrlBuilder.ParamValue getSort() {
		return sort;
	}

	/**
	 * AUTO becomes the API's auto token; other values become the float's string form, such as
	 * "0.25" or "1.0".
	 */
	public String getDistance() {
		return (distance == Distance.AUTO) ?
				UrlBuilder.ParamValue.DISTANCE_AUTO.getValue() :
				String.valueOf(distance.getValue());
	}

	/**
	 * Reverse lookup of the radio id; gives MIN_VALUE when sort, for example one passed to
	 * setSort, is not among the options.
	 */
	public int getSortId() {
		int result = Integer.MIN_VALUE;

		for (int key : sortOptions.keySet()) {
			if (sort.equals(sortOptions.get(key))) {
				result = key;
				break;
			}
		}

		return result;
	}

	public boolean getPriceChecked(int id) {
		return priceSelections.containsKey(id) && priceSelections.get(id);
	}

	/**
	 * Comma-joined levels for a request, e.g. "1,3"; empty when none are selected.
	 */
	public String getPriceLevels() {
		StringBuilder sb = new StringBuilder();

		for (int item : priceLevels) {
			if (sb.length() > 0) sb.append(",");
			sb.append(String.valueOf(item));
		}

		return sb.toString();
	}

	/**
	 * One dollar sign per level, e.g. "$,$$$"; with no levels it gives the resource label for all
	 * prices.
	 */
	public String getPriceLevelsDisplay() {
		StringBuilder sb = new StringBuilder();

		for (int item : priceLevels) {
			if (sb.length() > 0) sb.append(",");
			for (int i = 0; i < item; i++) { sb.append("$"); }
		}

		if (priceLevels.size() == 0) {
			sb.append(ServiceLocator.getAppContext().getString(R.string.label_filter_price_all));
		}

		return sb.toString();
	}

	public List<String> getSelectedFeatureNames() {
		List<String> result = new ArrayList<>();

		if (features != null) {
			for (Tag item : features) {
				result.add(item.title);
			}
		}

		return result;
	}

	public List<String> getSelectedCuisineNames() {
		List<String> result = new ArrayList<>();

		if (cuisines != null) {
			for (Cuisine item : cuisines) {
				result.add(item.title);
			}
		}

		return result;
	}

	/**
	 * Comma-joined feature ids with the trailing comma cut; getCuisines below joins titles
	 * instead.
	 */
	public String getFeatures() {
		StringBuilder sb = new StringBuilder();
		if (features != null) {
			for (Tag item : features) {
				sb.append(String.valueOf(item.id));
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public String getCuisines() {
		StringBuilder sb = new StringBuilder();
		if (cuisines != null) {
			for (Cuisine item : cuisines) {
				sb.append(item.title);
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public SearchArea getSearchArea() {
		return searchArea;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Compares enums by identity. Each distance appears under only one id, so map iteration order
	 * does not change the result.
	 */
	public int getDistanceId() {
		int result = Integer.MIN_VALUE;

		for (int key : distanceOptions.keySet()) {
			if (distance == distanceOptions.get(key)) {
				result = key;
				break;
			}
		}

		return result;
	}

	/**
	 * Takes back what getDistance gives: the API's auto token, or miles.
	 */
	public void setDistance(String value) {
		// Any other string is parsed by Float.valueOf and must be numeric, and a number not
		// exactly equal to a constant becomes AUTO. The result is saved, as setDistanceId does.
		this.distance = UrlBuilder.ParamValue.DISTANCE_AUTO.getValue().equals(value) ? Distance.AUTO : Distance.getByValue(Float.valueOf(value));
		SharedPrefsController.save("Filter.Distance", distance.getValue());
	}

	public void setDistanceId(int id) {
		if (distanceOptions.containsKey(id)) {
			this.distance = distanceOptions.get(id);
			SharedPrefsController.save("Filter.Distance", distance.getValue());
		}
	}

	/**
	 * Id mapped to ONE_MILE, for restoring the default radio choice.
	 */
	public int getDefaultDistanceId() {
		int result = Integer.MIN_VALUE;

		for (int key : distanceOptions.keySet()) {
			if (DEFAULT_DISTANCE == distanceOptions.get(key)) {
				result = key;
				break;
			}
		}

		return result;
	}

	public HoursSlot getHoursSlot() {
		return hoursSlot;
	}

}
