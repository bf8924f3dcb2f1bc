package com.taltavio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.tasks.FetchRestaurantTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

/**
 * The screen for a user who is at a restaurant, opened from the inside prompt with the "id" extra.
 * Loads the restaurant like RestaurantMenuActivity (cache, else a forced fetch) and offers what
 * one does there: the menu, check in, write a review, add a photo.
 */
public class RestaurantInsideActivity extends TaltavioFragmentActivity implements View.OnClickListener {

	Restaurant restaurant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_inside);
		ButterKnife.findById(this, R.id.button_menu).setOnClickListener(this);
		ButterKnife.findById(this, R.id.button_check_in).setOnClickListener(this);
		ButterKnife.findById(this, R.id.button_write_review).setOnClickListener(this);
		ButterKnife.findById(this, R.id.button_add_photo).setOnClickListener(this);
		initData();
	}

	private void initData() {
		int id = getIntent().getIntExtra("id", 0);
		if (id > 0) {
			restaurant = RestaurantExtCache.get(id);
			if (restaurant == null) {
				FetchRestaurantTask task = new FetchRestaurantTask();
				task.setForceReload(true);
				task.setListener(new TaskListener<Void, Void>() {
					@Override
					public void onProgressUpdate(Void... voids) { }

					@Override
					public void onPreExecute() { }

					@Override
					public void onPostExecute(Void aVoid) {
						// The task fills the cache and delivers no result.
						restaurant = RestaurantExtCache.get(getIntent().getIntExtra("id", 0));
						refresh();
					}

					@Override
					public void onCancelled(Void aVoid) { }
				});
				task.execute(id);
			}
		}
		refresh();
	}

	private void refresh() {
		View actions = ButterKnife.findById(this, R.id.actions);
		if (RestaurantValidator.isValid(restaurant)) {
			initActionBar(restaurant.title);
			((TextView) ButterKnife.findById(this, R.id.title)).setText(restaurant.title);
			ViewHelper.show(actions);
			if (!RestaurantValidator.hasMenu(restaurant)) {
				ViewHelper.hide(ButterKnife.findById(this, R.id.button_menu));
			}
		} else {
			ViewHelper.hide(actions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_menu:
				Intent intent = new Intent(this, RestaurantMenuActivity.class);
				intent.putExtra("id", restaurant.id);
				startActivity(intent);
				break;
			case R.id.button_check_in:
				requestUserAction(REQUEST_CODE_CHECK_IN);
				break;
			case R.id.button_write_review:
				requestUserAction(REQUEST_CODE_WRITE_REVIEW);
				break;
			case R.id.button_add_photo:
				requestUserAction(REQUEST_CODE_ADD_PHOTO);
				break;
		}
	}

	@Override
	protected void launchAction(int requestCode) {
		Intent intent;
		switch (requestCode) {
			case REQUEST_CODE_CHECK_IN:
				intent = new Intent(this, CheckInActivity.class);
				intent.putExtra("id", restaurant.id);
				intent.putExtra("title", restaurant.title);
				startActivity(intent);
				break;
			case REQUEST_CODE_WRITE_REVIEW:
				intent = new Intent(this, WriteReviewActivity.class);
				intent.putExtra("id", restaurant.id);
				startActivity(intent);
				break;
			default:
				super.launchAction(requestCode);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sign-in results go on to launchAction; a picked or taken photo goes to the upload screen.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_SELECT_PHOTO || requestCode == REQUEST_CODE_TAKE_PHOTO)) {
			tryPhotoUpload(getPhotoUploadUri(data), restaurant.id);
		}
	}
}
