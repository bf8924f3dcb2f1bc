/*
 * Converts HTTP cookies to and from a JSON string for storage, and builds an Apache client cookie
 * from a java.net HttpCookie received on a request. serialize and getCookie(String) share the Keys
 * names, so a cookie written by one is read back by the other with its version, name, value,
 * domain, path and expiry, stored as epoch milliseconds.
 */
package com.taltavio.model.translators;

import com.taltavio.net.TaltavioRequest;

import java.net.HttpCookie;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class CookieTranslator {

    /**
     * JSON field names shared by serialize and getCookie(String); renaming one breaks reading
     * cookies stored earlier.
     */
    private static class Keys {
        public static final String VERSION = "version";
        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String DOMAIN = "domain";
        public static final String PATH = "path";
        public static final String EXPIRY = "expiry";
    }

    public static String serialize(Cookie cookie) {
        JSONObject obj = new JSONObject();
        JSONHelper.put(obj, Keys.VERSION, cookie.getVersion());
        JSONHelper.put(obj, Keys.NAME, cookie.getName());
        JSONHelper.put(obj, Keys.VALUE, cookie.getValue());
        JSONHelper.put(obj, Keys.DOMAIN, cookie.getDomain());
        JSONHelper.put(obj, Keys.PATH, cookie.getPath());
        JSONHelper.put(obj, Keys.EXPIRY, cookie.getExpiryDate().getTime());
        return obj.toString();
    }

    public static Cookie getCookie(String data) {
        BasicClientCookie cookie = null;
        try {
            JSONObject obj = new JSONObject(data);
            int version = JSONHelper.getInt(obj, Keys.VERSION);
            String name = JSONHelper.getString(obj, Keys.NAME);
            String value = JSONHelper.getString(obj, Keys.VALUE);
            String domain = JSONHelper.getString(obj, Keys.DOMAIN);
            String path = JSONHelper.getString(obj, Keys.PATH);
            // getLong throws when the expiry is missing or not numeric, and because this happens
            // before the cookie is constructed, any such failure returns null.
            long expiry = obj.getLong(Keys.EXPIRY);
            cookie = new BasicClientCookie(name, value);
            cookie.setVersion(version);
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setExpiryDate(new Date(expiry));
        } catch (Exception e) {
        }
        return cookie;
    }

    public static Cookie getCookie(TaltavioRequest request,
                                   HttpCookie httpCookie) {
        BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(),
                httpCookie.getValue());
        cookie.setVersion(httpCookie.getVersion());
        cookie.setPath(httpCookie.getPath());
        // Max-age is in seconds and becomes an absolute expiry from now; e.g. 3600 gives the
        // current time plus 3,600,000 ms.
        long millis = System.currentTimeMillis() + (httpCookie.getMaxAge() * 1000L);
        Date expiry = new Date(millis);
        cookie.setExpiryDate(expiry);
        // The domain comes from the request URL's host, since HttpCookie's own domain is not
        // copied; if any link in that chain is missing, the cookie is left without a domain.
        if (request != null && request.getConnection() != null && request.getConnection().getURL() != null && !StringUtils.isNullOrEmpty(request.getConnection().getURL().getHost())) {
            cookie.setDomain(request.getConnection().getURL().getHost());
        }
        return cookie;
    }
}
