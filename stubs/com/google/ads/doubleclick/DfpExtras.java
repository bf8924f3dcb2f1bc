package com.google.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the DFP targeting extras, which no served artifact has: holds the key/values the
 * app adds; no ad request ever carries them anywhere.
 */
public class DfpExtras {

	private final Map<String, Object> extras = new HashMap<String, Object>();

	public void addExtra(String key, Object value) {
		extras.put(key, value);
	}
}
