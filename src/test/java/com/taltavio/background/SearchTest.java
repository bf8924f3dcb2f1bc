package com.taltavio.background;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchableActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.SearchArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the suggestions the system asks the app's provider for, and SearchableActivity for a query or a pick. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void seattle() throws Exception {
		ServiceLocator.resolve(RestaurantListRequestInfo.class).setFilter(new RestaurantListFilter());
		RestaurantListCache.clear();
		assertTrue(Background.fetchVicinity(47.6097, -122.3331));
	}

	@Test
	public void aTypedQueryListsTheMatchingRestaurantsNearby() throws Exception {
		Activity search = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sushi"));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertTrue(search.isFinishing());
		assertEquals(RestaurantListNfcActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SearchArea.Type.Nearby, filter().getSearchArea().type);

		ActivityController<RestaurantListNfcActivity> list = Robolectric.buildActivity(RestaurantListNfcActivity.class, next).setup();
		final AbsListView grid = (AbsListView) list.get().findViewById(R.id.list);
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		assertEquals("Sakura Sushi Bar", title(grid.getAdapter(), 0));
		assertEquals(1, grid.getAdapter().getCount());
		// It stays registered for the app's local broadcasts until destroyed.
		list.pause().stop().destroy();
	}

	@Test
	public void theProviderSuggestsTheVicinitysEntriesAndFollowsANewOne() throws Exception {
		// Cuisine, restaurant, neighborhood, city state and search term, each once.
		assertEquals(Arrays.asList("Thai", "Pad Thai"), new ArrayList<String>(suggestions("tha").keySet()));
		assertEquals(Arrays.asList("Golden Basil"), new ArrayList<String>(suggestions("golden").keySet()));
		assertEquals(Arrays.asList("Belltown", "Bellevue"), new ArrayList<String>(suggestions("bell").keySet()));

		// A new vicinity replaces the old suggestions.
		assertTrue(Background.fetchVicinity(53.3455, -6.2643));
		assertFalse(suggestions("bell").containsKey("Belltown"));
		assertTrue(suggestions("temple").containsKey("Temple Bar"));
	}

	@Test
	public void aPickedSuggestionSetsTheFilterOrOpensTheRestaurant() throws Exception {
		start(pick("Thai"));
		assertEquals("Thai", filter().getSelectedCuisineNames().get(0));

		start(pick("Belltown"));
		assertEquals(SearchArea.Type.Neighborhood, filter().getSearchArea().type);
		assertEquals("Belltown", filter().getSearchArea().place.title);
		assertTrue(filter().getSelectedCuisineNames().isEmpty());

		Intent next = shadowOf(start(pick("Golden Basil"))).getNextStartedActivity();
		assertEquals(RestaurantNfcActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));
	}

	@Test
	public void aPickedCityMovesTheSessionThereOnceConfirmed() throws Exception {
		final Activity search = start(pick("Portland"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final Intent[] next = new Intent[1];
		Background.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(search).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(RestaurantListNfcActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Portland", TaltavioSession.getPinpoint(false).city.title);
		assertEquals(SearchArea.Type.City, filter().getSearchArea().type);
		assertEquals("Portland", filter().getSearchArea().place.title);
	}

	private static RestaurantListFilter filter() {
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	private static Activity start(Intent intent) {
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SearchableActivity.class));
		return Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
	}

	/** The intent the search box sends for a chosen suggestion: SEARCH with the row's intent extra data. */
	private static Intent pick(String title) throws Exception {
		String data = suggestions(title).get(title);
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.EXTRA_DATA_KEY, data);
	}

	/** Title to intent extra data of the rows the system's search box gets for the typed text. */
	private static Map<String, String> suggestions(String text) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SearchManager manager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
		Cursor cursor = manager.getSuggestions(searchable(), text, 50);
		Map<String, String> rows = new LinkedHashMap<String, String>();
		while (cursor.moveToNext()) {
			rows.put(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
					cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
		}
		cursor.close();
		return rows;
	}

	/** The searchable info of the app's res/xml/searchable.xml (the host's SearchManager has none). */
	private static SearchableInfo searchable() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		XmlResourceParser xml = app.getResources().getXml(R.xml.searchable);
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		AttributeSet attributes = Xml.asAttributeSet(xml);
		Constructor<SearchableInfo> constructor = SearchableInfo.class.getDeclaredConstructor(Context.class, AttributeSet.class, ComponentName.class);
		constructor.setAccessible(true);
		return constructor.newInstance(app, attributes, new ComponentName(app, SearchableActivity.class));
	}

	private static String title(Adapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}
}
