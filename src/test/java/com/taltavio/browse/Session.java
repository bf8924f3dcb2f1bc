package com.taltavio.browse;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchVicinityTask;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the session's location data, waiting on the app's tasks, tapping a list row by its text. */
class Session {

	/** Puts the session at the point with the server's pinpoint and vicinity, as the app's start does. */
	static void loadAt(double lat, double lon) throws Exception {
		TaltavioSession.setPinpoint(null);
		TaltavioSession.setVicinity(null);
		TaltavioSession.setLocation(new LatLng(lat, lon));
		new FetchVicinityTask().execute();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PinpointValidator.isValid(TaltavioSession.getPinpoint(false))
						&& VicinityValidator.isValid(TaltavioSession.getVicinity(false));
			}
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first row that shows the text, as drawn by the list's adapter. */
	static void tapRow(AbsListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (shows(row, text)) {
				assertTrue(adapter.isEnabled(i));
				list.performItemClick(row, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + text);
	}

	/** Clicks the first text view under root that shows the text. */
	static void tapText(View root, String text) {
		View view = find(root, text);
		assertTrue("no " + text, view != null && view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shows(View view, String text) {
		return find(view, text) != null;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
