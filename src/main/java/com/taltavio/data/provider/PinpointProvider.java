package com.taltavio.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.taltavio.app.Taltavio;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.Logger;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.translators.PinpointTranslator;
import com.taltavio.model.validators.PinpointValidator;

import java.util.Locale;

/**
 * Caches Pinpoint JSON keyed by location rounded to five decimals. Lookups only see rows from the
 * last week.
 */
public class PinpointProvider
{
	// *** Constants ***
	
    /** Timeout for cached pinpoint data. */
	private static final int CACHE_TIMEOUT = 604800000; // a week in millis
	
	/**
	 * Format so we can dump the location to a 5th precision point. For caching
	 * purposes allow display of anything nearby the pinpoint within the same 
	 * hundred-thousandth of a degree.
	 */
	private static final String LOCATION_FORMAT = "%.5f";
	
	// ===== public static methods ================================================================
	
	/**
	 * Save the given pinpoint in the db.
	 * 
	 * @param pinpoint
	 * @return the newly created record id
	 */
	public static long save(Pinpoint pinpoint, LatLng location)
	{
		long id = -1;
		
		if (PinpointValidator.isValid(pinpoint))
		{
			// store with the same precision used for lookups
			String lat = format(location.latitude);
			String lon = format(location.longitude);
			
			long now = System.currentTimeMillis();
			
			SQLiteDatabase db = Taltavio.getDb();
			
			ContentValues values = new ContentValues();
			
			values.put("latitude", lat);
			values.put("longitude", lon);
			values.put("created_at", now);
			values.put("data", pinpoint.getJSON());
			
			// -1 here means the insert failed. The id is also -1 when validation fails.
			id = db.insert("pinpoint", null, values);
			
			Logger.v(PinpointProvider.class, "save: lat:%s, lon:%s, id:%d", lat, lon, id);
		}
		
		return id;
	}
	
	/**
	 * Retrieve Pinpoint from db. If multiple records exists, retrieve the
	 * most recent, not-expired, valid record. Otherwise return null.
	 * 
	 * @param location
	 * @return
	 */
	public static Pinpoint getLatest(LatLng location)
	{
		long start = System.currentTimeMillis();
		
		Pinpoint pinpoint = null;
		
		String lat = format(location.latitude);
		String lon = format(location.longitude);
		
		SQLiteDatabase db = Taltavio.getDb();
		
		long now = System.currentTimeMillis();
		long minCreatedAt = now - CACHE_TIMEOUT;

		String[] columns = { "data" };
		
		// Coordinates match as exact text, so they must come from format() just as in save. The
		// cutoff goes directly into the SQL, and a row exactly one week old is excluded.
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
		
		Logger.v(PinpointProvider.class, "get: now:%d, min created:%d", now, minCreatedAt);
		Logger.v(PinpointProvider.class, "get: lat:%s, lon:%s", lat, lon);
		Logger.v(PinpointProvider.class, "get: selection:%s", selection);
		
		// cursor is closeable
		Cursor cursor = db.query("pinpoint", columns, selection, selectionArgs, null, null, order);

		// Only the newest row is tried. An invalid newest row yields null even when older valid
		// rows exist.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			String data = cursor.getString(cursor.getColumnIndex("data"));
			Pinpoint temp = PinpointTranslator.getPinpoint(data);
			
			if (PinpointValidator.isValid(temp))
			{
				Logger.v(PinpointProvider.class, "pinpoint loaded from db");
				pinpoint = temp;
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		// capture elapsed time
		long elapsed = System.currentTimeMillis() - start;
		Logger.v(PinpointProvider.class, "getLatest, elapsed: %d ms", elapsed);
		
		// Logged and tracked on every call, with false for both a miss and an invalid row.
		Crashlytics.log(String.format(Locale.US, "Reload pinpoint from db success: %b", PinpointValidator.isValid(pinpoint)));
		
		EventTracker.onLocationDataLoadFromDB(Pinpoint.class.getSimpleName(), PinpointValidator.isValid(pinpoint));
		
		return pinpoint;
	}
	
	/**
	 * Delete all cached pinpoints.
	 */
	public static void clear()
	{
		SQLiteDatabase db = Taltavio.getDb();
		// Removes every row regardless of location or age.
		int rows = db.delete("pinpoint", null, null);
		
		Logger.v(PinpointProvider.class, "rows deleted: %d", rows);
	}
	
	// ===== private static methods ================================================================
	
	private static String format(double component)
	{
        // Locale.US forces a dot decimal separator, so keys stay identical whatever the device
        // locale.
        return String.format(Locale.US, LOCATION_FORMAT, component);
	}
}
