/*
 * Builds the DoubleClick for Publishers targeting key-values for an ad on a restaurant profile.
 * The constants map each targeting concept to the short key sent to DFP and supply fixed values.
 * getRestaurantExtras URL-encodes and lowercases the text fields, takes the nation from the
 * session's pinpoint and reads the device's Android ID, then packs everything into one DfpExtras.
 * Keys with no data here are sent as DEFAULT_VALUE.
 */
package com.taltavio.helpers;

import android.provider.Settings;

import com.google.ads.doubleclick.DfpExtras;
import com.taltavio.app.Taltavio;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.PinpointValidator;

import java.util.Locale;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.net.UrlParamEncoder;

public class DfpTargetingHelper {

	public static final String TEST_VARIABLE = "ustest";

	// DFP Targeting Mapping
	public static final String SITE = "s";
	public static final String APP = "app";
	public static final String APP_TYPE_ANDROID = "a";
	public static final String SITE_TALTAVIO_NATIVE = "usn";
	public static final String AD_POSITION = "pos";
	public static final String PAGE_TYPE = "pty";
	public static final String USER_DEVICE_ID = "udid";
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";
	public static final String ZIP = "zip";
	public static final String CITY_NAME = "cty";
	public static final String METRO = "mtr";
	public static final String STATE = "st";
	public static final String NATION = "nat";
	public static final String DOLLAR_LEVEL = "dlr";
	public static final String KEYWORD = "kw";
	public static final String TAXONOMY_VALUE_LEVEL_1 = "tv1";
	public static final String TAXONOMY_VALUE_LEVEL_2 = "tv2";
	public static final String TAXONOMY_VALUE_LEVEL_3 = "tv3";
	public static final String TAXONOMY_VALUE_LEVEL_4 = "tv4";
	public static final String BUSINESS_NAME = "bnm";
	public static final String PAGE_URL = "dc_ref";
	public static final String SPECIAL_FEATURES = "sp";

	public static final String AD_POSITION_TOP = "Top";
	public static final String AD_POSITION_MIDDLE = "Mid";
	public static final String AD_POSITION_BOTTOM = "Bot";

	public static final String PAGE_TYPE_PROFILE = "Profile";

	/**
	 * This is the four-character text null, not a Java null, and it is sent for keys that have no
	 * value.
	 */
	public static final String DEFAULT_VALUE = "null";

	/**
	 * r and r.address are dereferenced, so neither may be null. Position is always Bot and page
	 * type always Profile, so the result only describes a bottom ad on a profile page.
	 */
	public static DfpExtras getRestaurantExtras(Restaurant r) {
		// Grab required data
		String country = "";
		Pinpoint pinpoint = TaltavioSession.getPinpoint();
		// Without a valid pinpoint, the nation key is sent as an empty string rather than
		// DEFAULT_VALUE.
		if (PinpointValidator.isValid(pinpoint)) {
			country = lower(UrlParamEncoder.encode(pinpoint.city.country));
		}
		String androidId = Settings.Secure.getString(Taltavio.get()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		String title = lower(UrlParamEncoder.encode(r.title));
		String city = lower(UrlParamEncoder.encode(r.address.city));
		String state = lower(UrlParamEncoder.encode(r.address.state));

		// Create extras
		DfpExtras extras = new DfpExtras();
		extras.addExtra(APP, APP_TYPE_ANDROID);
		extras.addExtra(BUSINESS_NAME, title);
		extras.addExtra(CITY_NAME, city);
		extras.addExtra(PAGE_URL, r.taltavioUrl);
		extras.addExtra(USER_DEVICE_ID, androidId);
		extras.addExtra(DOLLAR_LEVEL, r.price);
		extras.addExtra(KEYWORD, DEFAULT_VALUE);
		extras.addExtra(LATITUDE, r.latitude);
		extras.addExtra(LONGITUDE, r.longitude);
		// The metro key reuses the encoded city, since no separate metro value is read.
		extras.addExtra(METRO, city);
		extras.addExtra(NATION, country);
		extras.addExtra(AD_POSITION, AD_POSITION_BOTTOM);
		extras.addExtra(PAGE_TYPE, PAGE_TYPE_PROFILE);
		extras.addExtra(SITE, SITE_TALTAVIO_NATIVE);
		extras.addExtra(SPECIAL_FEATURES, DEFAULT_VALUE);
		extras.addExtra(STATE, state);
		extras.addExtra(TAXONOMY_VALUE_LEVEL_1, DEFAULT_VALUE);
		extras.addExtra(TAXONOMY_VALUE_LEVEL_2, DEFAULT_VALUE);
		extras.addExtra(TAXONOMY_VALUE_LEVEL_3, DEFAULT_VALUE);
		extras.addExtra(TAXONOMY_VALUE_LEVEL_4, DEFAULT_VALUE);
		extras.addExtra(ZIP, r.address.zip);

		return extras;
	}

	/**
	 * Null and empty strings are returned unchanged. Locale.US keeps the result the same on
	 * devices whose default locale has other case rules.
	 */
	private static String lower(String s) {
		if (!StringUtils.isNullOrEmpty(s)) {
			return s.toLowerCase(Locale.US);
		}
		return s;
	}
}
