/*
 * Chef entity extending the web entity with a display name, an avatar image and restaurants kept
 * as one string rather than a list.
 */
package com.taltavio.model;

import java.io.Serializable;

public class Chef extends BaseWebEntity implements Serializable {
	// String Keys
	public static class Keys extends BaseWebEntity.Keys {
		// Strings
		public static final String NAME = "name";
		public static final String AVATAR = "avatar_image_url";
		public static final String RESTAURANTS = "restaurants";
	}
	
	// Instance Data
	public String name;
	public Image avatar;
	public String restaurants;
}
