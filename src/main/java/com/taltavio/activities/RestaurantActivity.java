/*
 * Shows one restaurant's details in tabbed pages and handles the user's actions on it. On creation
 * the restaurant comes from the intent, either as JSON or as a bare id. A background fetch then
 * loads the full record into RestaurantExtCache, copies it back into the activity and broadcasts a
 * refresh so the pages reload, and then fetches the logged-in user's opinion. Fragments ask for
 * actions by local broadcast, and the menu asks through requestUserAction. Those requests, and
 * activity results, end in launchAction, refetches or photo uploads. A vote updates the icon at
 * once, posts to the server, and reverts to the cached opinion if the post fails.
 */
package com.taltavio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.taltavio.R;
import com.taltavio.adapters.RestaurantDetailsPagerAdapter;
import com.taltavio.adapters.VoteOptionsAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.cache.RestaurantOpinionCache;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.FileHelper;
import com.taltavio.helpers.FileLogger;
import com.taltavio.helpers.GAHelper;
import com.taltavio.model.DishNames;
import com.taltavio.model.Opinion;
import com.taltavio.model.PhotoUploadInfo;
import com.taltavio.model.Restaurant;
import com.taltavio.model.VoteOption;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.DishNamesValidator;
import com.taltavio.model.validators.OpinionValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.tasks.FetchRestaurantTask;
import com.taltavio.tasks.FetchUserRestaurantOpinionTask;
import com.taltavio.tasks.PostRestaurantOpinionTask;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

/**
 * Main Restaurant Details activity. Adapts different fragments using a view
 * pager.
 */
public class RestaurantActivity extends TaltavioFragmentActivity {

	/**
	 * Action of local broadcasts from fragments asking the activity to act; the int extra under
	 * the key below selects the action. They are received only between onResume and onPause, while
	 * the receiver is registered.
	 */
	public static final String BROADCAST_FRAGMENT_ACTION = "Broadcast.FragmentAction";
	public static final String BROADCAST_FRAGMENT_ACTION_REQUEST_CODE = BROADCAST_FRAGMENT_ACTION + ".RequestCode";
	/**
	 * Sent by reloadAndBroadcast only after a valid full record is in the cache, so pages reload
	 * from data that exists; the id travels under BROADCAST_RESTAURANT_ID.
	 */
	public static final String BROADCAST_RESTAURANT_DATA_REFRESH = "Broadcast.Restaurant.Data.Refresh";
	public static final String BROADCAST_RESTAURANT_ID = "Broadcast.Restaurant.Id";

	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.indicator)
	PagerSlidingTabStrip indicator;
	@InjectView(R.id.updating)
	View updatingNotification;
	@InjectView(R.id.updating_text)
	TextView updatingText;

	RestaurantDetailsPagerAdapter adapter;
	/**
	 * Choices shown in the vote dialog, in dialog order; the dialog's click position indexes
	 * straight into this list.
	 */
	List<VoteOption> voteOptions;

	/**
	 * Starts as the intent's copy or an id-only stub, and is replaced by the cached full record
	 * after each successful fetch. It stays null when the intent has neither JSON nor a positive
	 * id.
	 */
	Restaurant restaurant = null;
	/**
	 * Read by onPrepareOptionsMenu to pick the vote icon; set optimistically by vote and again
	 * when a fetch or post returns.
	 */
	Opinion userOpinion = null;

	BroadcastReceiver fragmentActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Intents without the extra are ignored; a non-int value reads as Integer.MIN_VALUE,
			// matches no case and does nothing.
			if (intent.hasExtra(BROADCAST_FRAGMENT_ACTION_REQUEST_CODE)) {
				final int action = intent.getIntExtra(BROADCAST_FRAGMENT_ACTION_REQUEST_CODE,
						Integer.MIN_VALUE);
				switch (action) {
				case REQUEST_CODE_ADD_PHOTO:
				case REQUEST_CODE_WRITE_REVIEW:
				case REQUEST_CODE_ADD_MENU_PHOTO:
					// Fragment requests take the same path as the matching menu items.
					requestUserAction(action);
					break;
				case REQUEST_CODE_FORCE_REFRESH:
					// Passing true also makes the follow-up opinion fetch force a reload.
					fetchRestaurantFullData(true);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FileLogger.log(this.getClass(), "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant);

		// Views must be bound before initData, because it can set the action bar title and start
		// fetches whose listeners show updatingNotification.
		initControls();
		initData();
	}

	@Override
	protected void onResume() {
		FileLogger.log(this.getClass(), "onResume");
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(fragmentActionReceiver,
				new IntentFilter(BROADCAST_FRAGMENT_ACTION));
		// The list is rebuilt on every resume, so it is always five fresh entries in a fixed
		// order.
		initVoteOptions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(fragmentActionReceiver);
	}

	/**
	 * Synchronized together with getVoteOptions so a rebuild and a lazy read never interleave.
	 */
	private synchronized void initVoteOptions() {
		voteOptions = new ArrayList<VoteOption>();
		voteOptions.add(new VoteOption(R.drawable.ic_vote_heart_off, R.string.vote_option_wishlist));
		voteOptions.add(new VoteOption(R.drawable.ic_vote_star_off, R.string.vote_option_favorite));
		voteOptions.add(new VoteOption(R.drawable.ic_vote_like_off, R.string.vote_option_like));
		voteOptions.add(new VoteOption(R.drawable.ic_vote_dislike_off, R.string.vote_option_dislike));
		voteOptions.add(new VoteOption(R.drawable.ic_vote_clearvote, R.string.vote_option_clear_vote));
	}

	private void initControls() {
		ButterKnife.inject(this);
		adapter = new RestaurantDetailsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
		// while swiping.
		pager.setOffscreenPageLimit(2);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				String tabName = adapter.getPageTitle(position).toString();
				EventTracker.onRestaurantTabSelected(tabName);
				if(adapter != null){
					GAHelper.trackTabView(RestaurantActivity.this, adapter.getGATrackingTabId(position));
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		updatingText.setText(R.string.label_restaurant_updating);
		// The first tab is reported here because selecting page 0 at start does not pass through
		// onPageSelected.
		String tabName = adapter.getPageTitle(0).toString();
		EventTracker.onRestaurantTabSelected(tabName);
	}

	private void initData() {
		FileLogger.log(this.getClass(), "initData");
		// JSON under "restaurant" takes priority; "id" defaults to 0, which is treated as absent.
		String json = getIntent().getStringExtra("restaurant");
		int id = getIntent().getIntExtra("id", 0);

		FileLogger.log(this.getClass(), "restaurant data: " + json);
		FileLogger.log(this.getClass(), "restaurant id: " + String.valueOf(id));

		// JSON that parses to an invalid restaurant leaves restaurant set but starts no fetch, so
		// the screen stays without a title.
		if (!StringUtils.isNullOrEmpty(json)) {
			restaurant = RestaurantTranslator.getRestaurant(json);
			if (RestaurantValidator.isValid(restaurant)) {
				initActionBar(restaurant.title);
				fetchRestaurantFullData(false);
			}
		} else if (id > 0) {
			// Id-only stub: the title appears only once reloadAndBroadcast finds the full record
			// in the cache.
			restaurant = new Restaurant();
			restaurant.id = id;
			fetchRestaurantFullData(false);
		}
	}

	protected void fetchUserRestaurantOpinion(boolean reload) {
		// Skipped for guests, so userOpinion keeps its value and the vote icon falls back to the
		// default.
		if (TaltavioSession.isLoggedIn()) {
			FetchUserRestaurantOpinionTask task = new FetchUserRestaurantOpinionTask();
			task.setForceReload(reload);
			task.setListener(new TaskListener<Void, Void>() {

				@Override
				public void onProgressUpdate(Void... values) {}

				@Override
				public void onPreExecute() {
					ViewHelper.show(updatingNotification);
				}

				@Override
				public void onPostExecute(Void result) {
					ViewHelper.hide(updatingNotification);

					// The task yields Void, so the opinion is read back from
					// RestaurantOpinionCache by restaurant id.
					final Opinion opinion = RestaurantOpinionCache.get(restaurant.id);
					// Accepts a None opinion as well, so a cleared vote still resets the icon.
					if (OpinionValidator.isValidOrNone(opinion)) {
						updateUserOpinion(opinion);
					}
				}

				@Override
				public void onCancelled(Void result) {
					ViewHelper.hide(updatingNotification);
				}
			});
			task.execute(restaurant.id);
		}
	}

	/**
	 * Shows the banner, runs the fetch, then on success hides the banner, adopts and broadcasts
	 * the cached record, and chains the opinion fetch with the same reload flag. Cancellation only
	 * hides the banner.
	 */
	protected void fetchRestaurantFullData(final boolean reload) {
		FetchRestaurantTask task = new FetchRestaurantTask();
		task.setForceReload(reload);
		task.setListener(new TaskListener<Void, Void>() {

			@Override
			public void onProgressUpdate(Void... values) {}

			@Override
			public void onPreExecute() {
				ViewHelper.show(updatingNotification);
			}

			@Override
			public void onPostExecute(Void result) {
				ViewHelper.hide(updatingNotification);
				reloadAndBroadcast();
				fetchUserRestaurantOpinion(reload);
			}

			@Override
			public void onCancelled(Void result) {
				ViewHelper.hide(updatingNotification);
			}
		});
		task.execute(restaurant.id);
	}

	protected void reloadAndBroadcast() {
		// Only a valid cached record replaces the current one and triggers the broadcast;
		// otherwise restaurant keeps its old value and the pages are not told.
		if (RestaurantValidator.isValid(RestaurantExtCache.get(restaurant.id))) {
			restaurant = RestaurantExtCache.get(restaurant.id);
			initActionBar(restaurant.title);

			Intent intent = new Intent(BROADCAST_RESTAURANT_DATA_REFRESH);
			intent.putExtra(BROADCAST_RESTAURANT_ID, restaurant.id);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.restaurant, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every listed item counts as handled; unknown ids are left to the superclass result.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_add_photo:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_ADD_PHOTO);
			requestUserAction(REQUEST_CODE_ADD_PHOTO);
			break;
		case R.id.menu_share:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_SHARE);
			GAHelper.Event shareEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_SHARE);
			GAHelper.trackEvent(shareEvent);
			share();
			break;
		case R.id.menu_refresh:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_REFRESH);
			fetchRestaurantFullData(true);
			break;
		case R.id.menu_vote:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_VOTE);
			requestUserAction(REQUEST_CODE_VOTE);
			break;
		case R.id.menu_checkin:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_CHECK_IN);
			requestUserAction(REQUEST_CODE_CHECK_IN);
			break;
		case R.id.menu_write_review:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.MENU_ITEM_WRITE_REVIEW);
			requestUserAction(REQUEST_CODE_WRITE_REVIEW);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void share() {
		// Plain-text share: restaurant title as subject and taltavioUrl as body, offered through a
		// chooser.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, restaurant.title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, restaurant.taltavioUrl);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.common_share)));
	}

	private void promptForVote() {
		// create adapter
		VoteOptionsAdapter adapter = new VoteOptionsAdapter(this, R.layout.list_item_vote,
				getVoteOptions());

		// show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_pick_one);
		// -1 preselects nothing; which is the position in getVoteOptions, passed to vote and used
		// for the analytics label.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				vote(which);

				String userSelection = "-vote-selected="
						+ getString(getVoteOptions().get(which).textId);
				GAHelper.Event voteEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_RESTO_VOTE
						+ userSelection);
				GAHelper.EventLabel action = new GAHelper.EventLabel(GAHelper.EventLabel.LABEL_TYPE_FROM, RestaurantActivity.this.getClass()
						.getSimpleName());
				voteEvent.addEventLabel(action);
				GAHelper.trackEvent(voteEvent);
				ViewHelper.dismiss(dialog);
			}
		});
		// A cancel-labelled button with a null listener simply closes the dialog.
		builder.setPositiveButton(R.string.common_cancel, null);
		builder.show();
	}

	private synchronized List<VoteOption> getVoteOptions() {
		// Rebuilds when the list was never built or is empty, so callers always get the five
		// options.
		if (voteOptions == null || voteOptions.isEmpty()) {
			initVoteOptions();
		}
		return voteOptions;
	}

	protected void vote(int which) {
		// Starts as None; the clear-vote option matches no case, so it posts None and sends no
		// analytics event.
		int type = Opinion.Type.None.getValue();
		int voteOption = getVoteOptions().get(which).textId;
		// Switching on textId rather than position keeps each choice's meaning if the list order
		// changes.
		switch (voteOption) {
		case R.string.vote_option_dislike:
			type = Opinion.Type.Dislike.getValue();
			GAHelper.Event event = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_DISLIKE);
			GAHelper.trackEvent(event);
			break;
		case R.string.vote_option_favorite:
			type = Opinion.Type.Favorite.getValue();
			GAHelper.Event favoriteEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_ADD_FAVORITE);
			GAHelper.trackEvent(favoriteEvent);
			break;
		case R.string.vote_option_like:
			type = Opinion.Type.Like.getValue();
			GAHelper.Event likeEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_LIKE);
			GAHelper.trackEvent(likeEvent);
			break;
		case R.string.vote_option_wishlist:
			type = Opinion.Type.Wishlist.getValue();
			GAHelper.Event wishlist = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_ADD_WISHLIST);
			GAHelper.trackEvent(wishlist);
			break;
		default:
			break;
		}

		// update locally, on a new opinion: the shown one may be the cached one the revert below needs
		userOpinion = new Opinion();
		userOpinion.setType(type);
		// Optimistic: the icon changes before the server replies.
		updateUserOpinion(userOpinion);

		// post to server
		PostRestaurantOpinionTask task = new PostRestaurantOpinionTask();
		task.setListener(new TaskListener<Void, Opinion>() {

			@Override
			public void onProgressUpdate(Void... values) {}

			@Override
			public void onPreExecute() {}

			@Override
			public void onPostExecute(Opinion result) {
				// On success the server's opinion is cached and shown. On failure the cached
				// opinion is shown again; it still holds the pre-vote value, because the
				// optimistic one was never put in the cache.
				if (OpinionValidator.isValidOrNone(result)) {
					RestaurantOpinionCache.put(restaurant.id, result);
					updateUserOpinion(result);
				} else {
					Toast.makeText(RestaurantActivity.this, R.string.toast_opinion_not_sent,
							Toast.LENGTH_SHORT).show();
					updateUserOpinion(RestaurantOpinionCache.get(restaurant.id));
				}
			}

			@Override
			public void onCancelled(Opinion result) {}
		});
		// Sends the restaurant id and the numeric opinion type.
		task.execute(restaurant.id, type);
	}

	protected void updateUserOpinion(Opinion opinion) {
		userOpinion = opinion;
		// Invalidating the menu makes onPrepareOptionsMenu run again, which redraws the vote icon
		// from userOpinion.
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Types other than the four voted ones keep heart_off. Returning true here skips the
		// superclass, which is used only when there is no valid opinion or no vote item.
		if (OpinionValidator.isValid(userOpinion, false)) {
			MenuItem vote = menu.findItem(R.id.menu_vote);
			if (vote != null) {
				int resId = R.drawable.ic_vote_heart_off;
				switch (userOpinion.type) {
				case Wishlist:
					resId = R.drawable.ic_vote_heart_on;
					break;
				case Favorite:
					resId = R.drawable.ic_vote_star_on;
					break;
				case Like:
					resId = R.drawable.ic_vote_like_on;
					break;
				case Dislike:
					resId = R.drawable.ic_vote_dislike_on;
					break;
				default:
					break;
				}
				vote.setIcon(resId);
				return true;
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void launchAction(int action) {
		// Review, check-in and vote are handled here; any other action goes to the superclass.
		switch (action) {
		case REQUEST_CODE_WRITE_REVIEW:
			onWriteReview();
			break;
		case REQUEST_CODE_CHECK_IN:
			onCheckIn();
			break;
		case REQUEST_CODE_VOTE:
			promptForVote();
			break;
		default:
			super.launchAction(action);
			break;
		}
	}

	private void onCheckIn() {
		Intent intent = new Intent(this, CheckInActivity.class);
		intent.putExtra("id", restaurant.id);
		intent.putExtra("title", restaurant.title);
		startActivity(intent);
		GAHelper.trackExplore(CheckInActivity.class, this);
	}

	private void onWriteReview() {
		Intent intent = new Intent(this, WriteReviewActivity.class);
		intent.putExtra("id", restaurant.id);
		// Started for a result, so a successful review comes back through onActivityResult and
		// forces a refetch.
		startActivityForResult(intent, REQUEST_CODE_WRITE_REVIEW_ACTION);
		GAHelper.Event event = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_ADD_PHOTO);
		GAHelper.EventLabel action = new GAHelper.EventLabel(GAHelper.EventLabel.LABEL_TYPE_FROM, this.getClass()
				.getSimpleName());
		event.addEventLabel(action);
		GAHelper.trackEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case REQUEST_CODE_ADD_PHOTO:
			case REQUEST_CODE_WRITE_REVIEW:
			case REQUEST_CODE_CHECK_IN:
			case REQUEST_CODE_VOTE:
			case REQUEST_CODE_ADD_MENU_PHOTO:
				// These codes re-run the original action through launchAction once the activity
				// they started returns OK.
				launchAction(requestCode);
				break;
			case REQUEST_CODE_WRITE_REVIEW_ACTION:
			case REQUEST_CODE_ADD_PHOTO_ACTION:
				fetchRestaurantFullData(true);
				break;
			case REQUEST_CODE_SELECT_PHOTO:
			case REQUEST_CODE_TAKE_PHOTO:
				uri = getPhotoUploadUri(data);
				// Dish names are written to file before the upload starts, from the restaurant as
				// it stands now.
				cacheDishNames();
				tryPhotoUpload(uri, restaurant.id);
				break;
			case REQUEST_CODE_SELECT_MENU_PHOTO:
			case REQUEST_CODE_TAKE_MENU_PHOTO:
				uri = getPhotoUploadUri(data);
				cacheDishNames();
				// Menu photos add a name-value pair that marks the upload as PhotoType.MENU; other
				// photos send none.
				tryPhotoUpload(uri, restaurant.id, new BasicNameValuePair(
						"AddPhotoActivity.PhotoType", PhotoUploadInfo.PhotoType.MENU.name()));
				break;
			default:
				break;
			}
		}
	}

	private void cacheDishNames() {
		// Only a valid DishNames is cached, under the file name it supplies.
		DishNames dishNames = RestaurantTranslator.getDishNames(restaurant);
		if (DishNamesValidator.isValid(dishNames)) {
			FileHelper.cache(dishNames.getFileName(), dishNames);
		}
	}

	public Restaurant getRestaurant() {
		// Swaps in the cached full record when the current one is valid and one is cached;
		// otherwise returns the current value, which may be a stub or null.
		if (RestaurantValidator.isValid(restaurant)
				&& RestaurantExtCache.get(restaurant.id) != null) {
			restaurant = RestaurantExtCache.get(restaurant.id);
		}
		return restaurant;
	}
}
