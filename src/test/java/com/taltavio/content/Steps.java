package com.taltavio.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.TestTaltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.tasks.LoginTask;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waiting on the app's tasks, following started screens and their results, the server's data. */
class Steps {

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

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the screen started last, which must name the type. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void giveBack(Activity to, Intent started, Activity finished) {
		assertEquals(true, finished.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap: the app's buttons drop a second tap until the main looper has run, as on a device. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the dialog on top, when it is showing (else null). */
	static String message() {
		Dialog dialog = dialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}

	static void ok() {
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void choose(Spinner spinner, String label) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no choice " + label);
	}

	static void waitForMessage(final String message) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return message.equals(Steps.message());
			}
		});
	}

	/** Clicks the first view under root that shows the text. */
	static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null || !view.performClick()) {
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

	/** A device with a gallery app: the add-photo dialog offers it. */
	static void installGallery() {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = "org.example.gallery";
		activity.name = "org.example.gallery.Pick";
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = activity;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK), gallery);
	}

	/** Picks "Choose from gallery" in the add-photo dialog and answers as the gallery does, with the file. */
	static void pickFromGallery(Activity screen, File photo) {
		tap(dialog().findViewById(android.R.id.content), "Choose from gallery");
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real JPEG photo on the device's storage. */
	static File photo(String name) throws Exception {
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

	/** A table of the stand-in server's data (records by id), read from the running server. */
	@SuppressWarnings("unchecked")
	static Map<Integer, JSONObject> table(String name) throws Exception {
		Map<Integer, JSONObject> table = ((Map<String, Map<Integer, JSONObject>>) field(store(), "tables")).get(name);
		return table != null ? table : new java.util.HashMap<Integer, JSONObject>();
	}

	/** The bytes the server keeps for an uploaded image file name ("up7.jpg"). */
	@SuppressWarnings("unchecked")
	static byte[] upload(String file) throws Exception {
		return ((Map<String, byte[]>) field(store(), "files")).get(file.substring(0, file.lastIndexOf('.')));
	}

	/** The server's signed-in sessions. */
	@SuppressWarnings("unchecked")
	static Map<String, Integer> sessions() throws Exception {
		return (Map<String, Integer>) field(store(), "sessions");
	}

	private static Object store() throws Exception {
		return field(TestTaltavio.server, "store");
	}

	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}
}
