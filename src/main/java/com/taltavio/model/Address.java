package com.taltavio.model;

public class Address {
	public String street;
	public String city;
	public String state;
	public String zip;

	/**
	 * City and state in the form of the city-state titles, e.g. "Seattle, WA".
	 */
	public String getCityState() {
		return city + ", " + state;
	}
}
