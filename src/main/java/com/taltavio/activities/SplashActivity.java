package com.taltavio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.GcmHelper;
import com.taltavio.helpers.LocationFinder;
import com.taltavio.helpers.SessionLocationHelper;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

/**
 * The launcher, also started again to restart the app (startOver, the location wipe, the migration
 * notification). It finds a location (a new fix, or the one in use while it is current), loads the
 * pinpoint, vicinity and service flags for it with FetchVicinityTask, then opens the main screen,
 * or the blocker first while the service ramps down. When no location or no data for it can be
 * had, it offers to try again, to choose a location, or to quit.
 */
public class SplashActivity extends TaltavioFragmentActivity {

	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		progress = findViewById(R.id.splash_progress);

		// An inactive app is sent on to MigrationActivity by onStart; there is nothing to load.
		if (!SharedPrefsController.getBoolean("Migration.AppInactive")) {
			GcmHelper.getInstance().registerForGCM(getApplicationContext());
			findLocation();
		}
	}

	private void findLocation() {
		show(progress);
		// A restart within a visit keeps the location in use; the task reloads any data wiped for it.
		if (TaltavioSession.isLocationDataCurrent()) {
			fetchVicinity();
		} else if (!LocationFinder.getInstance().getLocationAsync(locationResult)) {
			// No provider is enabled, so no fix will come.
			locationResult.gotLocation(null);
		}
	}

	private final LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {

		@Override
		public void gotLocation(final Location location) {
			// Comes on a timer thread when no fix arrived in time.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					if (location != null) {
						TaltavioSession.setLocation(location);
					} else {
						// The last stored location, with the data stored for it.
						SessionLocationHelper.tryRecover();
					}
					if (TaltavioSession.isLocationValid()) {
						fetchVicinity();
					} else {
						promptLocationUnavailable();
					}
				}
			});
		}
	};

	private void fetchVicinity() {
		FetchVicinityTask task = new FetchVicinityTask();
		task.setListener(new TaskListener<Void, Boolean>() {

			@Override
			public void onPreExecute() { }

			@Override
			public void onProgressUpdate(Void... values) { }

			@Override
			public void onPostExecute(Boolean result) {
				if (isFinishing()) {
					return;
				}
				// Both: the session may still hold the data of an earlier location.
				if (Boolean.TRUE.equals(result) && enforceRequiredData()) {
					route();
				} else {
					promptLocationUnavailable();
				}
			}

			@Override
			public void onCancelled(Boolean result) { }
		});
		task.execute();
	}

	private void route() {
		// Read again: FetchVicinityTask stores the flags the server sends.
		if (SharedPrefsController.getBoolean("Migration.AppInactive")) {
			startActivity(new Intent(this, MigrationActivity.class));
			finish();
		} else if (SharedPrefsController.getBoolean("Migration.RampDown")) {
			startActivityForResult(MigrationActivity.getBlockerIntent(this, true), Taltavio.ZOMATO_BLOCK_SCREEN);
		} else {
			openMain();
		}
	}

	private void openMain() {
		// On a restart, the screens left below (an earlier main screen and those above it) close.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void promptLocationUnavailable() {
		hide(progress);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.dialog_location_unavailable);
		dialog.setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				findLocation();
			}
		});
		dialog.setNeutralButton(R.string.slidingmenu_change_location, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(SplashActivity.this, SelectLocationActivity.class), REQUEST_CODE_LOCATION_UPDATE);
			}
		});
		dialog.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setCancelable(false);
		ViewHelper.show(dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Taltavio.ZOMATO_BLOCK_SCREEN) {
			if (resultCode == Taltavio.ZOMATO_BLOCK_SCREEN_DISMISSABLE) {
				openMain();
			} else {
				finish();
			}
		} else if (requestCode == REQUEST_CODE_LOCATION_UPDATE) {
			// SelectLocationActivity loads the chosen location's data before it returns OK.
			if (resultCode == RESULT_OK && enforceRequiredData()) {
				route();
			} else {
				promptLocationUnavailable();
			}
		}
	}
}
