/*
 * Tracks which dish opinions have received a non-user vote, using the non_user_dish_votes table.
 * save inserts one row per call. exists and get both look up rows by the restaurant id and dish
 * title pair, and each closes its cursor before returning. Because nothing keeps rows unique,
 * saving the same dish twice leaves two rows, and exists still reports true.
 */
package com.taltavio.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltavio.app.Taltavio;
import com.taltavio.data.objects.NonUserDishVotesTable;
import com.taltavio.helpers.LogUtils;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.translators.DishOpinionTranslator;

import java.util.Locale;

public class NonUserDishVotesProvider
{
	// ===== public methods ================================================================
	
	/**
	 * Determine if we have a non-user voted DishOpinion for the specified dish.
	 * 
	 * @param restaurantId
	 * @param dishTitle
	 * @return
	 */
	public static boolean exists(int restaurantId, final String dishTitle)
	{
		boolean exists = false;
		
		SQLiteDatabase db = Taltavio.getDb();
		
		String selection = 
				String.format(
					Locale.US, 
					"%s=? AND %s=?", 
					NonUserDishVotesTable.COLUMN_RESTAURANT_ID, 
					NonUserDishVotesTable.COLUMN_DISH_TITLE);
		
		// Values are passed as bound arguments, so the restaurant id is compared as its decimal
		// string and the title is never spliced into the SQL.
		String[] selectionArgs = { String.valueOf(restaurantId), dishTitle };
		
		// A null column list selects every column, though only the row count matters here.
		Cursor cursor = db.query(
				NonUserDishVotesTable.TABLE_NAME, 
				null, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				null);

		// True as soon as at least one matching row exists, no matter how many duplicates there
		// are.
		if (cursor != null && cursor.getCount() > 0)
		{
			exists = true;
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return exists;
	}
	
	public static DishOpinion get(int restaurantId, final String title)
	{
		DishOpinion dish = null;
		
		SQLiteDatabase db = Taltavio.getDb();
		
		String selection = 
				String.format(
					Locale.US, 
					"%s=? AND %s=?", 
					NonUserDishVotesTable.COLUMN_RESTAURANT_ID, 
					NonUserDishVotesTable.COLUMN_DISH_TITLE);
		
		String[] selectionArgs = { String.valueOf(restaurantId), title };
		
		// Selects all columns so that DishOpinionTranslator gets the full row to build the opinion
		// from.
		Cursor cursor = db.query(
				NonUserDishVotesTable.TABLE_NAME, 
				null, 
				selection, 
				selectionArgs, 
				null, 
				null, 
				null);

		if (cursor != null && cursor.getCount() > 0)
		{
			LogUtils.dumpCursor(cursor);
			// The opinion is built only when a row matched, so when there is no match this method
			// returns null.
			dish = DishOpinionTranslator.getDishOpinion(cursor);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return dish;
	}
	
	/**
	 * Record that we've cast a non-user vote for a particular DishOpinion
	 * 
	 * @param dish
	 */
	public static void save(DishOpinion dish)
	{
		SQLiteDatabase db = Taltavio.getDb();
		
		ContentValues values = new ContentValues();
		
		values.put(
			NonUserDishVotesTable.COLUMN_DISH_OPINION_ID, 
			dish.id);
		
		values.put(
			NonUserDishVotesTable.COLUMN_RESTAURANT_ID, 
			dish.restaurantId);
		
		values.put(
			NonUserDishVotesTable.COLUMN_DISH_TITLE, 
			dish.dishTitle);
		
		// Each call adds a new row, and the row id that insert returns is discarded.
		db.insert(
			NonUserDishVotesTable.TABLE_NAME, 
			null, 
			values);
	}
}
