/*
 * Exercises search through the system's SearchManager and SearchableActivity, after each test
 * first loads the Seattle location. suggestions() asks the SearchManager for rows, using a
 * SearchableInfo built from the app's searchable XML, and maps each row's title to its intent
 * extra data. pick() turns one of those into the SEARCH intent a chosen suggestion sends, and
 * search() starts SearchableActivity with it. Tests then read the shared list filter or the
 * activity that was started to see what the query or pick did.
 */
package com.taltavio.background;

import android.app.Activity;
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
import android.widget.AbsListView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.RestaurantListNfcActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SearchableActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.SearchArea;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import us.beacondigital.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the suggestions the system asks the app's provider for, and SearchableActivity for a query or a pick. */
public class SearchTest extends Steps {

	/**
	 * Every test needs the Seattle vicinity loaded, because suggestions and matches come from it.
	 * The assertion fails setup if the load does not succeed.
	 */
	@Before
	public void seattle() throws Exception {
		assertTrue(loadAt(SEATTLE.latitude, SEATTLE.longitude));
	}

	@Test
	public void aTypedQueryListsTheMatchingRestaurantsNearby() throws Exception {
		Activity search = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sushi"));
		// A typed query ends SearchableActivity at once and hands over to the restaurant list. The
		// grid is therefore read from the next started activity.
		assertTrue(search.isFinishing());
		AbsListView grid = (AbsListView) next(search, RestaurantListNfcActivity.class).findViewById(R.id.list);
		assertEquals(SearchArea.Type.Nearby, filter().getSearchArea().type);
		// Row index 0 together with a count of 1 means the query matched exactly one restaurant.
		assertEquals(0, waitForRow(grid, "Sakura Sushi Bar"));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void theProviderSuggestsTheVicinitysEntriesAndFollowsANewOne() throws Exception {
		// Cuisine, restaurant, neighborhood, city state and search term, each once.
		assertEquals(Arrays.asList("Thai", "Pad Thai"), new ArrayList<>(suggestions("tha").keySet()));
		assertEquals(Arrays.asList("Golden Basil"), new ArrayList<>(suggestions("golden").keySet()));
		// Both a neighborhood and a city state match "bell". The expected order is the provider's
		// row order, which the LinkedHashMap in suggestions() keeps.
		assertEquals(Arrays.asList("Belltown", "Bellevue, WA"), new ArrayList<>(suggestions("bell").keySet()));

		// A new vicinity replaces the old suggestions.
		assertTrue(loadAt(53.3455, -6.2643));
		// After loading a second location, suggestions come only from its vicinity, so the Seattle
		// neighborhood is gone.
		assertFalse(suggestions("bell").containsKey("Belltown"));
		assertTrue(suggestions("temple").containsKey("Temple Bar"));
	}

	@Test
	public void aPickedSuggestionSetsTheFilterOrOpensTheRestaurant() throws Exception {
		search(pick("Thai"));
		assertEquals("Thai", filter().getSelectedCuisineNames().get(0));

		search(pick("Belltown"));
		assertEquals(SearchArea.Type.Neighborhood, filter().getSearchArea().type);
		assertEquals("Belltown", filter().getSearchArea().place.title);
		// Picking a neighborhood clears the cuisine set by the earlier Thai pick, so picks of
		// different kinds do not stack in the filter.
		assertTrue(filter().getSelectedCuisineNames().isEmpty());

		Activity search = search(pick("Golden Basil"));
		// A restaurant pick starts the restaurant screen with the restaurant's id in the "id"
		// extra, 1 here. The default 0 would show the extra was absent.
		assertEquals(1, started(search, RestaurantNfcActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void aPickedCityMovesTheSessionThereOnceConfirmed() throws Exception {
		// The search term set before the city pick lets the test see that declining the dialog
		// changes nothing.
		filter().setSearchTerm("noodles");
		search(pick("Portland"));
		// A city pick asks for confirmation first, and the negative button declines it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("noodles", filter().getSearchTerm());

		Activity search = search(pick("Portland"));
		ok();
		// The list screen starts only after the move completes, so the test polls for it instead
		// of checking right after ok().
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		started(search, RestaurantListNfcActivity.class);
		assertEquals("Portland", TaltavioSession.getPinpoint(false).city.title);
		assertEquals(SearchArea.Type.City, filter().getSearchArea().type);
		assertEquals("Portland", filter().getSearchArea().place.title);
	}

	private static RestaurantListFilter filter() {
		// The filter is one shared object resolved from the ServiceLocator. Changes made by the
		// activities are visible here and persist between calls within a test.
		return ServiceLocator.resolve(RestaurantListRequestInfo.class).getFilter();
	}

	private static Activity search(Intent intent) {
		return start(SearchableActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchableActivity.class));
	}

	/** The intent the search box sends for a chosen suggestion: SEARCH with the row's intent extra data. */
	private static Intent pick(String title) throws Exception {
		// The title must match a row title for the same typed text exactly. Otherwise get returns
		// null and the intent carries a null extra.
		String data = suggestions(title).get(title);
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.EXTRA_DATA_KEY, data);
	}

	/** Title to intent extra data of the rows the system's search box gets for the typed text. */
	private static Map<String, String> suggestions(String text) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SearchManager manager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
		// 50 caps the number of rows the provider is asked for.
		Cursor cursor = manager.getSuggestions(searchable(), text, 50);
		Map<String, String> rows = new LinkedHashMap<>();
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
		// Skips the document start and any other events up to the first start tag, the searchable
		// element, so the attribute set reads that element's attributes.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		AttributeSet attributes = Xml.asAttributeSet(xml);
		// The SearchableInfo constructor that takes a context, attributes and an activity name is
		// not public, so reflection with setAccessible is used to build one from the XML.
		Constructor<SearchableInfo> constructor = SearchableInfo.class.getDeclaredConstructor(Context.class, AttributeSet.class, ComponentName.class);
		constructor.setAccessible(true);
		return constructor.newInstance(app, attributes, new ComponentName(app, SearchableActivity.class));
	}

}
