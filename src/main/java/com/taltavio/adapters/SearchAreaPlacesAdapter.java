package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.model.SearchArea;

import java.util.List;

/**
 * Search area options: Heading rows are section titles that cannot be picked; every other type
 * (Nearby, City, Neighborhood, Place, MoreOption) is a row showing its title.
 */
public class SearchAreaPlacesAdapter extends TaltavioArrayAdapter<SearchArea> {

	private static final int VIEW_TYPE_OPTION = 0;
	private static final int VIEW_TYPE_HEADING = 1;

	LayoutInflater inflater;

	public SearchAreaPlacesAdapter(Context context, int resource, List<SearchArea> options) {
		super(context, resource, options);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type == SearchArea.Type.Heading ? VIEW_TYPE_HEADING : VIEW_TYPE_OPTION;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != VIEW_TYPE_HEADING;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout = getItemViewType(position) == VIEW_TYPE_HEADING
					? R.layout.list_item_search_area_heading : android.R.layout.simple_list_item_1;
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).title);
		return convertView;
	}
}
