// Stand-in for the app's backend, which can't be had (see Server). Only the JDK and org.json are used.
package server;

import static server.Store.id;
import static server.Store.km;
import static server.Store.map;
import static server.Store.now;
import static server.Store.o;
import static server.Store.set;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Server.Halt;
import server.Server.Req;

/**
 * Stand-in for the app's backend, which can't be had: its endpoints. Every answer is computed from
 * the {@link Store} and the request: lists are filtered, sorted and paged, opinions, reviews,
 * check-ins, photos and suggestions change the stored state that later answers show. Calls that
 * need a signed-in user answer 401 without the session cookie; bad input gets {"errors": ...}.
 */
final class Api {
	private static final String SESSION = "_taltavio_session";
	private static final int SESSION_SECONDS = 30 * 24 * 3600;
	private final Store s;
	private final Random random = new Random();
	private final Map<String, byte[]> placeholders = new HashMap<>();

	Api(Store s) {
		this.s = s;
	}

	void routes(Server on) {
		on.on("GET", "/api/restaurants", this::restaurants);
		on.on("GET", "/api/restaurants/(\\d+)", this::restaurant);
		on.on("GET", "/api/spin", this::spin);
		on.on("GET", "/api/pinpoint", this::pinpoint);
		on.on("GET", "/api/vicinity/filters", this::filters);
		on.on("GET", "/api/vicinity/restaurants", this::vicinityRestaurants);
		on.on("GET", "/api/rampdown", q -> q.send(200, o("migration_rampdown", s.config.optBoolean("migration_rampdown"),
			"migration_inactive", s.config.optBoolean("migration_inactive"), "migration_disable_ugc", s.config.optBoolean("migration_disable_ugc"))));
		on.on("GET", "/api/city_states", q -> ok(q, 200, "city_states", map(s.cityStates(), s::cityState)));
		on.on("GET", "/api/cities/(\\d+)", this::cityDetails);
		on.on("GET", "/api/cities/(\\d+)/guides", this::guides);
		on.on("GET", "/api/cities/(\\d+)/tott_guide", this::tott);
		on.on("GET", "/api/spoon_guides/(\\d+)", q -> guide(q, "SpoonGuide", "spoon_guide"));
		on.on("GET", "/api/celebrity_guides/(\\d+)", q -> guide(q, "CelebrityGuide", "celebrity_guide"));
		on.on("GET", "/api/user_lists/(\\d+)", q -> guide(q, "UserList", "user_list"));
		on.on("POST", "/api/sign_in", this::signIn);
		on.on("POST", "/api/accounts", this::createAccount);
		on.on("POST", "/api/verifications", this::verify);
		on.on("POST", "/api/password_resets", this::resetPassword);
		on.on("GET", "/api/users/(\\d+)", q -> ok(q, 200, "user", s.user(s.need("users", q.arg(0)))));
		on.on("POST", "/api/feedback", this::feedback);
		on.on("GET", "/api/timeline_entries", this::timeline);
		on.on("POST", "/api/restaurants/(\\d+)/timeline_entries", this::checkin);
		on.on("DELETE", "/api/timeline_entries/(\\d+)", this::deleteCheckin);
		on.on("GET", "/api/opinions", this::opinions);
		on.on("POST", "/api/restaurants/(\\d+)/opinion", this::postOpinion);
		on.on("DELETE", "/api/restaurants/(\\d+)/opinion", this::clearOpinion);
		on.on("GET", "/api/restaurants/(\\d+)/user_opinion", this::userOpinion);
		on.on("GET", "/api/restaurants/(\\d+)/dish_opinions", this::dishOpinions);
		on.on("POST", "/api/restaurants/(\\d+)/dish_opinions", this::likeDish);
		on.on("DELETE", "/api/dish_opinions/(\\d+)", this::unlikeDish);
		on.on("GET", "/api/restaurants/(\\d+)/dishes/([^/]+)", this::dishDetails);
		on.on("POST", "/api/restaurants/(\\d+)/photos", q -> upload(q, false));
		on.on("POST", "/api/restaurants/(\\d+)/menu_photos", q -> upload(q, true));
		on.on("POST", "/api/restaurants/(\\d+)/comments", this::comment);
		on.on("POST", "/api/restaurants/(\\d+)/closures", this::closure);
		on.on("POST", "/api/restaurants/(\\d+)/suggestions", q -> suggest(q, s.need("restaurants", q.arg(0))));
		on.on("POST", "/api/cities/(\\d+)/restaurant_suggestions", q -> suggest(q, null));
		on.on("GET", "/images/([^/]+)", this::image);
	}

	/** Sends an object of the name/value pairs plus the "meta" block. */
	private void ok(Req q, int code, Object... kv) {
		q.send(code, set(o(kv), "meta", s.meta()));
	}

	// ---- restaurants

	private void restaurants(Req q) {
		double[] ll = q.latLon();
		List<JSONObject> rs = filter(q, "open".equals(q.p("operating_status")));
		int limit = Math.max(1, q.i("limit", 20)), offset = q.has("offset") ? Math.max(0, q.i("offset", 0)) : (Math.max(1, q.i("page", 1)) - 1) * limit;
		if (ll != null && q.has("radius")) {
			String radius = q.p("radius");
			try {
				rs = "auto".equals(radius) ? widen(rs, ll, limit, 1, 5, 20) : within(rs, ll, Double.parseDouble(radius));
			} catch (NumberFormatException e) {
				throw new Halt(422, "radius must be miles or auto");
			}
		}
		String sort = q.has("sort") ? q.p("sort") : ll != null ? "distance" : "best";
		if ("distance".equals(sort) && ll != null) rs.sort(Comparator.comparingDouble(r -> km(r, ll)));
		else if ("date".equals(sort)) s.newest(rs);
		else rs.sort(Comparator.comparingInt((JSONObject r) -> -s.score(r)[0]).thenComparingInt(r -> -s.score(r)[1]));
		List<JSONObject> page = rs.subList(Math.min(offset, rs.size()), Math.min(offset + limit, rs.size()));
		ok(q, 200, "restaurants", map(page, r -> s.restaurant(r, false)));
	}

	/** The restaurants that match the request's cuisine, tag, price, area, quality, slot and term. */
	private List<JSONObject> filter(Req q, boolean openOnly) {
		int today = LocalDate.now().getDayOfWeek().getValue() - 1, slot = q.i("slot", -1);
		Set<String> cuisines = split(q.p("cuisine").toLowerCase(Locale.US)), tags = split(q.p("tag")), prices = split(q.p("price_level"));
		String term = q.p("term").trim().toLowerCase(Locale.US);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.all("restaurants")) {
			List<String> titles = new ArrayList<>();
			for (String t : s.titles(r, "cuisines", "cuisines")) titles.add(t.toLowerCase(Locale.US));
			if (openOnly && r.has("status") || q.has("neighborhood") && r.optInt("nb") != q.i("neighborhood", 0)
				|| q.has("city") && r.optInt("city") != q.i("city", 0) || !cuisines.isEmpty() && Collections.disjoint(cuisines, titles)
				|| !Store.strings(r.optJSONArray("tags")).containsAll(tags) || !prices.isEmpty() && !prices.contains(String.valueOf(r.optInt("price")))
				|| q.has("quality") && s.score(r)[0] < q.i("quality", 0) || slot >= 0 && slot < 4 && !s.flags(r, today)[slot]
				|| !term.isEmpty() && !s.matches(r, term)) continue;
			out.add(r);
		}
		return out;
	}

	private static Set<String> split(String list) {
		Set<String> out = new LinkedHashSet<>();
		for (String x : list.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
		return out;
	}

	private static List<JSONObject> within(List<JSONObject> rs, double[] ll, double miles) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rs) if (km(r, ll) <= miles * 1.609344) out.add(r);
		return out;
	}

	/** The first radius (miles) that holds at least `need` restaurants (a page, so every page has the same radius), else the widest. */
	private static List<JSONObject> widen(List<JSONObject> rs, double[] ll, int need, double... miles) {
		for (double m : miles) if (within(rs, ll, m).size() >= need) return within(rs, ll, m);
		return within(rs, ll, miles[miles.length - 1]);
	}

	private void restaurant(Req q) {
		JSONObject r = s.need("restaurants", q.arg(0));
		s.views.merge(id(r), 1, Integer::sum);
		ok(q, 200, "restaurant", s.restaurant(r, true));
	}

	private void spin(Req q) {
		List<JSONObject> rs = filter(q, true);
		Set<String> recent = split(q.p("recent_ids"));
		rs.removeIf(r -> recent.contains(String.valueOf(id(r))));
		if (!q.has("neighborhood") && !rs.isEmpty()) {
			double[] ll = at(q);
			List<JSONObject> near = widen(rs, ll, 1, 5, 20);
			rs = !near.isEmpty() ? near : sameCity(rs, ll);
		}
		if (rs.isEmpty()) throw new Halt(404, "no match");
		ok(q, 200, "restaurant", s.restaurant(rs.get(random.nextInt(rs.size())), true));
	}

	private List<JSONObject> sameCity(List<JSONObject> rs, double[] ll) {
		int city = id(Store.nearest(s.all("cities"), ll));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rs) if (r.optInt("city") == city) out.add(r);
		return out.isEmpty() ? rs : out;
	}

	/** The request's coordinates, or the first city's (the app's default location). */
	private double[] at(Req q) {
		double[] ll = q.latLon();
		JSONObject home = s.all("cities").get(0);
		return ll != null ? ll : new double[] {home.optDouble("lat"), home.optDouble("lon")};
	}

	// ---- location

	private void pinpoint(Req q) {
		double[] ll = at(q);
		JSONObject c = Store.nearest(s.all("cities"), ll), n = Store.nearest(s.where("neighborhoods", "city", id(c)), ll);
		JSONObject r = Store.nearest(s.all("restaurants"), ll);
		if (r != null && km(r, ll) > 0.04) r = null;
		ok(q, 200, "pinpoint", o("lat", ll[0], "lon", ll[1], "city", s.city(c), "neighborhood", s.hood(n), "restaurant", r == null ? null : s.restaurant(r, false)));
	}

	private void filters(Req q) {
		double[] ll = at(q);
		List<JSONObject> cities = s.all("cities"), hoods = s.where("neighborhoods", "city", id(Store.nearest(cities, ll)));
		cities.sort(Comparator.comparingDouble(c -> km(c, ll)));
		hoods.sort(Comparator.comparingDouble(c -> km(c, ll)));
		int city = id(cities.get(0));
		JSONObject c = cities.get(0);
		JSONArray prices = new JSONArray();
		for (int p = 1; p <= 4; p++) {
			int n = 0;
			for (JSONObject r : s.where("restaurants", "city", city)) if (r.optInt("price") == p) n++;
			prices.put(o("id", p, "title", new String(new char[p]).replace("\0", c.optString("currency", "$")), "restaurant_count", n));
		}
		ok(q, 200, "vicinity", o("cities", map(cities, s::city), "city_states", map(s.cityStates(), s::cityState), "neighborhoods", map(hoods, s::hood),
			"neighborhood_groups", map(s.where("groups", "city", city), g -> s.group(g, false)),
			"cuisines", counted("cuisines", "cuisines", city), "tags", counted("tags", "tags", city),
			"places", map(s.where("places", "city", city), p -> o("id", id(p), "title", p.optString("title"), "lat", p.optDouble("lat"), "lon", p.optDouble("lon"))),
			"price_levels", prices, "provides", counted("provides", "services", city)));
	}

	/** The table's records with their counts in the city; those the city has, or all if it has none. */
	private JSONArray counted(String table, String key, int city) {
		JSONArray all = new JSONArray(), some = new JSONArray();
		for (JSONObject x : s.all(table)) {
			JSONObject j = s.named(x, key, city);
			all.put(j);
			if (j.optInt("restaurants_count") > 0) some.put(j);
		}
		return some.length() > 0 ? some : all;
	}

	private void vicinityRestaurants(Req q) {
		int city = id(Store.nearest(s.all("cities"), at(q)));
		JSONArray rs = new JSONArray();
		Set<String> terms = new TreeSet<>();
		for (JSONObject r : s.where("restaurants", "city", city)) {
			rs.put(o("id", id(r), "title", r.optString("title")));
			terms.addAll(s.titles(r, "cuisines", "cuisines"));
			terms.addAll(s.titles(r, "tags", "tags"));
			for (JSONObject d : s.where("dishes", "r", id(r))) terms.add(d.optString("title"));
		}
		ok(q, 200, "vicinity", o("restaurants", rs, "terms", map(terms, t -> t)));
	}

	private void cityDetails(Req q) {
		JSONObject c = s.need("cities", q.arg(0)), j = s.city(c);
		set(j, "neighborhood_groups", map(s.where("groups", "city", id(c)), g -> s.group(g, true)));
		set(j, "cuisines", map(s.all("cuisines"), x -> s.named(x, "cuisines", id(c))));
		set(j, "city_states", map(s.cityStates(), s::cityState));
		ok(q, 200, "city", j);
	}

	// ---- guides

	private void guides(Req q) {
		List<JSONObject> gs = s.where("guides", "city", id(s.need("cities", q.arg(0))));
		if ("date".equals(q.p("sort"))) s.newest(gs);
		else gs.sort(Comparator.comparingInt(g -> -g.optInt("followers")));
		ok(q, 200, "guides", map(gs, g -> s.guide(g, false)));
	}

	/** Talk of the town: the city's open restaurants with the best votes. */
	private void tott(Req q) {
		JSONObject c = s.need("cities", q.arg(0));
		List<JSONObject> rs = new ArrayList<>();
		for (JSONObject r : s.where("restaurants", "city", id(c))) if (!r.has("status")) rs.add(r);
		rs.sort(Comparator.comparingInt((JSONObject r) -> -s.score(r)[0]).thenComparingInt(r -> -s.score(r)[1]));
		rs = new ArrayList<>(rs.subList(0, Math.min(10, rs.size())));
		List<String> notes = new ArrayList<>();
		for (JSONObject r : rs) notes.add(s.score(r)[0] + "% of " + s.score(r)[1] + " diners like it");
		JSONObject g = o("id", 1000 + id(c), "type", "TottGuide", "title", "Talk of the Town", "city", id(c),
			"description", "The places " + c.optString("title") + " is talking about, by diners' votes.", "followers", s.count("users", "city_id", id(c)));
		ok(q, 200, "tott_guide", s.guide(g, rs, notes, true));
	}

	private void guide(Req q, String type, String wrapper) {
		JSONObject g = s.need("guides", q.arg(0));
		if (!type.equals(g.optString("type"))) throw new Halt(404, "not found");
		ok(q, 200, wrapper, s.guide(g, true));
	}

	// ---- accounts

	private void signIn(Req q) {
		String[] basic = q.basic();
		String token = q.p("token").trim();
		JSONObject u = null;
		if (basic != null) {
			u = s.userByEmail(basic[0]);
			if (u == null || !u.optString("password").equals(basic[1])) throw new Halt(401, "invalid email or password");
		} else if (!token.isEmpty()) {
			// Social sign-in: the token can't be checked here, so it names its own (verified) account.
			for (JSONObject x : s.all("users")) if (token.equals(x.optString("token"))) u = x;
			if (u == null) {
				u = s.add("users", o("token", token, "verified", true, "city_id", id(s.all("cities").get(0)), "at", now()));
				set(set(u, "username", "social" + id(u) + "@example.com"), "pretty_name", "Guest " + id(u));
			}
		} else {
			throw new Halt(400, "email and password, or token, required");
		}
		if (u.optBoolean("verified")) {
			String session = UUID.randomUUID().toString().replace("-", "");
			s.sessions.put(session, id(u));
			q.out.add(new String[] {"Set-Cookie", SESSION + "=" + session + "; Path=/; Max-Age=" + SESSION_SECONDS});
		}
		ok(q, 200, "user", s.user(u));
	}

	private void createAccount(Req q) {
		String email = q.p("user[username]").trim().toLowerCase(Locale.US), password = q.p("user[password]").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Halt(422, "email is invalid");
		if (password.length() < 5) throw new Halt(422, "password is too short (minimum is 5 characters)");
		if (s.userByEmail(email) != null) throw new Halt(422, "email has already been taken");
		JSONObject u = s.add("users", o("username", email, "password", password, "pretty_name", email.substring(0, email.indexOf('@')),
			"city_id", id(s.all("cities").get(0)), "verified", false, "at", now()));
		ok(q, 201, "user", s.user(u));
	}

	/** Sending the verification e-mail stands in for its link being followed: the account is verified. */
	private void verify(Req q) {
		JSONObject u = s.userByEmail(q.p("email"));
		if (u == null) throw new Halt(404, "no account for that email");
		set(u, "verified", true);
		s.add("verification_requests", o("email", q.p("email").trim(), "at", now()));
		ok(q, 200, "message", "sent");
	}

	private void resetPassword(Req q) {
		String email = q.p("email").trim();
		if (s.userByEmail(email) == null) throw new Halt(404, "no account for " + email);
		s.add("password_resets", o("email", email, "at", now()));
		ok(q, 200, "message", "Instructions to reset your password were sent to " + email + ".");
	}

	private void feedback(Req q) {
		if (!q.has("feedback[body]")) throw new Halt(422, "body is required");
		JSONObject f = s.add("feedback", o("name", q.p("feedback[name]"), "email", q.p("feedback[email]"), "body", q.p("feedback[body]"),
			"feedback_type", q.p("feedback[feedback_type]"), "at", now()));
		ok(q, 201, "feedback", o("id", id(f), "name", f.optString("name"), "email", f.optString("email"), "body", f.optString("body"),
			"feedback_type", f.optString("feedback_type")));
	}

	// ---- check-ins and opinions

	private void timeline(Req q) {
		List<JSONObject> es = s.where("timeline_entries", "user", id(q.needUser()));
		es.sort(Comparator.comparing((JSONObject e) -> e.optString("ate_on")).thenComparingInt(Store::id).reversed());
		ok(q, 200, "timeline_entries", map(es, s::entry));
	}

	private void checkin(Req q) {
		JSONObject u = q.needUser(), r = s.need("restaurants", q.arg(0));
		String on = q.p("timeline_entry[ate_on]").trim(), service = q.p("timeline_entry[service]").trim();
		try {
			LocalDate.parse(on);
		} catch (DateTimeParseException e) {
			throw new Halt(422, "ate_on must be a date (yyyy-MM-dd)");
		}
		if (service.isEmpty()) throw new Halt(422, "service is required");
		JSONObject e = s.add("timeline_entries", o("user", id(u), "r", id(r), "ate_on", on, "service", service,
			"notes", q.p("timeline_entry[notes]"), "at", now()));
		ok(q, 201, "timeline_entry", s.entry(e));
	}

	private void deleteCheckin(Req q) {
		JSONObject u = q.needUser(), e = s.get("timeline_entries", q.arg(0));
		if (e == null || e.optInt("user") != id(u)) throw new Halt(404, "not found");
		s.t("timeline_entries").remove(id(e));
		q.send(204, null);
	}

	private void opinions(Req q) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject op : s.where("opinions", "user", id(q.needUser()))) if (!q.has("value") || op.optInt("value") == q.i("value", -1)) l.add(op);
		s.newest(l);
		l = l.subList(0, Math.min(l.size(), Math.max(0, q.i("limit", 100))));
		ok(q, 200, "opinions", map(l, op -> o("id", id(op), "value", op.optInt("value"), "restaurant", s.restaurant(s.get("restaurants", op.optInt("r")), false))));
	}

	private void postOpinion(Req q) {
		JSONObject u = q.needUser(), r = s.need("restaurants", q.arg(0));
		int value = q.i("value", -1);
		if (value < 0 || value > 5) throw new Halt(422, "value must be 0 to 5");
		JSONObject op = s.opinion(id(u), id(r));
		if (op == null) op = s.add("opinions", o("user", id(u), "r", id(r)));
		set(set(op, "value", value), "at", now());
		ok(q, 200, "opinion", o("id", id(op), "value", value, "restaurant", s.restaurant(r, false)));
	}

	private void clearOpinion(Req q) {
		JSONObject op = s.opinion(id(q.needUser()), id(s.need("restaurants", q.arg(0))));
		if (op != null) s.t("opinions").remove(id(op));
		q.send(204, null);
	}

	private void userOpinion(Req q) {
		JSONObject u = q.needUser(), r = s.need("restaurants", q.arg(0)), op = s.opinion(id(u), id(r));
		ok(q, 200, "user_restaurant", o("opinion", o("id", op == null ? 0 : id(op), "value", op == null ? -1 : op.optInt("value"),
			"restaurant_id", id(r), "user_id", id(u))));
	}

	// ---- dishes

	private void dishOpinions(Req q) {
		JSONObject u = q.user(), r = s.need("restaurants", q.arg(0));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject op : s.where("dish_opinions", "r", id(r))) if (u != null && op.optInt("user") == id(u)) l.add(op);
		q.send(200, o("dish_opinion", map(l, s::dishOpinion)));
	}

	private void likeDish(Req q) {
		JSONObject u = q.user(), r = s.need("restaurants", q.arg(0));
		String title = q.p("dish_opinion[dish_title]").trim();
		if (!"1".equals(q.p("dish_opinion[vote]").trim())) throw new Halt(422, "vote must be 1");
		if (title.isEmpty() || title.length() > 127) throw new Halt(422, "dish_title is required (at most 127 characters)");
		JSONObject d = s.findDish(id(r), title, true), op = null;
		for (JSONObject x : s.where("dish_opinions", "dish", id(d))) if (u != null && x.optInt("user") == id(u)) op = x;
		if (op == null) op = s.add("dish_opinions", o("r", id(r), "dish", id(d), "user", u == null ? 0 : id(u), "at", now()));
		q.send(200, o("dish_opinion", s.dishOpinion(op)));
	}

	private void unlikeDish(Req q) {
		JSONObject op = s.need("dish_opinions", q.arg(0));
		if (op.optInt("user") > 0 && id(q.needUser()) != op.optInt("user")) throw new Halt(403, "not your opinion");
		s.t("dish_opinions").remove(id(op));
		q.send(200, o("message", "deleted"));
	}

	private void dishDetails(Req q) {
		JSONObject r = s.need("restaurants", q.arg(0)), d = s.bySlug(id(r), q.args[1]);
		if (d == null) throw new Halt(404, "not found");
		JSONObject j = s.dish(d);
		set(j, "restaurant_photos", map(s.where("photos", "dish", id(d)), s::photo));
		set(j, "comments", map(s.newest(s.where("comments", "dish", id(d))), s::comment));
		set(j, "chef_reviews", map(s.where("chef_reviews", "dish", id(d)), s::chefReview));
		set(j, "critic_reviews", map(s.where("reviews", "dish", id(d)), s::review));
		ok(q, 200, "dish_details", j);
	}

	// ---- contributions

	private void upload(Req q, boolean menu) {
		JSONObject u = q.needUser(), r = s.need("restaurants", q.arg(0));
		byte[] image = q.parts.get(menu ? "menu_photo[image_file]" : "restaurant_photo[image_file]");
		if (image == null || image.length == 0) throw new Halt(422, "image_file is required");
		String dish = q.p("restaurant_photo[dish_title]").trim();
		JSONObject d = menu || dish.isEmpty() ? null : s.findDish(id(r), dish, true);
		JSONObject p = s.addPhoto(o("r", id(r), "menu", menu ? true : null, "user", id(u), "caption", q.p("restaurant_photo[caption]").trim(),
			"dish", d == null ? null : id(d), "position", menu ? s.photos(id(r), true).size() + 1 : null, "at", now()), image);
		if (menu) q.send(201, map(s.photos(id(r), true), s::photo));
		else ok(q, 201, "restaurant_photo", s.photo(p));
	}

	private void comment(Req q) {
		JSONObject u = q.needUser(), r = s.need("restaurants", q.arg(0));
		String title = q.p("comment[title]").trim(), body = q.p("comment[body]").trim(), dish = q.p("comment[dish_title]").trim();
		if (title.isEmpty() && body.isEmpty()) throw new Halt(422, "title or body is required");
		JSONObject d = dish.isEmpty() ? null : s.findDish(id(r), dish, true);
		JSONObject c = s.add("comments", o("r", id(r), "user", id(u), "title", title, "body", body, "dish", d == null ? null : id(d), "at", now()));
		ok(q, 201, "comment", s.comment(c));
	}

	private void closure(Req q) {
		JSONObject u = q.user(), r = s.need("restaurants", q.arg(0));
		s.add("closures", o("r", id(r), "user", u == null ? null : id(u), "at", now()));
		ok(q, 201, "message", "reported");
	}

	/** An edit of restaurant r, or (r null) a new restaurant in the path's city; applied at once. */
	private void suggest(Req q, JSONObject r) {
		JSONObject u = q.user(), fields = new JSONObject();
		for (Map.Entry<String, String> e : q.params.entrySet()) if (e.getKey().startsWith("suggestion[")) set(fields, e.getKey(), e.getValue());
		JSONArray blocks = new JSONArray();
		for (int n = 1; q.has("suggestion[restaurant_hours_attributes][" + n + "][day]"); n++) {
			String key = "suggestion[restaurant_hours_attributes][" + n + "]", day = q.p(key + "[day]").trim().toLowerCase(Locale.US);
			if (!Arrays.asList(Store.DAYS).contains(day)) throw new Halt(422, "day must be mon to sun");
			blocks.put(o("day", day, "start", q.i(key + "[start]", 0), "end", q.i(key + "[end]", 0)));
		}
		if (r == null) {
			JSONObject c = s.need("cities", q.arg(0));
			if (!q.has("suggestion[title]")) throw new Halt(422, "title is required");
			r = s.add("restaurants", o("city", id(c), "lat", c.optDouble("lat"), "lon", c.optDouble("lon"), "price", 0,
				"cuisines", new JSONArray(), "tags", new JSONArray(), "services", new JSONArray(), "hours", new JSONArray(), "at", now()));
		}
		s.add("suggestions", o("r", id(r), "user", u == null ? null : id(u), "fields", fields, "at", now()));
		String[][] text = {{"title", "title"}, {"address", "street"}, {"phone", "phone"}};
		for (String[] f : text) if (q.has("suggestion[" + f[0] + "]")) set(r, f[1], q.p("suggestion[" + f[0] + "]").trim());
		int price = q.i("suggestion[price]", 0);
		if (price >= 1 && price <= 4) set(r, "price", price);
		try {
			double[] ll = {Double.parseDouble(q.p("suggestion[lat]")), Double.parseDouble(q.p("suggestion[lon]"))};
			set(set(r, "lat", ll[0]), "lon", ll[1]);
			set(r, "nb", null);
		} catch (NumberFormatException e) {
			// position unchanged
		}
		if (!r.has("nb")) {
			double[] ll = {r.optDouble("lat"), r.optDouble("lon")};
			set(r, "nb", id(Store.nearest(s.where("neighborhoods", "city", r.optInt("city")), ll)));
		}
		Set<String> cuisines = Store.strings(r.optJSONArray("cuisines"));
		for (JSONObject c : s.all("cuisines")) {
			String t = c.optString("title").toLowerCase(Locale.US);
			if (split(q.p("suggestion[cuisine_titles_add]").toLowerCase(Locale.US)).contains(t)) cuisines.add(String.valueOf(id(c)));
			if (split(q.p("suggestion[cuisine_titles_remove]").toLowerCase(Locale.US)).contains(t)) cuisines.remove(String.valueOf(id(c)));
		}
		set(r, "cuisines", map(cuisines, Integer::valueOf));
		if (blocks.length() > 0) set(r, "hours", blocks);
		ok(q, 201, "message", "received");
	}

	// ---- images and pages

	/** Serves an uploaded image, or a plain placeholder PNG for a seed image, in every size variant. */
	private void image(Req q) throws IOException {
		String name = q.args[0];
		int dot = name.lastIndexOf('.');
		String stem = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot + 1);
		JSONObject sizes = s.config.optJSONObject("image_sizes");
		for (Iterator<String> it = sizes.keys(); it.hasNext();) {
			String size = sizes.optString(it.next());
			if (stem.endsWith("-" + size)) stem = stem.substring(0, stem.length() - size.length() - 1);
		}
		byte[] b = s.files.get(stem);
		if (b == null && ext.equals("png") && stem.matches("(p|avatar|celeb|blog|site|chef)\\d+")) b = placeholder(stem);
		if (b == null) throw new Halt(404, "no such image");
		q.send(200, b, ext.equals("png") ? "image/png" : "image/jpeg");
	}

	/** A small PNG of one colour that the name picks. */
	private byte[] placeholder(String stem) throws IOException {
		if (placeholders.containsKey(stem)) return placeholders.get(stem);
		int w = 64, h = 48, rgb = 0x808080 | stem.hashCode() & 0x7f7f7f;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) raw[i] = i % (1 + 3 * w) == 0 ? 0 : (byte) (rgb >> 8 * (2 - (i % (1 + 3 * w) - 1) % 3));
		ByteArrayOutputStream png = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		placeholders.put(stem, png.toByteArray());
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
