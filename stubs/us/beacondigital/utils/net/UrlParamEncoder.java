/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: percent-encodes the
 * characters of an unsafe set and every control or non-ASCII character (as UTF-8 bytes, %XX with
 * upper-case hex). Written from the app's callers.
 */
package us.beacondigital.utils.net;

import java.nio.charset.Charset;

public class UrlParamEncoder {
	private static final String UNSAFE_CHARS = " %$&+,/:;=?@<>#";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encode(String s) {
		return encode(s, UNSAFE_CHARS);
	}

	/** Returns null for null. */
	public static String encode(String s, String unsafeChars) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			int next = i + Character.charCount(cp);
			if (cp < 0x20 || cp >= 0x7f || unsafeChars.indexOf(cp) >= 0) {
				for (byte b : s.substring(i, next).getBytes(UTF8))
					sb.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			} else {
				sb.append((char) cp);
			}
			i = next;
		}
		return sb.toString();
	}
}
