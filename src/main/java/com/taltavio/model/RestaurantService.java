package com.taltavio.model;

import android.content.Intent;
import android.net.Uri;

import com.taltavio.R;

import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;

/**
 * A service offered through a partner. The service field holds the type that RestaurantServices
 * matches on.
 */
public class RestaurantService extends BaseWebEntity {

	public static class Keys extends BaseWebEntity.Keys {

		public static final String PARTNER = "partner";

		public static final String SERVICE = "service";
	}

	/**
	 * The name of the partner hosting the service
	 */
	public String partner = null;

	/**
	 * The type of service
	 */
	public String service = null;


	/**
	 * 
	 * @return a new intent that will view the service url
	 */
	public Intent getServiceIntent() {
		Intent serviceIntent = new Intent(Intent.ACTION_VIEW);
		// url comes from BaseWebEntity.
		serviceIntent.setData(Uri.parse(url));
		return serviceIntent;
	}

	/**
	 * Returns the display string for the partner
	 */
	public String getPartnerDisplay() {
		// The format string takes the partner name as its single argument, and a null partner
		// prints as "null".
		String displayString = ServiceLocator.getAppContext().getString(R.string.label_book_a_table_format);
		return String.format(Locale.US, displayString, partner);
	}
}
