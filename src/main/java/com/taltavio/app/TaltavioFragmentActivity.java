/*
 * Supplies the shared behaviour of the app's screens: lifecycle hooks that join the event bus,
 * local broadcasts, analytics sessions and location updates, plus helpers for the action bar,
 * dialogs, toasts and logging. A gated user action goes from requestUserAction through a
 * UGC-disabled check and a login check to launchAction, or through promptSignIn and LoginActivity
 * back into onActivityResult, which calls launchAction with the same request code. Photo
 * contributions go from promptForPhoto to selectPhoto or takePhoto, and getPhotoUploadUri and
 * tryPhotoUpload turn the picked or captured image into an AddPhotoActivity launch. The static
 * photoUploadUri is shared by every instance and carries the camera's output location from
 * takePhoto to getPhotoUploadUri.
 */
package com.taltavio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.otto.Bus;
import com.taltavio.R;
import com.taltavio.activities.AddPhotoActivity;
import com.taltavio.activities.CheckInActivity;
import com.taltavio.activities.CheckInsActivity;
import com.taltavio.activities.FavoritesActivity;
import com.taltavio.activities.LoginActivity;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.MigrationActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.activities.WishlistActivity;
import com.taltavio.activities.WriteReviewActivity;
import com.taltavio.helpers.DeviceOrientationHelper;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.FileLogger;
import com.taltavio.helpers.GAHelper;
import com.taltavio.helpers.ImageHelper;
import com.taltavio.helpers.InsidePromptController;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.helpers.Logger;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class TaltavioFragmentActivity extends ActionBarActivity {

	/**
	 * Action for the local "close everything" broadcast. Every instance between onCreate and
	 * onDestroy has killReceiver registered, so all of them finish when killEmAll() sends it.
	 */
	protected static final String KILL_EM_ALL = "TaltavioFragmentActivity.KillEmAll";

	/**
	 * Extra key read by nearbyRestaurantFound; its value is a string that
	 * RestaurantTranslator.getRestaurant turns into a Restaurant.
	 */
	public static final String RESTAURANT_INTENT_DATA = "restaurant_broadcast_intent";
	/**
	 * Local broadcast action that is received only while a screen is resumed, because
	 * nearbyRestaurantFound is registered in onResume and unregistered in onPause.
	 */
	public static final String NEARBY_FOUND = "TaltavioFragmentActivity.NearbyNotification";

	/**
	 * All request codes share one numeric space and must stay distinct. onActivityResult feeds any
	 * RESULT_OK code to launchAction, so a code resumes an action only if launchAction has a case
	 * for it. For example, a sign-in started with 5 that returns RESULT_OK opens WishlistActivity.
	 */
	public static final int REQUEST_CODE_ADD_PHOTO = 1;
	public static final int REQUEST_CODE_WRITE_REVIEW = 2;
	public static final int REQUEST_CODE_CHECK_IN = 3;
	public static final int REQUEST_CODE_VOTE = 4;
	public static final int REQUEST_CODE_NAV_WISHLIST = 5;
	public static final int REQUEST_CODE_NAV_FAVORITES = 6;
	public static final int REQUEST_CODE_SELECT_SEARCH_AREA = 7;
	public static final int REQUEST_CODE_SELECT_SEARCH_AREA_NEIGHBORHOOD = 8;
    public static final int REQUEST_CODE_GOOGLE_PLAY_SERVICES = 9;
	public static final int REQUEST_CODE_FILTER_UPDATE = 10;
    public static final int REQUEST_CODE_LOCATION_UPDATE = 11;
    public static final int REQUEST_CODE_GLOBAL_LOCATION_UPDATE = 12;
	/**
	 * Chosen by selectPhoto and takePhoto for a plain photo (1); the menu variants 23 and 24 are
	 * used when the request came in as 22.
	 */
	public static final int REQUEST_CODE_SELECT_PHOTO = 13;
	public static final int REQUEST_CODE_TAKE_PHOTO = 14;
	public static final int REQUEST_CODE_WRITE_REVIEW_ACTION = 15;
	/**
	 * Used for the AddPhotoActivity launch in tryPhotoUpload. onActivityResult tracks an add-photo
	 * event for this code whatever the result code is.
	 */
	public static final int REQUEST_CODE_ADD_PHOTO_ACTION = 16;
	public static final int REQUEST_CODE_FORCE_REFRESH = 17;
	public static final int REQUEST_CODE_EDIT_RESTAURANT_HOURS = 18;
	public static final int REQUEST_CODE_EDIT_RESTAURANT = 19;
	public static final int REQUEST_CODE_SELECT_DISH_NAME = 20;
	public static final int REQUEST_CODE_ADD_DISH_COMMENT = 21;
	public static final int REQUEST_CODE_ADD_MENU_PHOTO = 22;
	public static final int REQUEST_CODE_SELECT_MENU_PHOTO = 23;
	public static final int REQUEST_CODE_TAKE_MENU_PHOTO = 24;

	/**
	 * Joda formatters are immutable, so this one instance is reused by every caller of
	 * getDateFormatterDateOnly.
	 */
	private final DateTimeFormatter dateFormatterDateOnly = DateTimeFormat.forPattern("MMMM d, yyy");
	/**
	 * Set by takePhoto before the camera starts. Because it is static, it is shared by all
	 * instances and survives recreation of the activity within the same process, but not a process
	 * restart.
	 */
	protected static Uri photoUploadUri = null;

	/**
	 * logout compares getClass() against these entries with Class equality, so only exact classes
	 * match; a subclass of one of them is not treated as login-required.
	 */
	private static List<Class<? extends TaltavioFragmentActivity>> loginRequiredActivities = new ArrayList<Class<? extends TaltavioFragmentActivity>>();

	static {
		loginRequiredActivities.add(WishlistActivity.class);
		loginRequiredActivities.add(FavoritesActivity.class);
		loginRequiredActivities.add(CheckInsActivity.class);
		loginRequiredActivities.add(AddPhotoActivity.class);
		loginRequiredActivities.add(WriteReviewActivity.class);
		loginRequiredActivities.add(CheckInActivity.class);
	}

	/**
	 * Starts true and can only be turned off, in onStart. onStop reads the same flag, so the
	 * analytics start and stop calls always pair up.
	 */
	private boolean trackAnalytics = true;
	private static final boolean OVERRIDE_TRANSITIONS = true;

	/**
	 * All three stay false until checkForMigrationSetting runs in onStart; isUGCDisabled is what
	 * gates requestUserAction.
	 */
	protected boolean isAppRampDown = false;
	protected boolean isAppInactive = false;
	protected boolean isUGCDisabled = false;

	/**
	 * Registers killReceiver here and unregisters it in onDestroy, so a screen still closes on
	 * KILL_EM_ALL while it sits stopped in the back stack.
	 */
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		Taltavio.onActivityCreated(this);

		FileLogger.log(getClass(), "onCreate");
		doActionBarOverflowMenuHack();

		// Animates the entry into this screen: it slides in from the right while the previous one
		// pulls back. finish plays the reverse pair.
		overridePendingTransition(R.anim.slide_in_right_no_alpha, R.anim.taltavio_activity_pull_back);

		LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, new IntentFilter(KILL_EM_ALL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		TaltavioStateManager.getInstance(getApplicationContext()).invokeShutdownCheckerThread();

		// Subscribed only while resumed, since onPause unregisters it; events posted while this
		// screen is in the background do not reach it.
		ServiceLocator.resolve(Bus.class).register(this);

		logAppStateForDebug();

		// Unregistered in onPause. Registering it anywhere else would unbalance that pairing.
		LocalBroadcastManager.getInstance(this).registerReceiver(nearbyRestaurantFound, new IntentFilter(NEARBY_FOUND));

		// Kickoff location search
		LocationFinder.getInstance().requestPeriodicInsideLocationUpdates();
	}

	/**
	 * Reads the migration flags from preferences on every onStart, so a changed flag takes effect
	 * the next time any screen starts. When the app is inactive, the screen hands over to
	 * MigrationActivity and finishes. The instanceof check keeps MigrationActivity from
	 * relaunching itself in a loop.
	 */
	private void checkForMigrationSetting() {
		isAppInactive = SharedPrefsController.getBoolean("Migration.AppInactive");
		isAppRampDown = SharedPrefsController.getBoolean("Migration.RampDown");
		isUGCDisabled = SharedPrefsController.getBoolean("Migration.DisableUGC");

		Intent migrationActivityIntent = new Intent(this, MigrationActivity.class);
		if (isAppInactive && !(this instanceof MigrationActivity)) {
			migrationActivityIntent.putExtra("app_inactive", false);
			startActivity(migrationActivityIntent);
			finish();
		}
	}

	private void logAppStateForDebug() {
	}

	@Override
	public void onBackPressed() {
		// Calls super first, whose default finishes the screen through the overridden finish and
		// its exit animation; the back press is tracked afterwards.
		super.onBackPressed();

		GAHelper.Event backEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_EXPLORE, GAHelper.Event.ACTION_BACK_BUTTON);
		GAHelper.trackEvent(backEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaltavioStateManager.getInstance(getApplicationContext()).setForegrounded(false);
		ServiceLocator.resolve(Bus.class).unregister(this);

		// Collapses an expanded search view, so the screen shows the plain search icon when it
		// comes back.
		if (searchMenuItem != null) {
			searchMenuItem.collapseActionView();
		}

		TaltavioSession.setLastAccessed();

		// Balances the registration made in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(nearbyRestaurantFound);

        FileLogger.log(getClass(), "ACTIVITY PAUSED: " + getClass().getSimpleName());
        Crashlytics.log("ACTIVITY PAUSED: " + getClass().getSimpleName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Compares each entry with the simple class name, exactly and case-sensitively. For
		// example, an entry "SplashActivity" means that screen starts no EasyTracker or Flurry
		// session and sends no view hit.
		final String[] ignoredGAActivities = getResources().getStringArray(R.array.ignored_activity_names);
		for (int i = 0; i < ignoredGAActivities.length; i++) {
			if (ignoredGAActivities[i].equals(getClass().getSimpleName())) {
				trackAnalytics = false;
			}
		}
		if (trackAnalytics) {
			EasyTracker.getInstance().activityStart(this);
			FlurryAgent.onStartSession(this, BuildInfo.FLURRY_API_KEY);
			GAHelper.trackView(this);
		}

		// Runs after the analytics start, so a screen that redirects to MigrationActivity has
		// still opened its session, and its onStop closes it.
		checkForMigrationSetting();

        Crashlytics.log("ACTIVITY START: " + getClass().getSimpleName());
	}

	@Override
	protected void onStop() {
		log("onStop");
		super.onStop();
		// Uses the same flag as onStart, so only a screen that opened sessions ends them.
		if (trackAnalytics) {
			FlurryAgent.onEndSession(this);
			EasyTracker.getInstance().activityStop(this);
		}
	}

	private void doActionBarOverflowMenuHack() {
		// Pretend the device has no permanent menu key so the ActionBar
		// always shows its overflow menu button.
		try {
			final ViewConfiguration config = ViewConfiguration.get(this);
			// getDeclaredField throws when the field is absent rather than returning null; the
			// catch below absorbs that. The field is static, so the change applies across the
			// process and not just to this config object.
			final Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			// Field not available on this device; ignore.
		}
	}

	/**
	 * Wrapper utility method to initialise the Screen's ActionBar without a
	 * title.
	 */
	protected void initActionBar() {
		// Passes a null title, so the bar shows no title text even though DISPLAY_SHOW_TITLE is
		// set.
		initActionBar(null);
	}

	/**
	 * Wrapper utility method to initialise the Screen's ActionBar with a title
	 * String reference.
	 *
	 * @param resId
	 *            R.string.<ref> of ActionBar title.
	 */
	protected void initActionBar(int resId) {
		initActionBar(getString(resId));
	}

	/**
	 * Utility method to initialise the Screen's ActionBar.
	 *
	 * @param title
	 *            ActionBar title.
	 */
	protected void initActionBar(String title) {
		// Any exception from the action bar calls is swallowed, which leaves the bar in whatever
		// state it had reached.
		try {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setElevation(0);
				// setDisplayOptions replaces all options with exactly these bits.
				// DISPLAY_HOME_AS_UP makes the home item deliver android.R.id.home, and
				// onOptionsItemSelected handles that by finishing.
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
				actionBar.setDisplayUseLogoEnabled(true);
				actionBar.setTitle(title);
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("InlinedApi")
	protected void lockOrientation() {
		// SCREEN_ORIENTATION_LOCKED exists only from API 18; older devices fall back to
		// DeviceOrientationHelper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else {
			DeviceOrientationHelper.lockOrientation(this);
		}
	}

	/**
	 * Forces focus onto the invisible dummy input, without a keyboard.
	 */
	protected void initInvisibleFocusView() {
		final EditText invisible = (EditText) findViewById(R.id.invisible);
		if (invisible != null) {
			// Input type 0 is InputType.TYPE_NULL, so focusing the field brings up no soft
			// keyboard.
			invisible.setInputType(0x00000000);
			invisible.requestFocus();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only menus that contain menu_search get a SearchView; other menus are left unchanged and
		// still shown.
		if (menu != null && menu.findItem(R.id.menu_search) != null) {
			final SearchManager searchManager = (SearchManager) Taltavio.get().getSystemService(Context.SEARCH_SERVICE);
			// Uses the action bar's themed context so the search field matches the bar's styling.
			// The search uses the searchable configuration registered for this activity's
			// component.
			searchView = new SearchView(getSupportActionBar().getThemedContext());
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchMenuItem = menu.findItem(R.id.menu_search);
			// The icon always shows in the bar and expands into the SearchView when tapped;
			// onPause collapses it again.
			searchMenuItem.setActionView(searchView).setIcon(R.drawable.ic_action_search)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		return true;
	}

	/**
	 * Null until onCreateOptionsMenu finds a search item, which is why onPause checks for null.
	 */
	MenuItem searchMenuItem = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
			// Up simply finishes this screen and returns to whatever is beneath it, rather than
			// navigating to a declared parent.
			case android.R.id.home:
				finish();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// MainActivity and SplashActivity close with the default animation instead of the
		// slide-out pair.
		if (OVERRIDE_TRANSITIONS && !(this instanceof MainActivity) && !(this instanceof SplashActivity)) {
			overridePendingTransition(R.anim.taltavio_activity_pop_in, R.anim.slide_out_right_no_alpha);
		}
	}

	/**
	 * There are three cases. If UGC is disabled, a non-cancelable notice is shown and nothing
	 * launches. If the user is logged in, the action launches at once. Otherwise the sign-in
	 * prompt appears, and a successful login resumes the action through onActivityResult with the
	 * same code.
	 */
	public void requestUserAction(int requestCode) {

		if (isUGCDisabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.migration_title));
			builder.setMessage(getString(R.string.migration_ugc_disabled));
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.show();

		} else if (TaltavioSession.isLoggedIn()) {
			launchAction(requestCode);
		} else {
			promptSignIn(requestCode);
		}
	}

	/**
	 * Codes 5 and 6 open their screen with REORDER_TO_FRONT, so an existing instance in the task
	 * comes forward instead of a second one being created. Codes 1 and 22 open the photo chooser.
	 * Any other code, including picker results arriving through onActivityResult, does nothing.
	 */
	protected void launchAction(int requestCode) {

		Intent intent = null;
		switch (requestCode) {
			case REQUEST_CODE_NAV_WISHLIST:
				GAHelper.trackExplore(WishlistActivity.class, this);
				intent = new Intent(this, WishlistActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
			case REQUEST_CODE_NAV_FAVORITES:
				GAHelper.trackExplore(FavoritesActivity.class, this);
				intent = new Intent(this, FavoritesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
			case REQUEST_CODE_ADD_PHOTO:
			case REQUEST_CODE_ADD_MENU_PHOTO:
				promptForPhoto(requestCode);
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void promptSignIn(final int requestCode) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_sign_in_required);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				signIn(requestCode);
			}
		});
		// A null listener means Cancel just dismisses the dialog and the action is dropped.
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.show();
	}

	protected void signIn(int requestCode) {
		final Intent intent = new Intent(this, LoginActivity.class);
		// Hands the original action code to LoginActivity, so its result tells onActivityResult
		// which action to resume.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every RESULT_OK is routed here, not only login results. For example, a successful login
		// under code 6 opens FavoritesActivity, while a gallery result under code 13 matches no
		// case.
		if (resultCode == Activity.RESULT_OK) {
			launchAction(requestCode);
		}
		if (requestCode == REQUEST_CODE_ADD_PHOTO_ACTION) {
			GAHelper.Event event = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_ADD_PHOTO);
			GAHelper.EventLabel label = new GAHelper.EventLabel(GAHelper.EventLabel.LABEL_TYPE_FROM, getClass().getSimpleName());
			event.addEventLabel(label);
			GAHelper.trackEvent(event);
		}
	}

	public void confirmLogout(final boolean forceClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
		builder.setMessage(R.string.dialog_confirm_sign_out);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout(forceClose);
			}
		});
		builder.setNegativeButton(R.string.common_cancel, null);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	protected void logout(final boolean forceClose) {
		// The session is cleared first. If the logout is not forced and this screen is not
		// login-required, the user stays on the current screen.
		TaltavioSession.clearUserSession();

		if (forceClose || loginRequiredActivities.contains(getClass())) {
			// User is logged out in a required activity, return to the main
			// activity to gracefully reboot the app.
			final Intent intent = new Intent(this, MainActivity.class);
			// Brings an existing MainActivity forward, then finishes this screen so it does not
			// remain behind it.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * A local broadcast reaches only receivers in this process. Every live instance of this class,
	 * the sender included, finishes on it.
	 */
	protected void killEmAll() {
		final Intent intent = new Intent(KILL_EM_ALL);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private BroadcastReceiver killReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips screens already finishing, so finish and its exit animation are not triggered
			// twice.
			if (!isFinishing()) {
				finish();
			}
		}
	};

	private BroadcastReceiver nearbyRestaurantFound = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String data = intent.getStringExtra(RESTAURANT_INTENT_DATA);
			// A broadcast without the restaurant extra is ignored.
			if (data != null) {
				Restaurant restaurant = RestaurantTranslator.getRestaurant(data);
				InsidePromptController.prompt(TaltavioFragmentActivity.this, restaurant);
			}
		}
	};

	/**
	 * The dialog cannot be cancelled, so the user must choose. Start over relaunches the splash
	 * screen through startOver, and Quit closes every screen through killEmAll.
	 */
	protected void promptStartOver() {
		// The event is recorded when the prompt is shown, before the user chooses.
		EventTracker.onManualRestart(this, true);
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.dialog_location_data_invalid);
		dialog.setPositiveButton(R.string.button_start_over, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startOver();
			}
		});

		dialog.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				killEmAll();
			}
		});
		dialog.setCancelable(false);
		ViewHelper.show(dialog);
	}

    /**
     * Convenience Methods
     */

	protected boolean enforceRequiredData() {
		// Returns false when either the session's vicinity or its pinpoint fails its validator,
		// after logging a non-fatal exception and a tracking event that carries both results. It
		// only reports the problem; it does not prompt or finish.
		boolean isValid = true;

		final Vicinity vicinity = TaltavioSession.getVicinity();
		final Pinpoint pinpoint = TaltavioSession.getPinpoint();

		boolean isVicinityValid = VicinityValidator.isValid(vicinity);
		boolean isPinpointValid = PinpointValidator.isValid(pinpoint);

		if (!isVicinityValid || !isPinpointValid) {
			Crashlytics.logException(new Exception("Required Vicinity and/or Pinpoint data invalid and unable to restore"));
			EventTracker.onMissingRequiredData(getClass().getSimpleName(), isVicinityValid, isPinpointValid);
			isValid = false;
		}
		return isValid;
	}

	@SuppressLint("InflateParams")
	protected void promptForPhoto(final int requestCode) {
		final View addPhotoView = LayoutInflater.from(this).inflate(R.layout.dialog_add_photo, null);

		// Disable buttons if there is no camera or gallery available
		final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!SystemUtils.canLaunch(takePictureIntent)) {
			((Button) addPhotoView.findViewById(R.id.take_photo)).setText(R.string.button_no_camera);
			((Button) addPhotoView.findViewById(R.id.take_photo)).setEnabled(false);
		}
		final Intent galleryPictureIntent = new Intent(Intent.ACTION_PICK);
		if (!SystemUtils.canLaunch(galleryPictureIntent)) {
			((Button) addPhotoView.findViewById(R.id.add_photo_from_gallery)).setText(R.string.button_no_gallery);
			((Button) addPhotoView.findViewById(R.id.add_photo_from_gallery)).setEnabled(false);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_add_a_photo);
		builder.setView(addPhotoView);
		// show returns the dialog, which is kept so the button listener can dismiss it.
		final AlertDialog addPhotoDialog = builder.show();

		// One listener serves all three buttons, switching on the view id. The picker is started
		// before the dialog is dismissed, and Cancel only dismisses.
		View.OnClickListener actions = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.add_photo_from_gallery:
						selectPhoto(requestCode);
						ViewHelper.dismiss((DialogInterface) addPhotoDialog);
						break;
					case R.id.take_photo:
						takePhoto(requestCode);
						ViewHelper.dismiss((DialogInterface) addPhotoDialog);
						break;
					case R.id.cancel:
						ViewHelper.dismiss((DialogInterface) addPhotoDialog);
						break;
				}
			}
		};
		addPhotoView.findViewById(R.id.add_photo_from_gallery).setOnClickListener(actions);
		addPhotoView.findViewById(R.id.take_photo).setOnClickListener(actions);
		addPhotoView.findViewById(R.id.cancel).setOnClickListener(actions);
	}

	protected void selectPhoto(final int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			} else {
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			// A request for a menu photo (22) reports back as 23; a plain photo (1) or any other
			// code reports back as 13.
			switch (requestCode) {
				case REQUEST_CODE_ADD_MENU_PHOTO:
					startActivityForResult(intent, REQUEST_CODE_SELECT_MENU_PHOTO);
					break;
				case REQUEST_CODE_ADD_PHOTO:
				default:
					startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
					break;
			}
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_missing_gallery_title);
			builder.setMessage(R.string.dialog_missing_gallery);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	protected void takePhoto(final int requestCode) {
		try {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Inserts an empty MediaStore row and passes its URI as EXTRA_OUTPUT, so the camera
			// writes the full image there. If the insert returns null, no output extra is set.
			photoUploadUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if (photoUploadUri != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUploadUri);
			}
			// A request for a menu photo (22) reports back as 24; a plain photo (1) or any other
			// code reports back as 14.
			switch (requestCode) {
				case REQUEST_CODE_ADD_MENU_PHOTO:
					startActivityForResult(intent, REQUEST_CODE_TAKE_MENU_PHOTO);
					break;
				case REQUEST_CODE_ADD_PHOTO:
				default:
					startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
					break;
			}
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_missing_camera_title);
			builder.setMessage(R.string.dialog_missing_camera);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Gallery results carry the image URI in data. A null data falls back to the URI stored by
	 * takePhoto. If data is present but has no URI, the result is null and there is no fallback.
	 */
	protected Uri getPhotoUploadUri(Intent data) {
		Uri uploadUri;
		if (data != null) {
			uploadUri = data.getData();
		} else {
			uploadUri = TaltavioFragmentActivity.photoUploadUri;
		}
		return uploadUri;
	}

	/**
	 * Resolves the URI to a file path. An empty path, or one starting with "http", shows an error.
	 * An http path, or an empty path from a Picasa URI, gives the "not on disk" message; any other
	 * empty path gives "unavailable". A local path starts AddPhotoActivity under
	 * REQUEST_CODE_ADD_PHOTO_ACTION.
	 */
	protected void tryPhotoUpload(Uri photoUploadUri, final int id, NameValuePair... extraParams) {

		final String selectedPhotoPath = ImageHelper.getRealPathFromURI(photoUploadUri);
		if (StringUtils.isNullOrEmpty(selectedPhotoPath) || selectedPhotoPath.startsWith("http")) {

			int errorId = R.string.dialog_error_photo_unavailable;
			if (!StringUtils.isNullOrEmpty(selectedPhotoPath) && selectedPhotoPath.startsWith("http")) {
				errorId = R.string.dialog_error_photo_not_on_disk;
			} else if (ImageHelper.isPicasaUri(photoUploadUri)) {
				errorId = R.string.dialog_error_photo_not_on_disk;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(errorId);
			builder.setPositiveButton(R.string.common_ok, null);
			builder.show();

		} else {
			Intent intent = new Intent(this, AddPhotoActivity.class);
			intent.putExtra("AddPhotoActivity.PhotoUri", photoUploadUri);
			intent.putExtra("id", id);
			// Each pair's name becomes an extra key with a string value. A later pair with the
			// same name overwrites the earlier value, and a pair named "id" replaces the id put
			// above.
			if (extraParams != null && extraParams.length > 0) {
				for (NameValuePair param : extraParams) {
					intent.putExtra(param.getName(), param.getValue());
				}
			}
			startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO_ACTION);
		}
	}

	public DateTimeFormatter getDateFormatterDateOnly() {
		return dateFormatterDateOnly;
	}

	public void startOver() {
		Crashlytics.log("Restarting application manually.  Something bad must have happened!");

		FileLogger.log(getClass(), "startOver called...attempting to clear task and launch splash activity...");

		// CLEAR_TOP finishes the screens above an existing SplashActivity in the task; otherwise a
		// new splash is pushed. This screen is not finished here.
		Intent intent = new Intent(this, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Created in onCreateOptionsMenu only when the menu has a search item; null before that.
	 */
	SearchView searchView = null;

	/**
	 * Does nothing for a null field or one not attached to a window, since there is then no token
	 * to hide the keyboard from.
	 */
	protected void hideKeyboard(EditText input) {
		if (input != null) {
			IBinder windowToken = input.getWindowToken();
			if (windowToken != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}

	// Legacy helpers of the sliding-menu screens (BrowseActivity, DashboardActivity,
	// AdvancedSettingsActivity, SlidingMenuItem).

	/** No screen hosts a sliding menu any more, so there is nothing to close. */
	public void closeSlidingMenu() {
	}

	/** Pager listener of the sliding-menu screens; without a sliding menu it has nothing to do. */
	protected ViewPager.OnPageChangeListener pageChangeWithSlidingMenuListener = new ViewPager.SimpleOnPageChangeListener();

	protected void show(View view) {
		ViewHelper.show(view);
	}

	protected void hide(View view) {
		ViewHelper.hide(view);
	}

	protected void dismiss(Dialog dialog) {
		ViewHelper.dismiss(dialog);
	}

	/**
	 * Any exception while building or showing the toast is reported to Crashlytics and not
	 * rethrown.
	 */
	public void toast(String message) {
		try {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Formats with Locale.US, so digits and separators do not depend on the device locale; for
	 * example ("%d items", 3) gives "3 items". A bad format string throws here, outside the try in
	 * toast(String). A call with no args binds to the single-argument overload.
	 */
	public void toast(String message, Object... args) {
		message = String.format(Locale.US, message, args);
		toast(message);
	}

	/**
	 * Tags the debug message with the concrete subclass, so each screen's output is told apart.
	 */
	protected void log(String format, Object... args) {
		Logger.d(getClass(), format, args);
	}
}
