package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Opening hours as free text per day, e.g. "11:00 AM - 10:00 PM" or "CLOSED".
 */
public class WeeklyHours {
	private static final String[] DAY_NAMES = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

	public String monday;
	public String tuesday;
	public String wednesday;
	public String thursday;
	public String friday;
	public String saturday;
	public String sunday;

	/**
	 * Seven pairs, Monday first: day name ("Mon" ... "Sun") and that day's text.
	 */
	public List<NameValuePair> asList() {
		String[] hours = { monday, tuesday, wednesday, thursday, friday, saturday, sunday };
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < hours.length; i++) {
			list.add(new BasicNameValuePair(DAY_NAMES[i], hours[i]));
		}
		return list;
	}

	/**
	 * Consecutive days with the same text are merged into one pair, e.g. "Mon - Fri" with
	 * "11:00 AM - 10:00 PM". Needs all seven days set (RestaurantValidator.isValid).
	 */
	public List<NameValuePair> asGroupedList() {
		List<NameValuePair> days = asList();
		List<NameValuePair> groups = new ArrayList<NameValuePair>();
		int first = 0;
		for (int i = 1; i <= days.size(); i++) {
			String value = days.get(first).getValue();
			if (i == days.size() || !value.equals(days.get(i).getValue())) {
				String name = days.get(first).getName();
				if (i - 1 > first) {
					name += " - " + days.get(i - 1).getName();
				}
				groups.add(new BasicNameValuePair(name, value));
				first = i;
			}
		}
		return groups;
	}
}
