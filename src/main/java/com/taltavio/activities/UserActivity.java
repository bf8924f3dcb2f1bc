/*
 * Shows a user's profile, with photo, name, location and join date, plus four tiles opening the
 * wishlist, favorites, likes and check-ins screens. initData clears the screen, then takes a User
 * kept across a configuration change or starts FetchUserTask for the intent's "id", whose result
 * updateUser draws. The user_actions view is shown only when the profile is the logged-in user's.
 * ButterKnife binds the views in initControls before any data is drawn. Ten taps on one's own
 * photo open a chooser for the restaurant list item layout held in the session.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.Image;
import com.taltavio.model.User;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.tasks.FetchUserTask;
import com.taltavio.view.ViewHelper;

import us.beacondigital.utils.tasks.TaskListener;

public class UserActivity extends TaltavioFragmentActivity {

	@InjectView(R.id.thumbnail) ImageView thumbnail;
	@InjectView(R.id.name) TextView name;
	@InjectView(R.id.location) TextView location;
	@InjectView(R.id.memberSince) TextView memberSince;
	@InjectView(R.id.user_actions) View userActions;

	@InjectView(R.id.wishlist) ViewGroup wishlist;
	@InjectView(R.id.favorites) ViewGroup favorites;
	@InjectView(R.id.likes) ViewGroup likes;
	@InjectView(R.id.checkins) ViewGroup checkins;

	/**
	 * Set only by updateUser with a valid user or from the retained instance; reset clears it to
	 * null.
	 */
	User user = null;
	/**
	 * Counts photo taps on one's own profile; cleared on pause and after every tenth tap.
	 */
	int tapCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user);

		initControls();
		// initControls must come first, because initData writes into the views that inject binds.
		initData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent to the running activity reloads it for the new id, clearing the old profile
		// first.
		initData(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		tapCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		initActionBar(getString(R.string.slidingmenu_my_taltavio));
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return user;
	}

	private void initData(Intent intent) {
		reset();

		// Integer.MIN_VALUE stands for no known id, so the ownership check below fails unless one
		// is found.
		int userId = Integer.MIN_VALUE;
		final Object obj = getLastCustomNonConfigurationInstance();

		// A retained user wins over the intent, so a rotation redraws without a fetch; an "id" of
		// 0 or less starts no fetch.
		if (obj != null && obj instanceof User) {
			user = (User)obj;
			userId = user.id;
		} else if (intent.hasExtra("id")) {
			userId = intent.getIntExtra("id", 0);

			if (userId > 0) {
				fetchUser(userId);
			}
		}

		// Uses the retained or requested id, not a fetched user, so visibility is settled before
		// any fetch returns.
		if (TaltavioSession.isLoggedIn() && TaltavioSession.getUser().id == userId) {
			ViewHelper.show(userActions);
		} else {
			ViewHelper.hide(userActions);
		}

		// Draws a retained user at once; after a fetch starts, user is still null here from reset
		// and the fetched user is drawn later in onPostExecute.
		updateUser(user);
	}

	private void reset() {
		user = null;
		// Shows the placeholder photo so a previous user's image is not left on screen.
		Picasso.with(this).load(R.drawable.no_photo_square).into(thumbnail);

		name.setText(null);
		location.setText(null);
		memberSince.setText(null);
	}

	private void fetchUser(int id) {
		final FetchUserTask task = new FetchUserTask();
		task.setListener(new TaskListener<Void, User>() {

			@Override
			public void onProgressUpdate(Void... progress) { }

			@Override
			public void onPreExecute() { }

			@Override
			public void onPostExecute(User result) {
				updateUser(result);
			}

			@Override
			public void onCancelled(User result) { }
		});
		task.execute(id);
	}

	protected void updateUser(User u) {
		// An invalid user leaves the screen as it is.
		if (UserValidator.isValid(u)) {
			user = u;

			// Without a medium image the placeholder set in reset stays.
			if (UserValidator.hasImage(user, Image.ImageType.MEDIUM)) {
				Picasso.with(this).load(user.image.urlMedium).placeholder(R.drawable.no_photo_square).into(thumbnail);
				
			}

			name.setText(user.prettyName);
			location.setText(user.cityState);
			// The join date is printed date-only and put into the label_joined_on string.
			memberSince.setText(getString(R.string.label_joined_on, getDateFormatterDateOnly().print(user.createdAt)));
		}
	}

	private void initControls() {
		ButterKnife.inject(this);
		// Hidden until initData confirms the profile belongs to the logged-in user.
		ViewHelper.hide(userActions);

		initTiles();
	}

	private void initTiles() {
		initTile(wishlist, R.drawable.browse_tile_wishlist, R.string.slidingmenu_wishlist);
		initTile(favorites, R.drawable.browse_tile_favorites, R.string.slidingmenu_favorites);
		initTile(likes, R.drawable.browse_tile_likes, R.string.slidingmenu_likes);
		initTile(checkins, R.drawable.browse_tile_checkins, R.string.slidingmenu_checkins);
	}

	private void initTile(ViewGroup tile, int imageRes, int labelRes) {
		// A missing tile, image or title is skipped, so a layout can leave any of them out.
		if (tile != null) {
			final ImageView image = (ImageView)ButterKnife.findById(tile, R.id.image);

			if (image != null) {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(imageRes);
			}

			final TextView title = (TextView)ButterKnife.findById(tile, R.id.title);

			if (title != null) {
				title.setText(labelRes);
			}
		}
	}

	@OnClick({R.id.wishlist, R.id.favorites, R.id.likes, R.id.checkins})
	@Optional
	protected void navigate(View view) {
		Intent i = null;
		// Integer.MIN_VALUE means no event; each matched id sets a real string resource, so an
		// event is sent whenever an intent is built.
		int trackingR = Integer.MIN_VALUE;

		switch (view.getId()) {
			case R.id.wishlist:
				trackingR = R.string.event_user_action_wishlist;
				i = new Intent(this, WishlistActivity.class);
				GAHelper.trackExplore(WishlistActivity.class, this);
				break;
			case R.id.favorites:
				trackingR = R.string.event_user_action_favorites;
				i = new Intent(this, FavoritesActivity.class);
				GAHelper.trackExplore(FavoritesActivity.class, this);
				break;
			case R.id.likes:
				trackingR = R.string.event_user_action_likes;
				i = new Intent(this, LikesActivity.class);
				break;
			case R.id.checkins:
				trackingR = R.string.event_user_action_checkins;
				i = new Intent(this, CheckInsActivity.class);
				GAHelper.trackExplore(CheckInActivity.class, this);
				break;
			default:
				break;
		}
		
		// An unmatched view id builds no intent and does nothing.
		if (i != null) {
			if (trackingR > Integer.MIN_VALUE) {
				EventTracker.onUserActivityAction(trackingR);
			}
			
			// Brings an already running instance of the target screen to the front instead of
			// stacking a second one.
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.user, menu);

		// just need to call this down the chain
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.menu_signout:
				EventTracker.onUserActivityAction(R.string.event_user_action_sign_out);
				confirmLogout(true);
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}

		return consumed;
	}

	@OnClick(R.id.thumbnail)
	protected void tap() {
		if (TaltavioSession.isLoggedIn()
				&& UserValidator.isValid(this.user)
				&& TaltavioSession.getUser().id == this.user.id) {

			tapCount++;

			// The tenth counted tap opens the dialog and restarts the count; taps while logged out
			// or on another user's profile are not counted.
			if (tapCount > 9) {
				tapCount = 0;

				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select restaurant tile layout");
				builder.setCancelable(false);

				// Choices are indexed by ordinal, so both the preselected index and the dialog's
				// which map straight to layout ordinals.
				final String[] choices = new String[TaltavioSession.RestaurantListItemLayout.values().length];
				for (TaltavioSession.RestaurantListItemLayout layout : TaltavioSession.RestaurantListItemLayout.values()) {
					choices[layout.ordinal()] = layout.getName();
				}

				int enabledLayoutIndex = TaltavioSession.getRestaurantListItemLayout().ordinal();

				builder.setSingleChoiceItems(choices, enabledLayoutIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TaltavioSession.selectRestaurantListItemLayout(which);

						ViewHelper.dismiss(dialog);
					}
				});
				builder.setNegativeButton(R.string.common_cancel, null);
				builder.show();
			}
		}
	}
}
