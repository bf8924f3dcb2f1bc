/*
 * Autocomplete adapter for dish titles that filters against a snapshot taken at construction. The
 * list passed in is also the ArrayAdapter's backing list, so the clear and add calls in
 * publishResults rewrite it and getView reads the filtered rows from it. dishesAll keeps the full
 * set, and each filter pass runs against it. Matching is a case-insensitive substring test on the
 * title, with repeated titles dropped.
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

import com.taltavio.model.Dish;
import com.taltavio.model.validators.BaseEntityValidator;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("InflateParams")
public class AutoCompleteDishNamesAdapter extends ArrayAdapter<Dish> 
{
	ArrayList<Dish> dishes    = null;
	ArrayList<Dish> dishesAll = null;
	
	LayoutInflater inflater = null;
	
	public AutoCompleteDishNamesAdapter(Context context, int textViewResourceId, ArrayList<Dish> dishes) 
	{
		super(context, textViewResourceId, dishes);
		
		inflater    = LayoutInflater.from(context);
		this.dishes = dishes;
		
		// Shallow copy: the list is new but shares the Dish objects, and it is taken before any
		// filtering rewrites the backing list.
		this.dishesAll    = (ArrayList<Dish>) this.dishes.clone();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView text = (TextView) v.findViewById(android.R.id.text1);

		Dish dish = dishes.get(position);

		// When the dish fails validation, the row's text is left as it was.
		if(BaseEntityValidator.isValid(dish)) {
			text.setText(dish.title);
		}

		return v;
	}
	
	Filter nameFilter = new Filter() 
	{
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			FilterResults filterResults = null;
			
			if(constraint != null) 
			{
				// A new list is built on every run and handed out as the filter results.
				ArrayList<Dish> suggestions = new ArrayList<Dish>();
				for (Dish dish : dishesAll) {
					// With constraint "pa" and titles "Pad Thai", "PAD THAI", "Paella", the result
					// is "Pad Thai" and "Paella"; "PAD THAI" is skipped as a same-title duplicate.
					// Lowercasing with Locale.US keeps matches independent of the device locale.
					if( dish.title.toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US)) && !contains(suggestions, dish)) {
						suggestions.add(dish);
					}
				}
				
				filterResults 		 = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count  = suggestions.size();
			}
			else {
				// A null constraint gives count 0, which publishResults ignores, so the current
				// list stays as it is.
				filterResults = new FilterResults();
			}
			return filterResults;
		}
		
		private boolean contains(ArrayList<Dish> dishes, Dish dish) {
			for(Dish listed : dishes) {
				if(listed.title.equalsIgnoreCase(dish.title)) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
		{
			ArrayList<Dish> filteredList = (ArrayList<Dish>) results.values;
			// Zero matches leave the previous suggestions showing rather than emptying the list.
			if(results != null && results.count > 0) 
			{
				clear();
				for (Dish dish : filteredList) {
					add(dish);
				}
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}
}
