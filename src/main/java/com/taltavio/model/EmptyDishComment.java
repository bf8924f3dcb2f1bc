/*
 * HasDate placeholder whose date and friendly date are both null.
 */
package com.taltavio.model;

import org.joda.time.DateTime;

public class EmptyDishComment implements HasDate {
	@Override
	public String getFriendlyDate() {
		return null;
	}

	@Override
	public DateTime getDate() {	
		return null;
	}
}
