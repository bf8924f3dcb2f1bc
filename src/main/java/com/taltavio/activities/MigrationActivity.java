package com.taltavio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentActivity;

/**
 * The end of the service: every screen is sent here once the app is inactive (see
 * TaltavioFragmentActivity.checkForMigrationSetting). It shows the blocker, which cannot be
 * dismissed, and leaving the blocker leaves the app.
 */
public class MigrationActivity extends TaltavioFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When recreated, the blocker started before is still open above this screen.
		if (savedInstanceState == null) {
			startActivityForResult(getBlockerIntent(this, false), Taltavio.ZOMATO_BLOCK_SCREEN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Taltavio.ZOMATO_BLOCK_SCREEN) {
			// The screens below would only come back here, so they close too.
			finishAffinity();
		}
	}

	/**
	 * The blocker with the service-move messages. A dismissable one (ramp-down) shows its cross and
	 * returns ZOMATO_BLOCK_SCREEN_DISMISSABLE; otherwise (app inactive) ZOMATO_BLOCK_SCREEN_PERMANENT.
	 */
	public static Intent getBlockerIntent(Context context, boolean dismissable) {
		Intent intent = new Intent(context, ZomatoBlockerActivity.class);
		intent.putExtra("header_message", context.getString(R.string.migration_title));
		intent.putExtra("subtext_message", context.getString(dismissable ? R.string.migration_subtext_rampdown : R.string.migration_subtext_inactive));
		intent.putExtra("delete_message", context.getString(R.string.migration_delete));
		intent.putExtra("button_message", context.getString(R.string.migration_button));
		intent.putExtra("show_cross_on_blocker", dismissable ? 1 : 0);
		return intent;
	}
}
