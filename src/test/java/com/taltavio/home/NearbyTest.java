package com.taltavio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.taltavio.activities.MainActivity;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SelectLocationActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.fragments.MainBrowseFragment;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.Restaurant;
import com.taltavio.net.UrlBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import us.beacondigital.utils.ServiceLocator;

import static com.taltavio.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Nearby tab of the main screen (jobs 12 to 15). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	MainActivity main;
	Fragment nearby;

	@Before
	public void openMain() throws Exception {
		main = Home.main().get();
		nearby = Home.content(main);
		Home.drain(main);
	}

	private List<Restaurant> rows() {
		Adapter adapter = ((WrapperListAdapter) Home.grid(nearby).getAdapter()).getWrappedAdapter();
		List<Restaurant> rows = new ArrayList<Restaurant>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((Restaurant) adapter.getItem(i));
		}
		return rows;
	}

	private List<String> titles(List<? extends BaseEntity> entities) {
		List<String> titles = new ArrayList<String>();
		for (BaseEntity entity : entities) {
			titles.add(entity.title);
		}
		return titles;
	}

	private String label(int id) {
		return ((TextView) nearby.getView().findViewById(id)).getText().toString();
	}

	/** Waits for the fetch the last action started to be shown. */
	private List<Restaurant> loaded() throws Exception {
		Home.idle();
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) nearby.getView().findViewById(R.id.swipe);
		Home.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !swipe.isRefreshing();
			}
		});
		return rows();
	}

	/** Taps the label, checks the choices with these titles (unchecking the others), and confirms. */
	private List<Restaurant> choose(int label, String... choices) throws Exception {
		Home.tap(nearby.getView(), nearby.getString(label));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		List<String> wanted = Arrays.asList(choices);
		for (int i = 0; i < list.getCount(); i++) {
			boolean want = wanted.contains(String.valueOf(list.getItemAtPosition(i)));
			if (want != list.isItemChecked(i)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		Home.answer(DialogInterface.BUTTON_POSITIVE);
		return loaded();
	}

	private double miles(Restaurant r) {
		float[] meters = new float[1];
		Location.distanceBetween(Home.HERE.latitude, Home.HERE.longitude, r.latitude, r.longitude, meters);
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
			assertTrue(miles(rows.get(i - 1)) <= miles(rows.get(i)));
		}
		final List<Marker> markers = map().getMarkers();
		Home.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return markers.size() == 5;
			}
		});
		for (int i = 0; i < 5; i++) {
			assertEquals(rows.get(i).getLatLng(), markers.get(i).getPosition());
		}

		GridView grid = Home.grid(nearby);
		grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
		String json = started(main, RestaurantNfcActivity.class).intent.getStringExtra("restaurant");
		assertEquals(rows.get(1).id, new JSONObject(json).getInt("id"));
		grid.performItemClick(null, rows.size(), -1);
		started(main, RestaurantListNfcActivity.class);
	}

	/** Popularity sorts by votes; features chosen stay when cuisines are chosen after them. */
	@Test
	public void sortAndQuickFiltersRefetchTheList() throws Exception {
		List<String> byDistance = titles(rows());
		((Spinner) nearby.getView().findViewById(R.id.sort)).setSelection(1);
		List<Restaurant> popular = loaded();
		assertFalse(byDistance.equals(titles(popular)));
		for (int i = 1; i < popular.size(); i++) {
			assertTrue(popular.get(i - 1).votesPercent >= popular.get(i).votesPercent);
		}

		List<String> seafood = titles(choose(R.string.button_cuisines, "Seafood"));
		Collections.sort(seafood);
		assertEquals(Arrays.asList("Harbor & Line", "Sakura Sushi Bar"), seafood);
		assertEquals("Seafood", label(R.id.value_cuisines));
		choose(R.string.button_features, "Date Night");
		assertEquals(Arrays.asList("Sakura Sushi Bar"), titles(choose(R.string.button_cuisines, "Japanese")));
		assertEquals("Japanese", label(R.id.value_cuisines));
		assertEquals("Date Night", label(R.id.value_features));
	}

	@Test
	public void pullToRefreshFollowsTheDevice() throws Exception {
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location portland = new Location(LocationManager.GPS_PROVIDER);
		portland.setLatitude(45.5152);
		portland.setLongitude(-122.678);
		portland.setTime(System.currentTimeMillis());
		shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, portland);

		pull((SwipeRefreshLayout) nearby.getView().findViewById(R.id.swipe));
		assertEquals(2, loaded().get(0).cityId);
		Home.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TaltavioSession.getPinpoint(false).city.id == 2;
			}
		});
	}

	/** A pull that ends past the trigger: the layout calls its listener when its spinner animation ends, which Robolectric does not draw. */
	private void pull(SwipeRefreshLayout swipe) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/** Map, Change location and Browse: the map opens the list on its map with Nearby's choices. */
	@Test
	public void mapAndButtonsNavigate() throws Exception {
		choose(R.string.button_cuisines, "Seafood");
		Home.tap(nearby.getView(), nearby.getString(R.string.tab_browse_open_for));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 3, 3);
		Home.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.tile_open_for_dinner), label(R.id.value_open_for));

		map().performMapClick(Home.HERE);
		assertTrue(started(main, RestaurantListNfcActivity.class).intent.getBooleanExtra("RestaurantList.InitToMap", false));
		RestaurantListFilter filter = ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
		assertEquals(UrlBuilder.ParamValue.SORT_DISTANCE, filter.getSort());
		assertEquals(Arrays.asList("Seafood"), filter.getSelectedCuisineNames());
		assertEquals(RestaurantListFilter.HoursSlot.DINNER, filter.getHoursSlot());

		Home.tap(nearby.getView(), main.getString(R.string.slidingmenu_change_location));
		assertEquals(11, started(main, SelectLocationActivity.class).requestCode);
		Home.tap(nearby.getView(), main.getString(R.string.slidingmenu_browse));
		assertTrue(Home.content(main) instanceof MainBrowseFragment);
	}
}
