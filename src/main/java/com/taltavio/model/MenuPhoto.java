/*
 * A menu photo item carrying its image and an associated user.
 */
package com.taltavio.model;

public class MenuPhoto extends BaseDishMenuItem {
	
	public Image	image;
	public User		user;
	
	
	/**
	 * Json keys
	 */
	public static class Keys extends BaseDishMenuItem.Keys {		
		
		public static final String USER		= "user";
	}

}
