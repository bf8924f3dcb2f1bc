package com.taltavio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a multi-choice dialog of its items. The checks are kept, index-aligned with
 * the items, and the closed spinner shows the checked items, or the "all" text when none is.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	/** Told the checks each time the dialog closes. */
	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	/** Told when the user checks more items than allowed; that check is undone. */
	public interface MaxItemsCheckedListener {
		void onMaxItemsExceeded();
	}

	private List<String> items = new ArrayList<String>();
	private boolean[] selected = new boolean[0];
	private String allText;
	private MultiSpinnerListener listener;
	private int positiveButtonTextId = android.R.string.ok;
	private int maxItemsChecked = 0; // 0: no limit
	private MaxItemsCheckedListener maxItemsCheckedListener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
		this.items = items;
		this.allText = allText;
		this.listener = listener;
		selected = new boolean[items.size()];
		refreshText();
	}

	public void setPositiveButton(int textResId) {
		positiveButtonTextId = textResId;
	}

	/** Checks the items whose text is in the list, and unchecks the others. */
	public void setSelected(List<String> selectedItems) {
		for (int i = 0; i < items.size(); i++) {
			selected[i] = selectedItems.contains(items.get(i));
		}
		refreshText();
	}

	public boolean[] getSelected() {
		return selected;
	}

	public void setMaxItemsChecked(int max, MaxItemsCheckedListener listener) {
		maxItemsChecked = max;
		maxItemsCheckedListener = listener;
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog writes each check straight into the selected array.
		builder.setMultiChoiceItems(items.toArray(new String[items.size()]), selected, this);
		builder.setPositiveButton(positiveButtonTextId, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshText();
				if (listener != null)
					listener.onItemsSelected(selected);
			}
		});
		builder.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selected[which] = isChecked;
		if (isChecked && maxItemsChecked > 0 && getCheckedCount() > maxItemsChecked) {
			selected[which] = false;
			((AlertDialog) dialog).getListView().setItemChecked(which, false);
			if (maxItemsCheckedListener != null)
				maxItemsCheckedListener.onMaxItemsExceeded();
		}
	}

	private int getCheckedCount() {
		int count = 0;
		for (boolean checked : selected) {
			if (checked)
				count++;
		}
		return count;
	}

	private void refreshText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (text.length() > 0)
					text.append(", ");
				text.append(items.get(i));
			}
		}
		setAdapter(CustomSpinner.getSingleItemAdapter(getContext(), text.length() > 0 ? text.toString() : allText));
	}
}
