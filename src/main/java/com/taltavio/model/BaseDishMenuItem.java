/*
 * Menu item base that adds an integer ordering position and its key string.
 */
package com.taltavio.model;

public class BaseDishMenuItem extends BaseEntity {
	// Instance Data
	public int position;
	
	public static class Keys extends BaseEntity.Keys {
		public static final String POSITION = "position";
	}
}
