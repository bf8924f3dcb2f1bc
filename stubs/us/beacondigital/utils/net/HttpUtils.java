/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: response checks.
 * Written from the app's caller.
 */
package us.beacondigital.utils.net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class HttpUtils {

	/** True when there is a response and its status is 200. */
	public static boolean isOK(HttpResponse response) {
		return response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
}
