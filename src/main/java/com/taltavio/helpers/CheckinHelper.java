/*
 * Converts between meal-service enum values and their localized labels, and picks the label index
 * that matches the current hour. A map from service to label and an ordered list of the same
 * labels are built lazily by a synchronized initializer. Each public method runs that initializer
 * first. The private position lookup reads the list directly and depends on that call having
 * happened. Indices follow the list order: breakfast, lunch, happy hour, dinner, late night.
 */
package com.taltavio.helpers;

import android.content.Context;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.model.TimelineEntry.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class CheckinHelper
{
	/**
	 * Hour boundaries are half-open starts. An hour belongs to the last boundary not above it, and
	 * hours before 5 or from 22 onward count as late night.
	 */
	private static final int HOUR_BEGIN_BREAKFAST = 5;
	private static final int HOUR_BEGIN_LUNCH = 11;
	private static final int HOUR_BEGIN_HAPPY_HOUR = 15;
	private static final int HOUR_BEGIN_DINNER = 17;
	private static final int HOUR_BEGIN_LATE = 22;
	
	private static Map<Service, String> timelineServiceMap = null;
	private static List<String> timelineServiceNames = null;

	public static Map<Service, String> getTimelineServiceMap() {
		initTimelineServiceMap();
		return timelineServiceMap;
	}
	
	public static List<String> getServiceNames() {
		initTimelineServiceMap();
		return timelineServiceNames;
	}
	
	public static String getName(Service key) {
		initTimelineServiceMap();
		return timelineServiceMap.get(key);
	}
	
	private static synchronized void initTimelineServiceMap() {
		
		// Both collections are rebuilt when either is null, so they are always filled together
		// from the same context.
		if (timelineServiceMap == null || timelineServiceNames == null) {
			
			Context context = Taltavio.get();
			
			timelineServiceMap = new HashMap<Service, String>();
			timelineServiceMap.put(Service.Breakfast, context.getString(R.string.label_checkin_service_breakfast));
			timelineServiceMap.put(Service.Lunch, context.getString(R.string.label_checkin_service_lunch));
			timelineServiceMap.put(Service.HappyHour, context.getString(R.string.label_checkin_service_happy_hour));
			timelineServiceMap.put(Service.Dinner, context.getString(R.string.label_checkin_service_dinner));
			timelineServiceMap.put(Service.LateNight, context.getString(R.string.label_checkin_service_late_night));
			
			// The insertion order of this list fixes the indices returned by
			// getInitialMealTimeSelection and used by getPosition.
			timelineServiceNames = new ArrayList<String>();
			timelineServiceNames.add(context.getString(R.string.label_checkin_service_breakfast));
			timelineServiceNames.add(context.getString(R.string.label_checkin_service_lunch));
			timelineServiceNames.add(context.getString(R.string.label_checkin_service_happy_hour));
			timelineServiceNames.add(context.getString(R.string.label_checkin_service_dinner));
			timelineServiceNames.add(context.getString(R.string.label_checkin_service_late_night));
		}
	}
	
	public static Service getKey(String value) {

		initTimelineServiceMap();
		
		// Stays None when no label matches. If two services shared a label, the one reached first
		// in HashMap iteration order would win.
		Service service = Service.None;

		for (Service key : timelineServiceMap.keySet()) {
			// The comparison is exact and case-sensitive, unlike getPosition, which ignores case.
			if (timelineServiceMap.get(key).contentEquals(value)) {
				service = key;
				break;
			}
		}

		return service;
	}
	
	public static int getInitialMealTimeSelection() {
		
		initTimelineServiceMap();
		
		int selection;
		
		// Pre-select the current time of day.
		final DateTime now = new DateTime();
		final int nowHour = now.getHourOfDay();
		// For example, at hour 3 this gives late night, index 4, and at hour 16 it gives happy
		// hour, index 2.
		if (nowHour < HOUR_BEGIN_BREAKFAST) {
			selection = getPosition(R.string.label_checkin_service_late_night);
		}
		else if (nowHour < HOUR_BEGIN_LUNCH) {
			selection = getPosition(R.string.label_checkin_service_breakfast);
		}
		else if (nowHour < HOUR_BEGIN_HAPPY_HOUR) {
			selection = getPosition(R.string.label_checkin_service_lunch);
		}
		else if (nowHour < HOUR_BEGIN_DINNER) {
			selection = getPosition(R.string.label_checkin_service_happy_hour);
		}
		else if (nowHour < HOUR_BEGIN_LATE) {
			selection = getPosition(R.string.label_checkin_service_dinner);
		}
		else {
			selection = getPosition(R.string.label_checkin_service_late_night);
		}
		
		return selection;
	}
	
	// Fetches the service name via resource id and looks up its position
	// within the timelineServiceNames list.
	//   service - Resource ID from the strings xml file
	private static int getPosition(final int service) {

		// Falls back to index 0, the breakfast entry, when no label matches the resource string.
		int position = 0;
		String name = Taltavio.get().getString(service);
		for (int i = 0; i < timelineServiceNames.size(); ++i) {

			String service_name = timelineServiceNames.get(i);
			if (name.equalsIgnoreCase(service_name)) {
				position = i;
				break;
			}
		}

		return position;
	}
	
}
