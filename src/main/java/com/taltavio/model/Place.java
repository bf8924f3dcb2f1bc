/*
 * An entity with coordinates, where Double.MIN_VALUE, the smallest positive double, marks an unset
 * latitude or longitude.
 */
package com.taltavio.model;

public class Place extends BaseEntity  {

	public double latitude   = Double.MIN_VALUE;
	public double longitude  = Double.MIN_VALUE;
	

	public Place(String title) {
		super(title);
	}
	
	public Place() { }
	
	
	//
	// Json keys
	//	
	public static class Keys extends BaseEntity.Keys {		

		public static final String LATITUDE  = "lat";
		public static final String LONGITUDE = "lon";
	}
}
