package com.taltavio.list;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchFilterActivity;
import com.taltavio.adapters.RestaurantListPagerAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.RestaurantsMapFragment;
import com.taltavio.fragments.TaltavioMapFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Restaurant;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.net.UrlBuilder;
import com.taltavio.tasks.FetchVicinityTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant list screen against the stand-in server, opened the ways the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantListTest {

	/** Every open restaurant of the seed; the server answers a best-sorted Nearby search with all of them. */
	private static final int OPEN_RESTAURANTS = 23;

	@Before
	public void seattle() {
		// Static state of earlier tests: the shared filter and the results cache.
		ServiceLocator.resolve(RestaurantListRequestInfo.class).setFilter(new RestaurantListFilter());
		RestaurantListCache.clear();
		TaltavioSession.setLocation(new LatLng(47.606, -122.329));
	}

	/** Activities stay registered for the app's static local broadcasts until destroyed. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private ActivityController<RestaurantListNfcActivity> open(Intent intent) {
		ActivityController<RestaurantListNfcActivity> controller = Robolectric.buildActivity(RestaurantListNfcActivity.class, intent).setup();
		opened.add(controller);
		return controller;
	}

	private static RestaurantListFilter filter() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	/** As MainActivity's Popular item. */
	private static Intent popular() {
		filter().reset();
		filter().setSort(UrlBuilder.ParamValue.SORT_BEST);
		filter().setDistanceId(R.id.rbDistanceAuto);
		return new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	@Test
	public void popularShowsTheServersRestaurantsAndTheNextPageAtTheEnd() throws Exception {
		Activity list = open(popular()).get();
		final AbsListView grid = (AbsListView) list.findViewById(R.id.list);
		waitForRows(grid, 20);

		grid.setSelection(19);
		waitForRows(grid, OPEN_RESTAURANTS);
		List<String> titles = titles(grid);
		assertEquals(OPEN_RESTAURANTS, new TreeSet<String>(titles).size());
		assertFalse(titles.contains("The Copper Kettle"));
	}

	@Test
	public void nearbyMapShowsAMarkerPerRestaurantAndOpensOne() throws Exception {
		// As MainNearbyFragment's map.
		filter().reset();
		filter().setSort(UrlBuilder.ParamValue.SORT_DISTANCE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra("RestaurantList.InitToMap", true);
		final RestaurantListNfcActivity list = open(intent).get();
		waitForRows((AbsListView) list.findViewById(R.id.list), 20);

		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		assertEquals(RestaurantListPagerAdapter.ITEM_POSITION_MAP, pager.getCurrentItem());
		RestaurantsMapFragment tab = null;
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			if (f instanceof RestaurantsMapFragment) {
				tab = (RestaurantsMapFragment) f;
			}
		}
		final TaltavioMapFragment mapFragment = (TaltavioMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_container);
		final GoogleMap map = mapFragment.getMap();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return map.getMarkers().size() == 20;
			}
		});

		Marker marker = map.getMarkers().get(0);
		map.performMarkerClick(marker);
		map.performInfoWindowClick(marker);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(RestaurantNfcActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(marker.getTitle(), RestaurantTranslator.getRestaurant(started.getStringExtra("restaurant")).title);
	}

	@Test
	public void aCuisineChipListsOnlyThatCuisine() throws Exception {
		popular();
		filter().setPriceLevel(1);
		// As a cuisine chip of a restaurant's details.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra("RestaurantList.Override.Cuisine", "{\"id\":2,\"title\":\"Italian\"}");
		Activity list = open(intent).get();
		AbsListView grid = (AbsListView) list.findViewById(R.id.list);
		waitForRows(grid, 3);
		assertEquals(Arrays.asList("Pizzeria Forno", "Ranelagh Kitchen", "Trattoria Nove"), sorted(titles(grid)));
	}

	@Test
	public void aSavedFilterReloadsTheList() throws Exception {
		loadVicinity();
		ActivityController<RestaurantListNfcActivity> controller = open(popular());
		RestaurantListNfcActivity list = controller.get();
		AbsListView grid = (AbsListView) list.findViewById(R.id.list);
		waitForRows(grid, 20);

		assertTrue(shadowOf(list).clickMenuItem(R.id.menu_filter));
		ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SearchFilterActivity.class.getName(), forResult.intent.getComponent().getClassName());
		SearchFilterActivity filterScreen = Robolectric.buildActivity(SearchFilterActivity.class, forResult.intent).setup().get();
		filterScreen.findViewById(R.id.price1).performClick();
		filterScreen.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filterScreen).getResultCode());
		Intent back = shadowOf(filterScreen).getNextStartedActivity();

		// The filter screen finishes with its result and brings the list to the front.
		controller.pause();
		shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		controller.newIntent(back).resume();
		waitForRows(grid, 9);
		assertEquals(Arrays.asList("Alberta Bakehouse", "Cart Row Tacos", "Fremont Flapjack House", "Grafton Grind",
				"Noodle Lantern", "Pho Corner", "Pizzeria Forno", "Rose City Pizza", "Taqueria del Sol"), sorted(titles(grid)));
	}

	@Test
	public void aBeamedFilterIsAppliedByTheReceivingList() throws Exception {
		filter().reset();
		filter().setSortId(R.id.rbDistance);
		filter().setPriceLevel(3);
		RestaurantListNfcActivity sender = open(new Intent()).get();
		NdefMessage beam = sender.createNdefMessage(null);

		// The receiving device has a filter of its own.
		filter().reset();
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.setClass(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { beam });
		Activity receiver = open(intent).get();
		AbsListView grid = (AbsListView) receiver.findViewById(R.id.list);
		waitForRows(grid, 4);
		assertEquals(Arrays.asList("Harbor & Line", "Pearl Street Bistro", "Ranelagh Kitchen", "Trattoria Nove"), sorted(titles(grid)));
	}

	private static void loadVicinity() throws Exception {
		new FetchVicinityTask().execute();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PinpointValidator.isValid(TaltavioSession.getPinpoint(false))
						&& VicinityValidator.isValid(TaltavioSession.getVicinity(false));
			}
		});
	}

	private static void waitForRows(final AbsListView grid, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && titles(grid).size() == count;
			}
		});
	}

	private static List<String> titles(AbsListView grid) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TaltavioListItem item = (TaltavioListItem) adapter.getItem(i);
			if (item.getRowItemType() == 0) {
				titles.add(((Restaurant) item).title);
			}
		}
		return titles;
	}

	private static List<String> sorted(List<String> titles) {
		return new ArrayList<String>(new TreeSet<String>(titles));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
