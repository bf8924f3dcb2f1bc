package com.taltavio.background;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.TestTaltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.tasks.FetchVicinityTask;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waiting on the app's tasks, the session's location data and the server's tables. */
class Background {

	/** Idles the main looper until the condition holds (20 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the app's FetchVicinityTask at the point, from an empty session, and returns its result. */
	static Boolean fetchVicinity(double lat, double lon) throws Exception {
		TaltavioSession.setPinpoint(null);
		TaltavioSession.setVicinity(null);
		TaltavioSession.setLocation(new LatLng(lat, lon));
		final FetchVicinityTask task = new FetchVicinityTask();
		task.execute();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.getStatus() == FetchVicinityTask.Status.FINISHED;
			}
		});
		return task.get();
	}

	/** The number of records in a table of the stand-in server (0 before its first record). */
	static int serverCount(String table) throws Exception {
		Map<Integer, JSONObject> records = serverTable(table);
		return records == null ? 0 : records.size();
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
