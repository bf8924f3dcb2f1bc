package com.taltavio.model;

/**
 * Entity that also has a url, read from the "url" key.
 */
public class BaseWebEntity extends BaseEntity {
	// Instance Data
	public String url = null;
	
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		// Strings
		public static final String URL = "url";
	}
}
