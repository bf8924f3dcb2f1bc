/*
 * Reads one named column from the cursor's current row and returns a fallback value of MIN_VALUE,
 * null or false when the lookup or read throws.
 */
package com.taltavio.helpers;

import android.database.Cursor;

public class CursorHelper
{
	public static int getInt(Cursor cursor, String column) {
		int val = Integer.MIN_VALUE;
		try {
			final int index = cursor.getColumnIndex(column);
			val = cursor.getInt(index);
		}
		catch (Exception ex) {}
		return val;
	}
	
	public static long getLong(Cursor cursor, String column) {
		long val = Long.MIN_VALUE;
		try {
			final int index = cursor.getColumnIndex(column);
			val = cursor.getLong(index);
		}
		catch (Exception ex) {}
		return val;
	}
	
	public static String getString(Cursor cursor, String column) {
		String val = null;
		try {
			final int index = cursor.getColumnIndex(column);
			val = cursor.getString(index);
		}
		catch (Exception ex) {}
		return val;
	}
	
	public static boolean getBoolean(Cursor cursor, String column) {
		boolean val = false;
		try {
			final int index = cursor.getColumnIndex(column);
			// Any positive stored integer reads as true, while zero or a negative value reads as
			// false.
			val = cursor.getInt(index) > 0;
		}
		catch (Exception ex) {}
		return val;
	}
}
