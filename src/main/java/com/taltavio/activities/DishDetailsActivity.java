/*
 * Shows one dish's details, with a header holding the title, price, description, hero photo and
 * popularity icon above a list of reviews, and lets the user vote, comment, share, add photos and
 * refresh. `onCreate` injects views and builds the header and form. Each `onResume` runs
 * `initData`, which either reuses the view model retained across a configuration change or reads
 * intent extras and starts a fetch. The fetch listener toggles `isUpdating` and feeds the response
 * to `processResult`, which stores the data and redraws through `refresh`. Votes and comments go
 * out through the sync service, and a local broadcast for the same slug triggers a forced refresh.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.adapters.RestaurantReviewsAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.DishDetailsCache;
import com.taltavio.data.provider.NonUserDishVotesProvider;
import com.taltavio.form.Form;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.FormHelper;
import com.taltavio.helpers.GAHelper;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.DishDetailsResponseWrapper;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.EmptyDishComment;
import com.taltavio.model.HasDate;
import com.taltavio.model.Image;
import com.taltavio.model.translators.DishDetailsTranslator;
import com.taltavio.model.translators.DishOpinionTranslator;
import com.taltavio.model.translators.MenuTranslator;
import com.taltavio.model.validators.BaseEntityValidator;
import com.taltavio.model.validators.DishDetailsValidator;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.FetchDishDetailsTask;
import com.taltavio.view.ViewHelper;
import com.taltavio.viewmodel.DishDetailsViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.message.BasicNameValuePair;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

public class DishDetailsActivity extends TaltavioFragmentActivity implements Form.OnValidatedListener {

	public static final String INTENT_KEY_RESTAURANT_ID = "DishDetailsActivity.Restaurant.Id";
	public static final String INTENT_KEY_RESTAURANT_TITLE = "DishDetailsActivity.Restaurant.Title";
	/**
	 * Also used as the action of the local broadcast that `addCommentReceiver` listens for.
	 */
	public static final String INTENT_KEY_DISH_INFO = "DishDetailsActivity.DishInfo";
	public static final String INTENT_KEY_DISH_OPINION = "DishDetailsActivity.DishOpinion";
	public static final String INTENT_KEY_DISH_SLUG = "DishDetailsActivity.Dish.Slug";
	/**
	 * Used as the pair name that tags an uploaded photo with the dish title.
	 */
	public static final String INTENT_KEY_DISH_NAME = "DishDetailsActivity.Dish.Title";
	public static final String INTENT_KEY_DISH_IS_POPULAR = "DishDetailsActivity.Dish.IsPopular";

	@InjectView(R.id.list) ListView list;
	@InjectView(R.id.updating) View updating;
	@InjectView(R.id.updating_text) TextView updatingText;
	@InjectView(R.id.dish_comment) EditText comment;

	/**
	 * Drives the vote icon in `onPrepareOptionsMenu` and is the value `vote` flips before posting.
	 */
	boolean userLikes = false;

	RestaurantReviewsAdapter adapter;
	Form form;
	
	/**
	 * These header views stay null until `initControls` finds them in the inflated header;
	 * `refresh` writes to all of them.
	 */
	TextView title;
	TextView price;
	TextView description;
	ImageView hero;
	View header;
	View dishIsPopularIcon;
	TextView heroPhotoCount;
	View heroContainer;
	View heroPhotoCountContainer;

	/**
	 * Holds all screen state that survives recreation; it may be replaced by the retained instance
	 * or the saved bundle copy.
	 */
	DishDetailsViewModel vm = new DishDetailsViewModel();

	/**
	 * True from the fetch's `onPreExecute` until its `onPostExecute` or `onCancelled`;
	 * `fetchDishDetails` will not start a second fetch while it is set.
	 */
	AtomicBoolean isUpdating = new AtomicBoolean(false);
	/** Set when a refresh is asked for while a fetch runs; that fetch's end runs it. */
	boolean refreshPending = false;
	List<HasDate> allReviews;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(vm != null) {
			outState.putSerializable("vm", vm);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey("vm")) {
			vm = (DishDetailsViewModel)savedInstanceState.getSerializable("vm");
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		// The layout must be set before `initControls`, because injection looks the views up in
		// it.
		setContentView(R.layout.activity_dish_details);

		initControls();
		initForm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation.
		initData();

		// Registered only while resumed and unregistered in `onPause`, so broadcasts sent while
		// paused are missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(addCommentReceiver, new IntentFilter(INTENT_KEY_DISH_INFO));
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(addCommentReceiver);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The next instance picks this object up in `refreshRetainedState` and skips the network
		// fetch.
		return vm;
	}

	/**
	 * Ignores invalid responses. Logged in, the like flag and opinion come from the server. Logged
	 * out, they come from the locally stored votes keyed by restaurant id and dish title, and the
	 * user counts as liking exactly when a valid local opinion exists.
	 */
	protected void processResult(DishDetailsResponseWrapper response) {
		if(DishDetailsValidator.isValid(response)) {
			this.vm.details = response.dish;
			DishDetailsCache.put(this.vm.details);

			if(TaltavioSession.isLoggedIn()) {
				this.userLikes = response.isDishLiked();

				DishOpinion responseOpinion = response.getOpinion();
				// An invalid server opinion leaves the previous one, such as one from the intent,
				// in place.
				if(DishOpinionValidator.isValid(responseOpinion)) {
					this.vm.opinion = responseOpinion;
				}

			} else {
				this.vm.opinion = NonUserDishVotesProvider.get(this.vm.restaurantId, this.vm.details.title);
				this.userLikes = DishOpinionValidator.isValid(this.vm.opinion);
			}

			refresh();
			// Re-runs `onPrepareOptionsMenu` so the vote icon and share item match the new data.
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Does nothing until details are valid, so calling it before the first response is harmless.
	 */
	private void refresh() {
		Image.ImageType imageType = Image.ImageType.HERO;

		if(DishDetailsValidator.isValid(this.vm.details)) {
			EventTracker.onDishDetailsLoaded(this.vm.details);

			this.title.setText(this.vm.details.title);

			// Optional fields are hidden first, so a value that a newer response left empty does
			// not stay visible.
			ViewHelper.hide(price, description, dishIsPopularIcon);

			if(!StringUtils.isNullOrEmpty(this.vm.details.price)) {
				this.price.setText(this.vm.details.price);
				ViewHelper.show(price);
			}

			if(!StringUtils.isNullOrEmpty(this.vm.details.description)) {
				this.description.setText(this.vm.details.description);
				ViewHelper.show(description);
			}

			if(this.vm.isPopular) {
				ViewHelper.show(dishIsPopularIcon);
			}

			if(DishDetailsValidator.hasPhotos(this.vm.details)) {
				// For example, three photos shows "3" in the badge.
				heroPhotoCount.setText(String.valueOf(this.vm.details.photos.size()));
				ViewHelper.show(heroPhotoCountContainer);
				// Set only when photos exist; without photos, the container's listener from
				// `initControls` offers adding one instead.
				hero.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.HERO_VIEW_PHOTOS);
						viewPhotos();
					}
				});
			}

			if(RestaurantPhotoValidator.hasImage(this.vm.details.photo, imageType)) {
				String url = this.vm.details.photo.image.getByImageType(imageType);
				Picasso.with(this).load(url).into(hero);
			}

			if(DishDetailsValidator.hasReviews(this.vm.details)) {
				allReviews = DishDetailsTranslator.getAllReviews(this.vm.details);
				adapter = new RestaurantReviewsAdapter(this, R.layout.list_item_restaurant_comment_wrapper, allReviews);
				list.setAdapter(adapter);
			} else {
				allReviews = new ArrayList<HasDate>();
				allReviews.add(new EmptyDishComment());
				adapter = new RestaurantReviewsAdapter(this, R.layout.list_item_restaurant_comment_wrapper, allReviews);
				list.setAdapter(adapter);
			}
		}
	}

	/**
	 * Opens the gallery at the first photo, identified by the dish slug.
	 */
	protected void viewPhotos() {
		Intent intent = new Intent(this, PhotoGalleryActivity.class);
		intent.putExtra("PhotoGalleryActivity.InitialPosition", 0);
		intent.putExtra("slug", this.vm.details.slug);
		startActivity(intent);
	}

	/**
	 * The header-count check adds the header only once, even if this runs again on the same list.
	 */
	private void initControls() {
		ButterKnife.inject(this);

		updatingText.setText(R.string.label_updating);

		if(this.list.getHeaderViewsCount() == 0) {
			// Inflated with the list as parent but not attached, so it gets list layout params
			// while `addHeaderView` does the attaching.
			this.header = LayoutInflater.from(this).inflate(R.layout.include_dish_details_header, this.list, false);
			this.list.addHeaderView(this.header);

			// These views live in the header, not the activity layout, so they are looked up
			// inside it.
			hero = (ImageView)ButterKnife.findById(this.header, R.id.hero_photo);
			heroContainer = ButterKnife.findById(this.header, R.id.hero_container);
			heroPhotoCountContainer = ButterKnife.findById(this.header, R.id.hero_photo_count_container);
			heroPhotoCount = (TextView)ButterKnife.findById(this.header, R.id.hero_photo_count);
			dishIsPopularIcon = ButterKnife.findById(this.header, R.id.popular_dish_indicator);

			title = (TextView)ButterKnife.findById(this.header, R.id.title);
			price = (TextView)ButterKnife.findById(this.header, R.id.price);
			description = (TextView)ButterKnife.findById(this.header, R.id.description);

			ViewResizeHelper.resize(heroContainer, ViewResizeHelper.AspectRatio.WIDESCREEN_16x9, ViewResizeHelper.ResizeAnchor.WIDTH, null);
			// The photo count badge stays hidden until `refresh` finds photos.
			ViewHelper.hide(heroPhotoCountContainer);

			heroContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only once details are loaded and have no photos.
					if(DishDetailsValidator.isValid(vm.details) && !DishDetailsValidator.hasPhotos(vm.details)) {
						EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.HERO_ADD_PHOTO);
						// 1: add photo
						requestUserAction(REQUEST_CODE_ADD_PHOTO);
					}
				}
			});
		}
	}

	/**
	 * The dish-info extra wins over the dish-opinion extra, and the slug comes from whichever
	 * parses as valid. If neither yields one, `fetchDishDetails` rejects the slug and nothing
	 * loads. The restaurant id defaults to 0, and the popular flag keeps its current value when
	 * absent.
	 */
	private void initData() {
		if(!refreshRetainedState()) {
			if(getIntent().hasExtra(INTENT_KEY_DISH_INFO)) {
				String data = getIntent().getStringExtra(INTENT_KEY_DISH_INFO);
				this.vm.dish = MenuTranslator.getDish(data);

				if(BaseEntityValidator.isValid(this.vm.dish)) {
					this.vm.slug = this.vm.dish.slug;
				}
			} else if(getIntent().hasExtra(INTENT_KEY_DISH_OPINION)) {
				String data = getIntent().getStringExtra(INTENT_KEY_DISH_OPINION);
				this.vm.opinion = DishOpinionTranslator.getDishOpinion(data);

				if(DishOpinionValidator.isValid(this.vm.opinion)) {
					this.vm.slug = this.vm.opinion.dishSlug;
				}
			}
				
			this.vm.restaurantId = getIntent().getIntExtra(INTENT_KEY_RESTAURANT_ID, 0);
			this.vm.restaurantTitle = getIntent().getStringExtra(INTENT_KEY_RESTAURANT_TITLE);
			this.vm.isPopular = getIntent().getBooleanExtra(INTENT_KEY_DISH_IS_POPULAR, this.vm.isPopular);

			initActionBar(this.vm.restaurantTitle);

			fetchDishDetails(this.vm.slug);
		} else {
			initActionBar(this.vm.restaurantTitle);
			refresh();
		}
	}

	private boolean refreshRetainedState() {
		boolean refreshed = false;
		Object state = getLastCustomNonConfigurationInstance();
		
		// `instanceof` already rejects null.
		if(state != null && state instanceof DishDetailsViewModel) {
			this.vm = (DishDetailsViewModel)state;
			refreshed = true;
		}

		return refreshed;
	}

	private void initForm() {
		this.form = new Form(this);
		// `submit` passes this activity to `form.submit`; an empty comment fails validation with
		// this message, and success leads to `onValidated`.
		this.form.addRequired(R.id.dish_comment, Form.FieldType.TEXT, R.string.validation_error_dish_details_comment);
	}

	private void fetchDishDetails(String slug) {
		// `isUpdating` is set in the listener's `onPreExecute`, not here.
		if(!isUpdating.get() && DishDetailsValidator.isValidSlug(slug)) {
			FetchDishDetailsTask task = new FetchDishDetailsTask();
			task.setListener(listener);
			task.execute(slug);
		}
	}

	@OnClick(R.id.submit) protected void submit() {
		boolean isValid = this.form.submit(this);
		if(isValid) {
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.SUBMIT_COMMENT_SUCCESS);
		} else {
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.SUBMIT_COMMENT_EMPTY);
		}
	}

	@Override
	public void onValidated() {
		// 21: post comment
		requestUserAction(REQUEST_CODE_ADD_DISH_COMMENT);
	}

	/**
	 * Only the comment code is handled here; every other request code goes to the base class.
	 */
	@Override
	protected void launchAction(int requestCode) {
		switch(requestCode) {
		case REQUEST_CODE_ADD_DISH_COMMENT:
			submitComment();
			break;
		default:
			super.launchAction(requestCode);
			break;
		}
	}

	private void submitComment() {
		// Returns silently until details are loaded, since the posted opinion needs the dish
		// title.
		if(!DishDetailsValidator.isValid(this.vm.details)) {
			return;
		}

		String userComment = FormHelper.getText(this.comment);

		// The text is read first, then cleared, so the comment is posted once and the field is
		// ready for the next one.
		this.comment.setText("");
		hideKeyboard(this.comment);

		// This opinion carries only a comment and no vote.
		DishOpinion opinion = new DishOpinion();
		opinion.restaurantId = this.vm.restaurantId;
		opinion.dishTitle = this.vm.details.title;
		opinion.comment = userComment;
		opinion.trackingSource = this.getClass().getSimpleName();

		SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
		sync.postDishOpinion(opinion);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.dialog_dish_comment_thanks, this.vm.details.title);
		builder.setMessage(message);
		// The dialog cannot be dismissed without OK, which marks the result as `RESULT_OK` for the
		// caller.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
			}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflating before `super` puts this screen's items ahead of any the base class adds.
		getMenuInflater().inflate(R.menu.dish_details, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean handled = true;
		
		switch(item.getItemId()) {
		case R.id.menu_add_photo:
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.MENU_ITEM_ADD_PHOTO);
			if(DishDetailsValidator.isValid(this.vm.details)) {
				requestUserAction(REQUEST_CODE_ADD_PHOTO);
			}
			break;
		case R.id.menu_share:
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.MENU_ITEM_SHARE);
			share();
			break;
		case R.id.menu_refresh:
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.MENU_ITEM_REFRESH);
			forceRefresh();
			break;
		case R.id.menu_vote:
			EventTracker.onDishDetailsUserActivity(EventTracker.DishDetailsItemClicked.MENU_ITEM_VOTE);
			vote();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	private void vote() {
		// A logged-out user can like but never unlike. Logged out with `userLikes` true, nothing
		// happens. Logged in with `userLikes` true, the flag flips to false and `VOTE_DISLIKE` is
		// posted.
		if((!this.userLikes || TaltavioSession.isLoggedIn()) && DishDetailsValidator.isValid(this.vm.details)) {
			// update icon
			this.userLikes = !this.userLikes;
			supportInvalidateOptionsMenu();

			// push to service
			DishOpinion dishOpinionVote = new DishOpinion();
			dishOpinionVote.restaurantId = this.vm.restaurantId;
			dishOpinionVote.vote = this.userLikes ? DishOpinion.VOTE_LIKE : DishOpinion.VOTE_DISLIKE;
			dishOpinionVote.dishTitle = this.vm.details.title;
			dishOpinionVote.trackingSource = this.getClass().getSimpleName();

			// Carries the existing opinion's id when it has one, so the post refers to that
			// opinion.
			if(DishOpinionValidator.hasId(this.vm.opinion)) {
				dishOpinionVote.id = this.vm.opinion.id;
			}
			
			SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
			sync.postDishOpinion(dishOpinionVote);

			// Yields, for example, `ACTION_RESTO_VOTE` followed by "-vote-selected=like".
			String s = dishOpinionVote.vote == DishOpinion.VOTE_LIKE ? "-vote-selected="+"like" : "-vote-selected="+"dislike";
			GAHelper.Event voteEvent = new GAHelper.Event(GAHelper.Event.CATEGORY_CONTRIBUTE, GAHelper.Event.ACTION_RESTO_VOTE+s);
			GAHelper.trackEvent(voteEvent);
		}
	}

	private void forceRefresh() {
		if(DishDetailsValidator.isValidSlug(this.vm.slug)) {
			// Drops the cached entry for this slug, then fetches. Does nothing for an invalid slug;
			// asked while a fetch is running, it runs again once that fetch is done.
			refreshPending = isUpdating.get();
			// The cache entry is dropped even when the fetch is then skipped for a running one;
			// the pending flag replays the refresh afterwards.
			DishDetailsCache.remove(this.vm.slug);
			fetchDishDetails(this.vm.slug);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than `RESULT_OK`, including cancellations, are ignored.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case REQUEST_CODE_ADD_DISH_COMMENT:
				case REQUEST_CODE_ADD_PHOTO:
					// Re-runs the action that was requested before the returning screen was shown.
					launchAction(requestCode);
					break;
				// photo picked for upload
				case REQUEST_CODE_SELECT_PHOTO:
				case REQUEST_CODE_TAKE_PHOTO:
					Uri uri = getPhotoUploadUri(data);
					// Uploads the picked or captured photo to this restaurant, tagged with the
					// dish title.
					tryPhotoUpload(uri, this.vm.restaurantId, new BasicNameValuePair(INTENT_KEY_DISH_NAME, this.vm.details.title));
					break;
				case REQUEST_CODE_ADD_PHOTO_ACTION:
					// Refetches so the newly added photo shows.
					forceRefresh();
					break;
			}
		}
	}

	/**
	 * Runs after each `supportInvalidateOptionsMenu`. The vote icon reflects `userLikes`, and
	 * share shows only when the details carry a share URL.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem voteItem = menu.findItem(R.id.menu_vote);
		int iconRes = R.drawable.ic_vote_like_off;
		if(this.userLikes) {
			iconRes = R.drawable.ic_vote_like_on;
		}
		voteItem.setIcon(iconRes);

		MenuItem shareItem = menu.findItem(R.id.menu_share);
		if(DishDetailsValidator.hasShareUrl(this.vm.details)) {
			ViewHelper.show(shareItem);
		} else {
			ViewHelper.hide(shareItem);
		}
		
		return true;
	}

	private void share() {
		// Turns the dish's relative details URL into a full link through the `CUSTOM` endpoint
		// before sending it as plain text.
		String url = UrlBuilder.create(UrlBuilder.Endpoint.CUSTOM).append(this.vm.details.dishDetailsUrl).build();

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, this.vm.details.title);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(intent, getString(R.string.common_share)));
	}

	private TaskListener<Void, DishDetailsResponseWrapper> listener = new TaskListener<Void, DishDetailsResponseWrapper>() {
		@Override
		public void onProgressUpdate(Void... progress) {
		}

		@Override
		public void onPreExecute() {
			// Set before the background work starts, which closes the window for a second fetch.
			isUpdating.set(true);
			ViewHelper.show(updating);
		}
		
		@Override
		public void onPostExecute(DishDetailsResponseWrapper result) {
			isUpdating.set(false);
			ViewHelper.hide(updating);
			processResult(result);
			// When `forceRefresh` runs from here, `isUpdating` is already false, so
			// `refreshPending` resets to false and the chain stops after one extra fetch.
			if(refreshPending) {
				forceRefresh();
			}
		}
		
		@Override
		public void onCancelled(DishDetailsResponseWrapper details) {
			isUpdating.set(false);
			ViewHelper.hide(updating);
		}
	};

	BroadcastReceiver addCommentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.hasExtra(INTENT_KEY_DISH_SLUG)) {
				String commentSlug = intent.getStringExtra(INTENT_KEY_DISH_SLUG);

				// Refreshes only when the broadcast's slug matches the dish on screen.
				if(DishDetailsValidator.isValidSlug(vm.slug) && vm.slug.equals(commentSlug)) {
					forceRefresh();
				}
			}
		}
	};
}
