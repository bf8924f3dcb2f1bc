/*
 * Builds search-area rows through three factories, each setting the type and a title taken from
 * the type's name, a given string or a place's title.
 */
package com.taltavio.model;

public class SearchArea extends BaseEntity {
	public enum Type {
		Heading, Nearby, City, Neighborhood, Place, MoreOption
	}

	public Type type;

	public Place place;


	public static SearchArea create(SearchArea.Type type) {
		SearchArea searchArea = new SearchArea();
		searchArea.type = type;
		searchArea.title = type.name();
		return searchArea;
	}

	public static SearchArea create(SearchArea.Type type, String title) {
		SearchArea searchArea = new SearchArea();
		searchArea.type = type;
		searchArea.title = title;
		return searchArea;
	}

	public static SearchArea create(Type type, Place place) {
		SearchArea searchArea = new SearchArea();
		searchArea.type = type;
		searchArea.place = place;
		// place must be non-null, since its title becomes the row title.
		searchArea.title = place.title;
		return searchArea;
	}
}
