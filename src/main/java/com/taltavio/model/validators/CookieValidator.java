/*
 * Checks Apache HttpClient cookies, either for a value alone or for a full set of name, value,
 * domain and path that has not expired.
 */
package com.taltavio.model.validators;

import java.util.Date;

import org.apache.http.cookie.Cookie;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class CookieValidator {

	public static boolean hasValue(Cookie cookie) {		
		return cookie != null && !isNullOrEmpty(cookie.getValue());
	}
	
	public static boolean isValid(Cookie cookie) {
		// Expiry is measured against the current time at the moment of the call, so the same
		// cookie can pass now and fail later.
		return cookie != null && !isNullOrEmpty(cookie.getValue()) 
			&& !isNullOrEmpty(cookie.getName()) && !isNullOrEmpty(cookie.getDomain()) 
			&& !isNullOrEmpty(cookie.getPath()) && !cookie.isExpired(new Date());
	}
}
