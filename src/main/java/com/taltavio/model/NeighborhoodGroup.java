/*
 * A place that groups a list of neighborhoods, with the JSON key for that list.
 */
package com.taltavio.model;

import java.util.List;

public class NeighborhoodGroup extends Place {

	public List<Neighborhood>	neighborhoods;
	

	//
	// Json keys
	//
	public static class Keys extends Place.Keys {

		public static final String Neighborhoods = "neighborhoods";
	}
}
