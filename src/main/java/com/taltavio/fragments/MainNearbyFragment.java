/*
 * Shows restaurants near the session location as a grid, with a small non-interactive map of the
 * top results and filters for cuisines, features and opening hours. A fetch builds query
 * parameters from the current filters and sort, runs a background task, and its listener hands the
 * result to processResults, which swaps the adapter, records the location used and redraws the
 * map. Filter choices are stored as positions in alphabetized cuisine and tag lists and survive
 * recreation through the saved-state bundle. A shared AtomicBoolean lets only one fetch run at a
 * time, and header and content heights are recomputed before the first draw and after every result
 * so the scroll parallax helper can be rebuilt from fresh sizes.
 */
package com.taltavio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.TextIconGenerator;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.activities.FeaturesGuideOverlayActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.adapters.RestaurantListAdapter;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.events.MainActivityNavigationEvent;
import com.taltavio.exception.TaltavioException;
import com.taltavio.helpers.NearbyParallaxHelper;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.RestaurantListFilter.HoursSlot;
import com.taltavio.helpers.RestaurantListHelper;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.helpers.SortHelper;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.Cuisine;
import com.taltavio.model.NavDrawerItem.ItemType;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.Tag;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.BaseEntityTranslator;
import com.taltavio.model.translators.CuisineTranslator;
import com.taltavio.model.translators.TagTranslator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder.Param;
import com.taltavio.net.UrlBuilder.ParamValue;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.FetchNearbyRestaurantsTask;
import com.taltavio.util.SparseBooleanArrayParcelable;
import com.taltavio.view.HeaderFooterGridView;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.TaskListener;

public class MainNearbyFragment extends MainActivityFragmentBase implements AbsListView.OnScrollListener {
	/**
	 * Used only when there are no valid results, to center the map on the session location.
	 */
	private static final float DEFAULT_ZOOM_LEVEL = 14.0f;
	/**
	 * These four keys are written in onSaveInstanceState; on restore, all four are read back only
	 * when both the tags and cuisines keys are present.
	 */
	private static final String BUNDLE_SELECTED_TAGS = "MainNearbyFragment.SelectedTags";
	private static final String BUNDLE_SELECTED_CUISINES = "MainNearbyFragment.SelectedCuisines";
	private static final String BUNDLE_SELECTED_HOURS_SLOT = "MainNearbyFragment.SelectedHoursSlot";
	private static final String BUNDLE_SELECTED_LOCATION = "MainNearbyFragment.SelectedLocation";

	@InjectView(R.id.container)
	ViewGroup container;

	/**
	 * Its height is passed to the parallax helper when that helper is initialized on the first
	 * scroll.
	 */
	@InjectView(R.id.restaurant_footer_hack)
	View footerViewInvisibleHack;

	@InjectView(R.id.header)
	View header;
	/**
	 * The header height minus this view's height sets how far the parallax helper may scroll the
	 * header away.
	 */
	@InjectView(R.id.header_labels)
	View headerLabels;

	@InjectView(R.id.content)
	View content;
	@InjectView(R.id.map_frame)
	View mapFrame;
	@InjectView(R.id.list)
	HeaderFooterGridView list;

	@InjectView(R.id.restaurants_default)
	View restaurantsDefault;
	/**
	 * Shown in place of the list when a result is invalid; hackEmptyPlaceholderHeight pins its
	 * height once it has been measured.
	 */
	@InjectView(R.id.restaurants_empty)
	View restaurantsEmpty;

	/**
	 * The three value views show the active filter labels, which fetchNearbyRestaurants rewrites
	 * on each fetch it starts; clicking them opens the matching filter dialog.
	 */
	@InjectView(R.id.value_cuisines)
	TextView valueCuisines;
	@InjectView(R.id.value_features)
	TextView valueFeatures;
	@InjectView(R.id.value_open_for)
	TextView valueOpenFor;

	@InjectView(R.id.swipe)
	SwipeRefreshLayout swipe;

	@InjectView(R.id.sort)
	Spinner sort;

	/**
	 * Assigned in onCreateView only after initControls, then used by Picasso in the scroll
	 * callbacks and for the marker text style.
	 */
	private Context context = null;
	/**
	 * Taken from mapFragment the first time refreshStaticMap finds it non-null, so the click
	 * listeners are attached only once.
	 */
	GoogleMap map = null;
	TaltavioMapFragment mapFragment = null;
	/**
	 * The latest result from the fetch task, stored even when invalid; it stays null until the
	 * first result arrives.
	 */
	RestaurantQueryEntries entries = null;
	/**
	 * Both selections hold checked positions in the alphabetized cuisines and tags lists, not
	 * entity ids; null means nothing has been chosen yet.
	 */
	SparseBooleanArrayParcelable selectedCuisines;
	SparseBooleanArrayParcelable selectedTags;
	/**
	 * The open-for dialog shows row selectedHoursSlot + 1 as checked and stores the checked row
	 * minus one, so -1 corresponds to the first row.
	 */
	int selectedHoursSlot = -1;

	View footerView;
	/**
	 * Set from the latitude and longitude of the query behind the last valid result, and compared
	 * with the session location in isGlobalLocationUpdated.
	 */
	LatLng lastUpdateLocation = null;
	/**
	 * resizeHeaderAndList replaces this helper, so onScroll re-initializes it with the new header
	 * and content heights.
	 */
	NearbyParallaxHelper parallaxHelper = new NearbyParallaxHelper();
	ParamValue sortValue = ParamValue.SORT_DISTANCE;

	/**
	 * Both the cancelled and the finished path clear the flag, stop the spinner and process the
	 * result, so a cancelled fetch still updates the screen and never blocks later fetches.
	 */
	TaskListener<Void, RestaurantQueryEntries> listener = new TaskListener<Void, RestaurantQueryEntries>() {
		@Override
		public void onPreExecute() {
			swipe.setRefreshing(true);
			fetchInProgress.set(true);
		}
		@Override
		public void onProgressUpdate(Void... values) {}
		@Override
		public void onCancelled(RestaurantQueryEntries result) {
			fetchInProgress.set(false);
			swipe.setRefreshing(false);
			processResults(result);
		}
		@Override
		public void onPostExecute(RestaurantQueryEntries result) {
			fetchInProgress.set(false);
			swipe.setRefreshing(false);
			processResults(result);
		}
	};

	/**
	 * The session location update is requested before the fetch, since fetchNearbyRestaurants
	 * reads the latitude and longitude from TaltavioSession; the vicinity resync runs only when
	 * the session reports one is needed.
	 */
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		public void onRefresh() {
			TaltavioSession.updateLocationSync(true);
			fetchNearbyRestaurants();
			if (TaltavioSession.isVicinityUpdateRequired())
				resyncVicinity();
		}
	};

	/**
	 * Positions at or past entries.size() belong to the footer added in processResults, so they
	 * open the full list activity. Only row type 0 is cast to Restaurant; for example, with 25
	 * entries, position 25 is the footer.
	 */
	private OnItemClickListener restaurantsListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= entries.size()) {
				Intent intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
				startActivity(intent);
			} else {
				if (RestaurantValidator.isValid(entries) && entries.size() > position) {
					TaltavioListItem item = entries.get(position);
					if (item.getRowItemType() == 0) {
						Restaurant restaurant = (Restaurant) item;
						if (RestaurantValidator.isValid(restaurant)) {
							Intent intent = new Intent(getActivity(), RestaurantNfcActivity.class);
							intent.putExtra("restaurant", restaurant.getJSON());
							getActivity().startActivity(intent);
						}
					}
				}
			}
		}
	};

	RestaurantListAdapter adapter = null;
	AtomicBoolean fetchInProgress = new AtomicBoolean(false);
	List<Cuisine> cuisines;
	List<Tag> tags;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in initControls before the context field is set, so nothing reached from
        // initControls may use that field.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_nearby, container, false);
		initControls(view);
		context = getActivity();
        return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// The filter lists are rebuilt right after the positions are restored, so the next fetch
		// can resolve those positions against the same alphabetized lists.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(BUNDLE_SELECTED_CUISINES) && savedInstanceState.containsKey(BUNDLE_SELECTED_TAGS)) {
				selectedCuisines = savedInstanceState.getParcelable(BUNDLE_SELECTED_CUISINES);
				selectedTags = savedInstanceState.getParcelable(BUNDLE_SELECTED_TAGS);
				selectedHoursSlot = savedInstanceState.getInt(BUNDLE_SELECTED_HOURS_SLOT);
				lastUpdateLocation = savedInstanceState.getParcelable(BUNDLE_SELECTED_LOCATION);
				initFilterOptions();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null selection is stored as a null parcelable, and reading it back on restore yields
		// null again.
		outState.putParcelable(BUNDLE_SELECTED_TAGS, selectedTags);
		outState.putParcelable(BUNDLE_SELECTED_CUISINES, selectedCuisines);
		outState.putInt(BUNDLE_SELECTED_HOURS_SLOT, selectedHoursSlot);
		outState.putParcelable(BUNDLE_SELECTED_LOCATION, lastUpdateLocation);
	}

	private void initControls(ViewGroup view) {
		// Binding must come first, because every statement below uses the bound fields.
		ButterKnife.inject(this, view);
		// The listener removes itself, so the resize runs only before the first draw, once the
		// container has real dimensions. Returning false cancels that frame, so the next draw
		// already uses the new heights.
		container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				container.getViewTreeObserver().removeOnPreDrawListener(this);
				resizeHeaderAndList();
				return false;
			}
		});
		list.setOnItemClickListener(restaurantsListener);
		swipe.setColorSchemeColors(
			getResources().getColor(R.color.zomato_red_main_new),
			getResources().getColor(R.color.green_new),
			getResources().getColor(R.color.red_new),
			getResources().getColor(R.color.yellow_new)
		);
		swipe.setOnRefreshListener(refreshListener);

		// The order of these options is the position switched on below: 0 is distance and 1 is
		// popularity, which maps to SORT_BEST.
		List<String> sortOptions = Arrays.asList(
			getString(R.string.label_sort_by_distance),
			getString(R.string.label_sort_by_popularity)
		);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item_blue, sortOptions);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_wide);
		sort.setAdapter(adapter);
		sort.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ParamValue newSortValue = ParamValue.SORT_DISTANCE;

				switch (position) {
					case 1:
						newSortValue = ParamValue.SORT_BEST;
						break;
				}

				// The first selection callback reports position 0, which equals the initial
				// SORT_DISTANCE, so no extra fetch starts; a fetch runs only on a real change.
				if (sortValue != newSortValue) {
					sortValue = newSortValue;
					fetchNearbyRestaurants();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		initMap();
	}

	/**
	 * Portrait (taller than wide) gives the header 30% of the height, otherwise 37.5%. For
	 * example, a 1000 by 600 container gets a 300 header and a 700 content area moved down by 300;
	 * a 600 by 1000 one gets (int)(600 × 0.375) = 225 and 375.
	 */
	private void resizeHeaderAndList() {
		final float ratio = (container.getHeight() > container.getWidth()) ? .30f : .375f;
		int headerHeight = (int) (container.getHeight() * ratio);
		int contentHeight = container.getHeight() - headerHeight;
		int padding = Taltavio.get().getResources().getDimensionPixelSize(R.dimen.padding_medium);

		header.getLayoutParams().height = headerHeight;
		header.setTranslationY(0);

		content.getLayoutParams().height = contentHeight;
		content.setTranslationY(headerHeight);

		list.setPadding(padding, padding, padding, padding);
		// A fresh helper reports itself uninitialized, so the next onScroll calls init with the
		// heights set here.
		parallaxHelper = new NearbyParallaxHelper();
	}

	private void fetchNearbyRestaurants() {
		// While a fetch is in flight the whole call is dropped, including the label updates, so a
		// filter changed meanwhile is not applied until the next fetch.
		if (!fetchInProgress.get()) {
			QueryParams qp = new QueryParams();
			qp.add(Param.SORT, ParamValue.SORT_DISTANCE);
			qp.add(Param.LATITUDE, TaltavioSession.getLatitude());
			qp.add(Param.LONGITUDE, TaltavioSession.getLongitude());
			qp.add(Param.LIMIT, 25);

			// Cuisines are sent by title while tags are sent by id; the labels show titles joined
			// with ", " and fall back to the all label when nothing is checked.
			List<BaseEntity> selected = BaseEntityTranslator.getCheckedItems(cuisines, selectedCuisines);

			if (selected.size() > 0) {
				String titles = BaseEntityTranslator.getDelimitedTitles(selected, ",");
				qp.add(Param.CUISINE, titles);
				valueCuisines.setText(BaseEntityTranslator.getDelimitedTitles(selected, ", "));
			} else
				valueCuisines.setText(R.string.label_nearby_all);

			selected = BaseEntityTranslator.getCheckedItems(tags, selectedTags);
			if (selected.size() > 0) {
				String tagIds = BaseEntityTranslator.getDelimitedIds(selected, ",");
				qp.add(Param.TAG, tagIds);
				valueFeatures.setText(BaseEntityTranslator.getDelimitedTitles(selected, ", "));
			} else
				valueFeatures.setText(R.string.label_nearby_all);

			HoursSlot slot = HoursSlot.getByValue(selectedHoursSlot);
			valueOpenFor.setText(slot.getLabel());

			// The slot parameter is left out for ALL, so no hours restriction is sent.
			if (slot != HoursSlot.ALL)
				qp.add(Param.SLOT, slot.getValue());

			qp.add(Param.SORT, sortValue);

			// An automatic radius is requested only for popularity sort.
			if (sortValue == ParamValue.SORT_BEST)
				qp.add(Param.RADIUS, ParamValue.DISTANCE_AUTO);

		     qp.add(Param.OPERATING_STATUS, ParamValue.OPERATING_STATUS_OPEN);

			FetchNearbyRestaurantsTask task = new FetchNearbyRestaurantsTask();
			task.setListener(listener);
			task.execute(qp);
		}
	}

	/**
	 * Without the Maps SDK no map fragment is created, so refreshStaticMap later finds mapFragment
	 * null and draws nothing.
	 */
	private void initMap() {
		if (SystemUtils.hasMaps()) {
			mapFragment = new TaltavioMapFragment();
			mapFragment.setOnResumeListener(new TaltavioMapFragment.OnResumeListener() {
				@Override
				public void onResume(TaltavioMapFragment fragment) {
					// The map is drawn on each resume of the map fragment, as long as it can hand
					// out a GoogleMap.
					if (fragment != null && fragment.getMap() != null)
						refreshStaticMap();
				}
			});
			getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
		}
	}

	/**
	 * Clears the map on every call and then either waits, draws markers or centers on the session
	 * location.
	 */
	private void refreshStaticMap() {
		if (SystemUtils.hasMaps()) {
			if (mapFragment != null) {
				if (map == null) {
					map = mapFragment.getMap();
					if (map != null) {
						map.setOnMarkerClickListener(new OnMarkerClickListener() {
							public boolean onMarkerClick(Marker marker) {
								launchNearbyMap();
								return true;
							}
						});
						map.setOnMapClickListener(new OnMapClickListener() {
							public void onMapClick(LatLng point) {
								launchNearbyMap();
							}
						});
					}
				}
				if (map != null) {
					map.clear();
					// A bounds camera update needs a laid-out map view, so until the view has a
					// size the call is deferred to the map-loaded callback, which re-enters only
					// if the view has been measured by then.
					if (!isMapViewMeasuredAndVisible(mapFragment)) {
						map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
							@Override
							public void onMapLoaded() {
								if (isMapViewMeasuredAndVisible(mapFragment))
									refreshStaticMap();
							}
						});
					} else {
						map.getUiSettings().setAllGesturesEnabled(false);
						map.getUiSettings().setZoomControlsEnabled(false);
						if (RestaurantValidator.isValid(entries)) {
							RestaurantQueryEntries topFive = new RestaurantQueryEntries();
							// Collects the first five restaurant rows that have a valid location;
							// the break fires once the size passes 4. With seven valid rows, only
							// the first five are kept.
							for (TaltavioListItem entry : entries) {
								if (entry.getRowItemType() != 0)
									continue;

								Restaurant restaurant = (Restaurant) entry;
								if (!RestaurantValidator.isLocationValid(restaurant))
									continue;
								topFive.add(restaurant);
								if (topFive.size() > 4)
									break;
							}

							int minUsableMapHeight = getResources().getDimensionPixelSize(R.dimen.min_usable_map_height);
							int padding = getResources().getDimensionPixelSize(R.dimen.padding_large_double);
							// When the map view is shorter than the minimum usable height, the
							// camera and markers are skipped, leaving the cleared map.
							if (mapFragment.getView().getHeight() >= minUsableMapHeight) {
								CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(RestaurantListHelper.getLatLngBounds(topFive.getRestaurants()), padding);

								map.moveCamera(cameraUpdate);
								TextIconGenerator iconGenerator = new TextIconGenerator(getActivity());
								iconGenerator.setStyle(3);
								iconGenerator.setTextAppearance(context, R.style.MapMarkerTextStyle);
								int position = 1;
								for (TaltavioListItem item : topFive) {
									if (item.getRowItemType() == 0) {
										Restaurant restaurant = (Restaurant) item;
										// Markers are numbered from 1 in list order, so they read
										// 1 to 5 for five restaurants.
										Bitmap icon = iconGenerator.makeIcon(String.valueOf(position++));
										map.addMarker(new MarkerOptions().position(restaurant.getLatLng()).icon(BitmapDescriptorFactory.fromBitmap(icon)));
									}
								}
							}
						} else {
							LatLng location = TaltavioSession.getLocationAsLatLng();
							LatLng point = new LatLng(location.latitude, location.longitude);
							CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, DEFAULT_ZOOM_LEVEL);
							map.moveCamera(cameraUpdate);
						}
					}
				}
			}
		} else
			Crashlytics.logException(new TaltavioException("Google Maps SDK not available"));
	}

	/**
	 * Returns true only when both measured dimensions are above zero; a missing fragment or view
	 * counts as not measured.
	 */
	private boolean isMapViewMeasuredAndVisible(TaltavioMapFragment mapFragment) {
		int width = 0;
		int height = 0;

		if (mapFragment != null && mapFragment.getView() != null) {
			width = mapFragment.getView().getMeasuredWidth();
			height = mapFragment.getView().getMeasuredHeight();
		}
		return (width > 0 && height > 0);
	}

	/**
	 * Copies this screen's filters into the shared filter object from ServiceLocator, after a
	 * reset so nothing from an earlier use remains, and opens the list activity in map mode.
	 * Cuisines and features are copied only when a selection exists, and the hours slot only when
	 * it is not ALL.
	 */
	private void launchNearbyMap() {
		if (isActivityInValidState()) {
			RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
			RestaurantListFilter filter =  helper.getFilter();
			filter.reset();
			filter.setSort(ParamValue.SORT_DISTANCE);

			if (selectedCuisines != null) {
				List<Cuisine> selected = CuisineTranslator.getSelectedCuisines(cuisines, selectedCuisines);
				filter.setCuisines(selected);
			}

			if (selectedTags != null) {
				List<Tag> selected = TagTranslator.getSelectedTags(tags, selectedTags);
				filter.setFeatures(selected);
			}

			if (HoursSlot.getByValue(selectedHoursSlot) != HoursSlot.ALL)
				filter.setHoursSlot(HoursSlot.getByValue(selectedHoursSlot));

			Intent intent = new Intent(getActivity(), RestaurantListNfcActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("RestaurantList.InitToMap", true);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		initActionBar(getString(R.string.label_nearby));
		((ActionBarActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.spoon_icon);
		setActionBarOrangeLine();

		// A fetch runs when the location moved or the list has nothing to show; the vicinity is
		// resynced only on a location change.
		if (isGlobalLocationUpdated() || isListEmpty()) {
			if (isGlobalLocationUpdated())
				resyncVicinity();
			fetchNearbyRestaurants();
		}
	}

	private void resyncVicinity() {
		SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
		sync.resyncVicinity();
	}

	/**
	 * Also true when no location has been recorded yet, so the first resume always counts as a
	 * change.
	 */
	private boolean isGlobalLocationUpdated() {
		boolean isUpdated = true;

		if (lastUpdateLocation != null && lastUpdateLocation.equals(TaltavioSession.getLocationAsLatLng(true)))
				isUpdated = false;

		return isUpdated;
	}

	/**
	 * A missing list or adapter counts as empty, so a fetch happens before any adapter has been
	 * set.
	 */
	private boolean isListEmpty() {
		return (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0);
	}

	@Override
	public void notifyContainer() {
		super.notifyContainer();
		initActionBar(null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	private void processResults(com.taltavio.model.RestaurantQueryEntries results) {
		// The screen is relaid out first, which also resets the parallax helper for the new list.
		if (isActivityInValidState()) {
			resizeHeaderAndList();
			entries = results;
			if (RestaurantValidator.isValid(results)) {
				// The footer is added only once, however many results arrive; its position is what
				// restaurantsListener treats as the see-all row.
				if (list.getFooterViewCount() == 0) {
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					footerView = inflater.inflate(R.layout.restaurant_list_footer, container, false);
					list.addFooterView(footerView);
				}
				adapter = new RestaurantListAdapter(getActivity(), R.layout.grid_item_restaurant_tight, entries);
				list.setAdapter(adapter);
				list.setOnScrollListener(this);
				ViewHelper.show(swipe);
				ViewHelper.show(list);
				ViewHelper.invisible(restaurantsEmpty);
				ViewHelper.invisible(restaurantsDefault);
				showFeaturesGuideOnce();

				// The location is taken from the result's own query, not the session, so
				// isGlobalLocationUpdated compares against the location actually searched.
				QueryParams qp = entries.getQueryParams();
				if (qp != null && qp.has(Param.LATITUDE) && qp.has(Param.LONGITUDE)) {
					double lat = qp.getDouble(Param.LATITUDE);
					double lon = qp.getDouble(Param.LONGITUDE);
					lastUpdateLocation = new LatLng(lat, lon);
				}
			} else {
				ViewHelper.hide(swipe);
				ViewHelper.hide(list);
				ViewHelper.hide(restaurantsDefault);
				ViewHelper.show(restaurantsEmpty);
			}

			// Runs for empty results too, where the map falls back to centering on the session
			// location.
			refreshStaticMap();
		}
	}

	/**
	 * The first time the list shows, the features guide lights up the Explore button, once its
	 * place on screen is laid out.
	 */
	private void showFeaturesGuideOnce() {
		if (SharedPrefsController.getBoolean(SharedPrefsController.NEARBY_OVERLAY_GUIDE_VIEWED))
			return;
		final View explore = getView().findViewById(R.id.explore);
		// The preference is checked again inside the posted runnable, because several results can
		// post before the first runnable saves it; posting also waits until the button has its
		// screen position and size.
		explore.post(new Runnable() {
			@Override
			public void run() {
				if (!isActivityInValidState() || SharedPrefsController.getBoolean(SharedPrefsController.NEARBY_OVERLAY_GUIDE_VIEWED))
					return;
				int[] location = new int[2];
				explore.getLocationOnScreen(location);
				Intent intent = new Intent(getActivity(), FeaturesGuideOverlayActivity.class);
				intent.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_LEFT, location[0]);
				intent.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_TOP, location[1]);
				intent.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_WIDTH, explore.getWidth());
				intent.putExtra(FeaturesGuideOverlayActivity.INTENT_KEY_HEIGHT, explore.getHeight());
				startActivity(intent);
				SharedPrefsController.save(SharedPrefsController.NEARBY_OVERLAY_GUIDE_VIEWED, true);
			}
		});
	}

	private void initFilterOptions() {
		// An invalid vicinity leaves the lists as they were, which is null before the first
		// successful build.
		Vicinity vicinity = TaltavioSession.getVicinity();
		if (VicinityValidator.isValid(vicinity)) {
			tags = new ArrayList<Tag>(vicinity.tags);
			cuisines = new ArrayList<Cuisine>(vicinity.cuisines);

			SortHelper.alphabetize(tags);
			SortHelper.alphabetize(cuisines);
		}
	}

    @Optional
    @OnClick({ R.id.label_open_for, R.id.value_open_for, R.id.label_cuisines, R.id.value_cuisines, R.id.label_features, R.id.value_features })
    protected void onDisplayFilter(View view) {
		// Rebuilds and alphabetizes both lists before each dialog, so dialog rows and stored
		// positions use the same order.
		Vicinity vicinity = TaltavioSession.getVicinity();
		if (isActivityInValidState() && VicinityValidator.isValid(vicinity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			tags = new ArrayList<Tag>(vicinity.tags);
			cuisines = new ArrayList<Cuisine>(vicinity.cuisines);

			SortHelper.alphabetize(tags);
			SortHelper.alphabetize(cuisines);

			String[] slotsTitles;
			boolean[] cuisinesChecked;
			boolean[] tagsChecked;
			String[] cuisineTitles;
			String[] tagTitles;

			// Label and value views share a case, so both open the same dialog.
			switch (view.getId()) {
				case R.id.label_open_for:
				case R.id.value_open_for:
					builder.setTitle(R.string.tab_browse_open_for);
					slotsTitles  = RestaurantListFilter.HoursSlot.getLabels(RestaurantListFilter.HoursSlot.getValidSlots());
					// Row items have no listener, so a choice is read only when OK is pressed;
					// dismissing the dialog keeps the previous selection. For example, with
					// selectedHoursSlot at -1, row 0 is checked; picking row 2 stores 1.
					builder.setSingleChoiceItems(slotsTitles, selectedHoursSlot + 1, null);
					builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedHoursSlot = ((AlertDialog) dialog).getListView().getCheckedItemPosition() - 1;
							fetchNearbyRestaurants();
						}
					});
					ViewHelper.show(builder);
					break;
				case R.id.label_cuisines:
				case R.id.value_cuisines:
					builder.setTitle(R.string.dialog_title_select_cuisines);
					cuisineTitles = BaseEntityTranslator.getTitles(cuisines);
					cuisinesChecked = BaseEntityTranslator.getMultiChoiceCheckedItems(cuisines, selectedCuisines);
					builder.setMultiChoiceItems(cuisineTitles, cuisinesChecked, null);
					builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The checked positions are wrapped so they can be written to the
							// saved-state bundle.
							selectedCuisines = new SparseBooleanArrayParcelable(((AlertDialog) dialog).getListView().getCheckedItemPositions());
							fetchNearbyRestaurants();
						}
					});
					ViewHelper.show(builder);
					break;
				case R.id.label_features:
				case R.id.value_features:
					builder.setTitle(R.string.dialog_title_select_features);
					tagTitles = BaseEntityTranslator.getTitles(tags);
					tagsChecked = BaseEntityTranslator.getMultiChoiceCheckedItems(tags, selectedTags);
					builder.setMultiChoiceItems(tagTitles, tagsChecked, null);
					builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedTags = new SparseBooleanArrayParcelable(((AlertDialog) dialog).getListView().getCheckedItemPositions());
							fetchNearbyRestaurants();
						}
					});
					ViewHelper.show(builder);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The explore button maps to BROWSE and change-location to CHANGE_LOCATION; the event goes on
	 * the shared bus rather than being handled here.
	 */
	@OnClick({ R.id.change_location, R.id.explore })
	protected void navigate(View view) {
		ItemType type = ItemType.BROWSE;
		if (view.getId() == R.id.change_location)
			type = ItemType.CHANGE_LOCATION;

		Bus bus = ServiceLocator.resolve(Bus.class);
		bus.post(MainActivityNavigationEvent.create(type));
	}

	@Override
	public ItemType getItemType() {
		return ItemType.NEARBY;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pull-to-refresh is enabled only when the list is at its top, so pulling down mid-list
		// scrolls instead of refreshing. Image loads tagged restaurant pause during touch scroll
		// or fling and resume when idle.
		if (scrollState == 0) { // AbsListView.OnScrollListener.SCROLL_STATE_IDLE
			swipe.setEnabled(ViewHelper.isListAtAbsoluteTop(list));
			Picasso.with(context).resumeTag("restaurant");
		} else if (scrollState == 1 || scrollState == 2) { // AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || SCROLL_STATE_FLING
			Picasso.with(context).pauseTag("restaurant");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The helper is set up lazily on the first scroll that has rows, since only then are the
		// header, labels and footer measured. For example, a 300 header with 80 of labels gives a
		// 220 scroll range.
		if (mapFrame != null && list != null && list.getChildCount() > 0) {
			if (!parallaxHelper.isInitialized()) {
				hackEmptyPlaceholderHeight();
				parallaxHelper.init(header, content, list, header.getHeight() - headerLabels.getHeight(), footerViewInvisibleHack.getHeight());
			}
			parallaxHelper.onScroll((HeaderFooterGridView) view);
		}
	}

	/**
	 * Pins the measured height into the layout params, and does nothing until it has been measured
	 * above zero.
	 */
	private void hackEmptyPlaceholderHeight() {
		int emptyHeight = restaurantsEmpty.getHeight();
		if (emptyHeight > 0) {
			restaurantsEmpty.getLayoutParams().height = emptyHeight;
			restaurantsEmpty.setEnabled(true);
		}
	}
}
