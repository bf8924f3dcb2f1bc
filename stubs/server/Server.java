// Stand-in for the app's backend, which can't be had (see Server). Only the JDK and org.json are used.
package server;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP/1.1 server on 127.0.0.1 that
 * answers the app's API (the paths of the client's UrlBuilder table, see {@link Api}) from the seed
 * data and the state that later requests add, all kept in memory. It speaks HTTP over a plain
 * socket (one request per connection) so that header names keep their usual case: the client
 * looks up "Set-Cookie" exactly.
 * <p>
 * Settings (system properties): {@code server.port} (default 3000, the app's dev port) and
 * {@code server.seed} (default {@code stubs/server/seed.json} under the working directory).
 * Alone: {@code main}. In tests: {@code Server s = Server.start(0); ... s.port() ... s.stop();}
 * Signed-in test account (verified): demo@example.com / taltavio1.
 */
public final class Server {
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Store store;
	private final List<Object[]> routes = new ArrayList<>();
	/** Connections not yet answered; stop() closes them so no client waits for an answer forever. */
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	private Server(int port, Store store) throws IOException {
		this.store = store;
		new Api(store).routes(this);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket c = socket.accept();
					open.add(c);
					pool.execute(() -> serve(c));
				} catch (IOException | RejectedExecutionException e) {
					// closed by stop()
				}
			}
		}, "stand-in server");
		accept.start();
	}

	public static Server start(int port) throws IOException {
		return start(port, System.getProperty("server.seed", "stubs/server/seed.json"));
	}

	public static Server start(int port, String seedFile) throws IOException {
		try {
			return new Server(port, new Store(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad seed file " + seedFile, e);
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
		for (Socket c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static void main(String[] args) throws IOException {
		Server s = start(Integer.getInteger("server.port", 3000));
		System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port());
	}

	interface Handler {
		void run(Req q) throws Exception;
	}

	void on(String method, String path, Handler h) {
		routes.add(new Object[] {method, Pattern.compile(path), h});
	}

	/** Reads one request from the connection, answers it and closes the connection. */
	private void serve(Socket c) {
		try (Socket conn = c; InputStream in = new BufferedInputStream(conn.getInputStream()); OutputStream out = conn.getOutputStream()) {
			String[] line = readLine(in).split(" ");
			if (line.length < 3) return;
			Req q = new Req(line[0], line[1], store);
			for (String h; !(h = readLine(in)).isEmpty();) {
				int i = h.indexOf(':');
				if (i > 0) q.headers.put(h.substring(0, i).trim().toLowerCase(Locale.US), h.substring(i + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(q.header("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			byte[] body = new byte[q.header("Content-Length") == null ? 0 : Integer.parseInt(q.header("Content-Length"))];
			for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0;) n += r;
			handle(q, body);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + q.code + " " + reason(q.code) + "\r\n");
			for (String[] h : q.out) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
			if (q.code != 204) head.append("Content-Type: ").append(q.type).append("\r\nContent-Length: ").append(q.body.length).append("\r\n");
			out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (q.code != 204 && !q.method.equals("HEAD")) out.write(q.body);
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client has gone or sent no HTTP
		} finally {
			open.remove(c);
		}
	}

	private static String reason(int code) {
		int i = Arrays.asList(200, 201, 204, 400, 401, 403, 404, 405, 422).indexOf(code);
		return i < 0 ? (code < 400 ? "OK" : "Error") : new String[] {"OK", "Created", "No Content", "Bad Request", "Unauthorized", "Forbidden",
			"Not Found", "Method Not Allowed", "Unprocessable Entity"}[i];
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int b; (b = in.read()) >= 0 && b != '\n';) if (b != '\r') sb.append((char) b);
		return sb.toString();
	}

	private void handle(Req q, byte[] body) {
		try {
			q.read(body);
			String method = q.method.equals("HEAD") ? "GET" : q.method;
			boolean pathKnown = false;
			synchronized (store) {
				String host = q.header("Host");
				store.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
				for (Object[] r : routes) {
					Matcher m = ((Pattern) r[1]).matcher(q.path);
					if (!m.matches()) continue;
					pathKnown = true;
					if (!r[0].equals(method)) continue;
					q.args = new String[m.groupCount()];
					for (int i = 0; i < q.args.length; i++) q.args[i] = m.group(i + 1);
					((Handler) r[2]).run(q);
					return;
				}
			}
			throw pathKnown ? new Halt(405, "method not allowed") : new Halt(404, "not found");
		} catch (Halt h) {
			q.send(h.code, Store.o("errors", h.getMessage()));
		} catch (Exception e) {
			q.send(500, Store.o("errors", String.valueOf(e)));
		}
	}

	/** Ends a request with {"errors": message} and the status code. */
	static final class Halt extends RuntimeException {
		final int code;

		Halt(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request (its path arguments, query and form fields, multipart parts, session) and its answer. */
	static final class Req {
		final String method, path, query;
		final Store s;
		final Map<String, String> headers = new HashMap<>(), params = new HashMap<>();
		final Map<String, byte[]> parts = new HashMap<>();
		/** Response headers besides Content-Type and Content-Length. */
		final List<String[]> out = new ArrayList<>();
		String[] args = {};
		int code = 404;
		byte[] body = {};
		String type = "application/json; charset=utf-8";

		Req(String method, String target, Store s) throws IOException {
			int i = target.indexOf('?');
			this.method = method;
			this.path = URLDecoder.decode((i < 0 ? target : target.substring(0, i)).replace("+", "%2B"), "UTF-8");
			this.query = i < 0 ? null : target.substring(i + 1);
			this.s = s;
		}

		void read(byte[] body) throws IOException {
			parse(query);
			String type = header("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			else parse(new String(body, StandardCharsets.UTF_8));
		}

		private void parse(String s) throws IOException {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				// A repeated name keeps its last value.
				params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			Pattern name = Pattern.compile("name=\"([^\"]*)\"");
			for (int i = find(body, delim, 0); i >= 0;) {
				int head = i + delim.length, content = find(body, gap, head), next = content < 0 ? -1 : find(body, delim, content + 4);
				if (next < 0) break;
				Matcher m = name.matcher(new String(body, head, content - head, StandardCharsets.ISO_8859_1));
				if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, content + 4, Math.max(content + 4, next - 2)));
				i = next;
			}
		}

		private static int find(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.US));
		}

		/** A query, form or text-part value; "" when absent. */
		String p(String name) {
			String v = params.get(name);
			if (v == null && parts.containsKey(name)) v = new String(parts.get(name), StandardCharsets.UTF_8);
			return v == null ? "" : v;
		}

		boolean has(String name) {
			return !p(name).trim().isEmpty();
		}

		int i(String name, int fallback) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** latitude and longitude, or null when either is missing or not a number. */
		double[] latLon() {
			try {
				double[] ll = {Double.parseDouble(p("latitude")), Double.parseDouble(p("longitude"))};
				return Double.isNaN(ll[0] + ll[1]) || Double.isInfinite(ll[0] + ll[1]) ? null : ll;
			} catch (NumberFormatException e) {
				return null;
			}
		}

		int arg(int i) {
			return Integer.parseInt(args[i]);
		}

		/** The user of the _taltavio_session cookie, or null. */
		JSONObject user() {
			String cookies = header("Cookie");
			for (String c : cookies == null ? new String[0] : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("_taltavio_session") && s.sessions.containsKey(kv[1])) return s.get("users", s.sessions.get(kv[1]));
			}
			return null;
		}

		JSONObject needUser() {
			JSONObject u = user();
			if (u == null) throw new Halt(401, "sign in required");
			return u;
		}

		/** Name and password of an HTTP basic Authorization header, or null. */
		String[] basic() {
			String a = header("Authorization");
			if (a == null || !a.startsWith("Basic ")) return null;
			String s = new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8);
			int i = s.indexOf(':');
			return i < 0 ? null : new String[] {s.substring(0, i), s.substring(i + 1)};
		}

		/** Answers with JSON (an object or array), or no body when json is null. */
		void send(int code, Object json) {
			send(code, json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}

		void send(int code, byte[] body, String type) {
			this.code = code;
			this.body = body;
			this.type = type;
		}
	}
}
