package com.taltavio.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose last object is a hint: it is left out of the dropdown, yet
 * setSelection(getCount()) selects it, so the closed spinner shows it.
 */
public class HintAdapter<T> extends ArrayAdapter<T> {

	public HintAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	@Override
	public int getCount() {
		return super.getCount() - 1;
	}
}
