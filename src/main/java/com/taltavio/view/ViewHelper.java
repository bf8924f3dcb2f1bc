package com.taltavio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Static helpers for showing and hiding views, menu items and dialogs. Every helper accepts null.
 * The dialog helpers do nothing when the screen is already finishing, since its window is gone.
 */
public class ViewHelper {

	public static void show(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	/**
	 * GONE frees the view's layout space; invisible() keeps the space but draws nothing.
	 */
	public static void hide(View... views) {
		setVisibility(View.GONE, views);
	}

	public static void invisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	private static void setVisibility(int visibility, View... views) {
		if (views == null)
			return;
		for (View view : views) {
			if (view != null)
				view.setVisibility(visibility);
		}
	}

	/**
	 * Checks only the view's own flag, not its ancestors, unlike View.isShown().
	 */
	public static boolean isVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** Sets the text of the row's TextView with this id; an empty text hides the view. The row must not be null. */
	public static void showText(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		view.setText(text);
		if (text == null || text.length() == 0)
			hide(view);
		else
			show(view);
	}

	public static void show(MenuItem item) {
		if (item != null)
			item.setVisible(true);
	}

	public static void hide(MenuItem item) {
		if (item != null)
			item.setVisible(false);
	}

	/** Creates and shows the dialog, unless its activity is finishing. */
	public static void show(AlertDialog.Builder builder) {
		if (builder != null && !isFinishing(builder.getContext()))
			builder.show();
	}

	/** Same as show(builder). */
	public static void display(AlertDialog.Builder builder) {
		show(builder);
	}

	public static void dismiss(DialogInterface dialog) {
		if (dialog == null)
			return;
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// the dialog's window was already removed along with its activity
		}
	}

	public static void cancel(DialogInterface dialog) {
		if (dialog == null)
			return;
		try {
			dialog.cancel();
		} catch (IllegalArgumentException e) {
			// the dialog's window was already removed along with its activity
		}
	}

	/** Hides the soft keyboard shown for the view's window. */
	public static void hideKeyboard(View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** True when the list shows nothing, or shows its first item with its top at the list's top padding. */
	public static boolean isListAtAbsoluteTop(AbsListView list) {
		if (list.getChildCount() == 0)
			return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private static boolean isFinishing(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity && ((Activity) context).isFinishing();
	}
}
