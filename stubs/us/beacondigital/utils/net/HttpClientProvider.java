/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: hands out an Apache
 * HttpClient. Written from the app's caller.
 */
package us.beacondigital.utils.net;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientProvider {

	public static DefaultHttpClient get() {
		return new DefaultHttpClient();
	}
}
