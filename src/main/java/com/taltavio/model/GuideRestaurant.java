/*
 * One restaurant's entry in a guide: its position, a description and the restaurant, with the JSON
 * key naming each field.
 */
package com.taltavio.model;

public class GuideRestaurant {

	public  int			position;
	public  String		description;
	public  Restaurant	restaurant;
	
	/**
	 * Json keys
	 */
	public static class Keys {		
		
		public static final String Position		= "position";
		public static final String Description	= "description";
		public static final String Restaurant	= "restaurant";	
	}
}
