/*
 * Autocomplete adapter for search areas that shows each place's title with the area type's enum
 * name beneath it. searchAreas is the ArrayAdapter's backing list, which publishResults rewrites.
 * searchAreasAll is a shallow snapshot from construction and serves as the source for every filter
 * pass. Matching is a case-insensitive prefix test on the place title, with no de-duplication.
 */
package com.taltavio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.taltavio.model.SearchArea;
import com.taltavio.model.validators.PlaceValidator;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("InflateParams")
public class AutoCompleteSearchAreasAdapter extends ArrayAdapter<SearchArea> 
{
	ArrayList<SearchArea> searchAreas    = null;
	ArrayList<SearchArea> searchAreasAll = null;

	LayoutInflater inflater = null;

	public AutoCompleteSearchAreasAdapter(Context context, int textViewResourceId, ArrayList<SearchArea> searchAreas) 
	{
		super(context, textViewResourceId, searchAreas);

		inflater         	  = LayoutInflater.from(context);
		this.searchAreas 	  = searchAreas;
		// The snapshot is taken before any filtering can change the backing list.
		this.searchAreasAll   = (ArrayList<SearchArea>) this.searchAreas.clone();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		if (v == null) {
			// The built-in two-line row layout provides both text1 and text2.
			v = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
		TextView tv2 = (TextView) v.findViewById(android.R.id.text2);

		SearchArea area = searchAreas.get(position);

		// Both lines are set only for a valid place; otherwise the row keeps whatever text it had.
		if(PlaceValidator.isValid(area.place)) {
			tv1.setText(area.place.title);
			tv2.setText(area.type.name());
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@SuppressWarnings("unchecked")
		@Override
		@SuppressLint("DefaultLocale")
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			FilterResults filterResults = null;
			if(constraint != null) 
			{
				ArrayList<SearchArea> suggestions = new ArrayList<SearchArea>();
				for (SearchArea area : searchAreasAll) {
					// Prefix match only: "new" matches "New Town" but not "Old New Road".
					if(area.place.title.toLowerCase(Locale.US).startsWith(constraint.toString().toLowerCase(Locale.US))) {
						suggestions.add(area);
					}
				}
				filterResults        = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count  = suggestions.size();
			}
			else {
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
		{
			ArrayList<SearchArea> filteredList = (ArrayList<SearchArea>) results.values;
			// No matches, or a null constraint (count 0), leave the current list unchanged.
			if(results != null && results.count > 0) 
			{
				clear();
				for (SearchArea area : filteredList) {
					add(area);
				}
				notifyDataSetChanged();
			}
		}
	};
}
