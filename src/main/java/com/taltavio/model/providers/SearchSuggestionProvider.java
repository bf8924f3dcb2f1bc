package com.taltavio.model.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.taltavio.app.TaltavioSession;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.City;
import com.taltavio.model.Restaurant;
import com.taltavio.model.SearchSuggestion;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.SearchSuggestionTranslator;
import com.taltavio.model.validators.CityStateValidator;
import com.taltavio.model.validators.SearchSuggestionValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers the search box's suggestion queries from the session vicinity: cuisines, features,
 * neighborhoods, places, cities, restaurants and search terms whose title contains the typed text.
 * Each row carries the suggestion in SearchSuggestionTranslator form as its intent extra data,
 * which SearchableActivity parses. The list is built once per vicinity (see markDataStale).
 */
public class SearchSuggestionProvider extends ContentProvider {
	private static final String[] COLUMNS = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA };

	private static List<SearchSuggestion> suggestions = null;

	/**
	 * The session vicinity has been replaced; the next query rebuilds the suggestions.
	 */
	public static synchronized void markDataStale() {
		suggestions = null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The typed text is the last path segment of .../search_suggest_query/<text>.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		String text = uri.getLastPathSegment();
		if (text == null || SearchManager.SUGGEST_URI_PATH_QUERY.equals(text)) {
			return cursor;
		}
		text = text.toLowerCase(Locale.US);
		String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
		int max = limit != null ? Integer.parseInt(limit) : Integer.MAX_VALUE;
		int row = 0;
		for (SearchSuggestion suggestion : getSuggestions()) {
			if (row >= max) {
				break;
			}
			if (suggestion.title.toLowerCase(Locale.US).contains(text)) {
				cursor.addRow(new Object[] { row++, suggestion.title, SearchSuggestionTranslator.toString(suggestion) });
			}
		}
		return cursor;
	}

	/**
	 * Built from the session vicinity on the first query after markDataStale; empty, and not kept,
	 * while there is no vicinity.
	 */
	private static synchronized List<SearchSuggestion> getSuggestions() {
		Vicinity vicinity = TaltavioSession.getVicinity();
		if (vicinity == null) {
			return new ArrayList<SearchSuggestion>();
		}
		if (suggestions == null) {
			suggestions = new ArrayList<SearchSuggestion>();
			addAll(vicinity.cuisines, SearchSuggestion.Type.Cuisine);
			addAll(vicinity.tags, SearchSuggestion.Type.Feature);
			addAll(vicinity.neighborhoods, SearchSuggestion.Type.Neighborhood);
			addAll(vicinity.places, SearchSuggestion.Type.Place);
			addCities(vicinity.cities);
			addCities(vicinity.cityStates);
			if (vicinity.restaurants != null) {
				for (Restaurant restaurant : vicinity.restaurants) {
					if (restaurant.id > 0) {
						add(restaurant.id, restaurant.title, SearchSuggestion.Type.Restaurant);
					}
				}
			}
			if (vicinity.terms != null) {
				for (String term : vicinity.terms) {
					// A term that is also a cuisine, feature or other entry above is offered once,
					// as that entry.
					if (!isSuggested(term)) {
						add(0, term, SearchSuggestion.Type.Restaurant);
					}
				}
			}
		}
		return suggestions;
	}

	private static void addAll(List<? extends BaseEntity> items, SearchSuggestion.Type type) {
		for (BaseEntity item : items) {
			add(item.id, item.title, type);
		}
	}

	/**
	 * Choosing a city moves the session to its coordinates, so only cities that have them are
	 * offered.
	 */
	private static void addCities(List<City> cities) {
		for (City city : cities) {
			if (CityStateValidator.isValid(city)) {
				SearchSuggestion suggestion = add(city.id, city.title, SearchSuggestion.Type.City);
				suggestion.latitude = city.latitude;
				suggestion.longitude = city.longitude;
			}
		}
	}

	private static SearchSuggestion add(int id, String title, SearchSuggestion.Type type) {
		SearchSuggestion suggestion = new SearchSuggestion();
		suggestion.id = id;
		suggestion.title = title;
		suggestion.type = type;
		if (SearchSuggestionValidator.isValid(suggestion)) {
			suggestions.add(suggestion);
		}
		return suggestion;
	}

	private static boolean isSuggested(String title) {
		for (SearchSuggestion suggestion : suggestions) {
			if (suggestion.title.equalsIgnoreCase(title)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
