package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltavio.R;
import com.taltavio.app.TaltavioArrayAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.CheckinHelper;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.validators.TimelineEntryValidator;
import com.taltavio.view.ViewHelper;

import java.util.List;

/**
 * The user's check-ins, one row each: restaurant, date, meal and notes. Positions equal the list
 * indexes. The context must be a TaltavioFragmentActivity, whose date format the rows use.
 */
public class TimelineEntriesAdapter extends TaltavioArrayAdapter<TimelineEntry> {

	LayoutInflater inflater;

	public TimelineEntriesAdapter(Context context, int resource, List<TimelineEntry> entries) {
		super(context, resource, entries);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_timeline_entry, parent, false);
		}
		TimelineEntry entry = getItem(position);
		// An entry without a restaurant or meal is left unbound, as the screen's validator skips it.
		if (TimelineEntryValidator.isValid(entry, true)) {
			ViewHelper.showText(convertView, R.id.title, entry.restaurant.title);
			ViewHelper.showText(convertView, R.id.date, ((TaltavioFragmentActivity) getContext()).getDateFormatterDateOnly().print(entry.date));
			ViewHelper.showText(convertView, R.id.service, CheckinHelper.getName(entry.service));
			ViewHelper.showText(convertView, R.id.notes, entry.notes);
		}
		return convertView;
	}
}
