package com.taltavio.helpers;

/**
 * Fills placeholders in text templates, e.g. the VERSION in the about page.
 */
public class TemplateUtils {

	/** Returns the template with every occurrence of key replaced by value; null arguments leave it unchanged. */
	public static String replace(String template, String key, String value) {
		if (template == null || key == null || value == null)
			return template;
		return template.replace(key, value);
	}
}
