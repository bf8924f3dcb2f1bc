/*
 * Contract for anything that can report how many restaurants it holds.
 */
package com.taltavio.model;

public interface HasRestaurantsCount {
	public int getRestaurantsCount();
}
