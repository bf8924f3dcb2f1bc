/*
 * Blog entity: the inherited url, title and slug, plus an image and an author user.
 */
package com.taltavio.model;

public class Blog extends BaseWebEntity {
	// String Keys
	public static class Keys extends BaseWebEntity.Keys {
		public static final String Image = "image";
		public static final String Author = "author";
	}
	
	// Instance Data
	public Image image;
	public User author;
}
