package com.taltavio.model;

/**
 * An object representing the restaurant review site
 */
public class ReviewSite extends BaseEntity {
	public static class Keys extends BaseEntity.Keys {
		/**
		 * This key is camelCase, unlike the snake_case keys elsewhere.
		 */
		public static final String CityId = "cityId";

		public static final String Image = "image";
	}

	/**
	 * The city id for this site
	 */
	public int cityId;

	/**
	 * The image for the site
	 */
	public Image image;
}
