/*
 * Defines the city_details table, which keeps a city's details as JSON text along with the city id
 * and the time the row was created. CityDetailsProvider uses the same column constants for its
 * reads and writes. The drop script comes from AbstractDataObject through getTableName.
 */
package com.taltavio.data.objects;

import com.taltavio.data.AbstractDataObject;

public class CityDetailsTable extends AbstractDataObject
{
	public static final String TABLE_NAME = "city_details";
	
	public static final String COLUMN_ID = "_id";
	
	/** key: city id */
	public static final String COLUMN_CITY_ID = "city_id";
	
	/** key: created at, time in millis */
	public static final String COLUMN_CREATED_AT = "created_at";
	
	/** key: city data, json */
	public static final String COLUMN_DATA = "data";
	
	@Override
	public String getCreateScript()
	{
		// Builds "CREATE TABLE city_details ( _id integer primary key autoincrement, city_id
		// integer, created_at integer, data text)".
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE "); 
		builder.append(TABLE_NAME); 
		builder.append(" ( ");
		
		builder.append(COLUMN_ID); 
		builder.append(" integer primary key autoincrement, ");
		
		builder.append(COLUMN_CITY_ID); 
		builder.append(" integer, ");
		
		builder.append(COLUMN_CREATED_AT); 
		builder.append(" integer, ");
		
		builder.append(COLUMN_DATA); 
		// The last column has no trailing comma because ")" follows it directly, so a new column
		// added after this one needs a comma here.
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
