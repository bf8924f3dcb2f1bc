/*
 * Shared plumbing for event tracking: resolves string resources through the application object,
 * turns values into map parameters, and forwards events to Flurry. One static flag gates every
 * onEvent overload. After turnOffEvents clears the flag, no code here sets it again, but callers
 * still build their parameter maps.
 */
package com.taltavio.helpers;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.taltavio.app.Taltavio;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EventTrackerBase
{
	// ------------------------------------------------------------------------
	//	Private Class Members
	// ------------------------------------------------------------------------

	private static boolean enabled = true;

	// ------------------------------------------------------------------------
	//	Public Static Methods
	// ------------------------------------------------------------------------

	public static void turnOffEvents()
	{
		// From this point every onEvent call does nothing for the rest of the process.
		enabled = false;
	}

	// ------------------------------------------------------------------------
	//	Protected Static Methods
	// ------------------------------------------------------------------------

	protected static String getString(int stringId)
	{
		return Taltavio.get().getString(stringId);
	}

	/**
	 * Returns "0" for a null list.
	 */
	protected static String count(List<String> list)
	{
		int count = 0;
		if (list != null)
		{
			count = list.size();
		}
		return String.valueOf(count);
	}

	/**
	 * Returns an empty string for a null or empty list. Items are separated by ", ", and a null
	 * item is appended as "null".
	 */
	protected static String join(List<String> list)
	{
		StringBuilder sb = new StringBuilder();
		if (list != null)
		{
			Iterator<String> iterator = list.iterator();
			while (iterator.hasNext())
			{
				String value = iterator.next();

				if (sb.length() > 0)
				{
					sb.append(", ");
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	protected static void put(Map<String, String> params, int keyResId, boolean value)
	{
		put(params, keyResId, String.valueOf(value));
	}

	/**
	 * Resolves the value resource id to its text and stores that text.
	 */
	protected static void put(Map<String, String> params, int keyResId, int valueResId)
	{
		put(params, keyResId, getString(valueResId));
	}

	/**
	 * If resolving the key or putting into the map throws, the exception is reported to
	 * Crashlytics and not rethrown, so only that one parameter is lost.
	 */
	protected static void put(Map<String, String> params, int keyResId, String value)
	{
		try
		{
			params.put(getString(keyResId), value);
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
	}

	protected static void onEvent(int value)
	{
		// The flag is checked before the resource lookup, so disabled tracking also skips
		// resolving the string.
		if (enabled)
		{
			onEvent(getString(value));
		}
	}

	protected static void onEvent(String value)
	{
		if (enabled)
		{
			FlurryAgent.logEvent(value);
		}
	}

	protected static void onEvent(int value, Map<String, String> params)
	{
		if (enabled)
		{
			onEvent(getString(value), params);
		}
	}

	protected static void onEvent(String value, Map<String, String> params)
	{
		if (enabled)
		{
			// Writes a verbose log line naming the event before it is sent.
			Logger.v(EventTrackerBase.class, "Event:%s", value);
			FlurryAgent.logEvent(value, params);
		}
	}
}
