/*
 * Full city payload that adds sub-cities, tags, price levels, cuisines, neighborhood groups and
 * several guide collections to City.
 */
package com.taltavio.model;

import java.util.List;

public class CityDetails extends City {
	// String Keys
	public static class Keys extends City.Keys {
		public static final String CITY = "city";
		/**
		 * Repeats City.Keys.CITY_STATES with the same value, so both names resolve to one string.
		 */
		public static final String CITY_STATES = "city_states";
		public static final String CELEBRITY_GUIDES = "celebrity_guides";
		public static final String SPOON_GUIDES = "spoon_guides";
		public static final String TAGS = "tags";
		public static final String NEIGHBORHOOD_GROUPS = "neighborhood_groups";
		public static final String PRICE_LEVELS = "price_levels";
		public static final String CUISINES = "cuisines";
		public static final String USER_LISTS = "user_lists";
		public static final String TOTT_GUIDE = "tott_guide";
	}
	
	// Instance Data
	public List<City> cityStates;
	/**
	 * City's writeExternal also handles this subclass, so none of these lists or guides are
	 * written to the stream.
	 */
	public List<Tag> tags;
	public List<PriceLevel> priceLevels;
	public List<Cuisine> cuisines;
	public List<NeighborhoodGroup> neighborhoodGroups;
	public Guide tottGuide;
	public Guides userLists;
	public Guides celebrityGuides;
	public Guides spoonGuides;
}
