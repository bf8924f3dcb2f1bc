/*
 * Tests the Nearby fragment that the main screen shows first, taken as the content fragment before
 * each test. Helpers read the grid's restaurants through its wrapped adapter, treat the end of the
 * swipe layout's refresh as the sign that a fetch is shown, and drive the multi-choice dialogs
 * behind the cuisine and feature labels. The tests cover distance order and the header map, sort
 * and filter refetches, refresh from a new device fix, and the map and buttons that lead
 * elsewhere.
 */
package com.taltavio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.MainBrowseFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.Restaurant;
import com.taltavio.net.UrlBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Nearby tab of the main screen. */
public class NearbyTest extends Steps {

	MainActivity main;
	Fragment nearby;

	@Before
	public void openMain() throws Exception {
		main = main();
		nearby = content(main);
	}

	private List<Restaurant> rows() {
		// The grid's adapter wraps the restaurant adapter, so rows come from the inner one and the
		// extra cell after the last restaurant is left out.
		Adapter adapter = ((WrapperListAdapter) ((GridView) nearby.getView().findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
		List<Restaurant> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((Restaurant) adapter.getItem(i));
		}
		return rows;
	}

	private static List<String> titles(List<Restaurant> restaurants) {
		List<String> titles = new ArrayList<>();
		for (Restaurant restaurant : restaurants) {
			titles.add(restaurant.title);
		}
		return titles;
	}

	private String label(int id) {
		return ((TextView) nearby.getView().findViewById(id)).getText().toString();
	}

	/** Waits for the fetch the last action started to be shown. */
	private List<Restaurant> loaded() throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) nearby.getView().findViewById(R.id.swipe);
		// The fetch has ended once the layout stops refreshing; rows read earlier could still be
		// the previous list.
		waitFor(() -> !swipe.isRefreshing());
		return rows();
	}

	/** Taps the label, checks the choices with these titles (unchecking the others), and confirms. */
	private List<Restaurant> choose(int label, String... choices) throws Exception {
		tap(nearby.getView(), nearby.getString(label));
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks a row only when its checked state differs from whether it is wanted, which
			// toggles it: a wanted unchecked row is checked and an unwanted checked one cleared,
			// so the dialog ends with exactly the given choices.
			if (Arrays.asList(choices).contains(String.valueOf(list.getItemAtPosition(i))) != list.isItemChecked(i)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		ok();
		return loaded();
	}

	private static float meters(Restaurant r) {
		float[] meters = new float[1];
		// distanceBetween writes the distance in meters into the first slot of the array.
		Location.distanceBetween(SEATTLE.latitude, SEATTLE.longitude, r.latitude, r.longitude, meters);
		return meters[0];
	}

	private GoogleMap map() {
		return ((SupportMapFragment) nearby.getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
	}

	/** On a phone of common size: a small screen leaves the header map too short for markers. */
	@Test
	@Config(qualifiers = "w411dp-h731dp")
	public void nearbyListsOpenRestaurantsClosestFirstAndMapsTheTopFive() throws Exception {
		List<Restaurant> rows = rows();
		assertEquals("Harbor & Line", rows.get(0).title);
		assertFalse(titles(rows).contains("The Copper Kettle"));
		for (int i = 1; i < rows.size(); i++) {
			// Each row is no farther from the fixed Seattle point than the next, so equal
			// distances pass.
			assertTrue(meters(rows.get(i - 1)) <= meters(rows.get(i)));
		}
		List<Marker> markers = map().getMarkers();
		// The marker count is awaited before the first five markers are compared, in order, with
		// the first five rows.
		waitFor(() -> markers.size() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals(rows.get(i).getLatLng(), markers.get(i).getPosition());
		}

		GridView grid = (GridView) nearby.getView().findViewById(R.id.list);
		// Clicking the second row starts the restaurant page with that restaurant as JSON in the
		// restaurant extra; its id must match the row's.
		grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
		String json = started(main, RestaurantNfcActivity.class).getStringExtra("restaurant");
		assertEquals(rows.get(1).id, new JSONObject(json).getInt("id"));
		// Position rows.size() is the cell after the last restaurant, which opens the full list
		// instead of a restaurant page.
		grid.performItemClick(null, rows.size(), -1);
		started(main, RestaurantListNfcActivity.class);
	}

	/** Popularity sorts by votes; the cuisines and features chosen narrow the list together. */
	@Test
	public void sortAndQuickFiltersRefetchTheList() throws Exception {
		List<String> byDistance = titles(rows());
		((Spinner) nearby.getView().findViewById(R.id.sort)).setSelection(1);
		List<Restaurant> popular = loaded();
		assertNotEquals(byDistance, titles(popular));
		for (int i = 1; i < popular.size(); i++) {
			// Under popularity, votesPercent never rises down the list.
			assertTrue(popular.get(i - 1).votesPercent >= popular.get(i).votesPercent);
		}

		List<String> japanese = titles(choose(R.string.button_cuisines, "Japanese"));
		// Sorted because only the set of titles matters, not the order the server returns.
		Collections.sort(japanese);
		assertEquals(Arrays.asList("Noodle Lantern", "Sakura Sushi Bar"), japanese);
		// Date Night is chosen while Japanese stays checked, so only restaurants matching both
		// remain.
		assertEquals(Arrays.asList("Sakura Sushi Bar"), titles(choose(R.string.button_features, "Date Night")));
		assertEquals("Japanese", label(R.id.value_cuisines));
		assertEquals("Date Night", label(R.id.value_features));
		// Confirming the cuisines again keeps the features.
		assertEquals(Arrays.asList("Sakura Sushi Bar"), titles(choose(R.string.button_cuisines, "Japanese")));
		assertEquals("Date Night", label(R.id.value_features));
	}

	/**
	 * Pull to refresh takes the device's new fix, and the session moves to its city. A cuisine chosen
	 * far down Seattle's list does not stop Portland's shorter list from opening.
	 */
	@Test
	public void pullToRefreshFollowsTheDevice() throws Exception {
		choose(R.string.button_cuisines, "Pizza");
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.5152, -122.678));

		// A pull past the trigger: the layout calls its listener when its spinner animation ends, which Robolectric does not draw.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(nearby.getView().findViewById(R.id.swipe))).onRefresh();
		// A first row in city 2 shows the list was fetched at the new fix; the session's city may
		// follow later, so it is awaited.
		assertEquals(2, loaded().get(0).cityId);
		waitFor(() -> TaltavioSession.getPinpoint(false).city.id == 2);
		tap(nearby.getView(), nearby.getString(R.string.button_cuisines));
		// Counts the entries in the reopened cuisines dialog, which is now built from the new
		// city's cuisines.
		assertEquals(7, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	/** Map, Change location and Browse: the map opens the list on its map with Nearby's choices. */
	@Test
	public void mapAndButtonsNavigate() throws Exception {
		choose(R.string.button_cuisines, "Seafood");
		tap(nearby.getView(), nearby.getString(R.string.tab_browse_open_for));
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the fourth slot of the open-for dialog, which the label then shows as dinner.
		slots.getListView().performItemClick(null, 3, 3);
		ok();
		assertEquals(main.getString(R.string.tile_open_for_dinner), label(R.id.value_open_for));

		map().performMapClick(SEATTLE);
		// The map click opens the list on its map, and the shared filter carries over the distance
		// sort and Nearby's cuisine and slot.
		assertTrue(started(main, RestaurantListNfcActivity.class).getBooleanExtra("RestaurantList.InitToMap", false));
		RestaurantListFilter filter = ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
		assertEquals(UrlBuilder.ParamValue.SORT_DISTANCE, filter.getSort());
		assertEquals(Arrays.asList("Seafood"), filter.getSelectedCuisineNames());
		assertEquals(RestaurantListFilter.HoursSlot.DINNER, filter.getHoursSlot());

		tap(nearby.getView(), main.getString(R.string.slidingmenu_change_location));
		// The Change location button starts the same activity for a result under code 11, as the
		// drawer item does.
		assertEquals(11, startedForResult(main, SelectLocationActivity.class).requestCode);
		tap(nearby.getView(), main.getString(R.string.slidingmenu_browse));
		assertTrue(content(main) instanceof MainBrowseFragment);
	}
}
