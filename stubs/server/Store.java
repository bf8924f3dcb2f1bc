// Stand-in for the app's backend, which can't be had (see Server). Only the JDK and org.json are used.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had: its data. Holds the seed records and all
 * that later requests add, as JSON objects in tables keyed by id, and builds from them the JSON
 * shapes the app's translators read. Counts, scores, hours flags and the like are computed on
 * every answer. Links are absolute, made from {@link #base} (the request's host), and every
 * image name ends in an extension.
 */
final class Store {
	static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
	/** From, to (minutes after midnight) and flag index: breakfast, lunch, dinner, late night. */
	private static final int[][] SLOTS = {{300, 660, 0}, {660, 900, 1}, {1020, 1320, 2}, {1320, 1740, 3}, {0, 300, 3}};

	final JSONObject config;
	final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
	/** Session token -> user id. */
	final Map<String, Integer> sessions = new HashMap<>();
	/** Uploaded image bytes by file stem ("up12"). */
	final Map<String, byte[]> files = new HashMap<>();
	final Map<Integer, Integer> views = new HashMap<>();
	/** "http://host:port" of the request being answered. */
	String base = "";

	Store(String seedText) throws JSONException {
		JSONObject seed = new JSONObject(seedText);
		config = seed.getJSONObject("config");
		Iterator<String> keys = seed.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			JSONArray a = seed.optJSONArray(k);
			for (int i = 0; a != null && i < a.length(); i++) add(k, a.getJSONObject(i));
		}
		for (JSONObject r : all("restaurants")) unpack(r);
		for (String k : new String[] {"comments", "reviews", "chef_reviews"})
			for (JSONObject o : all(k)) {
				JSONObject d = o.has("dish") ? findDish(o.optInt("r"), o.optString("dish"), false) : null;
				set(o, "dish", d == null ? null : id(d));
			}
	}

	/** Turns a seed restaurant's compact hours, menus and photos into records. */
	private void unpack(JSONObject r) throws JSONException {
		int rid = id(r);
		if (!r.has("at")) set(r, "at", LocalDate.of(2014, 1, 1).plusDays(11 * rid) + "T12:00:00Z");
		JSONArray blocks = new JSONArray(), h = r.optJSONArray("hours");
		for (int i = 0; h != null && i < h.length(); i++) {
			JSONArray b = h.getJSONArray(i);
			for (int d : days(b.getString(0))) blocks.put(o("day", DAYS[d], "start", b.getInt(1), "end", b.getInt(2)));
		}
		set(r, "hours", blocks);
		JSONArray menus = r.optJSONArray("menus");
		for (int i = 0; menus != null && i < menus.length(); i++) {
			JSONObject m = menus.getJSONObject(i), menu = add("menus", o("r", rid, "title", m.getString("title")));
			JSONArray secs = m.getJSONArray("sections");
			for (int j = 0; j < secs.length(); j++) {
				JSONObject sec = secs.getJSONObject(j), section = add("sections", o("menu", id(menu), "title", sec.getString("title"), "position", j + 1));
				JSONArray ds = sec.getJSONArray("dishes");
				for (int k = 0; k < ds.length(); k++) {
					JSONArray d = ds.getJSONArray(k);
					newDish(rid, d.getString(0), d.optInt(3)).put("section", id(section)).put("position", k + 1)
						.put("price", d.getString(1)).put("description", d.getString(2)).put("spiciness", d.optString(4));
				}
			}
		}
		JSONArray extra = r.optJSONArray("extra");
		for (int i = 0; extra != null && i < extra.length(); i++) newDish(rid, extra.getJSONArray(i).getString(0), extra.getJSONArray(i).optInt(1));
		JSONArray photos = r.optJSONArray("photos"), menuPhotos = r.optJSONArray("menu_photos");
		String at = LocalDate.of(2014, 6, 1).plusDays(rid) + "T12:00:00Z";
		for (int i = 0; photos != null && i < photos.length(); i++) {
			JSONObject d = findDish(rid, photos.getString(i), false);
			addPhoto(o("r", rid, "caption", photos.getString(i), "dish", d == null ? null : id(d), "at", at), null);
		}
		for (int i = 0; menuPhotos != null && i < menuPhotos.length(); i++)
			addPhoto(o("r", rid, "menu", true, "user", menuPhotos.getInt(i), "position", i + 1, "caption", "", "at", at), null);
		for (String k : new String[] {"menus", "extra", "photos", "menu_photos"}) r.remove(k);
	}

	/** "daily", "mon-fri", "sat,sun" or "tue" -> day indexes (mon = 0). */
	static List<Integer> days(String spec) {
		List<Integer> out = new ArrayList<>();
		List<String> names = Arrays.asList(DAYS);
		for (String part : ("daily".equals(spec) ? "mon-sun" : spec).split(",")) {
			String[] ends = part.trim().split("-");
			int from = names.indexOf(ends[0]), to = names.indexOf(ends[ends.length - 1]);
			for (int d = from; d >= 0 && d <= to; d++) out.add(d);
		}
		return out;
	}

	// ---- tables

	Map<Integer, JSONObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	List<JSONObject> all(String name) {
		return new ArrayList<>(t(name).values());
	}

	JSONObject get(String name, int id) {
		return t(name).get(id);
	}

	JSONObject need(String name, int id) {
		JSONObject o = get(name, id);
		if (o == null) throw new Server.Halt(404, "not found");
		return o;
	}

	List<JSONObject> where(String name, String key, int value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : t(name).values()) if (o.optInt(key) == value) out.add(o);
		return out;
	}

	int count(String name, String key, int value) {
		return where(name, key, value).size();
	}

	/** Stores a record, giving it the next free id when it has none. */
	JSONObject add(String name, JSONObject o) {
		Map<Integer, JSONObject> m = t(name);
		if (!o.has("id")) set(o, "id", m.isEmpty() ? 1 : Collections.max(m.keySet()) + 1);
		m.put(id(o), o);
		return o;
	}

	JSONObject addPhoto(JSONObject p, byte[] image) {
		add("photos", p);
		boolean png = image == null || (image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G');
		String stem = (image == null ? "p" : "up") + id(p);
		if (image != null) files.put(stem, image);
		return set(p, "file", stem + (png ? ".png" : ".jpg"));
	}

	JSONObject newDish(int rid, String title, int likes) {
		String slug = rid + "-" + slug(title), s = slug;
		for (int n = 2; bySlug(rid, s) != null; n++) s = slug + "-" + n;
		return add("dishes", o("r", rid, "title", title, "slug", s, "likes", likes));
	}

	/** The restaurant's dish with that title (any case); a new off-menu dish when asked to create one. */
	JSONObject findDish(int rid, String title, boolean create) {
		for (JSONObject d : where("dishes", "r", rid)) if (d.optString("title").equalsIgnoreCase(title.trim())) return d;
		return create ? newDish(rid, title.trim(), 0) : null;
	}

	JSONObject bySlug(int rid, String slug) {
		for (JSONObject d : where("dishes", "r", rid)) if (d.optString("slug").equals(slug)) return d;
		return null;
	}

	JSONObject userByEmail(String email) {
		for (JSONObject u : t("users").values()) if (u.optString("username").equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	JSONObject opinion(int user, int rid) {
		for (JSONObject o : where("opinions", "user", user)) if (o.optInt("r") == rid) return o;
		return null;
	}

	// ---- computed values

	/** Likes, dislikes, favorites, wish list: the seed's counts plus the users' opinions. */
	int[] votes(JSONObject r) {
		int[] n = new int[4];
		JSONArray v = r.optJSONArray("votes");
		for (int i = 0; v != null && i < 4; i++) n[i] = v.optInt(i);
		int[] slot = {1, 0, 2, 3};
		for (JSONObject o : where("opinions", "r", id(r)))
			for (int i = 0; i < 4; i++) if (o.optInt("value") == slot[i]) n[i]++;
		return n;
	}

	/** votes_percent and total_votes. */
	int[] score(JSONObject r) {
		int[] v = votes(r);
		int up = v[0] + v[2], total = up + v[1];
		return new int[] {total == 0 ? 0 : Math.round(100f * up / total), total};
	}

	int likes(JSONObject dish) {
		return dish.optInt("likes") + count("dish_opinions", "dish", id(dish));
	}

	List<JSONObject> blocks(JSONObject r, int day) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray h = r.optJSONArray("hours");
		for (int i = 0; h != null && i < h.length(); i++) if (DAYS[day].equals(h.optJSONObject(i).optString("day"))) out.add(h.optJSONObject(i));
		out.sort(Comparator.comparingInt(b -> b.optInt("start")));
		return out;
	}

	/** Breakfast, lunch, dinner and late-night flags of one day. */
	boolean[] flags(JSONObject r, int day) {
		boolean[] f = new boolean[4];
		for (JSONObject b : blocks(r, day)) {
			int s = b.optInt("start"), e = b.optInt("end");
			if (e == s) continue;
			if (e < s) e += 1440;
			for (int[] sl : SLOTS) if (s < sl[1] && e > sl[0]) f[sl[2]] = true;
		}
		return f;
	}

	String weekly(JSONObject r, int day) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject b : blocks(r, day)) {
			int s = b.optInt("start"), e = b.optInt("end");
			if (s == 0 && e >= 1440) return "24 Hours";
			if (e != s) sb.append(sb.length() > 0 ? ", " : "").append(time(s)).append(" - ").append(time(e));
		}
		return sb.length() == 0 ? "CLOSED" : sb.toString();
	}

	static String time(int minutes) {
		int h = minutes / 60 % 24;
		return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
	}

	boolean matches(JSONObject r, String term) {
		List<String> words = new ArrayList<>(titles(r, "cuisines", "cuisines"));
		words.addAll(titles(r, "tags", "tags"));
		words.add(r.optString("title"));
		words.add(get("neighborhoods", r.optInt("nb")).optString("title"));
		for (JSONObject d : where("dishes", "r", id(r))) words.add(d.optString("title"));
		for (String w : words) if (w.toLowerCase(Locale.US).contains(term)) return true;
		return false;
	}

	/** Titles of the records of a table that a restaurant's id list names. */
	List<String> titles(JSONObject r, String key, String table) {
		List<String> out = new ArrayList<>();
		for (JSONObject x : refs(r, key, table)) out.add(x.optString("title"));
		return out;
	}

	List<JSONObject> refs(JSONObject r, String key, String table) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = r.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) if (get(table, a.optInt(i)) != null) out.add(get(table, a.optInt(i)));
		return out;
	}

	static Set<String> strings(JSONArray a) {
		Set<String> out = new HashSet<>();
		for (int i = 0; a != null && i < a.length(); i++) out.add(String.valueOf(a.opt(i)));
		return out;
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double p = Math.PI / 180, x = Math.sin((lat2 - lat1) * p / 2), y = Math.sin((lon2 - lon1) * p / 2);
		return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(lat1 * p) * Math.cos(lat2 * p) * y * y));
	}

	static double km(JSONObject o, double[] ll) {
		return km(o.optDouble("lat"), o.optDouble("lon"), ll[0], ll[1]);
	}

	static JSONObject nearest(List<JSONObject> l, double[] ll) {
		return l.isEmpty() ? null : Collections.min(l, Comparator.comparingDouble(o -> km(o, ll)));
	}

	// ---- JSON views

	String img(String file) {
		return base + "/images/" + file;
	}

	JSONObject meta() {
		return o("image_sizes", config.optJSONObject("image_sizes"));
	}

	JSONObject city(JSONObject c) {
		JSONObject parent = get("cities", c.optInt("city"));
		return o("id", id(c), "title", c.optString("title"), "slug", c.optString("slug"), "state", c.optString("state"),
			"country", (parent == null ? c : parent).optString("country"), "count", count("restaurants", "city", id(c)),
			"lat", c.optDouble("lat"), "lon", c.optDouble("lon"), "major", c.optBoolean("major"));
	}

	/** A city of the city/state list, titled "City, ST" as a restaurant's address names it. */
	JSONObject cityState(JSONObject c) {
		return set(city(c), "title", c.optString("title") + ", " + c.optString("state"));
	}

	List<JSONObject> cityStates() {
		List<JSONObject> l = all("cities");
		l.addAll(all("city_states"));
		return l;
	}

	JSONObject hood(JSONObject n) {
		return o("id", id(n), "title", n.optString("title"), "lat", n.optDouble("lat"), "lon", n.optDouble("lon"),
			"restaurants_count", count("restaurants", "nb", id(n)));
	}

	JSONObject group(JSONObject g, boolean nested) {
		List<JSONObject> ns = where("neighborhoods", "group", id(g));
		int n = 0;
		for (JSONObject x : ns) n += count("restaurants", "nb", id(x));
		return o("id", id(g), "title", g.optString("title"), "lat", g.optDouble("lat"), "lon", g.optDouble("lon"),
			"restaurants_count", n, "neighborhoods", nested ? map(ns, this::hood) : null);
	}

	/** A cuisine, tag or service with the number of the city's restaurants that have it. */
	JSONObject named(JSONObject x, String key, int city) {
		String v = x.has("key") ? x.optString("key") : String.valueOf(id(x));
		int n = 0;
		for (JSONObject r : where("restaurants", "city", city)) if (strings(r.optJSONArray(key)).contains(v)) n++;
		return o("id", id(x), "title", x.optString("title"), "restaurants_count", n);
	}

	JSONObject user(JSONObject u) {
		int id = id(u);
		JSONObject c = get("cities", u.optInt("city_id"));
		return o("id", id, "username", u.optString("username"), "pretty_name", u.optString("pretty_name"), "city_id", u.optInt("city_id"),
			"city_state", c == null ? "" : c.optString("title") + ", " + c.optString("state"), "comments_count", count("comments", "user", id),
			"created_at", u.optString("at"), "user_profile_url", base + "/users/" + id, "is_verified", u.optBoolean("verified"),
			"image_url", img("avatar" + id + ".png"));
	}

	JSONObject userOf(JSONObject o) {
		JSONObject u = get("users", o.optInt("user"));
		return u == null ? null : user(u);
	}

	JSONObject photo(JSONObject p) {
		return o("id", id(p), "caption", p.optString("caption"), "position", p.optInt("position"), "image_url", img(p.optString("file")),
			"user", userOf(p));
	}

	List<JSONObject> photos(int rid, boolean menu) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : where("photos", "r", rid)) if (p.optBoolean("menu") == menu) out.add(p);
		return out;
	}

	JSONObject dish(JSONObject d) {
		List<JSONObject> ph = where("photos", "dish", id(d));
		return o("id", id(d), "title", d.optString("title"), "slug", d.optString("slug"), "description", d.optString("description"),
			"dish_detail_url", "/restaurants/" + d.optInt("r") + "/dishes/" + d.optString("slug"), "price", d.optString("price"),
			"position", d.optInt("position"), "score", likes(d), "best_photo", ph.isEmpty() ? null : photo(ph.get(ph.size() - 1)),
			"allergen_info", d.optString("allergen_info"), "allergen_free_info", d.optString("allergen_free_info"),
			"calories", d.optString("calories"), "restriction_info", d.optString("restriction_info"), "spiciness", d.optString("spiciness"));
	}

	JSONObject comment(JSONObject c) {
		JSONObject reply = c.optJSONObject("reply"), d = get("dishes", c.optInt("dish"));
		JSONArray replies = new JSONArray();
		if (reply != null) {
			String by = reply.optString("by"), at = reply.optString("at");
			int sp = by.indexOf(' ');
			replies.put(o("id", id(c), "body", reply.optString("body"), "restaurant_owner_id", c.optInt("r"), "comment_id", id(c),
				"pretty_date", OffsetDateTime.parse(at).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US)), "owners_name", by,
				"restaurant_owner", o("id", c.optInt("r"), "created_at", at, "updated_at", at, "first_name", sp < 0 ? by : by.substring(0, sp),
					"last_name", sp < 0 ? "" : by.substring(sp + 1), "user_id", 0)));
		}
		return o("id", id(c), "title", c.optString("title"), "body", c.optString("body"), "created_at", c.optString("at"),
			"user", userOf(c), "owner_replies", replies, "dish", d == null ? null : dish(d));
	}

	List<JSONObject> newest(List<JSONObject> l) {
		l.sort(Comparator.comparing((JSONObject o) -> o.optString("at")).reversed());
		return l;
	}

	JSONObject post(JSONObject p) {
		JSONObject b = get("blogs", p.optInt("blog"));
		return o("id", id(p), "title", p.optString("title"), "url", base + "/pages/blog_posts/" + id(p), "posted_at", p.optString("on") + "T12:00:00Z",
			"blog", o("id", id(b), "url", base + "/pages/blogs/" + id(b), "title", b.optString("title"), "image_url", img("blog" + id(b) + ".png"),
				"author", user(get("users", b.optInt("author")))));
	}

	JSONObject review(JSONObject x) {
		JSONObject site = get("review_sites", x.optInt("site"));
		return o("id", id(x), "url", base + "/pages/reviews/" + id(x), "body", x.optString("body"), "reviewed_on", x.optString("on") + "T12:00:00Z",
			"review_site", o("id", id(site), "title", site.optString("title"), "cityId", site.optInt("city"), "image_url", img("site" + id(site) + ".png")));
	}

	JSONObject chefReview(JSONObject x) {
		JSONObject c = get("chefs", x.optInt("chef"));
		return o("id", id(x), "body", x.optString("body"), "url", base + "/pages/chef_reviews/" + id(x), "reviewed_on", x.optString("on") + "T12:00:00Z",
			"chef", o("id", id(c), "name", c.optString("name"), "restaurants", c.optString("restaurants"), "url", base + "/pages/chefs/" + id(c),
				"avatar_image_url", img("chef" + id(c) + ".png")));
	}

	JSONObject guide(JSONObject g, boolean withList) {
		List<JSONObject> rs = new ArrayList<>();
		List<String> notes = new ArrayList<>();
		JSONArray es = g.optJSONArray("entries");
		for (int i = 0; es != null && i < es.length(); i++) {
			JSONObject r = get("restaurants", es.optJSONArray(i).optInt(0));
			if (r != null) {
				rs.add(r);
				notes.add(es.optJSONArray(i).optString(1));
			}
		}
		return guide(g, rs, notes, withList);
	}

	JSONObject guide(JSONObject g, List<JSONObject> rs, List<String> notes, boolean withList) {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < rs.size(); i++) rows.put(o("position", i + 1, "description", notes.get(i), "restaurant", restaurant(rs.get(i), false)));
		List<JSONObject> cover = rs.isEmpty() ? rs : photos(id(rs.get(0)), false);
		JSONObject cel = g.optJSONObject("celebrity");
		return o("id", id(g), "title", g.optString("title"), "description", g.optString("description"), "type", g.optString("type"),
			"restaurants_count", rs.size(), "followers_count", g.optInt("followers"), "created_at", g.optString("at", null),
			"celebrity", cel == null ? null : o("id", id(cel), "name", cel.optString("name"), "bio", cel.optString("bio"),
				"celebrity_photo", o("caption", cel.optString("caption"), "image_url", img("celeb" + id(cel) + ".png"))),
			"user", userOf(g), "restaurant_photo", cover.isEmpty() ? null : photo(cover.get(0)),
			"primary_city", city(get("cities", g.optInt("city"))), "list_restaurants", withList ? rows : null);
	}

	JSONObject restaurant(JSONObject r, boolean full) {
		int id = id(r), cid = r.optInt("city");
		JSONObject c = get("cities", cid);
		int[] v = votes(r), sc = score(r);
		List<JSONObject> photos = photos(id, false), comments = newest(where("comments", "r", id));
		List<JSONObject> posts = where("blog_posts", "r", id), reviews = where("reviews", "r", id);
		JSONObject hours = new JSONObject(), weekly = new JSONObject();
		for (int d = 0; d < 7; d++) {
			boolean[] f = flags(r, d);
			set(hours, DAYS[d], o("am", f[0], "lunch", f[1], "pm", f[2], "late", f[3]));
			set(weekly, DAYS[d], weekly(r, d));
		}
		JSONObject j = o("id", id, "title", r.optString("title"), "url", r.optString("url"), "menu_url", "", "facebook_url", "",
			"taltavio_url", base + "/r/" + cid + "/" + id, "lat", r.optDouble("lat"), "lon", r.optDouble("lon"), "price", r.optInt("price"),
			"votes_percent", sc[0], "reviews_count", comments.size() + posts.size() + reviews.size(), "photos_count", photos.size(),
			"total_votes", sc[1], "city_id", cid, "score", sc[0], "currency_unit", c.optString("currency", "$"), "phone", r.optString("phone"),
			"status", r.optString("status", null), "location_hint", r.optString("hint"),
			"primary_restaurant_photo", photos.isEmpty() ? new JSONObject() : photo(photos.get(0)),
			"address", o("street", r.optString("street"), "city", c.optString("title"), "state", c.optString("state"), "zip", r.optString("zip")),
			"neighborhood", hood(get("neighborhoods", r.optInt("nb"))), "city", city(c),
			"cuisines", map(refs(r, "cuisines", "cuisines"), x -> named(x, "cuisines", cid)),
			"tags", map(refs(r, "tags", "tags"), x -> named(x, "tags", cid)), "hours", hours, "created_at", r.optString("at"));
		if (!full) return j;
		List<JSONObject> dishes = where("dishes", "r", id), popular = new ArrayList<>(), offMenu = new ArrayList<>(), guides = new ArrayList<>();
		for (JSONObject d : dishes) {
			if (likes(d) > 0) popular.add(d);
			if (!d.has("section")) offMenu.add(d);
		}
		popular.sort(Comparator.comparingInt(d -> -likes(d)));
		JSONArray menus = new JSONArray(), services = new JSONArray(), svc = r.optJSONArray("services");
		for (JSONObject m : where("menus", "r", id)) {
			JSONArray sections = new JSONArray();
			for (JSONObject s : where("sections", "menu", id(m)))
				sections.put(o("id", id(s), "title", s.optString("title"), "position", s.optInt("position"), "dishes", map(where("dishes", "section", id(s)), this::dish)));
			menus.put(o("id", id(m), "title", m.optString("title"), "attribution_image", "", "attribution_link", "", "sections", sections));
		}
		for (int i = 0; svc != null && i < svc.length(); i++)
			services.put(o("service", svc.optString(i), "partner", config.optJSONObject("partners").optString(svc.optString(i)),
				"url", "http://" + svc.optString(i) + ".example/restaurants/" + id));
		for (JSONObject g : all("guides"))
			for (int i = 0; i < g.optJSONArray("entries").length(); i++) if (g.optJSONArray("entries").optJSONArray(i).optInt(0) == id) guides.add(g);
		set(j, "restaurant_photos", map(photos, this::photo));
		set(j, "comments", map(comments, this::comment));
		set(j, "blog_posts", map(posts, this::post));
		set(j, "reviews", map(reviews, this::review));
		set(j, "dining_guides", map(guides, g -> guide(g, false)));
		set(j, "weekly_hours", weekly);
		set(j, "dish_menus", menus);
		set(j, "menu_photos", map(photos(id, true), this::photo));
		set(j, "user_dishes", map(offMenu, this::dish));
		set(j, "popular_dishes", map(popular.subList(0, Math.min(3, popular.size())), this::dish));
		set(j, "services", services);
		set(j, "opinion_summary", o("blog_posts", posts.size(), "critic_reviews", reviews.size(), "down_votes", v[1], "favorites", v[2],
			"menu_items", dishes.size(), "page_views", views.getOrDefault(id, 0), "photos", photos.size(), "up_votes", v[0] + v[2],
			"user_reviews", comments.size(), "wish_list", v[3]));
		return j;
	}

	JSONObject entry(JSONObject e) {
		return o("id", id(e), "service", e.optString("service"), "ate_on", e.optString("ate_on"), "notes", e.optString("notes"),
			"restaurant", restaurant(get("restaurants", e.optInt("r")), false));
	}

	JSONObject dishOpinion(JSONObject op) {
		JSONObject d = get("dishes", op.optInt("dish"));
		return o("id", id(op), "restaurant_id", op.optInt("r"), "user_id", op.optInt("user"), "vote", 1, "dish_slug", d.optString("slug"),
			"dish_title", d.optString("title"), "description", op.optString("description"));
	}

	// ---- helpers

	static int id(JSONObject o) {
		return o.optInt("id");
	}

	static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	static String slug(String s) {
		String slug = s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
		return slug.isEmpty() ? "dish" : slug;
	}

	/** A JSON object from name/value pairs; a null value leaves the name out. */
	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) set(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject set(JSONObject j, String name, Object value) {
		try {
			return j.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static <T> JSONArray map(Collection<T> l, Function<T, ?> f) {
		JSONArray a = new JSONArray();
		for (T x : l) a.put(f.apply(x));
		return a;
	}
}
