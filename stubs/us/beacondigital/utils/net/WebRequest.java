/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: runs one request with
 * an Apache HttpClient. Written from the app's caller, which needs only HEAD.
 */
package us.beacondigital.utils.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

public class WebRequest {

	public enum Verb {
		HEAD {
			@Override
			HttpUriRequest create(String url) {
				return new HttpHead(url);
			}
		};

		abstract HttpUriRequest create(String url);
	}

	/** Returns the response, or null when the request fails with an I/O error. */
	public static HttpResponse execute(HttpClient client, String url, Verb verb) {
		try {
			return client.execute(verb.create(url));
		} catch (IOException e) {
			return null;
		}
	}
}
