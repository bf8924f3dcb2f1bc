package com.taltavio.net;

import com.taltavio.app.BuildInfo;
import com.taltavio.helpers.SharedPrefsController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Builds the URL of one API call: scheme, the global host, the endpoint's path with its
 * {placeholders} filled by args, any appended text and the query string. The host is global: set
 * with global(...), it is saved under SharedPrefsController.GLOBAL_ENV_HOST and holds for every
 * later URL.
 */
public class UrlBuilder {

	public enum Scheme {
		HTTP
	}

	/**
	 * Server environments the settings screens offer, each by its host name.
	 */
	public enum Env {
		PRODUCTION("api.taltavio.example"),
		DEVELOPMENT("localhost:3000");

		private final String host;

		Env(String host) {
			this.host = host;
		}

		public String getHost() {
			return host;
		}

		public static String[] getHostNames() {
			String[] names = new String[values().length];
			for (Env env : values()) {
				names[env.ordinal()] = env.host;
			}
			return names;
		}
	}

	public enum Endpoint {
		RESTAURANTS("/api/restaurants"),
		RESTAURANT("/api/restaurants/{restaurantId}"),
		SPIN("/api/spin"),
		PINPOINT("/api/pinpoint"),
		VICINITY_FILTERS("/api/vicinity/filters"),
		VICINITY_RESTAURANTS("/api/vicinity/restaurants"),
		RAMPDOWN("/api/rampdown"),
		CITY_STATES("/api/city_states"),
		CITY_DETAILS("/api/cities/{cityId}"),
		GUIDES("/api/cities/{cityId}/guides"),
		TOTT_GUIDE("/api/cities/{cityId}/tott_guide"),
		SPOON_GUIDE("/api/spoon_guides/{guideId}"),
		CELEBRITY_GUIDE("/api/celebrity_guides/{guideId}"),
		USER_LIST("/api/user_lists/{guideId}"),
		SIGN_IN("/api/sign_in"),
		ACCOUNTS("/api/accounts"),
		VERIFICATIONS("/api/verifications"),
		RESET_PASSWORD("/api/password_resets"),
		USER("/api/users/{userId}"),
		FEEDBACK("/api/feedback"),
		TIMELINE_ENTRIES("/api/timeline_entries"),
		CHECKIN("/api/restaurants/{restaurantId}/timeline_entries"),
		DELETE_CHECKIN("/api/timeline_entries/{entryId}"),
		OPINIONS("/api/opinions"),
		RESTAURANT_OPINION("/api/restaurants/{restaurantId}/opinion"),
		USER_RESTAURANT_OPINIONS("/api/restaurants/{restaurantId}/user_opinion"),
		RESTAURANT_DISH_OPINION("/api/restaurants/{restaurantId}/dish_opinions"),
		DISH_OPINIONS("/api/dish_opinions/{dishOpinionId}"),
		DISH_DETAILS("/api/restaurants/{restaurantId}/dishes/{dishSlug}"),
		RESTAURANT_PHOTOS("/api/restaurants/{restaurantId}/photos"),
		MENU_UPLOAD("/api/restaurants/{restaurantId}/menu_photos"),
		RESTAURANT_DINER_REVIEWS("/api/restaurants/{restaurantId}/comments"),
		RESTAURANT_CLOSURES("/api/restaurants/{restaurantId}/closures"),
		EDIT_RESTAURANT("/api/restaurants/{restaurantId}/suggestions"),
		ADD_RESTAURANT("/api/cities/{cityId}/restaurant_suggestions"),
		// Host root only; the caller appends the path.
		CUSTOM("");

		// Older name, same endpoint.
		public static final Endpoint Pinpoint = PINPOINT;

		private final String path;

		Endpoint(String path) {
			this.path = path;
		}
	}

	/**
	 * Query parameters. The name on the wire is the constant's name in lower case.
	 */
	public enum Param {
		SORT, LIMIT, OFFSET, PAGE, QUALITY, PRICE_LEVEL, TAG, CUISINE, TERM, SLOT, LATITUDE,
		LONGITUDE, RADIUS, NEIGHBORHOOD, CITY, OPERATING_STATUS, RECENT_IDS, VALUE;

		// Older names, same parameters.
		public static final Param Sort = SORT;
		public static final Param Limit = LIMIT;
		public static final Param Quality = QUALITY;
		public static final Param Latitude = LATITUDE;
		public static final Param Longitude = LONGITUDE;
		public static final Param Page = PAGE;

		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public enum ParamValue {
		SORT_BEST("best"),
		SORT_DISTANCE("distance"),
		SORT_DATE("date"),
		OPERATING_STATUS_OPEN("open"),
		OPERATING_STATUS_ALL("all"),
		DISTANCE_AUTO("auto");

		private final String value;

		ParamValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Takes the wire value (or the constant's name); null for null or an unknown string.
		 */
		public static ParamValue getByName(String s) {
			for (ParamValue v : values()) {
				if (v.value.equals(s) || v.name().equals(s)) {
					return v;
				}
			}
			return null;
		}
	}

	private static volatile String globalHost = Env.PRODUCTION.host;

	private final Endpoint endpoint;
	private Scheme scheme = Scheme.HTTP;
	private Object[] args = new Object[0];
	private QueryParams params;
	private final StringBuilder appended = new StringBuilder();

	private UrlBuilder(Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	public static UrlBuilder create(Endpoint endpoint) {
		return new UrlBuilder(endpoint);
	}

	/**
	 * Fills the path placeholders in order, as given (no encoding).
	 */
	public UrlBuilder args(Object... args) {
		this.args = args;
		return this;
	}

	public UrlBuilder params(QueryParams qp) {
		this.params = qp;
		return this;
	}

	public UrlBuilder scheme(Scheme scheme) {
		this.scheme = scheme;
		return this;
	}

	/**
	 * Raw text after the path. A value that is already an absolute URL is built as it is.
	 */
	public UrlBuilder append(String part) {
		appended.append(part);
		return this;
	}

	private String path() {
		String path = endpoint.path;
		for (Object arg : args) {
			path = path.replaceFirst("\\{[^}]*\\}", Matcher.quoteReplacement(String.valueOf(arg)));
		}
		return path;
	}

	public String build() {
		String extra = appended.toString();
		StringBuilder url = new StringBuilder();
		if (extra.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			url.append(extra);
		} else {
			url.append(scheme.name().toLowerCase(Locale.US)).append("://").append(globalHost).append(path());
			if (extra.length() > 0 && !extra.startsWith("/")) {
				url.append('/');
			}
			url.append(extra);
		}
		if (params != null && !params.isEmpty()) {
			url.append('?').append(params.serialize());
		}
		return url.toString();
	}

	/**
	 * False for null or when a path placeholder has no arg.
	 */
	public static boolean isValid(UrlBuilder builder) {
		return builder != null && !builder.path().contains("{");
	}

	/**
	 * UTF-8 URL encoding of one path segment or query name/value (a space becomes %20).
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the host (host[:port]) for every later URL and saves it for the next start.
	 */
	public static void global(String host) {
		globalHost = host;
		SharedPrefsController.save(SharedPrefsController.GLOBAL_ENV_HOST, host);
	}

	public static void global(Env env) {
		global(env.host);
	}

	public static String getGlobalHost() {
		return globalHost;
	}

	/**
	 * Null when the host is not one of the Env hosts.
	 */
	public static Env getGlobalEnv() {
		for (Env env : Env.values()) {
			if (env.host.equals(globalHost)) {
				return env;
			}
		}
		return null;
	}

	public static String getRestaurants(QueryParams qp) {
		return create(Endpoint.RESTAURANTS).params(qp).build();
	}

	// ****************************************************************************** Older API

	public static String getSimpleEndpoint(Endpoint endpoint, QueryParams qp) {
		return create(endpoint).params(qp).build();
	}

	/**
	 * Production while the host is the production host, Dev for any other host.
	 */
	public static BuildInfo.Environment getServerEnvironment() {
		return Env.PRODUCTION.host.equals(globalHost) ? BuildInfo.Environment.Production : BuildInfo.Environment.Dev;
	}

	public static void setEnvironment(BuildInfo.Environment env) {
		global(env == BuildInfo.Environment.Dev ? Env.DEVELOPMENT : Env.PRODUCTION);
	}

	/**
	 * Dev uses the given ip and, when above 0, port.
	 */
	public static void setEnvironment(BuildInfo.Environment env, String ip, int port) {
		if (env == BuildInfo.Environment.Dev) {
			global(port > 0 ? ip + ":" + port : ip);
		} else {
			setEnvironment(env);
		}
	}

	public static String getHostName() {
		return globalHost;
	}
}
