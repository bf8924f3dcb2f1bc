package com.taltavio.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Dish names to pick from, one per row. The list is kept as given: the screen filters that same
 * list in place and then calls notifyDataSetChanged. A resource of 0 gives the platform's simple
 * list row.
 */
public class DishNamesSelectionAdapter extends ArrayAdapter<String> {

	public DishNamesSelectionAdapter(Context context, int resource, List<String> names) {
		super(context, resource != 0 ? resource : android.R.layout.simple_list_item_1, names);
	}
}
