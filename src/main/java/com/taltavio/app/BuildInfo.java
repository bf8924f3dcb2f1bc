package com.taltavio.app;

import android.util.Log;

/**
 * LOG_LEVEL and FLURRY_API_KEY are not final, so code can reassign them at run time. The two
 * booleans are compile-time constants.
 */
public class BuildInfo {
	// TODO: move all build config settings here?

	//@formatter:off
	// ****************************************************************************** Build Details
	public static final boolean INTERNAL_BUILD = false;

	public static final boolean FILE_LOGGING_ENABLED = false;

	// ****************************************************************************** Build Target
	public enum Environment { Production, Dev }

	/**
	 * The environment this build is made for; Dev builds show the advanced settings.
	 */
	public static final Environment BUILD_TARGET = Environment.Dev;
	
	// ****************************************************************************** Logging Levels
	public static int LOG_LEVEL = Log.ERROR;
	// ****************************************************************************** Flurry Keys
	public static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
}
