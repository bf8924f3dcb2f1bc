/*
 * Holds a page of list rows together with the query parameters that fetched them, and counts or
 * filters those rows by row item type. Being a copy-on-write list, each loop here walks a snapshot
 * of the rows, unaffected by rows added meanwhile.
 */
package com.taltavio.model;

import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestaurantQueryEntries extends CopyOnWriteArrayList<TaltavioListItem> {

	public QueryParams queryParams = null;

	public RestaurantQueryEntries() {
	}

	/**
	 * Copies the rows only; queryParams stays null until set again.
	 */
	public RestaurantQueryEntries(RestaurantQueryEntries list) {
		super(list);

	}

	public void setQueryParams(QueryParams qp) {
		queryParams = qp;
	}

	// Row item type 0 is a restaurant, 1 is an ad
	public boolean containsRestaurants() {
		for (TaltavioListItem item : this) {
			if (item.getRowItemType() == 0) return true;
		}
		return false;
	}

	public int getAdCount() {
		int count = 0;
		for (TaltavioListItem item : this) {
			if (item.getRowItemType() == 1) count++;
		}
		return count;
	}

	public int getRestaurantCount() {
		int count = 0;
		for (TaltavioListItem item : this) {
			if (item.getRowItemType() == 0) count++;
		}
		return count;
	}

	public boolean containsAds() {
		return getAdCount() > 0;
	}

	/**
	 * Requires setQueryParams to have been called, since queryParams starts as null.
	 */
	public int getPage() {
		return queryParams.getInt(UrlBuilder.Param.PAGE);
	}

	public QueryParams getQueryParams() {
		return queryParams;
	}

	public ArrayList<Restaurant> getRestaurants() {
		ArrayList<Restaurant> restaurants = new ArrayList<Restaurant>();
		for (TaltavioListItem item : this) {
			// The cast relies on every row of type 0 being a Restaurant.
			if (item.getRowItemType() == 0) restaurants.add((Restaurant) item);
		}
		return restaurants;
	}

}
