/*
 * Thin wrapper over android.util.Log. Each call is filtered by BuildInfo.LOG_LEVEL, the message is
 * formatted with Locale.US, and it is written with the caller class's simple name as the tag. Only
 * verbose, debug and info are supported.
 */
package com.taltavio.helpers;

import android.util.Log;

import com.taltavio.app.BuildInfo;

import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class Logger {

    private static final boolean USE_COMMON_TAG = false;

    public static void v(final Class<?> clz, String messageFormat, Object... objects) {
        log(Log.VERBOSE, clz, messageFormat, objects);
    }

    public static void d(final Class<?> clz, String messageFormat, Object... objects) {
        log(Log.DEBUG, clz, messageFormat, objects);
    }

    public static void i(final Class<?> clz, String messageFormat, Object... objects) {
        log(Log.INFO, clz, messageFormat, objects);
    }

    /**
     * Any level other than VERBOSE, DEBUG or INFO passes canLog but is dropped by the default
     * branch.
     */
    private static void log(final int level, final Class<?> clz, String messageFormat, Object... objects) {
        if(canLog(level)) {
            final String tag = clz.getSimpleName();
            final String message = getMessage(messageFormat, objects);

            // A null or empty message, after formatting, is not logged.
            if(!StringUtils.isNullOrEmpty(message)) {
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, message);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, message);
                        break;
                    case Log.INFO:
                        Log.i(tag, message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Compares against the Log constants (VERBOSE 2, DEBUG 3, INFO 4). With LOG_LEVEL at DEBUG, v
     * calls are suppressed and d and i pass.
     */
    private static boolean canLog(final int level) {
        return level >= BuildInfo.LOG_LEVEL;
    }

    /**
     * Formats only when arguments are given, so a message containing a literal % with no arguments
     * is logged as is rather than throwing. Locale.US keeps number formatting the same on every
     * device.
     */
    private static String getMessage(String messageFormat, Object... objects) {
        return objects != null && objects.length > 0 ?
                String.format(Locale.US, messageFormat, objects) : messageFormat;
    }

}
