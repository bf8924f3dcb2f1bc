/*
 * ArrayAdapter base that passes every constructor form through unchanged. It adds visibility
 * helpers that accept null views and class-tagged debug logging for subclasses that bind rows.
 */
package com.taltavio.app;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.taltavio.helpers.Logger;

import java.util.List;

public class TaltavioArrayAdapter<T> extends ArrayAdapter<T> {
	public TaltavioArrayAdapter(Context context, int layout,
			int textViewResourceId, List<T> objects) {
		super(context, layout, textViewResourceId, objects);
	}

	public TaltavioArrayAdapter(Context context, int layout,
			int textViewResourceId, T[] objects) {
		super(context, layout, textViewResourceId, objects);
	}
	
	public TaltavioArrayAdapter(Context context, int layout, int textViewResourceId) {
		super(context, layout, textViewResourceId);
	}	

	public TaltavioArrayAdapter(Context context, int layout, List<T> objects) {
		super(context, layout, objects);
	}
	
	public TaltavioArrayAdapter(Context context, int layout, T[] objects) {
		super(context, layout, objects);
	}
	
	public TaltavioArrayAdapter(Context context, int layout) {
		super(context, layout);
	}

	protected void show(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}
	
	protected void hide(View v) {
		// GONE frees the view's layout space, while invisible() keeps it. All three setters ignore
		// a null view, such as a missing optional child.
		if (v != null)
			v.setVisibility(View.GONE);
	}
	
	protected void invisible(View v) {
		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}
	
	protected boolean isShown(View v) {
		// Reads only the view's own visibility flag, so a visible child inside a hidden parent
		// still counts as shown. A null view counts as not shown.
		return v != null && (v.getVisibility() == View.VISIBLE);
	}
	
	protected void log(String msg, Object ... args) {
		Logger.d(getClass(), msg, args);
	}
}
