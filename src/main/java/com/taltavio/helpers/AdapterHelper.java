/*
 * Returns the adapter's item at a position, cast to the caller's type, or null when the parent or
 * adapter is null or the position is not below the item count.
 */
package com.taltavio.helpers;

import android.widget.AdapterView;

public class AdapterHelper
{
	public static <T> T getItem(AdapterView<?> parent, int position) {
		T item = null;
		if (parent != null && parent.getAdapter() != null && parent.getAdapter().getCount() > position) {
			item = (T) parent.getAdapter().getItem(position);
		}
		return item;
	}
}
