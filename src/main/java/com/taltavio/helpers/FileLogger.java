/*
 * Logging entry points that have no effect: every overload ends in log(String, String), whose body
 * is empty.
 */
package com.taltavio.helpers;

public class FileLogger
{
	private static final String LOG_DIR = "taltavio/logs";

	public static void log(String tag, String message)
	{
	}

	public static void log(Class<?> cls, String message)
	{
		log(cls.getSimpleName(), message);
	}

	public static void log(String message)
	{
		log("", message);
	}
}
