/*
 * Tracks the latest restaurant-list request and its results so that paged responses accumulate.
 * update appends a response to the stored list when its params are the page after the last
 * request's, and otherwise replaces the list. Two requests count as consecutive pages when their
 * page numbers differ by exactly one, the later page is above 1, both have the same number of
 * params, and every param other than page and offset is equal.
 */
package com.taltavio.cache;

import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class RestaurantListRequestInfo {

	private QueryParams lastRequest;
	private RestaurantQueryEntries lastResult;
	private RestaurantListFilter filter;
	/**
	 * Long.MIN_VALUE marks that no update has happened yet.
	 */
	private long lastUpdate = Long.MIN_VALUE; //milliseconds unix
	private List<String> ignore = null;
	
	public RestaurantListRequestInfo(){
		filter = new RestaurantListFilter();
		ignore = new ArrayList<String>();
		// Names are lowercased with Locale.US, matching the comparison in isNextResult, so the
		// case of a param name does not matter and no locale-specific casing applies.
		ignore.add(UrlBuilder.Param.PAGE.name().toLowerCase(Locale.US));
		ignore.add(UrlBuilder.Param.OFFSET.name().toLowerCase(Locale.US));
	}
	
	public void update(QueryParams requestParams, RestaurantQueryEntries restaurants){
		boolean updated = false;
		
		// With no previous request this is false, so the first update always replaces.
		if(isNextResult(requestParams, lastRequest)){
			// An empty next page leaves the result, lastRequest and lastUpdate unchanged. After
			// page 2 and an empty page 3, a further page 3 request is still compared against page
			// 2.
			if(!restaurants.isEmpty()){
				updated = true;
				for(Restaurant restaurant:restaurants.getRestaurants()){
					// Appends into the object passed to an earlier update, so that caller's
					// entries grow as well.
					lastResult.add(restaurant);
				}
			}
		}
		else{
			updated = true;
			lastResult = restaurants;
		}
		
		if(updated){
			lastUpdate = System.currentTimeMillis();
			lastRequest = requestParams;
		}
	}
	
	/**
	 * 	Tests the current requested params to determine if this is the next page
	 * 	of results of the previous request
	 * 
	 * @param requested
	 * @param previouslyRequested
	 * @return true if requested is the page following previouslyRequested
	 */
	private synchronized boolean isNextResult(QueryParams requested, QueryParams previouslyRequested){
		boolean isNext = false;
		if(previouslyRequested != null
				&&(requested.getInt(UrlBuilder.Param.PAGE) > 1 )
				&&(requested.getInt(UrlBuilder.Param.PAGE) == previouslyRequested.getInt(UrlBuilder.Param.PAGE) + 1 )
				&&(requested.size() == previouslyRequested.size())){
			
			// Sorts both param lists in place, including the stored lastRequest, so that equal
			// params line up by index for the loop below.
			requested.sort();
			previouslyRequested.sort();
			
			boolean allEqual = true;
			for(int i=0;i< requested.size();i++){
				if(ignore.contains(requested.get(i).getName().toLowerCase(Locale.US))){
					continue;
				}
				else{
					if(!areEqual(requested.get(i), previouslyRequested.get(i))){
						allEqual = false;
						break;
					}	
				}
			}
			
			isNext = allEqual;
		}
		
		return isNext;
	}

	private boolean areEqual(NameValuePair nvp1, NameValuePair nvp2){
		if(nvp1 != null && nvp2 != null){
			return nvp1.equals(nvp2);
		}
		// A missing pair on either side counts as a mismatch.
		return false;
	}
	
	public void setFilter(RestaurantListFilter filter) {
		this.filter = filter;
	}
	
	public long getLastUpdate(){
		return lastUpdate;
	}
	
	public QueryParams getLastRequestParams(){
		return lastRequest;
	}
	
	public RestaurantQueryEntries getRestaurants(){
		return lastResult;
	}
	
	public RestaurantListFilter getFilter() {
		return filter;
	}
}
