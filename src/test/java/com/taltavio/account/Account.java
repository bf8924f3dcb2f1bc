package com.taltavio.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waiting on the app's tasks, the drawer, forms, dialogs and the server's data. */
class Account {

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

	/** Signs in the seeded verified account through the app's own login task. */
	static void signIn() throws Exception {
		TaltavioSession.clearUserSession();
		final LoginTask login = new LoginTask();
		login.execute("demo@example.com", "taltavio1");
		// Finished: the session is saved, not only set.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		assertTrue(TaltavioSession.isLoggedIn());
	}

	/** Builds and shows the activity an intent the app started names. */
	static <T extends Activity> T start(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the drawer item of the type (the drawer is closed, so the choice is carried out at once). */
	static void tapDrawer(Activity main, NavDrawerItem.ItemType type) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (((NavDrawerItem) drawer.getAdapter().getItem(i)).getType() == type) {
				drawer.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no drawer item " + type);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void tap(Activity screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a shown dialog that says the text (as its message or in its own view). */
	static AlertDialog waitForDialog(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && says(dialog, text);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static boolean says(AlertDialog dialog, String text) {
		CharSequence message = shadowOf(dialog).getMessage();
		return message != null && message.toString().contains(text) || find(dialog.getWindow().getDecorView(), text) != null;
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first visible text view under view (itself visible) whose text contains the text. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

	/** The record of the server table whose field holds the value, or null. */
	static JSONObject serverRecord(String table, String field, String value) throws Exception {
		Map<Integer, JSONObject> rows = serverTable(table);
		if (rows != null) {
			for (JSONObject row : rows.values()) {
				if (value.equals(row.optString(field))) {
					return row;
				}
			}
		}
		return null;
	}
}
