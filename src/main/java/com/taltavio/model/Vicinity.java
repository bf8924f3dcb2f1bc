package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The location data of the current area: search filters and the titles used for search. The raw
 * JSON (setJSON/getJSON) is what the database stores.
 */
public class Vicinity extends BaseEntity {
	/**
	 * Null until the restaurants response arrived (VicinityValidator.hasRestaurantTitles).
	 */
	public List<Restaurant> restaurants = null;
	public List<String> terms = null;

	public List<City> cities = new ArrayList<City>();
	public CityStates cityStates = new CityStates();
	public List<Neighborhood> neighborhoods = new ArrayList<Neighborhood>();
	public List<Neighborhood> neighborhoodGroups = new ArrayList<Neighborhood>();
	public List<Cuisine> cuisines = new ArrayList<Cuisine>();
	public List<Tag> tags = new ArrayList<Tag>();
	public List<Place> places = new ArrayList<Place>();
	public List<PriceLevel> priceLevels = new ArrayList<PriceLevel>();
	public List<Tag> provides = new ArrayList<Tag>();

	/**
	 * The neighborhood with this id (or, failing that, this title). Without a match, a neighborhood
	 * with just the id and title.
	 */
	public Neighborhood getNeighborhood(int id, String title) {
		Neighborhood result = find(neighborhoods, id, title);
		if (result == null) {
			result = new Neighborhood();
			result.id = id;
			result.title = title;
		}
		return result;
	}

	/**
	 * The place with this id (or, failing that, this title). Without a match, a place with just the
	 * id and title.
	 */
	public Place getPlace(int id, String title) {
		Place result = find(places, id, title);
		if (result == null) {
			result = new Place();
			result.id = id;
			result.title = title;
		}
		return result;
	}

	private static <T extends BaseEntity> T find(List<T> items, int id, String title) {
		T byTitle = null;
		for (T item : items) {
			if (item.id == id) {
				return item;
			}
			if (byTitle == null && item.title != null && item.title.equalsIgnoreCase(title)) {
				byTitle = item;
			}
		}
		return byTitle;
	}
}
