/*
 * Helpers for form input: checking a selected index against the bounds of a list or array, reading
 * trimmed text from an EditText, and stripping non-digits.
 */
package com.taltavio.helpers;

import android.widget.EditText;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class FormHelper
{
	/**
	 * The upper bound is size - 1 and both ends are inclusive. For example, a list of size 3 with
	 * minIndex 1 accepts only 1 and 2. A null list gives false.
	 */
	public static <T> boolean isBetween(int selectedIndex, int minIndex, List<T> list)
	{
		if (list != null)
		{
			return isBetween(selectedIndex, minIndex, list.size() - 1);
		}
		return false;
	}

	public static boolean isBetween(int selectedIndex, int minIndex, String[] array)
	{
		if (array != null)
		{
			return isBetween(selectedIndex, minIndex, array.length - 1);
		}
		return false;
	}

	private static boolean isBetween(int selectedIndex, int minIndex, int maxIndex)
	{
		if (selectedIndex >= minIndex && selectedIndex <= maxIndex)
		{
			return true;
		}
		return false;
	}

	public static boolean hasValue(EditText editText)
	{
		// The text is trimmed first, so a field holding only whitespace counts as having no value.
		return editText != null && !StringUtils.isNullOrEmpty(editText.getText().toString().trim());
	}

	public static String getText(EditText editText)
	{
		String text = null;
		if (editText != null)
		{
			text = editText.getText().toString().trim();
		}
		return text;
	}

	/**
	 * Keeps only digit characters, so "(555) 123-4567" becomes "5551234567". A null or empty input
	 * is returned unchanged.
	 */
	public static String removeNonNumeric(String value)
	{
		if (!StringUtils.isNullOrEmpty(value))
		{
			value = value.replaceAll("[^\\d]", "");
		}
		return value;
	}
}
