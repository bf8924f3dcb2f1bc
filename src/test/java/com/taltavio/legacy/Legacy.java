package com.taltavio.legacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.MainActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.fragments.DashboardBrowseFragment;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the session's location data, waiting on the app's tasks, starting and tapping as a user. */
class Legacy {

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

	/** Opens Browse from MainActivity's drawer and taps a tile of its Discover tab; gives the main screen. */
	static MainActivity tapDiscoverTile(int tile) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == NavDrawerItem.ItemType.BROWSE) {
				drawer.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Fragment browse = main.getSupportFragmentManager().findFragmentByTag("Taltavio.Fragment.Content");
		// What the main screen started on its own (Nearby's lists) is not the tile's.
		while (shadowOf(main).getNextStartedActivity() != null) { }
		for (Fragment tab : browse.getChildFragmentManager().getFragments()) {
			if (tab instanceof DashboardBrowseFragment) {
				assertTrue(tab.getView().findViewById(tile).performClick());
			}
		}
		return main;
	}

	/** The activity the screen started last, checked to be of the type and built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent the screen started last, checked to name the type. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until a list under root shows a row with the text, and gives its position. */
	static int waitForRow(final AdapterView<?> list, final String text) throws Exception {
		final int[] row = {-1};
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				row[0] = rowOf(list, text);
				return row[0] >= 0;
			}
		});
		return row[0];
	}

	static int rowOf(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		int headers = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() : 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (find(adapter.getView(i, null, list), text) != null) {
				return i + headers;
			}
		}
		return -1;
	}

	static void tapRow(AdapterView<?> list, String text) throws Exception {
		int position = waitForRow(list, text);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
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

	static void tapText(View root, String text) {
		View view = find(root, text);
		if (view == null || !view.performClick()) {
			fail("cannot tap " + text);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
