/*
 * Writes the first row of a database cursor to the debug log, one line per column, formatted by
 * column type. Exceptions from reading a column go to Crashlytics instead of stopping the dump.
 */
package com.taltavio.helpers;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    @SuppressLint("NewApi")
    public static void dumpCursor(Cursor cursor) {
        // getType requires API 11 (Honeycomb). A null or empty cursor logs nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                cursor != null && cursor.getCount() > 0) {
            // Moves the cursor to its first row, so the caller's position is lost, and only that
            // row is logged.
            cursor.moveToFirst();
            final int columns = cursor.getColumnCount();
            for(int i = 0; i < columns; i++) {
                // The getters may throw. Each column is caught on its own, so one
                // failure is reported to Crashlytics and the remaining columns are still dumped.
                try {
                    final int type = cursor.getType(i);
                    final String name = cursor.getColumnName(i);
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            Logger.d(LogUtils.class, "[%d:%s]:%d", i, name, cursor.getInt(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            Logger.d(LogUtils.class, "[%d:%s]:%s", i, name, cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            Logger.d(LogUtils.class, "[%d:%s]:%f", i, name, cursor.getFloat(i));
                            break;
                        // Null and blob columns produce no output.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }
}
