/*
 * A list of guides tied to an optional city, where getCityId reports 0 when no city has been set.
 */
package com.taltavio.model;

import java.util.ArrayList;

public class Guides extends ArrayList<Guide> {

	private City  	city;
	
	
	//
	// Accessors
	//
	
	public void setCity( City city ) {
		this.city = city;
	}
	
	public int getCityId() {
		int cityId = 0;
		
		if ( city != null ) {
			cityId = city.id;
		}
		
		return cityId;
	}
}
