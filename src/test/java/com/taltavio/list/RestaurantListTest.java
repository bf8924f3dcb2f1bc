package com.taltavio.list;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchFilterActivity;
import com.taltavio.adapters.RestaurantListPagerAdapter;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.RestaurantsMapFragment;
import com.taltavio.fragments.TaltavioMapFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Place;
import com.taltavio.model.Restaurant;
import com.taltavio.model.SearchArea;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;
import com.taltavio.tasks.FetchRestaurantsListTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The restaurant list screen, its filter and its beam, opened the ways the app opens it. */
public class RestaurantListTest extends Steps {

	/** The open restaurants within five miles of downtown Seattle, the first radius that holds a page once the ten below are added. */
	private static final int OPEN_RESTAURANTS = 22;

	/** Seattle, with ten more open restaurants (copies of Golden Basil, Thai at price 2), so that a list there has a second page. */
	@Before
	public void seattle() throws Exception {
		TaltavioSession.setLocation(new LatLng(47.606, -122.329));
		for (int id = 101; id <= 110; id++) {
			table("restaurants").put(id, new JSONObject(table("restaurants").get(1).toString()).put("id", id).put("title", "Golden Basil " + id));
		}
	}

	private static RestaurantListFilter filter() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	/** As MainActivity's Popular item. */
	private static Intent popular() {
		filter().reset();
		filter().setSort(UrlBuilder.ParamValue.SORT_BEST);
		filter().setDistanceId(R.id.rbDistanceAuto);
		return new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private static AbsListView grid(Activity list) {
		return (AbsListView) list.findViewById(R.id.list);
	}

	/** Waits for the first page (the next may follow at once when all of it fits on the screen). */
	private static void firstPage(AbsListView grid) {
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 20);
	}

	/** The titles of the grid's rows (ads aside), sorted, once it shows that many. */
	private static List<String> titles(AbsListView grid, int count) throws Exception {
		List<String> titles = new ArrayList<>();
		waitFor(() -> {
			titles.clear();
			Adapter adapter = grid.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				TaltavioListItem item = (TaltavioListItem) adapter.getItem(i);
				if (item.getRowItemType() == 0) {
					titles.add(((Restaurant) item).title);
				}
			}
			return titles.size() == count;
		});
		Collections.sort(titles);
		return titles;
	}

	@Test
	public void popularShowsTheServersRestaurantsAndTheNextPageAtTheEnd() throws Exception {
		AbsListView grid = grid(start(RestaurantListNfcActivity.class, popular()));
		firstPage(grid);
		grid.setSelection(19);
		List<String> titles = titles(grid, OPEN_RESTAURANTS);
		assertEquals(OPEN_RESTAURANTS, new HashSet<>(titles).size());
		assertFalse(titles.contains("The Copper Kettle") || titles.contains("Pearl Street Bistro"));
	}

	/** The restaurants of one page of a caller's size, by distance within twenty miles, in the server's order. */
	private static List<String> page(int limit, int page) throws Exception {
		QueryParams overrides = new QueryParams();
		overrides.add(UrlBuilder.Param.LIMIT, limit);
		overrides.add(UrlBuilder.Param.PAGE, page);
		FetchRestaurantsListTask task = new FetchRestaurantsListTask();
		task.execute(overrides);
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		List<String> titles = new ArrayList<>();
		for (Restaurant restaurant : task.get().getRestaurants()) {
			titles.add(restaurant.title);
		}
		return titles;
	}

	/** A caller's page size also sets where its second page starts. */
	@Test
	public void aSecondPageOfAnotherSizeFollowsTheFirst() throws Exception {
		filter().reset();
		filter().setSortId(R.id.rbDistance);
		filter().setDistanceId(R.id.rbDistance4);
		List<String> ten = page(10, 1);
		assertEquals(ten.subList(5, 10), page(5, 2));
	}

	@Test
	public void nearbyMapShowsAMarkerPerRestaurantAndOpensOne() throws Exception {
		// As MainNearbyFragment's map.
		filter().reset();
		filter().setSort(UrlBuilder.ParamValue.SORT_DISTANCE);
		RestaurantListNfcActivity list = start(RestaurantListNfcActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class).putExtra("RestaurantList.InitToMap", true));
		firstPage(grid(list));
		assertEquals(RestaurantListPagerAdapter.ITEM_POSITION_MAP, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
		RestaurantsMapFragment tab = fragment(list.getSupportFragmentManager(), RestaurantsMapFragment.class);
		GoogleMap map = ((TaltavioMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
		waitFor(() -> map.getMarkers().size() >= 20);

		Marker marker = map.getMarkers().get(0);
		map.performMarkerClick(marker);
		map.performInfoWindowClick(marker);
		String restaurant = started(list, RestaurantNfcActivity.class).getStringExtra("restaurant");
		assertEquals(marker.getTitle(), RestaurantTranslator.getRestaurant(restaurant).title);
	}

	/** A cuisine chip of a restaurant's details lists that cuisine alone, whatever the filter held. */
	@Test
	public void aCuisineChipListsOnlyThatCuisine() throws Exception {
		popular();
		filter().setPriceLevel(1);
		Activity list = start(RestaurantListNfcActivity.class, new Intent(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra("RestaurantList.Override.Cuisine", "{\"id\":2,\"title\":\"Italian\"}"));
		assertEquals(Arrays.asList("Pizzeria Forno", "Trattoria Nove"), titles(grid(list), 2));
	}

	@Test
	public void aSavedFilterReloadsTheList() throws Exception {
		loadAt(47.606, -122.329);
		RestaurantListNfcActivity list = start(RestaurantListNfcActivity.class, popular());
		firstPage(grid(list));
		menu(list, R.id.menu_filter);
		IntentForResult forResult = startedForResult(list, SearchFilterActivity.class);
		SearchFilterActivity filterScreen = start(SearchFilterActivity.class, forResult.intent);
		click(filterScreen, R.id.price1);
		click(filterScreen, R.id.save);
		assertEquals(Activity.RESULT_OK, shadowOf(filterScreen).getResultCode());
		// The price is kept for the next start.
		assertTrue(new RestaurantListFilter().getPriceChecked(R.id.price1));
		Intent back = shadowOf(filterScreen).getNextStartedActivity();

		// The filter screen finishes with its result and brings the list to the front.
		controller(list).pause();
		shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		controller(list).newIntent(back).resume();
		assertEquals(Arrays.asList("Fremont Flapjack House", "Noodle Lantern", "Pho Corner", "Pizzeria Forno", "Taqueria del Sol"),
				titles(grid(list), 5));
	}

	@Test
	public void aBeamedFilterIsAppliedByTheReceivingList() throws Exception {
		filter().reset();
		filter().setSortId(R.id.rbDistance);
		filter().setPriceLevel(3);
		filter().setDistanceId(R.id.rbDistance4);
		NdefMessage beam = start(RestaurantListNfcActivity.class, null).createNdefMessage(null);

		// The receiving device has a filter of its own.
		filter().reset();
		Activity receiver = start(RestaurantListNfcActivity.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.setClass(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { beam }));
		assertEquals("20.0", filter().getDistance());
		assertEquals(Arrays.asList("Harbor & Line", "Pearl Street Bistro", "Ranelagh Kitchen", "Trattoria Nove"), titles(grid(receiver), 4));
	}

	/** An address names its place with a comma in it; the receiving list takes the whole title. */
	@Test
	public void aBeamedPlaceKeepsAnAddressAsItsTitle() throws Exception {
		Place place = new Place();
		place.title = "1000 4th Ave, Seattle";
		place.latitude = 47.6067;
		place.longitude = -122.3325;
		filter().setSearchArea(SearchArea.create(SearchArea.Type.Place, place));
		NdefMessage beam = start(RestaurantListNfcActivity.class, null).createNdefMessage(null);

		filter().reset();
		start(RestaurantListNfcActivity.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.setClass(RuntimeEnvironment.getApplication(), RestaurantListNfcActivity.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { beam }));
		assertEquals(SearchArea.Type.Place, filter().getSearchArea().type);
		assertEquals("1000 4th Ave, Seattle", filter().getSearchArea().place.title);
	}
}
