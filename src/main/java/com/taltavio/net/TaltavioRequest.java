package com.taltavio.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.taltavio.model.translators.CookieTranslator;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * HttpRequest with the app's cookie handling. The session cookie goes out only where the caller
 * adds it with cookies(...).
 */
public class TaltavioRequest extends HttpRequest {

	private static volatile boolean trustAll = false;

	public TaltavioRequest(CharSequence url, String method) throws HttpRequestException {
		super(url, method);
		// Only affects HTTPS connections.
		if (trustAll) {
			trustAllCerts();
			trustAllHosts();
		}
	}

	public static TaltavioRequest get(CharSequence url) throws HttpRequestException {
		return new TaltavioRequest(url, METHOD_GET);
	}

	public static TaltavioRequest post(CharSequence url) throws HttpRequestException {
		return new TaltavioRequest(url, METHOD_POST);
	}

	public static TaltavioRequest delete(CharSequence url) throws HttpRequestException {
		return new TaltavioRequest(url, METHOD_DELETE);
	}

	/**
	 * Trust every certificate and host name on HTTPS requests created afterwards.
	 */
	public static void setTrustAll(boolean trust) {
		trustAll = trust;
	}

	/**
	 * Sends the given cookies in one Cookie header; null cookies are left out, and with none left
	 * no header is set.
	 */
	public TaltavioRequest cookies(Cookie... cookies) {
		StringBuilder value = new StringBuilder();
		for (Cookie cookie : cookies) {
			if (cookie != null) {
				if (value.length() > 0) {
					value.append("; ");
				}
				value.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		if (value.length() > 0) {
			header("Cookie", value.toString());
		}
		return this;
	}

	/**
	 * The response's cookie of that name, or null. Header names are matched ignoring case.
	 */
	public Cookie cookie(String name) {
		for (Map.Entry<String, List<String>> header : headers().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String value : header.getValue()) {
					for (HttpCookie httpCookie : HttpCookie.parse(value)) {
						if (httpCookie.getName().equals(name)) {
							return CookieTranslator.getCookie(this, httpCookie);
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public TaltavioRequest form(Map<?, ?> values) throws HttpRequestException {
		super.form(values);
		return this;
	}

	@Override
	public TaltavioRequest basic(String name, String password) {
		super.basic(name, password);
		return this;
	}

	@Override
	public TaltavioRequest acceptGzipEncoding() {
		super.acceptGzipEncoding();
		return this;
	}

	@Override
	public TaltavioRequest uncompress(boolean uncompress) {
		super.uncompress(uncompress);
		return this;
	}
}
