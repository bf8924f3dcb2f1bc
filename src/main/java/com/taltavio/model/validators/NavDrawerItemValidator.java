/*
 * Checks that a nav drawer list holds an item at the given position, true when position is below
 * its size.
 */
package com.taltavio.model.validators;

import com.taltavio.model.NavDrawerItem;

import java.util.List;

public class NavDrawerItemValidator {

	public static boolean hasItem(List<NavDrawerItem> listDataHeader, int position) {
		return listDataHeader != null && listDataHeader.size() > position;
	}
}
