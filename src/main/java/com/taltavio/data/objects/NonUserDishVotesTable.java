/*
 * Defines the non_user_dish_votes table, which records dish opinions that already have a non-user
 * vote. Rows are keyed by restaurant id and dish title, and the dish opinion id is kept alongside
 * them. NonUserDishVotesProvider reads and writes this table through these column constants. The
 * drop script is inherited through getTableName.
 */
package com.taltavio.data.objects;

import com.taltavio.data.AbstractDataObject;

public class NonUserDishVotesTable extends AbstractDataObject
{
	public static final String TABLE_NAME = "non_user_dish_votes";
	
	public static final String COLUMN_ID = "_id";
	
	/** key: Dish Opinion id */
	public static final String COLUMN_DISH_OPINION_ID = "dish_opinion_id";
	
	/** key: Restaurant id */
	public static final String COLUMN_RESTAURANT_ID = "restaurant_id";
	
	/** key: Dish title. */
	public static final String COLUMN_DISH_TITLE = "dish_title";
	
	@Override
	public String getCreateScript()
	{
		// Builds "CREATE TABLE non_user_dish_votes ( _id integer primary key autoincrement,
		// restaurant_id integer, dish_opinion_id integer, dish_title text)", with no unique
		// constraint on any column.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE "); 
		builder.append(TABLE_NAME); 
		builder.append(" ( ");
		
		builder.append(COLUMN_ID); 
		builder.append(" integer primary key autoincrement, ");
		
		builder.append(COLUMN_RESTAURANT_ID);
		builder.append(" integer, ");
		
		builder.append(COLUMN_DISH_OPINION_ID); 
		builder.append(" integer, ");
		
		builder.append(COLUMN_DISH_TITLE); 
		// The last column has no trailing comma, so any column added after it needs one here.
		builder.append(" text");
		
		builder.append(")");
		
		return builder.toString();
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
}
