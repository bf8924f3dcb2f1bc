package com.taltavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.DishDetailsCache;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.fragments.RestaurantDetailsFragment;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.providers.SlidingMenuItemProvider;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares (the test classes extend it): each test starts as a new process of the app
 * would, its screens are closed after it, and the steps a user takes, the waits for the app's tasks
 * and the reads of the stand-in server's data are written once here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Steps {

	/** Downtown Seattle, a seeded city. */
	public static final LatLng SEATTLE = new LatLng(47.6097, -122.3331);

	private static final Map<Activity, ActivityController<? extends Activity>> opened = new LinkedHashMap<>();

	/** The app's static state outlives a test in this JVM: what a new process would start without. */
	@Before
	public void newProcess() {
		TaltavioSession.clearUserSession();
		TaltavioSession.setVicinity(null);
		TaltavioSession.setPinpoint(null);
		TaltavioSession.setCityId(0);
		TaltavioSession.setVicinityUpdateRequired(false);
		set(TaltavioSession.class, "latitude", Double.NaN);
		set(TaltavioSession.class, "longitude", Double.NaN);
		set(TaltavioSession.class, "lastAccessed", Long.MIN_VALUE);
		set(TaltavioSession.class, "lastSavedSystemLocation", null);
		if (!TaltavioSession.showPhotosInLists()) {
			TaltavioSession.toggleShowPhotosInLists();
		}
		set(LocationFinder.class, "locationFinder", null);
		RestaurantExtCache.clear();
		RestaurantOpinionCache.clear();
		RestaurantListCache.clear();
		((Map<?, ?>) field(GenericGlobalCache.class, null, "cache")).clear();
		((LruCache<?, ?>) field(DishDetailsCache.class, null, "cache")).evictAll();
		ServiceLocator.registerInstance(RestaurantListRequestInfo.class, new RestaurantListRequestInfo());
		SlidingMenuItemProvider.clear();
	}

	/** Screens stay registered for the app's local broadcasts until they are paused. */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> controller : opened.values()) {
			controller.close();
		}
		opened.clear();
	}

	// Waiting for the app's work

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's tasks work, until the condition holds (30 s at most). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			for (idle(); !condition.call(); idle()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// The session, as the app's start and its login leave it

	/** Puts the session at the point with the server's pinpoint and vicinity through the app's own task; its result. */
	public static boolean loadAt(double latitude, double longitude) {
		TaltavioSession.setPinpoint(null);
		TaltavioSession.setVicinity(null);
		TaltavioSession.setLocation(new LatLng(latitude, longitude));
		FetchVicinityTask task = new FetchVicinityTask();
		task.execute();
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		try {
			return task.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signs in the seeded verified account through the app's own login task, which also saves it. */
	public static void signIn() {
		LoginTask login = new LoginTask();
		login.execute("demo@example.com", "taltavio1");
		waitFor(() -> login.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(TaltavioSession.isLoggedIn());
	}

	/** A device fix at the point. */
	public static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Starts the package's launcher activity on a device whose GPS is on and gives this fix (none: GPS off). */
	public static Activity launch(Location fix) {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, fix != null);
		shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		if (fix != null) {
			shadowOf(device).simulateLocation(fix);
		}
		return splash;
	}

	// Screens, as the platform starts them for the app

	/** Builds and shows the activity of the type from the intent (null: a plain one), as startActivity does. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type)).setup();
		opened.put(controller.get(), controller);
		return controller.get();
	}

	/** Builds and shows the activity the intent names. */
	public static Activity start(Intent intent) {
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The controller of a screen started here, to take it through its lifecycle. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(T screen) {
		return (ActivityController<T>) opened.get(screen);
	}

	/** The next activity started (request code -1 when not for a result), waited for; it must be of the type. */
	public static IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		shadowOf(from).getNextStartedActivity();
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	public static Intent started(Activity from, Class<? extends Activity> type) {
		return startedForResult(from, type).intent;
	}

	/** The next activity started, which must be of the type, built and shown from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, started(from, type));
	}

	/** Forgets the activities started so far. */
	public static void drain(Activity from) {
		idle();
		while (shadowOf(from).getNextStartedActivity() != null) { }
		while (shadowOf(from).getNextStartedActivityForResult() != null) { }
	}

	/** Hands the result of a finished screen back to the one that started it for a result, which comes back to the front. */
	public static void giveBack(Activity to, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		ActivityController<? extends Activity> controller = controller(to);
		controller.pause();
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		controller.resume();
		idle();
	}

	/** Answers the screen's sign-in prompt: OK, then the seeded account on the login screen, whose result it gets. */
	public static void signInThrough(Activity screen) {
		assertEquals(screen.getString(R.string.dialog_sign_in_required), answer(AlertDialog.BUTTON_POSITIVE));
		Intent intent = started(screen, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.email, "demo@example.com");
		type(login, R.id.password, "taltavio1");
		click(login, R.id.submit);
		waitFor(login::isFinishing);
		giveBack(screen, intent, login);
	}

	/** The main screen as the splash opens it in Seattle, once Nearby shows its list; what it started is forgotten. */
	public static MainActivity main() {
		loadAt(SEATTLE.latitude, SEATTLE.longitude);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> {
			GridView list = (GridView) content(main).getView().findViewById(R.id.list);
			return list.isShown() && list.getCount() > 0;
		});
		drain(main);
		return main;
	}

	/** The fragment the main screen shows (all share one tag; the latest added is found). */
	public static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("Taltavio.Fragment.Content");
	}

	/** Opens the drawer, taps the item's row, and lets the drawer slide shut. */
	public static void drawer(MainActivity main, NavDrawerItem.ItemType type) {
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView items = (ListView) main.findViewById(R.id.left_drawer);
		layout.openDrawer(items, false);
		for (int i = 0; i < items.getCount(); i++) {
			if (((NavDrawerItem) items.getItemAtPosition(i)).getType() == type) {
				assertTrue(type + " can be tapped", items.getAdapter().isEnabled(i));
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				layout.closeDrawer(items, false);
				idle();
				return;
			}
		}
		fail("no drawer item " + type);
	}

	/** The restaurant screen opened by id (as check-ins, deep links and NFC open it), once its Info tab shows the title. */
	public static RestaurantNfcActivity restaurant(int id, String title) {
		RestaurantNfcActivity screen = start(RestaurantNfcActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantNfcActivity.class).putExtra("id", id));
		waitFor(() -> find(tab(screen, RestaurantDetailsFragment.class), title) != null);
		return screen;
	}

	/** The view of the screen's tab (fragment) of the type. */
	public static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
		return fragment(screen.getSupportFragmentManager(), type).getView();
	}

	/** The fragment of the type, the page in front where several are. */
	public static <T extends Fragment> T fragment(FragmentManager fragments, Class<T> type) {
		T found = null;
		for (Fragment fragment : fragments.getFragments()) {
			if (type.isInstance(fragment) && (found == null || fragment.isMenuVisible())) {
				found = type.cast(fragment);
			}
		}
		assertNotNull("no " + type.getSimpleName(), found);
		return found;
	}

	// Acting as a user

	/** A tap: the app's buttons drop a second tap until the main looper has run, as on a device. */
	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void menu(Activity screen, int id) {
		assertTrue(shadowOf(screen).clickMenuItem(id));
		idle();
	}

	/** Taps the shown text, or the nearest clickable view around it (a button's label). */
	public static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		click(view);
	}

	/** Selects the spinner's choice whose item or drawn row is the label. */
	public static void choose(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(String.valueOf(spinner.getItemAtPosition(i))) || find(spinner.getAdapter().getView(i, null, spinner), label) != null) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		fail("no choice " + label);
	}

	/** The visible text views under root (itself included), depth first. */
	public static List<TextView> textViews(View root) {
		List<TextView> found = new ArrayList<>();
		if (root != null && root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView) {
				found.add((TextView) root);
			}
			for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/** The first visible text view under root with exactly the text, or null. */
	public static View find(View root, String text) {
		for (TextView view : textViews(root)) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/** The position of the first row (headers count) that shows the text as the list's adapter draws it, or -1. */
	public static int rowOf(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	public static int waitForRow(AdapterView<?> list, String text) {
		waitFor(() -> rowOf(list, text) >= 0);
		return rowOf(list, text);
	}

	public static void tapRow(AdapterView<?> list, String text) {
		int position = waitForRow(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The vote icon the restaurant screen's action bar would show now. */
	public static int voteIcon(Activity screen) {
		Menu menu = new PopupMenu(screen, null).getMenu();
		screen.getMenuInflater().inflate(R.menu.restaurant, menu);
		screen.onPrepareOptionsMenu(menu);
		return shadowOf(menu.findItem(R.id.menu_vote).getIcon()).getCreatedFromResId();
	}

	// Dialogs

	public static Dialog dialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the alert on top while it shows, else null. */
	public static String message() {
		Dialog dialog = dialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}

	/** The message of the alert on top, then a tap on its button (DialogInterface.BUTTON_*). */
	public static String answer(int button) {
		String message = message();
		assertNotNull("no dialog", message);
		click(((AlertDialog) dialog()).getButton(button));
		return message;
	}

	/** OK on the alert on top; its message. */
	public static String ok() {
		return answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Waits for an alert on top that says the text, in its message or its own views; gives it. */
	public static AlertDialog waitForDialog(String text) {
		waitFor(() -> says(text));
		return (AlertDialog) dialog();
	}

	public static boolean says(String text) {
		Dialog dialog = dialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return false;
		}
		List<String> said = new ArrayList<>(Collections.singletonList(message()));
		for (TextView view : textViews(dialog.getWindow().getDecorView())) {
			said.add(view.getText().toString());
		}
		return said.toString().contains(text);
	}

	// The device's photos

	/** A device with a gallery app: the add-photo dialog offers it. */
	public static void installGallery() {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = "org.example.gallery";
		activity.name = "org.example.gallery.Pick";
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = activity;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK), gallery);
	}

	/** Picks "Choose from gallery" in the add-photo dialog and answers as the gallery does, with the file. */
	public static void pickFromGallery(Activity screen, File photo) {
		tap(dialog().findViewById(android.R.id.content), "Choose from gallery");
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
	}

	/** A real JPEG photo on the device's storage. */
	public static File photo(String name) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, x * 4 << 16 | y * 5 << 8);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	// The stand-in server's data, read from the running server

	/** A field of the server's store: "tables", "sessions" (cookie to user id), "files" (uploads by name), "config". */
	@SuppressWarnings("unchecked")
	public static <T> T store(String name) {
		return (T) field(null, field(null, TestTaltavio.server, "store"), name);
	}

	/** A table of the server's data, records by id (empty before its first record). */
	public static Map<Integer, JSONObject> table(String name) {
		Map<String, Map<Integer, JSONObject>> tables = store("tables");
		return tables.containsKey(name) ? tables.get(name) : new HashMap<>();
	}

	/** The record of the table with the highest id (the one added last), or null. */
	public static JSONObject newest(String table) {
		Map<Integer, JSONObject> records = table(table);
		return records.isEmpty() ? null : records.get(Collections.max(records.keySet()));
	}

	/** The record of the table whose field holds the value, or null. */
	public static JSONObject record(String table, String field, Object value) {
		for (JSONObject record : table(table).values()) {
			if (String.valueOf(value).equals(record.optString(field))) {
				return record;
			}
		}
		return null;
	}

	/** The bytes the server keeps for the uploaded file of a photo record ("up7.jpg" is kept as "up7"). */
	public static byte[] upload(JSONObject photo) throws Exception {
		String file = photo.getString("file");
		Map<String, byte[]> files = store("files");
		return files.get(file.substring(0, file.lastIndexOf('.')));
	}

	private static Object field(Class<?> type, Object of, String name) {
		try {
			Field field = (type != null ? type : of.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
