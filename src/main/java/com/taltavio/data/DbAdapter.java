package com.taltavio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltavio.data.objects.CityDetailsTable;
import com.taltavio.data.objects.NonUserDishVotesTable;

/**
 * Opens the app database and creates its tables.
 */
public class DbAdapter
{
	private static final String DATABASE_NAME = "taltavio.db";
	private static final int DATABASE_VERSION = 1;

	/** pinpoint and vicinity rows, keyed by formatted location text (see their providers) */
	private static final String[] LOCATION_TABLES = { "pinpoint", "vicinity" };

	private static final IDbObject[] TABLES = { new CityDetailsTable(), new NonUserDishVotesTable() };

	private final DatabaseHelper helper;
	private SQLiteDatabase db = null;

	public DbAdapter(Context context)
	{
		helper = new DatabaseHelper(context);
	}

	public DbAdapter open()
	{
		db = helper.getWritableDatabase();
		return this;
	}

	/** null before open() */
	public SQLiteDatabase getDb()
	{
		return db;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			for (IDbObject table : TABLES)
			{
				db.execSQL(table.getCreateScript());
			}
			for (String table : LOCATION_TABLES)
			{
				db.execSQL("CREATE TABLE " + table + " (_id integer primary key autoincrement, latitude text, longitude text, created_at integer, data text)");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Version 1 is the only one: there is nothing to upgrade from.
		}
	}
}
