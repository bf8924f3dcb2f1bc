/*
 * A metadata entity that maps each image size to a string, with JSON keys for the meta block and
 * its image sizes.
 */
package com.taltavio.model;

import java.util.HashMap;

public class Meta extends BaseEntity {
	
	public enum ImageSize { SMALL, MEDIUM, LARGE, SIDEKICK, HERO, FULL;}
	/**
	 * Starts empty, so get returns null for any size that was not filled in.
	 */
	public HashMap<ImageSize,String> imageSizes = new HashMap<ImageSize,String>();
	
	public static class Keys {
		public static final String META = "meta";
		
		public static final String IMAGE_SIZES = "image_sizes";		
		
		public static final String SMALL = "small";
		public static final String MEDIUM = "medium";
		public static final String LARGE = "large";
		public static final String SIDEKICK = "sidekick";
		public static final String HERO = "hero";
	}

}
