/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: closing without
 * throwing. Written from the app's callers.
 */
package us.beacondigital.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/** Closes c if it is not null; an IOException from close is ignored. */
	public static void safeClose(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
