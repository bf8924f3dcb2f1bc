package com.taltavio.model;

/**
 * An entry of the search box's suggestion list. Its type says what choosing it does.
 */
public class SearchSuggestion {
	/**
	 * The ordinal is the serialized form (SearchSuggestionTranslator), so the order must not change.
	 */
	public enum Type { None, Cuisine, Feature, Neighborhood, City, Place, Restaurant }

	public int id;
	public String title;
	public Type type = Type.None;
	public double latitude;
	public double longitude;

	/**
	 * Maps an ordinal back to its Type; None when it is out of range.
	 */
	public void setType(int ordinal) {
		Type[] types = Type.values();
		type = (ordinal >= 0 && ordinal < types.length) ? types[ordinal] : Type.None;
	}
}
