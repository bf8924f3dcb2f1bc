package com.taltavio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltavio.model.Feedback;

import java.util.List;

/**
 * Feedback topics for a spinner. Rows show each topic's label instead of its constant name;
 * positions equal the list indexes, which the screens hand to Feedback.setTopic.
 */
public class FeedbackTopicAdapter extends ArrayAdapter<Feedback.Topic> {

	public FeedbackTopicAdapter(Context context, int resource, List<Feedback.Topic> topics) {
		super(context, resource, topics);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getDropDownView(position, convertView, parent));
	}

	private View label(int position, View view) {
		((TextView) view).setText(getItem(position).getLabel());
		return view;
	}
}
