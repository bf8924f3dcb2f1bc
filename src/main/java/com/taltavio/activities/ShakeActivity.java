/*
 * Screen that picks a random restaurant from neighborhood, cuisine and price selectors whenever
 * the device is shaken or the shake button is pressed. A ShakeViewModel holds the selections,
 * locks and request state, and it is retained across configuration changes. A shake starts
 * FetchShakeResultTask, disables the controls and spins the unlocked selector panels. The task's
 * result comes back through taskListener into processResult, which either shows the restaurant as
 * a map marker or offers a dialog to clear the locks or browse nearby. Every change to the view
 * model is followed by updateSelectors to refresh the labels and lock icons.
 */
package com.taltavio.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.adapters.ShakeInfoWindowAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.EventTracker.RestaurantNavigationSource;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.lib.ShakeDetector;
import com.taltavio.lib.ShakeDetector.OnShakeListener;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.SearchArea;
import com.taltavio.model.SearchArea.Type;
import com.taltavio.model.Vicinity;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.UrlBuilder.ParamValue;
import com.taltavio.tasks.FetchShakeResultTask;
import com.taltavio.view.ViewHelper;
import com.taltavio.viewmodel.ShakeViewModel;
import com.taltavio.viewmodel.ShakeViewModel.RequestState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.TaskListener;

public class ShakeActivity extends TaltavioFragmentActivity {
	/**
	 * Degrees in one full turn; multiplied by a factor of 4 to 6 so each spinning panel ends
	 * upright.
	 */
	private static final Integer ROTATION_BASE = 360;
	/**
	 * Milliseconds per turn; with factor 5 a panel turns 1800 degrees over 1875 ms.
	 */
	private static final Integer DURATION_BASE = 375;

	@InjectView(R.id.neighborhood_container)	  View neighborhoodContainer;
	@InjectView(R.id.cuisine_container)			  View cuisineContainer;
	@InjectView(R.id.price_container)			  View priceContainer;
	@InjectView(R.id.neighborhood)				  TextView neighborhood;
	@InjectView(R.id.cuisine)					  TextView cuisine;
	@InjectView(R.id.price)						  TextView price;
	@InjectView(R.id.lock_cuisine)				  ImageView lockCuisine;
	@InjectView(R.id.lock_neighborhood)			  ImageView lockNeighborhood;
	@InjectView(R.id.lock_price)				  ImageView lockPrice;
	@InjectView(R.id.shake_result_container)	  ViewGroup shakeResultContainer;
	@InjectView(R.id.shake_result_background)	  ImageView shakeResultBackground;

	SensorManager mSensorManager;
	Sensor mAccelerometer;
	ShakeDetector mShakeDetector;

	GoogleMap map;
	ShakeViewModel vm;

	/**
	 * Maps each shown marker to its restaurant for navigate; cleared on every new shake along with
	 * the map.
	 */
	Map<Marker, Restaurant> markers = new HashMap<Marker, Restaurant>();
	ShakeInfoWindowAdapter infoWindowAdapter = null;
	ShakeDetector shakeDetector;

	/**
	 * Both normal completion and cancellation pass the result to processResult, so a cancelled
	 * task still re-enables the controls and moves the request state to Finished.
	 */
	private TaskListener<Void, Restaurant> taskListener = new TaskListener<Void, Restaurant>() {

		@Override
		public void onProgressUpdate(Void... params) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(Restaurant result) {
			processResult(result);
		}

		@Override
		public void onCancelled(Restaurant result) {
			processResult(result);
		}
	};
	/**
	 * Shuffled before each animation so the three panels get different turn counts and durations.
	 */
	Integer[] animationRotationFactors = { 4, 5, 6 };
	Random random = new Random();
	// Returns a random order so sorting shuffles the rotation factors
	private Comparator<Integer> rotationFactorSortingComparator = new Comparator<Integer>() {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			// Yields -1, 0 or 1 with equal chance on every call, independent of the arguments.
			int compare = random.nextInt(3) - 1;
			return compare;
		}
	};

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.shake);

		infoWindowAdapter = new ShakeInfoWindowAdapter(this);
		initActionBar(R.string.title_shake);
		// Without a view model the views are never injected and the screen only shows a dialog
		// that closes the activity.
		if (initData()) {
			initControls();

		} else {
			alertRequiredDataNotAvailable();
		}
	}

	protected void processResult(Restaurant restaurant) {

		// A valid restaurant is shown; anything else, including a cancelled task's result, takes
		// the no-result dialog path.
		if (RestaurantValidator.isValid(restaurant)) {
			vm.setRequestState(RequestState.ResponseReceived);

			displayResult(restaurant);
		} else {
			vm.setRequestState(RequestState.RequestFailed);
			alertNoResult();
		}

		// The state ends at Finished on both paths, which is what lets handleShakeEvent accept the
		// next shake.
		vm.setRequestState(RequestState.Finished);
		setButtonsEnabled(true);
	}

	private void alertNoResult() {
		Builder builder = new Builder(this);
		builder.setTitle(R.string.dialog_sorry);

		// With any lock set, the dialog offers to clear all three locks, since locked choices can
		// leave no match.
		boolean anyLocked = vm.isCuisineLocked() || vm.isNeighborhoodLocked() || vm.isPriceLocked();
		if (anyLocked) {
			builder.setMessage(R.string.dialog_shake_no_result_locked);
			builder.setPositiveButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					vm.clearCuisineLock();
					vm.clearNeighborhoodLock();
					vm.clearPriceLock();

					updateSelectors();
				}
			});
		} else {
			builder.setMessage(R.string.dialog_shake_no_result);
			// A null listener makes this button only dismiss the dialog.
			builder.setPositiveButton(R.string.common_cancel, null);
		}

		builder.setNegativeButton(R.string.dialog_browse, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				browseNearby();
			}
		});
		builder.setCancelable(true);
		ViewHelper.display(builder);
	}

	protected void browseNearby() {
		Intent intent = new Intent(this, RestaurantListNfcActivity.class);

		// The filter is shared through ServiceLocator, so resetting it here replaces whatever
		// filter the list screen last used.
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		filter.reset();
		filter.setSort(ParamValue.SORT_DISTANCE);

		// A locked, valid neighborhood narrows the search to that area and swaps the distance sort
		// for the best sort.
		if (vm.isNeighborhoodLocked()) {
			Neighborhood neighborhood = vm.getSelectedNeighborhood();
			if (NeighborhoodValidator.isValid(neighborhood)) {
				filter.setSearchArea(SearchArea.create(Type.Neighborhood, neighborhood));
				filter.setSort(ParamValue.SORT_BEST);
			}
		}

		// Brings an existing list activity to the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void displayResult(Restaurant restaurant) {
		if (map != null) {
			// At zoom 12 the offset is 90 / 2^12, about 0.022 degrees of latitude, leaving room
			// above the marker for its info window.
			float zoom = 12;
			// Center the camera slightly north of the restaurant
			LatLng location = new LatLng(restaurant.latitude + 90 / Math.pow(2, zoom), restaurant.longitude);
			
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, zoom);
			map.animateCamera(update);

			// The marker icon is a transparent drawable, so the custom info window from
			// infoWindowAdapter is what the user sees.
			Marker marker = map.addMarker(new MarkerOptions()
				.position(restaurant.getLatLng())
				.title(restaurant.title)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tiny_transparent))
				.snippet(restaurant.getCuisines()));

			markers.put(marker, restaurant);
			infoWindowAdapter.put(marker, restaurant);
			marker.showInfoWindow();
		}
		// The view model is updated even when no map is available, so the selector labels still
		// show the result.
		vm.processResult(restaurant);
		updateSelectors();
	}

	private boolean initData() {
		boolean initialized = false;
		Object state = getLastCustomNonConfigurationInstance();
		// A view model retained from before a configuration change is reused as is, skipping the
		// session checks below.
		if (state != null && state instanceof ShakeViewModel) {
			Crashlytics.log("ShakeViewModel restored from instance");
			vm = (ShakeViewModel) state;
			initialized = true;
		} else {
			Vicinity vicinity = TaltavioSession.getVicinity();
			Pinpoint pinpoint = TaltavioSession.getPinpoint();
			// A fresh view model needs both a valid vicinity and a valid pinpoint from the
			// session; otherwise vm stays null.
			if (VicinityValidator.isValid(vicinity) && PinpointValidator.isValid(pinpoint)) {
				vm = new ShakeViewModel(vicinity, pinpoint);

				initialized = true;
			}
		}
		return initialized;

	}

	private void alertRequiredDataNotAvailable() {
		Builder builder = new Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Unable to use Shake feature at this time.  Required data is not available");
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ViewHelper.display(builder);

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Handed back through getLastCustomNonConfigurationInstance in initData, keeping
		// selections, locks and request state across rotation.
		return vm;
	}

	@Override
	public void onResume() {
		super.onResume();
		lockOrientation();
		// Must run before registerListener because it creates the sensor manager and detector; a
		// new detector is made on each resume.
		initShakeDetector();
		mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		mSensorManager.unregisterListener(mShakeDetector);
		// Releases the orientation lock taken in onResume once the screen is no longer in front.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	private void initShakeDetector() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mShakeDetector = new ShakeDetector();
		mShakeDetector.setOnShakeListener(new OnShakeListener() {
			
			public void onShake(int count) {
				handleShakeEvent(null);
			}
		});
	}

	@Optional
	@OnClick(R.id.shake)
	public void handleShakeEvent(View button) {
		// A null vm means initData failed; the sensor listener is still registered, so shakes must
		// be ignored here.
		if (vm == null) {
			return;
		}
		RequestState state = vm.getRequestState();
		switch (state) {
		case None:
		case Finished:
			// Controls stay disabled until processResult runs, so locks and selections cannot
			// change while a request is in flight.
			setButtonsEnabled(false);
			markers.clear();

			if (map != null) {
				map.clear();
			}
			// Set before the task starts so a second shake during the request lands in the
			// RequestSent case and is ignored.
			vm.setRequestState(RequestState.RequestSent);
			FetchShakeResultTask task = new FetchShakeResultTask();
			task.setListener(this.taskListener);
			task.execute(vm);
			beginInProgressAnimation();
			break;
		case RequestSent:
			break;
		case ResponseReceived:
			break;
		case RequestFailed:
			break;
		}
	}

	private void setButtonsEnabled(boolean enabled) {
		lockCuisine.setEnabled(enabled);
		lockNeighborhood.setEnabled(enabled);
		lockPrice.setEnabled(enabled);
		cuisineContainer.setEnabled(enabled);
		neighborhoodContainer.setEnabled(enabled);
		priceContainer.setEnabled(enabled);
	}

	private void beginInProgressAnimation() {
		// Example: the factors shuffled to 6, 4, 5 give neighborhood 2160 degrees over 2250 ms,
		// cuisine 1440 over 1500 and price 1800 over 1875.
		Arrays.sort(animationRotationFactors, rotationFactorSortingComparator);

		int rotationNeighborhood = ROTATION_BASE * animationRotationFactors[0];
		int rotationCuisine = ROTATION_BASE * animationRotationFactors[1];
		int rotationPrice = ROTATION_BASE * animationRotationFactors[2];

		int durationNeighborhood = DURATION_BASE * animationRotationFactors[0];
		int durationCuisine = DURATION_BASE * animationRotationFactors[1];
		int durationPrice = DURATION_BASE * animationRotationFactors[2];
		List<ObjectAnimator> animations = new ArrayList<ObjectAnimator>();

		// Locked panels keep their value and so do not spin.
		if (!vm.isCuisineLocked()) {
			animations.add(ObjectAnimator
					.ofFloat(cuisineContainer, "rotationX", 0, rotationCuisine)
					.setDuration(durationCuisine));
		}
		if (!vm.isNeighborhoodLocked()) {
			animations.add(ObjectAnimator
					.ofFloat(neighborhoodContainer, "rotationX", 0,
							rotationNeighborhood)
					.setDuration(durationNeighborhood));
		}
		if (!vm.isPriceLocked()) {
			animations.add(ObjectAnimator
					.ofFloat(priceContainer, "rotationX", 0, rotationPrice)
					.setDuration(durationPrice));
		}

		// With all three locked there is nothing to animate and no set is started.
		if (!animations.isEmpty()) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animations
					.toArray(new ObjectAnimator[animations.size()]));
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.start();
		}
	}

	private void initControls() {
		// Fills the annotated fields; updateSelectors and every later view access depend on this
		// having run.
		ButterKnife.inject(this);

		updateSelectors();
		selectResultsContainer();
	}

	@SuppressLint("NewApi")
	private void selectResultsContainer() {
		// With maps available the static result container is hidden and results go on the map;
		// otherwise the map fragment is hidden and map stays null.
		if (SystemUtils.hasMaps()) {
			ViewHelper.hide(shakeResultContainer);
			initMap();
		} else {
			android.support.v4.app.Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
			if (mapFragment != null) {
				getSupportFragmentManager().beginTransaction().hide(mapFragment).commit();
			}
			// fit defers loading until the image view has been measured.
			Picasso.with(this)
				.load(R.drawable.spoon)
				.fit()
				.centerInside()
				.into(shakeResultBackground);
		}
	}

	private void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
		// getMap can return null, in which case map stays null and displayResult skips the marker
		// and camera steps.
		if (mapFragment != null && !mapFragment.isHidden()) {
			map = mapFragment.getMap();
			if (map != null) {

				// Starts at zoom 10 around the session location, wider than the zoom 12 used for a
				// result.
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(TaltavioSession.getLocationAsLatLng(), 10);
				map.moveCamera(update);

				map.getUiSettings().setMyLocationButtonEnabled(true);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.setInfoWindowAdapter(infoWindowAdapter);
				map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						navigate(marker);

					}
				});
			}
		}
	}

	protected void navigate(Marker marker) {
		// Only markers recorded by displayResult can open a restaurant; any other marker click
		// does nothing.
		if (markers.containsKey(marker)) {
			Restaurant restaurant = markers.get(marker);
			if (RestaurantValidator.isValid(restaurant)) {
				EventTracker.onRestaurantActivityView(RestaurantNavigationSource.SHAKE);
				
				Intent intent = new Intent(this, RestaurantNfcActivity.class);
				// The restaurant travels to the next screen as JSON under the "restaurant" key.
				intent.putExtra("restaurant", restaurant.getJSON());
				startActivity(intent);
			}
		}

	}

	@Optional
	@OnClick({ R.id.lock_neighborhood, R.id.lock_cuisine, R.id.lock_price })

	protected void lock(View view) {
		// Each id toggles its own lock; the selectors are refreshed afterward so the icon shows
		// the new state.
		switch (view.getId()) {
		case R.id.lock_neighborhood:
			vm.toggleNeighborhoodLock();
			break;
		case R.id.lock_cuisine:
			vm.toggleCuisineLock();
			break;
		case R.id.lock_price:
			vm.togglePriceLock();
			break;
		}

		updateSelectors();
	}

	@Optional
	@OnClick({ R.id.neighborhood_container, R.id.cuisine_container, R.id.price_container })
	protected void select(View view) {
		int id = view.getId();

		String[] items;
		int titleResId = 0;

		// The dialog title and items come from the view model; the tapped index is passed back in
		// the click handler below.
		switch (id) {
		case R.id.cuisine_container:
			titleResId = R.string.dialog_title_shake_select_cuisine;
			items = vm.getCuisineNames();
			break;
		case R.id.price_container:
			titleResId = R.string.dialog_title_shake_select_price;
			items = vm.getPriceLevels();
			break;
		case R.id.neighborhood_container:
			titleResId = R.string.dialog_title_shake_select_neighborhood;
			items = vm.getNeighborhoodNames();
			break;
		default:
			return;
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(titleResId);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The captured container id picks which selection receives the chosen index.
				switch (id) {
				case R.id.cuisine_container:
					vm.selectCuisine(which, true);
					break;
				case R.id.price_container:
					vm.selectPrice(which, true);
					break;
				case R.id.neighborhood_container:
					vm.selectNeighborhood(which, true);
					break;
				}

				updateSelectors();
			}
		});
		ViewHelper.display(builder);
	}

	/**
	 * Reads all labels and lock icons from the view model; called after any change so the screen
	 * matches its state.
	 */
	protected void updateSelectors() {
		cuisine.setText(vm.getCuisineTitle());
		neighborhood.setText(vm.getNeighborhoodTitle());
		price.setText(vm.getPriceDisplay());

		lockCuisine.setImageResource(vm.getCuisineLockResId());
		lockNeighborhood.setImageResource(vm.getNeighborhoodLockResId());
		lockPrice.setImageResource(vm.getPriceLockResId());
	}
}
