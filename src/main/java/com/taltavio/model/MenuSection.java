/*
 * A menu section holding its dishes, with the JSON key for the dish list.
 */
package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;

public class MenuSection extends BaseDishMenuItem {

	public List<Dish>	dishes = new ArrayList<Dish>();
	

	/**
	 * Json keys
	 */
	public static class Keys extends BaseDishMenuItem.Keys {		
		
		public static final String DISHES	= "dishes";
	}

}
