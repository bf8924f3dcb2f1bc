/*
 * Common base for the model types, holding an integer id, a title and a slug, plus a raw JSON
 * string that setJSON stores and getJSON returns unchanged. Subclasses resolve Android string
 * resources through the protected getString helpers, which go through the application context from
 * ServiceLocator.
 */
package com.taltavio.model;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class BaseEntity implements java.io.Serializable {
	// String Keys
	public static class Keys {
		// Strings
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String SLUG = "slug";
	}

	// Raw JSON
	private String _json = null;

	// Instance Data
	public int id = 0;
	public String title = null;
	public String slug = null;
	
	public BaseEntity() {}

	public BaseEntity(String title) {
		this.title = title;
	}

	public void setJSON(String json) {
		this._json = json;
	}

	public String getJSON() {
		return _json;
	}

	@Override
	public String toString() {
		// Falls back to Object's default text when the title is null or empty, so an untitled
		// entity still prints something.
		String result = super.toString();
		if (!StringUtils.isNullOrEmpty(this.title)) {
			result = this.title;
		}
		return result;
	}
	
	// Resource Helper
	protected String getString(int resId) {
		return ServiceLocator.getAppContext().getString(resId);
	}

	protected String getString(int resId, Object... args) {
		return ServiceLocator.getAppContext().getString(resId, args);
	}
}
