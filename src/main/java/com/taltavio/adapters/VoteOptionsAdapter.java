package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.model.VoteOption;

import java.util.List;

/**
 * Each row is a single TextView showing the option's icon on its left and its text.
 */
public class VoteOptionsAdapter extends ArrayAdapter<VoteOption> {

	List<VoteOption> options;
	LayoutInflater inflater;

	public VoteOptionsAdapter(Context context, int textViewResourceId,
			List<VoteOption> options) {
		super(context, textViewResourceId, options);

		// getView indexes this list directly, so its positions must match the adapter's items.
		this.options = options;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			// The root is cast to TextView below, so list_item_vote must have a TextView root.
			convertView = inflater.inflate(R.layout.list_item_vote, null);
		}
		
		// Bind the option's icon and text to the row.
		VoteOption opt = options.get(position);
		if (opt != null){	
			((TextView)convertView).setCompoundDrawablesWithIntrinsicBounds(opt.drawableId, 0, 0, 0);
			((TextView) convertView).setText(opt.textId);
		}

		return convertView;
	}

}
