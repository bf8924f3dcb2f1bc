/*
 * Celebrity entity holding a name, bio, image and photo caption, with Keys extending the base id,
 * title and slug names.
 */
package com.taltavio.model;

public class Celebrity extends BaseEntity {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String Bio = "bio";
		public static final String CelebrityPhoto = "celebrity_photo";
		public static final String Caption = "caption";
		public static final String Name = "name";
		public static final String Image = "image";
	}
	
	// Instance Data
	public Image image;
	public String bio;
	public String name;
	public String photoCaption;
}
