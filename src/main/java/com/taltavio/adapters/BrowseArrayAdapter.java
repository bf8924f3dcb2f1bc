package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.HasRestaurantsCount;

import java.util.List;

/**
 * Rows of a browse tab (cuisines, neighborhoods or features): the title, and the number of
 * restaurants when it is known.
 */
public class BrowseArrayAdapter extends TaltavioArrayAdapter<BaseEntity> {

	LayoutInflater inflater;

	public BrowseArrayAdapter(Context context, int resource, List<BaseEntity> items) {
		super(context, resource, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_browse, parent, false);
		}
		BaseEntity item = getItem(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.title);

		// Integer.MIN_VALUE means the count is unknown, so the count is hidden.
		TextView count = (TextView) convertView.findViewById(R.id.count);
		int restaurantsCount = (item instanceof HasRestaurantsCount)
				? ((HasRestaurantsCount) item).getRestaurantsCount() : Integer.MIN_VALUE;
		if (restaurantsCount != Integer.MIN_VALUE) {
			count.setText(String.valueOf(restaurantsCount));
			show(count);
		} else {
			hide(count);
		}
		return convertView;
	}
}
