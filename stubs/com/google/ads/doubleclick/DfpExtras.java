package com.google.ads.doubleclick;

/**
 * Stand-in for the DFP targeting extras, which no served artifact has: no ad request ever carries
 * them anywhere, so the key/values the app adds are dropped.
 */
public class DfpExtras {

	public void addExtra(String key, Object value) {
	}
}
