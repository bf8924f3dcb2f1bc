package com.taltavio.screens;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.TestTaltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waiting on the app's tasks, finding and tapping list rows, and the server's data. */
class Ui {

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

	/** Signs in the seeded account through the app's own login task. */
	static void signIn() throws Exception {
		TaltavioSession.clearUserSession();
		new LoginTask().execute("demo@example.com", "taltavio1");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TaltavioSession.isLoggedIn();
			}
		});
	}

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

	/** Waits for a list under root whose adapter (past any header wrapper) is of the type and has rows. */
	static ListView waitForList(final View root, final Class<? extends Adapter> type) throws Exception {
		final ListView[] found = new ListView[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = findList(root, type);
				return found[0] != null;
			}
		});
		return found[0];
	}

	static Adapter adapter(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static ListView findList(View view, Class<? extends Adapter> type) {
		if (view instanceof ListView && view.isShown() && type.isInstance(adapter((ListView) view)) && adapter((ListView) view).getCount() > 0) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list position of the first row that shows the text as drawn by the list's adapter, or -1. */
	static int rowOf(ListView list, String text) {
		Adapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (find(adapter.getView(i, null, list), text) != null) {
				return i + list.getHeaderViewsCount();
			}
		}
		return -1;
	}

	static void assertRow(ListView list, String text) {
		if (rowOf(list, text) < 0) {
			fail("no row " + text);
		}
	}

	static void tapRow(ListView list, String text) {
		int position = rowOf(list, text);
		if (position < 0) {
			fail("no row " + text);
		}
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the first view under root that shows the text. */
	static void tapText(View root, String text) {
		View view = find(root, text);
		if (view == null || !view.isShown() || !view.performClick()) {
			fail("cannot tap " + text);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text) {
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

	/** A table of the stand-in server's data (records by id), read from the running server. */
	@SuppressWarnings("unchecked")
	static Map<Integer, JSONObject> serverTable(String name) throws Exception {
		Field store = TestTaltavio.server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object data = store.get(TestTaltavio.server);
		Field tables = data.getClass().getDeclaredField("tables");
		tables.setAccessible(true);
		return ((Map<String, Map<Integer, JSONObject>>) tables.get(data)).get(name);
	}
}
