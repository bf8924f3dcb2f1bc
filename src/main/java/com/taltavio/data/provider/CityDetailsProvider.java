package com.taltavio.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltavio.app.Taltavio;
import com.taltavio.data.objects.CityDetailsTable;
import com.taltavio.helpers.Logger;
import com.taltavio.model.CityDetails;
import com.taltavio.model.translators.CityDetailsTranslator;
import com.taltavio.model.validators.CityDetailsValidator;

import java.util.Locale;

public class CityDetailsProvider
{
	// *** Constants ***
	
    /** Timeout for cached city details. */
	private static final int CACHE_TIMEOUT = 604800000; // a week in millis
	
	// ===== public static methods ================================================================
	
	/**
	 * Determine if any data exists for the given city.
	 * @param cityId
	 * @return
	 */
	public static boolean dataExists(int cityId)
	{
		// Expired or invalid records count as absent, because this goes through getLatest.
		return getLatest(cityId) != null;
	}

	/**
	 * Retrieve CityDetails from db. If multiple records exists, retrieve the
	 * most recent, not-expired, valid record. Otherwise return null.
	 * 
	 * @param cityId
	 * @return
	 */
	public static CityDetails getLatest(int cityId)
	{
		CityDetails cityDetails = null;
		
		long minCreatedAt = System.currentTimeMillis() - CACHE_TIMEOUT;
		
		SQLiteDatabase db = Taltavio.getDb();
		
		String[] columns = { CityDetailsTable.COLUMN_DATA };
		
		// The cutoff is a locally computed long, so it is written straight into the SQL, and
		// Locale.US keeps its digits plain. The strict > drops a row created exactly one week ago.
		String selection = 
				String.format(
					Locale.US, 
					"%s=? AND %s>%d", 
					CityDetailsTable.COLUMN_CITY_ID, 
					CityDetailsTable.COLUMN_CREATED_AT,
					minCreatedAt);
		
		String[] selectionArgs = { String.valueOf(cityId) };
		
		String order = 
				String.format(
					Locale.US, 
					"%s DESC", 
					CityDetailsTable.COLUMN_CREATED_AT);
		
		// cursor is closeable
		Cursor cursor = db.query(
				CityDetailsTable.TABLE_NAME, 
				columns, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				order);

		// Only the newest matching row is examined. If it fails validation, null is returned
		// without trying older rows.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			String data = cursor.getString(cursor.getColumnIndex(CityDetailsTable.COLUMN_DATA));
			CityDetails temp = CityDetailsTranslator.getCityDetails(data);
			
			if (CityDetailsValidator.isValid(temp))
			{
				cityDetails = temp;
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return cityDetails;
	}

	/**
	 * Save the given city details in the db as a new record.
	 * 
	 * @param cityDetails
	 * @return the newly created record id
	 */
	public static long save(CityDetails cityDetails)
	{
		// Stays -1 when validation fails. db.insert also returns -1 on error.
		long id = -1;
		
		if (CityDetailsValidator.isValid(cityDetails))
		{
			SQLiteDatabase db = Taltavio.getDb();
			
			ContentValues values = new ContentValues();
			
			values.put(CityDetailsTable.COLUMN_CITY_ID, cityDetails.id);
			// Each save adds a new row stamped now. Earlier rows for the city are kept, and
			// getLatest prefers the newest.
			values.put(CityDetailsTable.COLUMN_CREATED_AT, System.currentTimeMillis());
			values.put(CityDetailsTable.COLUMN_DATA, cityDetails.getJSON());
			
			id = db.insert(
					CityDetailsTable.TABLE_NAME, 
					null, 
					values);
		}
		
		Logger.v(CityDetailsProvider.class, "save, new id: %d", id);
		
		return id;
	}
}
