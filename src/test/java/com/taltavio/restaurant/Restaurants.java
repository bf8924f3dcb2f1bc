package com.taltavio.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.TestTaltavio;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a clean session and caches, the restaurant screen opened as the app opens it,
 * waiting on the app's tasks, views found and tapped by their text, and the stand-in server's data.
 */
class Restaurants {

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Static state an earlier test may have left: the signed-in user and the restaurant caches. */
	static void reset() {
		TaltavioSession.clearUserSession();
		RestaurantExtCache.clear();
		RestaurantOpinionCache.clear();
	}

	/** Screens stay registered for the app's local broadcasts until they are paused. */
	static void closeAll() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** Starts the activity an intent the app built names, as the platform would. */
	static Activity start(Intent intent) throws Exception {
		assertNotNull("no activity started", intent);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
	}

	/** The restaurant screen opened by id (as the check-ins, deep links and NFC do), once Info shows it. */
	static RestaurantNfcActivity open(int id, String title) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", id);
		RestaurantNfcActivity screen = start(RestaurantNfcActivity.class, intent).get();
		waitForText(tab(screen, RestaurantDetailsFragment.class), title);
		return screen;
	}

	/** The view of the screen's tab (fragment) of this type. */
	static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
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

	static void waitForText(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = find(root, text);
				return view != null && view.isShown();
			}
		});
	}

	/** Signs in the seeded account through the app's own login task. */
	static void signIn() throws Exception {
		new LoginTask().execute("demo@example.com", "taltavio1");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TaltavioSession.isLoggedIn();
			}
		});
	}

	/** The first shown view under root with exactly this text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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

	/** Clicks the shown view with this text, or its nearest clickable parent (a button's label). */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		assertTrue("cannot tap " + text, view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog on top, with the text of its message. */
	static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog " + message + ": " + (dialog == null ? null : shadowOf(dialog).getMessage()), dialog != null && dialog.isShowing());
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()), message.contentEquals(shadowOf(dialog).getMessage()));
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The vote icon the screen's action bar would show now. */
	static int voteIcon(Activity screen) {
		Menu menu = new PopupMenu(screen, null).getMenu();
		screen.getMenuInflater().inflate(R.menu.restaurant, menu);
		screen.onPrepareOptionsMenu(menu);
		return shadowOf(menu.findItem(R.id.menu_vote).getIcon()).getCreatedFromResId();
	}

	/** A table of the stand-in server's data (records by id), read from the running server. */
	@SuppressWarnings("unchecked")
	static Map<Integer, JSONObject> serverTable(String name) throws Exception {
		Map<Integer, JSONObject> table = ((Map<String, Map<Integer, JSONObject>>) serverStore("tables")).get(name);
		return table != null ? table : new HashMap<Integer, JSONObject>();
	}

	/** The stand-in server's signed-in sessions (cookie to user id). */
	@SuppressWarnings("unchecked")
	static Map<String, Integer> serverSessions() throws Exception {
		return (Map<String, Integer>) serverStore("sessions");
	}

	private static Object serverStore(String name) throws Exception {
		Field store = TestTaltavio.server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object data = store.get(TestTaltavio.server);
		Field field = data.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(data);
	}
}
