/*
 * Shows one restaurant's detail screen from the restaurant held by RestaurantFragmentBase. After
 * the layout is inflated and bound, each refresh() fills the header text, hero photo, map, action
 * buttons, cuisine and feature chips, hours, external links, popular dishes, menu buttons and an
 * ad. The screen stays on the loading view until refresh() sees an attached activity and a valid
 * restaurant. Click handlers start other activities keyed by the restaurant id, hand work to the
 * host through a local broadcast, or run the favorite-dish vote. The vote goes from input checks
 * through a confirm dialog and PostDishOpinionTask to a result dialog. The ad view lives for one
 * view lifetime and follows the fragment's pause, resume and destroy.
 */
package com.taltavio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.EditRestaurantActivity;
import com.taltavio.activities.PhotoGalleryActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.adapters.AutoCompleteDishNamesAdapter;
import com.taltavio.app.RestaurantFragmentBase;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.data.provider.NonUserDishVotesProvider;
import com.taltavio.helpers.AnimationHelper;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.FormHelper;
import com.taltavio.helpers.GAHelper;
import com.taltavio.helpers.ImageSizeHelper;
import com.taltavio.helpers.Logger;
import com.taltavio.helpers.PhoneFormatHelper;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.helpers.ViewResizeHelper;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Dish;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.Hours;
import com.taltavio.model.Image;
import com.taltavio.model.RestaurantService;
import com.taltavio.model.Tag;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.model.validators.DishValidator;
import com.taltavio.model.validators.MenuValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.PostDishOpinionTask;
import com.taltavio.view.FlowLayout;
import com.taltavio.view.PhotoCounterWidget;
import com.taltavio.view.SecondaryActionButton;
import com.taltavio.view.ViewHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.net.UrlParamEncoder;
import us.beacondigital.utils.tasks.TaskListener;

public class RestaurantDetailsFragment extends RestaurantFragmentBase {

	/**
	 * Set from the activity on each valid refresh(). The cuisine, feature, hours and action-button
	 * builders inflate rows with it, so it is null until the first such refresh.
	 */
	private LayoutInflater inflater = null;

	@InjectView(R.id.container) View container;

	@InjectView(R.id.progress) View progress;
	@InjectView(R.id.progress_text)	TextView progressText;
	@InjectView(R.id.details) ScrollView details;
	
	@InjectView(R.id.primary_photo) ImageView primaryPhoto;
	@InjectView(R.id.static_map) ImageView staticMap;

	@InjectView(R.id.title) TextView title;
	@InjectView(R.id.operating_status) TextView operatingStatus;
	@InjectView(R.id.neighborhood) TextView neighborhood;
	@InjectView(R.id.cuisines) TextView cuisines;
	@InjectView(R.id.votes_percent) TextView votesPercent;
	@InjectView(R.id.votes_count) TextView votesCount;
	@InjectView(R.id.reviews_count) TextView reviewsCount;
	@InjectView(R.id.photos_count) TextView photosCount;
	@InjectView(R.id.price_active) TextView priceActive;
	@InjectView(R.id.price_inactive) TextView priceInactive;
	@InjectView(R.id.address) TextView address;
	@InjectView(R.id.location_hint) TextView locationHint;

	@InjectView(R.id.cuisine_list_label) TextView cuisineListLabel;
	@InjectView(R.id.features_label) TextView featuresLabel;
	
	@InjectView(R.id.full_menu) SecondaryActionButton fullMenu;
	@InjectView(R.id.add_menu_photo) SecondaryActionButton addMenuPhoto;
	
	@InjectView(R.id.cuisine_list) FlowLayout cuisineList;
	@InjectView(R.id.feature_list) FlowLayout featureList;
	@InjectView(R.id.action_button_container) LinearLayout actionButtonContainer;
	
	@InjectView(R.id.hours_table) View hoursTable;
	@InjectView(R.id.weekly_hours) View hoursWeeklyContainer;
	@InjectView(R.id.weekly_hours_rows) LinearLayout weeklyHoursRows;
	@InjectView(R.id.hours_today) TextView hoursToday;
	@InjectView(R.id.hoursRowBreakfast) TableRow hoursRowBreakfast;
	@InjectView(R.id.hoursRowLunch) TableRow hoursRowLunch;
	@InjectView(R.id.hoursRowDinner) TableRow hoursRowDinner;
	@InjectView(R.id.hoursRowLate) TableRow hoursRowLate;
	
	@InjectView(R.id.websites_label) TextView websitesLabel;
	@InjectView(R.id.websites_list) LinearLayout websitesList;
	/**
	 * Present only in layouts that include this container; when it exists, the action buttons are
	 * laid out side by side.
	 */
	@InjectView(R.id.landscape_view) @Optional LinearLayout landscapeView;	
	@InjectView(R.id.facebook_link) LinearLayout facebookLink;
	@InjectView(R.id.website_link) LinearLayout websiteLink;

	@InjectView(R.id.ad_container) ViewGroup adContainer;
	@InjectView(R.id.photo_counter_widget) PhotoCounterWidget photoCounterWidget;

	@InjectView(R.id.popular_dishes) ViewGroup popularDishes;	
	@InjectView(R.id.popular_dish_1) ViewGroup popularDish1;
	@InjectView(R.id.popular_dish_2) ViewGroup popularDish2;
	@InjectView(R.id.popular_dish_3) ViewGroup popularDish3;
	
	@InjectView(R.id.dish_vote_name) AutoCompleteTextView dishVoteName;
	
	/**
	 * This view is optional; refresh() shows it only for restaurants found in RestaurantExtCache.
	 */
	@InjectView(R.id.edit_restaurant) @Optional View editRestaurant;
	
	PublisherAdView adView = null;
	/**
	 * The %s receives a slug of the first cuisine title, and initAdRequest then lowercases the
	 * whole formatted string.
	 */
	String adUnitIdFormat = "/NETWORK_CODE/AD_UNIT_PATH/restaurants/%s/content";
	/**
	 * Keeps the ad to one request and one PublisherAdView per fragment view, however often
	 * refresh() runs.
	 */
	private AtomicBoolean adRequested = new AtomicBoolean(false);
	/**
	 * Reassigned from mapFragment each time refreshStaticMap runs, so it stays null until the
	 * embedded map is available.
	 */
	private GoogleMap map = null;
	/**
	 * Created only when SystemUtils.hasMaps() is true; otherwise it stays null and the static map
	 * image is used instead.
	 */
	private TaltavioMapFragment mapFragment = null;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_restaurant_details, container, false);
		
    	// Must run before any injected field is used below; a missing required id throws here.
    	ButterKnife.inject(this, view);
    	
    	progressText.setText(R.string.label_loading_restaurant);
    	
		// Both hero images get a 16:9 height derived from their width, so their area has its final
		// size before any image loads.
		ViewResizeHelper.resize(staticMap,
    			ViewResizeHelper.AspectRatio.WIDESCREEN_16x9,
    			ViewResizeHelper.ResizeAnchor.WIDTH);
		
		ViewResizeHelper.resize(primaryPhoto,
    			ViewResizeHelper.AspectRatio.WIDESCREEN_16x9,
    			ViewResizeHelper.ResizeAnchor.WIDTH);
		
		// Adds the map fragment while the view is being built. The map may not be ready yet, so
		// its own load callback calls refreshStaticMap again later.
		initMap();
    	
    	// Hidden here so that fadeInHeroOverlay can fade it in once a hero photo is loaded.
    	ViewHelper.hide(photoCounterWidget);
		
		return view;
	}
	
	/**
	 * Clears the input only on success. PostDishOpinionTask records anonymous votes locally, and
	 * confirmFavoriteDishVote() later checks that record to refuse a second vote.
	 */
	protected void processDishOpinionVoteResult(final DishOpinion result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		
		// On an invalid result, only an error with an OK button is shown, and the typed dish name
		// stays in the field.
		if (DishOpinionValidator.isValidResult(result)) {
			
			dishVoteName.setText("");

			String message = String.format(Locale.US, getString(R.string.dialog_dish_vote_thanks),
					restaurant.title, result.dishTitle);

			builder.setMessage(message);
			builder.setNegativeButton(R.string.common_cancel, null);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					EventTracker.onDishDetailsNavigate(
							EventTracker.DishDetailsNavigationSource.RESTAURANT_POPULAR_DISH_VOTE);
					
					Intent intent = new Intent(getActivity(), DishDetailsActivity.class);
					// The dish details screen receives the new opinion as JSON plus the restaurant
					// id and title. It opens only on OK; Cancel leaves this screen as it is.
					intent.putExtra("DishDetailsActivity.DishOpinion", result.getJSON());
					intent.putExtra("DishDetailsActivity.Restaurant.Id", restaurant.id);
					intent.putExtra("DishDetailsActivity.Restaurant.Title", restaurant.title);
					RestaurantDetailsFragment.this.startActivity(intent);
				}
			});
			
		} else {
			builder.setMessage(R.string.dialog_dish_vote_error);
			builder.setPositiveButton(R.string.common_ok, null);			
		}

		ViewHelper.show(builder);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The ad view exists only after a valid refresh, hence the null check; it then pauses and
		// resumes with the fragment.
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}	
	
	@Override
	public void onDestroyView() {
		// The ad view is destroyed and dropped before the bound views are cleared. The flag is
		// reset so the next view created for this fragment builds and requests a new ad.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		adRequested.set(false);
		// After this call every injected field is null, and nothing may touch them until
		// onCreateView runs again.
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
	protected void refresh() {

		super.refresh();
		
		FragmentActivity activity = getActivity();
		
		// Without an attached activity or a valid restaurant nothing changes, which leaves the
		// progress view showing; every helper below relies on both.
		if (activity != null && RestaurantValidator.isValid(restaurant)) {

			// Must be assigned before the refresh helpers below, several of which inflate rows
			// through this field.
			inflater = LayoutInflater.from(getActivity());

			ViewHelper.hide(progress);
			ViewHelper.show(details);

			refreshTopImage();
			refreshActionButtons();
			refreshStaticMap();
			refreshCuisineList();
			refreshFeaturesList();
			refreshHoursTable();
			refreshExternalWebsites();
			refreshDishVoteOptions();
			refreshPopularDishes();
			refreshMenuButtons();
			
			// Runs on every refresh, but requests an ad only on the first call after the view was
			// created.
			initAdRequest();

		    title.setText(restaurant.title);
		    neighborhood.setText(restaurant.neighborhood.title);
			cuisines.setText(restaurant.getCuisines());
			
			votesCount.setText(restaurant.getVotesCount());
			votesPercent.setText(restaurant.getVotesPercent());
		    
			reviewsCount.setText(String.valueOf(restaurant.reviewsCount));
			photosCount.setText(String.valueOf(restaurant.photosCount));
			
		    address.setText(restaurant.getAddressLine(", "));
		    hoursToday.setText(restaurant.getHoursToday());
		    
		    // The label text comes from the status's string resource; with no status the label is
		    // hidden rather than left with stale text.
		    if (restaurant.status != null) {
			    operatingStatus.setText(restaurant.status.getStringResource());
			    ViewHelper.show(operatingStatus);
		    } else {
		    	ViewHelper.hide(operatingStatus);
		    }

		    // The hint is wrapped in the label_location_hint_format string and shown only when it
		    // is non-empty.
		    if (!StringUtils.isNullOrEmpty(restaurant.locationHint)) {
		    	String hint = String.format(getString(R.string.label_location_hint_format), restaurant.locationHint);
		    	locationHint.setText(hint);
		    	ViewHelper.show(locationHint);
		    } else {
		    	ViewHelper.hide(locationHint);
		    }
		    
		    if (photoCounterWidget != null) {
		    	photoCounterWidget.setPhotoCount(restaurant.photosCount);
		    }

		    // The cuisines label is hidden when the joined cuisine text is null or empty.
		    String cuisinesText = restaurant.getCuisines();
			cuisines.setText(cuisinesText);
			if (StringUtils.isNullOrEmpty(cuisinesText)) {
				ViewHelper.hide(cuisines);
			} else {
				ViewHelper.show(cuisines);
			}
			
		    // A price of 0 or less means there is no price level to show. Otherwise
		    // getPriceLevel(true) and getPriceLevel(false) fill two adjacent labels, the active
		    // and the inactive part.
		    if (restaurant.price > 0) {
			    ViewHelper.show(priceActive);
			    ViewHelper.show(priceInactive);
			    priceActive.setText(restaurant.getPriceLevel(true));
			    priceInactive.setText(restaurant.getPriceLevel(false));
		    } else {
		    	ViewHelper.hide(priceActive);
		    	ViewHelper.hide(priceInactive);
		    }
		    
		    // With zero votes the percentage is hidden, while the vote count still shows.
		    if (restaurant.totalVotes == 0) {
		    	ViewHelper.hide(votesPercent);
		    } else {
		    	ViewHelper.show(votesPercent);
		    }
		    
		    if (RestaurantExtCache.contains(restaurant.id)) {
		    	ViewHelper.show(editRestaurant);
		    } else {
		    	ViewHelper.hide(editRestaurant);
		    }
		}
	}

	/**
	 * Both buttons are hidden first, so a refresh that loses a menu or a permission also loses the
	 * button. Each button is shown only when its own check passes.
	 */
	private void refreshMenuButtons() {
		
		int visibleButtons = 0;
		
		ViewHelper.hide(fullMenu);
		ViewHelper.hide(addMenuPhoto);

		if (RestaurantValidator.hasMenu(restaurant)) {
			ViewHelper.show(fullMenu);
			visibleButtons++;
		}
		
		// Whether menu photos may be added depends on both the restaurant and the current session
		// user.
		if (RestaurantValidator.canUserAddMenuPhotos(
				restaurant, TaltavioSession.getUser())) {
			ViewHelper.show(addMenuPhoto);
			visibleButtons++;
		}
	}

	private void refreshDishVoteOptions() {
		
		// Without dishes the field gets no adapter and offers no suggestions, but typing and
		// voting still work.
		if (RestaurantValidator.hasDishes(restaurant)) {	
			
			// A threshold of 1 starts suggestions after the first typed character.
			dishVoteName.setThreshold(1);
			dishVoteName.setAdapter(new AutoCompleteDishNamesAdapter(
					getActivity(), 0, RestaurantTranslator.getDishes(restaurant)));
			
		    dishVoteName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Picking a suggestion only hides the keyboard; the vote itself is sent from
					// the submit button.
					ViewHelper.hideKeyboard(dishVoteName);
				}
			});
		}
	}
	
	@OnClick(R.id.add_menu_photo)
	protected void addMenuPhoto() {
		
		EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.ADD_MENU_PHOTO_BUTTON);
		
		// The fragment does not open a picker itself. It broadcasts a FragmentAction carrying
		// REQUEST_CODE_ADD_MENU_PHOTO, and LocalBroadcastManager delivers it in-process only to
		// receivers registered for that action.
		Intent intent = new Intent("Broadcast.FragmentAction");
		intent.putExtra("Broadcast.FragmentAction.RequestCode", TaltavioFragmentActivity.REQUEST_CODE_ADD_MENU_PHOTO);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	@OnClick(R.id.dish_vote_submit)
	protected void onDishVote() {
		
		ViewHelper.hideKeyboard(dishVoteName);
		
		String dishName = FormHelper.getText(dishVoteName);
		// The error starts as the empty-name message. A name longer than Dish.MAX_TITLE_LENGTH
		// switches it to the length warning, and any other rejection by the validator keeps the
		// empty-name message.
		if (!DishOpinionValidator.isValidDishName(dishName)) {
			
			int error = R.string.dialog_dish_name_empty;
			if (StringUtils.isNullOrEmpty(dishName)) {
				error = R.string.dialog_dish_name_empty;
			} else if (dishName.length() > Dish.MAX_TITLE_LENGTH) {
				error = R.string.dialog_dish_name_length_warning;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(error);
			builder.setPositiveButton(R.string.common_ok, null);
			builder.setCancelable(true);
			ViewHelper.show(builder);
			
		} else {
		
			// Valid names go to a confirmation step first, never straight to the task.
			confirmFavoriteDishVote(dishName);
		}
	}
	
	private void confirmFavoriteDishVote(final String dishName) {
		
		// Only anonymous users are limited. A stored vote for this restaurant id and dish name
		// blocks them, while a logged-in user always reaches the confirm dialog.
		if (!TaltavioSession.isLoggedIn() && NonUserDishVotesProvider.exists(restaurant.id, dishName))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("You are only allowed to vote once per restaurant per dish when not logged in as an Taltavio user");
			builder.setPositiveButton(R.string.common_ok, null);
			builder.setCancelable(true);
			ViewHelper.show(builder);
			
		} else {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The confirm text includes the typed name. Only OK calls favoriteDishVote; Cancel or
			// back just closes the dialog.
			String message = String.format(Locale.US, getString(R.string.dialog_dish_vote_confirm), dishName);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					favoriteDishVote(dishName);
				}
			});
			builder.setNegativeButton(R.string.common_cancel, null);
			builder.setCancelable(true);
			ViewHelper.show(builder);
		}
	}
	
	protected void favoriteDishVote(String dishName) {

		// Builds a like vote for the typed name, and trackingSource records this class's simple
		// name as the origin.
		DishOpinion opinion = new DishOpinion();
		opinion.vote = DishOpinion.VOTE_LIKE; // A plus vote
		opinion.restaurantId = restaurant.id;
		opinion.dishTitle = dishName;
		opinion.trackingSource = getClass().getSimpleName();

		// A new task is created for each vote; its listener wraps it in a progress dialog and
		// hands the result to processDishOpinionVoteResult.
		PostDishOpinionTask task = new PostDishOpinionTask();
		task.setListener(dishOpinionListener);
		task.execute(opinion);
	}	
	
	/**
	 * Shared by all three popular dish tiles. Each tile's tag holds its index into
	 * restaurant.popularDishes, and that index is checked against the restaurant before get() is
	 * called.
	 */
	private View.OnClickListener dishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Unboxing the tag relies on refreshPopularDishes having set an Integer on this view.
			int position = (Integer)v.getTag();
			
			if (RestaurantValidator.hasPopularDishes(restaurant, position)) {
				
				Dish dish = restaurant.popularDishes.get(position);

				EventTracker.onDishDetailsNavigate(
						EventTracker.DishDetailsNavigationSource.RESTAURANT_POPULAR_DISH_ICON);
				
				Intent intent = new Intent(getActivity(), DishDetailsActivity.class);
				intent.putExtra("DishDetailsActivity.DishInfo", dish.getJSON());
				intent.putExtra("DishDetailsActivity.Dish.IsPopular", dish.isPopularDish);
				intent.putExtra("DishDetailsActivity.Restaurant.Id", restaurant.id);
				intent.putExtra("DishDetailsActivity.Restaurant.Title", restaurant.title);
				startActivity(intent);				
			}
		}
	};

	private TaskListener<Void, DishOpinion> dishOpinionListener = new TaskListener<Void, DishOpinion>() {

		@Override
		public void onProgressUpdate(Void... progress) {
		}

		@Override
		public void onPreExecute() {
			// The dialog is stored in the outer field so that the completion and cancel callbacks
			// can close it.
			dialog = ProgressDialog.show(getActivity(), null, "Voting on favorite dish...");
		}

		@Override
		public void onPostExecute(DishOpinion result) {
			// The progress dialog closes before the result dialog opens. On cancel it only closes,
			// and no result dialog appears.
			ViewHelper.cancel(dialog);
			processDishOpinionVoteResult(result);
		}

		@Override
		public void onCancelled(DishOpinion result) {
			ViewHelper.cancel(dialog);
		}
	};	
	
	ProgressDialog dialog = null;

	private void refreshPopularDishes() {

		// Hidden first so that a restaurant without popular dishes shows no stale tiles.
		ViewHelper.hide(popularDishes);
		
		if (RestaurantValidator.hasPopularDishes(restaurant)) {

			ViewHelper.show(popularDishes);
			
			ViewGroup container = null;
			int position = 0;
			
			for (final Dish dish : restaurant.popularDishes) {

				// Positions 0, 1 and 2 map to the three tiles. The default label falls into case
				// 0, so a fourth dish at position 3 reuses popularDish1 and overwrites its tag
				// with 3.
				switch (position) {
				default:
				case 0:	container = popularDish1; break;
				case 1:	container = popularDish2; break;
				case 2:	container = popularDish3; break;
				}

				
				// The tag gives dishClickListener the index of the dish.
				container.setTag(position);
				container.setOnClickListener(dishClickListener);
				
				// The tile is first squared from its width. initPopularDish runs in the success
				// callback, once the width is final, and nothing happens on error.
				ViewResizeHelper.resize(container,
						ViewResizeHelper.AspectRatio.SQUARE,
						ViewResizeHelper.ResizeAnchor.WIDTH,
						new ViewResizeHelper.ViewResizeCallback()  {

					@Override
					public void onSuccess(View view) {
						initPopularDish(view, dish);
					}

					@Override
					public void onError(View view) {
						
					}
				});
				
				position++;
			}
		}
	}
	
	protected void initPopularDish(View parent, Dish dish) {

		// The width is read after the square resize, so it also equals the height. Picasso loads
		// the photo at width by width and center-crops it: a 320 px tile gets a 320 x 320 image.
		int width = parent.getWidth();

		ImageView image = ButterKnife.findById(parent, R.id.image);
		TextView title = ButterKnife.findById(parent, R.id.title);

		ViewHelper.show(image);
		title.setText(dish.title);

		if (DishValidator.hasPhoto(dish)) {
			// The size variant is chosen by ImageSizeHelper for this image view, with LARGE passed
			// in.
			Image.ImageType type = ImageSizeHelper.getImageType(image, Image.ImageType.LARGE);
			String url = dish.photo.image.getByImageType(type);
        	Picasso.with(getActivity())
			.load(url)
			.placeholder(R.drawable.add_photo_square)
			.resize(width, width)
			.centerCrop()
			.into(image);			
		} else {
			// Without a dish photo, the tile shows the add-photo drawable.
			Picasso.with(getActivity())
			.load(R.drawable.add_photo_square)
			.placeholder(R.drawable.add_photo_square)
			.into(image);			
		}
	}	

	private void initMap() {
		
		// Only devices with native maps get an embedded map. On others mapFragment stays null, and
		// refreshStaticMap falls back to a static image.
		if (SystemUtils.hasMaps()) {

			mapFragment = new TaltavioMapFragment();
			// Each time the map fragment resumes, a load callback is set on its map so that
			// refreshStaticMap runs once the map has loaded. This covers a refresh() that ran
			// before getMap() returned a map.
			mapFragment.setOnResumeListener(new TaltavioMapFragment.OnResumeListener() {

				@Override
				public void onResume(TaltavioMapFragment fragment) {
					
					if (fragment != null && fragment.getMap() != null) {
						fragment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
							
							@Override
							public void onMapLoaded() {
								refreshStaticMap();
							}
						});
					}
				}
			});

			// The map fragment goes through the activity's fragment manager into
			// R.id.map_container, replacing whatever is already there.
			getActivity().getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.map_container, mapFragment)
			.commit();
		}
	}	
	
	/**
	 * Being synchronized, together with the flag, keeps a second call from creating another ad
	 * view. The flag is set before any other work, so no retry happens until onDestroyView resets
	 * it.
	 */
	private synchronized void initAdRequest() {

		if (!adRequested.get()) {
			
			adRequested.set(true);
			
			String cuisineTitle = ""; 
			
			// Only the first cuisine is used. Example: "Latin American" becomes "Latin-American"
			// once whitespace turns into hyphens, and "Mom's Grill" becomes "Moms-Grill" once
			// characters other than letters, digits, underscore and hyphen are dropped. With no
			// cuisines the slug stays empty.
			List<Cuisine> cuisines = restaurant.cuisines;
			if (cuisines != null && cuisines.size() > 0) {

				Cuisine cuisine = cuisines.get(0);
				cuisineTitle = cuisine.title
					.replaceAll("\\s", "-")
					.replaceAll("[^\\w-]", "");
			}

			// Lowercasing covers the whole formatted id, not just the slug, so "Latin-American"
			// yields a path ending in "/restaurants/latin-american/content".
			String adUnitId = String.format(Locale.US, adUnitIdFormat, cuisineTitle)
					.toLowerCase(Locale.US);

			Logger.v(getClass(), "Ad unit id: %s", adUnitId);

			adView = new PublisherAdView(getActivity());

			adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
			// FOCUS_BLOCK_DESCENDANTS stops the ad's child views from taking focus.
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			adView.setAdUnitId(adUnitId);

			// The ad view is added to adContainer before the load, so the medium rectangle appears
			// in that container once an ad is served.
			adContainer.addView(adView);

			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			// A location is attached to the request only when the session holds a valid one.
			if (TaltavioSession.isLocationValid()) {
				builder.setLocation(TaltavioSession.getLocation());
			}
			PublisherAdRequest request = builder.build();

			adView.loadAd(request);
		}
	}

	private void refreshExternalWebsites() {

	    // All four views are hidden first. The label and list appear only when the restaurant has
	    // external websites, and each link only when its own URL passes StringUtils.isValidUrl.
	    ViewHelper.hide(websitesLabel);
	    ViewHelper.hide(websitesList);
	    ViewHelper.hide(websiteLink);
	    ViewHelper.hide(facebookLink);
	    
		if (restaurant.hasExternalWebsites()) {

			ViewHelper.show(websitesLabel);
		    ViewHelper.show(websitesList);
		    
		    if (StringUtils.isValidUrl(restaurant.url)) {
				ViewHelper.show(websiteLink);
		    }
		    
		    if (StringUtils.isValidUrl(restaurant.facebookUrl)) {
				ViewHelper.show(facebookLink);
		    } 
		} 
	}
	
	private void refreshCuisineList() {

		Resources r = getResources();
		// The int cast happens before the division, so a padding_micro of 5.5 px becomes 5 and
		// then 2 px of spacing.
		int spacing = (int)r.getDimension(R.dimen.padding_micro) / 2;
		
		// Cleared first so that repeated refreshes do not stack duplicate chips.
		cuisineList.removeAllViews();

		if (!RestaurantValidator.hasCuisines(restaurant)) {
			ViewHelper.hide(cuisineListLabel);
			ViewHelper.hide(cuisineList);
		} else {
			ViewHelper.show(cuisineList);
			ViewHelper.show(cuisineListLabel);			
			
		    for (final Cuisine cuisine : restaurant.cuisines) {

		    	// Each chip is inflated without being attached, then added with the spacing layout
		    	// params. Tapping it opens a restaurant list filtered by that cuisine, which is
		    	// passed as JSON.
		    	TextView t = (TextView)inflater.inflate(R.layout.simple_flow_layout_item, cuisineList, false);
		    	t.setText(cuisine.title);

				t.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.CUISINE_BUTTON);
						
						Intent intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
						intent.putExtra("RestaurantList.Override.Cuisine", cuisine.getJSON());
						getActivity().startActivity(intent);
					}
				});
				
				cuisineList.addView(t, new FlowLayout.LayoutParams(spacing, spacing));
		    }
		}
	}	
	
	private void refreshFeaturesList() {
		
		// Cleared first, as with the cuisine chips, so that a refresh rebuilds the list instead of
		// appending to it.
		featureList.removeAllViews();

		Resources r = getResources();
		int spacing = (int)r.getDimension(R.dimen.padding_micro) / 2;

		if (!RestaurantValidator.hasTags(restaurant)) {
			ViewHelper.hide(featuresLabel);
			ViewHelper.hide(featureList);
		} else {

			ViewHelper.show(featuresLabel);
			ViewHelper.show(featureList);

			for (final Tag tag : restaurant.tags) {
		
				TextView t = (TextView)inflater.inflate(R.layout.simple_flow_layout_item, featureList, false);
				t.setText(tag.title);
				// Feature chips differ from cuisine chips only in their dark grey text and in
				// passing the tag as the list override.
				t.setTextColor(getResources().getColor(R.color.grey_dark_new));

				t.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.FEATURE_BUTTON);
						
						Intent intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
						intent.putExtra("RestaurantList.Override.Tag", tag.getJSON());
						getActivity().startActivity(intent);
					}
				});			

				featureList.addView(t, new FlowLayout.LayoutParams(spacing, spacing));
			}
		}
	}	
	
	private void refreshHoursTable() {

		// Both hours views start hidden. Weekly hours take precedence over the meal grid, and if
		// neither exists both stay hidden.
		ViewHelper.hide(hoursTable);
		ViewHelper.hide(hoursWeeklyContainer);
		
		if (RestaurantValidator.hasWeeklyHours(restaurant)) {
			
			ViewHelper.show(hoursWeeklyContainer);
			// Old rows are removed so that a repeated refresh does not append a second week.
			weeklyHoursRows.removeAllViews();

			Resources res = Taltavio.get().getResources();
			
			LinearLayout.LayoutParams lp =
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			// One layout params object with a medium top margin is shared by every title row,
			// which spaces each day group from the one above. Content rows use default params.
			lp.setMargins(0, (int)res.getDimension(R.dimen.padding_medium), 0, 0);
			
			// asGroupedList yields name-value pairs; each pair becomes a title row holding the
			// name and a content row holding the value.
			for (NameValuePair day : restaurant.weeklyHours.asGroupedList()) {
				
				TextView title = (TextView)inflater.inflate(R.layout.weekly_hours_title_row, weeklyHoursRows, false);
				TextView content = (TextView)inflater.inflate(R.layout.weekly_hours_content_row, weeklyHoursRows, false);

				title.setText(day.getName());
				content.setText(day.getValue());
				
				weeklyHoursRows.addView(title, lp);
				weeklyHoursRows.addView(content);
			}
			
		} else if (RestaurantValidator.hasHours(restaurant)) {

			ViewHelper.show(hoursTable);

			// There are seven columns, one per day. Child 0 of each meal row is skipped, so day i
			// fills child i+1.
			for (int i = 0; i < 7; i++) {
				
				// The day lookup is shifted by one and wraps around: column i reads SlotPosition
				// value (i+1) modulo the count. With seven values, column 0 shows value 1 and
				// column 6 wraps to value 0.
				int slotPosition = (i + 1) % Hours.SlotPosition.values().length;
				Hours.Slots day = restaurant.hours
						.getDay(Hours.SlotPosition.values()[slotPosition]);
	
				View breakfast = hoursRowBreakfast.getChildAt(i+1);
				View lunch = hoursRowLunch.getChildAt(i+1);
				View dinner = hoursRowDinner.getChildAt(i+1);
				View late = hoursRowLate.getChildAt(i+1);
				
				// A served meal slot paints its cell orange_dark; cells for slots that are not
				// served keep whatever background they already have.
				if (day.breakfast) {
					breakfast.setBackgroundColor(getResources().getColor(R.color.orange_dark));
				} 
				if (day.lunch) {
					lunch.setBackgroundColor(getResources().getColor(R.color.orange_dark));
				}
				if (day.dinner) {
					dinner.setBackgroundColor(getResources().getColor(R.color.orange_dark));
				}
				if (day.late) {
					late.setBackgroundColor(getResources().getColor(R.color.orange_dark));
				}
			}
		}
	}
	
	private void refreshActionButtons() {

		if (restaurant.hasActions()) {
			
			ViewHelper.show(actionButtonContainer);
			
			// By default each added button takes the full width and an equal share of the height,
			// with a 7 dp top gap.
			LinearLayout.LayoutParams subButtonLayout =
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							0, 1.0f);
			
			subButtonLayout.setMargins(0, Math.round(ViewHelper.convertDpToPixel(7.0f, getActivity())), 0, 0);
			
			// When the landscape container exists, the buttons share the width instead, with a 7
			// dp left gap.
			if (landscapeView != null) {
				
				subButtonLayout =
					new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT,
							1.0f);
				subButtonLayout.setMargins(Math.round(ViewHelper.convertDpToPixel(7.0f, getActivity())), 0, 0, 0);
			}			
			
			// Child 0 is kept and everything after it is removed, so a repeated refresh rebuilds
			// the call and reservation buttons without duplicates.
			if (actionButtonContainer.getChildCount() > 1) {
				
				// Remove all but the 1st child
				actionButtonContainer.removeViewsInLayout(1,
						actionButtonContainer.getChildCount()-1);
			}
			
			// Call button, when a phone number is present
			if (!StringUtils.isNullOrEmpty(restaurant.phone)) {
						
				View phoneButton = inflater.inflate(R.layout.custom_secondary_button, actionButtonContainer, false);
				
				// label_call is filled with the number as formatted by PhoneFormatHelper.
				String call = getString(R.string.label_call, PhoneFormatHelper.getPhoneFormatted(restaurant));
				
				((TextView)phoneButton.findViewById(R.id.text)).setText(call);
				((ImageView)phoneButton.findViewById(R.id.image)).setImageResource(R.drawable.ic_rest_call);
	
				phoneButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.CALL_BUTTON);
						
						Intent intent = restaurant.getDialActionIntent();
						// The dial intent starts only if some activity can handle it.
						if (SystemUtils.canLaunch(intent)) {
							startActivity(intent);
						}
					}
				});
				
				phoneButton.setLayoutParams(subButtonLayout);
				
				actionButtonContainer.addView(phoneButton);
				actionButtonContainer.invalidate();
			}
			
			// Once the restaurant provides "reservations", one button is added for every entry in
			// restaurant.services, labelled with that service's partner display text.
			if (RestaurantValidator.provides(restaurant, "reservations")) {
				
				for (final RestaurantService service : restaurant.services) {
	
					View resButton = inflater.inflate(R.layout.custom_secondary_button, actionButtonContainer, false);
					
					((TextView)resButton.findViewById(R.id.text)).setText(service.getPartnerDisplay());
					((ImageView)resButton.findViewById(R.id.image)).setImageResource(R.drawable.ic_rest_book);
					
					resButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.RESERVATION_BUTTON);
							
							Intent intent = service.getServiceIntent();
							startActivity(intent);
						}
					});
					
					resButton.setLayoutParams(subButtonLayout);
					
					actionButtonContainer.addView(resButton);
					actionButtonContainer.invalidate();
				}
			}
			
		} else {
			// With no restaurant actions the whole container, including its first child, is set to
			// GONE.
			actionButtonContainer.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.full_menu)
	protected @Optional void launchMenu() {
		
		EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.RESTAURANT_MENU_BUTTON);
		
		// The in-app menu is preferred when any menu has dishes. Otherwise a valid menuUrl opens
		// in an external viewer, and with neither the tap only logs the event.
		if (MenuValidator.hasDishes(RestaurantTranslator.getAllMenus(restaurant))) {
			
			Intent intent = new Intent(getActivity(), RestaurantMenuActivity.class);
			intent.putExtra("id", restaurant.id);
			startActivity(intent);
			
		} else if (StringUtils.isValidUrl(restaurant.menuUrl)) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(restaurant.menuUrl));
			startActivity(intent);
		}
	}
	
	/**
	 * Synchronized because it is called both from refresh() and from the map's load callback.
	 */
	private synchronized void refreshStaticMap() {
			
		// Nothing is drawn without a valid location.
		if (RestaurantValidator.isLocationValid(restaurant)) {

			// With native maps available, set up the embedded GoogleMap
			if (SystemUtils.hasMaps()) {

				if (mapFragment != null) {

					// getMap() can still return null before the map is ready; the load callback
					// set in initMap calls this method again later.
					map = mapFragment.getMap();

					View mapView = mapFragment.getView();
					if (mapView != null) {
						ViewResizeHelper.resize(mapView,
								ViewResizeHelper.AspectRatio.WIDESCREEN_16x9,
								ViewResizeHelper.ResizeAnchor.WIDTH);
					}

					if (map != null) {
						
						// Gestures and zoom controls are turned off so the map stays a fixed
						// preview. A tap on the map or on the marker opens the full map app
						// through launchMap(null).
						EventTracker.onLoadRestaurantMap(true);

						// Disable gestures and zoom controls
						map.getUiSettings().setAllGesturesEnabled(false);
						map.getUiSettings().setZoomControlsEnabled(false);

						map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

							@Override
							public void onMapClick(LatLng location) {
								launchMap(null);
							}
						});

						// The camera centers on the restaurant's coordinates at zoom level 14.
						float zoom = 14.0f;

						LatLng location = new LatLng(restaurant.latitude, restaurant.longitude);

						CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
						map.moveCamera(update);

						map.addMarker(new MarkerOptions()
						.position(restaurant.getLatLng())
						.icon(BitmapDescriptorFactory.defaultMarker()));

		                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
							
							@Override
							public boolean onMarkerClick(Marker marker) {
								
								launchMap(null);
								// Returning false keeps the map's default marker handling in
								// addition to launching the map.
								return false;
							}
						});
					}				
				}

			// Otherwise, we're safe to render the static map image
			} else {
				
				String staticMapUrl = getStaticMapUrl();
	
				// The placeholder shows until the static image arrives, and the map-load event is
				// logged with false for this path.
				if (StringUtils.isValidUrl(staticMapUrl)) {

					Picasso.with(getActivity())
					.load(staticMapUrl)
					.placeholder(R.drawable.no_photo_wide)
					.into(staticMap);		
					
					EventTracker.onLoadRestaurantMap(false);
				}
			}
		}
	}
	
	@OnClick({
		R.id.address, 
		R.id.static_map
	})
	protected @Optional void launchMap(View view) {

		// The event defaults to the map. Only a view whose id is the address switches it, so null
		// calls from the embedded map count as map clicks.
		EventTracker.RestaurantItemClicked item = EventTracker.RestaurantItemClicked.RESTAURANT_MAP;
		if (view != null && view.getId() == R.id.address) {
			item = EventTracker.RestaurantItemClicked.RESTAURANT_ADDRESS;
		}
		EventTracker.onRestaurantUserActivity(item);		
		
		// The restaurant's geo URI opens in whichever app handles ACTION_VIEW for it, and
		// canLaunch is checked first.
		Uri uri = restaurant.getGeoUri();
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		if (SystemUtils.canLaunch(intent)) {
			
			try {
				GAHelper.trackEvent(new GAHelper.Event(
						GAHelper.Event.CATEGORY_EXPLORE, 
						GAHelper.Event.ACTION_EXTERNAL_MAP));
				startActivity(intent);				
			} catch (Exception ex) {
				// Any exception from the tracking call or from starting the activity is reported
				// to Crashlytics instead of ending the app.
				Crashlytics.logException(ex);
			}
		}
	}
	
	private void refreshTopImage() {

		// Resized again here because refresh can run after the layout has been measured.
		ViewResizeHelper.resize(primaryPhoto,
				ViewResizeHelper.AspectRatio.WIDESCREEN_16x9,
				ViewResizeHelper.ResizeAnchor.WIDTH);
		
		// Only the HERO variant is used. Without one the view keeps its current content and the
		// overlay is not faded in.
		Image.ImageType imageType = Image.ImageType.HERO;
		if (RestaurantPhotoValidator.hasImage(restaurant.primaryPhoto, imageType)) {
		
			String url = restaurant.primaryPhoto.image.getByImageType(imageType);
			Picasso.with(getActivity()).load(url).into(primaryPhoto);

			fadeInHeroOverlay();
		} 
	}
	
	private void fadeInHeroOverlay() {
		
		// The counter fades in only when photos exist and it is still hidden, so later refreshes
		// do not replay the animation.
		if (RestaurantValidator.hasPhotos(restaurant) && !ViewHelper.isVisible(photoCounterWidget)) {
			AnimationHelper.fade(AnimationHelper.FadeType.IN, photoCounterWidget);
		}
	}
	
	private String getStaticMapUrl() {

		// 600 x 300 is used until the static map view has been measured; after that, its own pixel
		// size is used.
		int w = 600;
		int h = 300;

		if (staticMap.getWidth() > 0 && staticMap.getHeight() > 0) {			
			w = staticMap.getWidth();
			h = staticMap.getHeight();			
		}
		
		String address = restaurant.getAddressLine("+");
		// The replace calls remove the space and the plus from the list, leaving the characters to
		// escape. Plus stays unescaped because getAddressLine("+") already uses it as the
		// separator, where a query reads it as a space.
		String unsafeChars = " %$&+,/:;=?@<>#%".replace(" ", "").replace("+", "");
		address = UrlParamEncoder.encode(address, unsafeChars);
		
		// The encoded address serves as both the marker and the center through %1$s, followed by
		// width and height; an unmeasured view yields size=600x300.
		return String.format(Locale.US,
				"http://maps.googleapis.com/maps/api/staticmap?markers=%1$s"
				+ "&center=%1$s&zoom=13&size=%2$dx%3$d&sensor=false",
				address, w, h);
	}
	
	@OnClick({R.id.website_link, R.id.facebook_link})
	protected @Optional void launchWebsite(View v) {

		// Dispatches on which of the two links was tapped; each intent starts only if something
		// can handle it.
		switch (v.getId()) {
		case R.id.website_link:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.WEBSITE_LINK);
			Intent websiteIntent = restaurant.getWebsiteIntent();
			if (SystemUtils.canLaunch(websiteIntent)) {
				startActivity(websiteIntent);
			}
			break;
		case R.id.facebook_link:
			EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.FACEBOOK_LINK);
			Intent facebookIntent = restaurant.getFacebookIntent();
			if (SystemUtils.canLaunch(facebookIntent)) {
				startActivity(facebookIntent);
			}
			break;
		}
	}
	
	@OnClick(R.id.primary_photo)
	protected void viewPhotos() {

		if (RestaurantValidator.hasPhotos(restaurant) && 
				RestaurantPhotoValidator.isValid(restaurant.primaryPhoto)) {
			
			// Scans restaurant.photos for the primary photo's id and opens the gallery at that
			// index. If the primary photo is not in the list, nothing opens.
			for (int position = 0; position < restaurant.photos.size(); position++)
			{
				if (restaurant.photos.get(position).id == restaurant.primaryPhoto.id) {

					EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.PRIMARY_PHOTO);
					
					Intent intent = new Intent(getActivity(), PhotoGalleryActivity.class);
					intent.putExtra("PhotoGalleryActivity.InitialPosition", position);
					intent.putExtra("restaurant", restaurant.id);
					startActivity(intent);
				}
			}
		}
	}

	@OnClick(R.id.add_photo)
	protected @Optional void addPhoto() {
		
		EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.INFO_TAB_ADD_PHOTO_BUTTON);
		
		// Like the menu photo button, this hands off through a local broadcast, here carrying
		// REQUEST_CODE_ADD_PHOTO.
		Intent intent = new Intent("Broadcast.FragmentAction");
		intent.putExtra("Broadcast.FragmentAction.RequestCode", TaltavioFragmentActivity.REQUEST_CODE_ADD_PHOTO);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	@OnClick(R.id.write_review)
	protected @Optional void writeReview() {
		
		EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.INFO_TAB_WRITE_REVIEW_BUTTON);
	
		// Writing a review is handed off by broadcast too, carrying REQUEST_CODE_WRITE_REVIEW.
		Intent intent = new Intent("Broadcast.FragmentAction");
		intent.putExtra("Broadcast.FragmentAction.RequestCode", TaltavioFragmentActivity.REQUEST_CODE_WRITE_REVIEW);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	@OnClick(R.id.edit_restaurant)
	protected @Optional void editRestaurant() {
		
		EventTracker.onRestaurantUserActivity(EventTracker.RestaurantItemClicked.EDIT_RESTAURANT);
		
		Intent intent = new Intent(getActivity(), EditRestaurantActivity.class);
		intent.putExtra("restaurant", restaurant.id);
		// Started for a result with REQUEST_CODE_EDIT_RESTAURANT, so the result is delivered back
		// to this fragment.
		startActivityForResult(intent, TaltavioFragmentActivity.REQUEST_CODE_EDIT_RESTAURANT);
	}
	
	// Handle the RESTAURANT CLOSED Toggle
	@OnClick(R.id.closed)
	protected @Optional void promptRestaurantClosed() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(R.string.dialog_confirm_close_restaurant);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.common_cancel, null);
			// Only the yes-closed button calls flagRestaurantClosed; cancel and back do nothing.
			builder.setPositiveButton(R.string.dialog_yes_closed,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					flagRestaurantClosed();
				}
			});

			builder.show();
	}

	protected void flagRestaurantClosed() {

		// SyncServiceController is resolved through ServiceLocator, so one must be registered
		// before this runs. The thanks dialog follows the flag call directly.
		final SyncServiceController controller = ServiceLocator.resolve(SyncServiceController.class);
		controller.flagRestaurantClosed(restaurant.id);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.dialog_restaurant_closure_thanks);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.common_ok, null);

		builder.show();		
	}
}
