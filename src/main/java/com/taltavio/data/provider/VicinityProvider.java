package com.taltavio.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.Taltavio;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.model.Vicinity;
import com.taltavio.model.translators.VicinityTranslator;
import com.taltavio.model.validators.VicinityValidator;

import java.util.Locale;

/**
 * Caches Vicinity JSON keyed by location rounded to two decimals. Lookups only see rows from the
 * last week.
 */
public class VicinityProvider
{
	// *** Constants ***
	
    /** Timeout for cached vicinity data. */
	private static final int CACHE_TIMEOUT = 604800000; // a week in millis
	
	/**
	 * Format so we can dump the location to a 2nd precision point. For caching
	 * purposes allow display of anything nearby the vicinity within the same 
	 * hundredth of a degree. 
	 */
	private static final String LOCATION_FORMAT = "%.2f";
	
	// ===== public static methods ================================================================
	
	/**
	 * Save the given vicinity in the db.
	 * 
	 * @param vicinity
	 * @return the newly created record id
	 */
	public static long save(Vicinity vicinity, LatLng location)
	{
		// Stays -1 when validation fails or the insert fails.
		long id = -1;
		
		if (VicinityValidator.isValid(vicinity))
		{
			SQLiteDatabase db = Taltavio.getDb();
			
			ContentValues values = new ContentValues();
			
			// Stored as formatted text, which getLatest must reproduce exactly to find the row.
			values.put("latitude", format(location.latitude));
			values.put("longitude", format(location.longitude));
			values.put("created_at", System.currentTimeMillis());
			values.put("data", vicinity.getJSON());
			
			id = db.insert("vicinity", null, values);
		}
		
		return id;
	}
	
	/**
	 * Retrieve Vicinity from db. If multiple records exists, retrieve the
	 * most recent, not-expired, valid record. Otherwise return null.
	 * 
	 * @param location
	 * @return
	 */
	public static Vicinity getLatest(LatLng location)
	{
		long start = System.currentTimeMillis();
		
		Vicinity vicinity = null;
		
		String lat = format(location.latitude);
		String lon = format(location.longitude);
		
		SQLiteDatabase db = Taltavio.getDb();
		
		long minCreatedAt = System.currentTimeMillis() - CACHE_TIMEOUT;
		
		String[] columns = { "data" };
		
		// The cutoff long is written directly into the SQL. The strict > excludes a row exactly
		// one week old.
		String selection = 
				String.format(
					Locale.US, 
					"%s=? AND %s=? AND %s>%d", 
					"latitude", 
					"longitude",
					"created_at",
					minCreatedAt);
		
		String[] selectionArgs = { lat, lon };
		
		String order = 
				String.format(
					Locale.US, 
					"%s DESC", 
					"created_at");
		
		// cursor is closeable
		Cursor cursor = db.query(
				"vicinity", 
				columns, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				order);

		// Only the newest row is tried. An invalid newest row yields null even when older valid
		// rows exist.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			String data = cursor.getString(cursor.getColumnIndex("data"));
			Vicinity temp = VicinityTranslator.getVicinity(data);
			
			if (VicinityValidator.isValid(temp))
			{
				Logger.v(VicinityProvider.class, "vicinity loaded from db");
				vicinity = temp;
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		// capture elapsed time
		long elapsed = System.currentTimeMillis() - start;
		Logger.v(VicinityProvider.class, "getLatest, elapsed: %d ms", elapsed);
		
		// Reported on every call, with false for both a miss and an invalid row.
		Crashlytics.log(String.format(Locale.US, "Reload vicinity from db success: %b", VicinityValidator.isValid(vicinity)));
		
		EventTracker.onLocationDataLoadFromDB(Vicinity.class.getSimpleName(), VicinityValidator.isValid(vicinity));
		
		return vicinity;
	}
	
	/**
	 * Delete all cached vicinities.
	 */
	public static void clear()
	{
		SQLiteDatabase db = Taltavio.getDb();
		// Removes every row regardless of location or age.
		int rows = db.delete("vicinity", null, null);
		
		Logger.v(VicinityProvider.class, "rows deleted: %d", rows);
	}
	
	// ===== private static methods ================================================================
	
	private static String format(double component)
	{
        // Locale.US keeps a dot decimal separator, so saved and looked-up keys match on any device
        // locale.
        return String.format(Locale.US, LOCATION_FORMAT, component);
	}
}
