/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: string checks and
 * reading text from assets and streams. Written from the app's callers.
 */
package us.beacondigital.utils;

import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class StringUtils {

	/** Does not trim: "  " is not empty. */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for an absolute http or https URL with a host; a URL without a scheme is not valid. */
	public static boolean isValidUrl(String s) {
		if (isNullOrEmpty(s))
			return false;
		try {
			URL url = new URL(s);
			String protocol = url.getProtocol();
			return ("http".equals(protocol) || "https".equals(protocol)) && !isNullOrEmpty(url.getHost());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static boolean isValidEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	/** True when s is not empty and holds only the digits 0-9. */
	public static boolean isNumeric(String s) {
		if (isNullOrEmpty(s))
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/** True when s parses as an int greater than 0. */
	public static boolean isPositiveInteger(String s) {
		try {
			return Integer.parseInt(s) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The UTF-8 text of assets/fileName, or null if it cannot be read. */
	public static String readAsset(String fileName) {
		InputStream in = null;
		try {
			in = ServiceLocator.getAppContext().getAssets().open(fileName);
			return readStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.safeClose(in);
		}
	}

	/** Reads the rest of in as UTF-8 text, or returns null on a read error. Does not close in. */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
