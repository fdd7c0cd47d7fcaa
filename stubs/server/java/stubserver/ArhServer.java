// Stand-in replacement of the app's backend server, for tests and local runs: answers the app's form POSTs to /fb-arh/m/<name>.do from in-memory state seeded by seed.json, and serves files under /fb-arh/.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP side: binds 127.0.0.1 only, hands each {@code /fb-arh/m/<name>.do} call (form or
 * multipart) to {@link ArhBackend}, and serves GET {@code /fb-arh/<path>} from the uploads kept in
 * memory, then from the files beside seed.json ({@code stubserver/files/} on the class path).
 * Every other path gets 404. Each {@link #start} begins from a fresh copy of the seed data.
 */
public final class ArhServer {

	static final String SEED = "/stubserver/seed.json";
	static final String FILES = "/stubserver/files";
	private static final String API = "/fb-arh/m/";
	private static final String ROOT = "/fb-arh";
	private static final boolean VERBOSE = Boolean.getBoolean("arhserver.verbose");

	private final HttpServer http;
	private final ExecutorService pool;
	private final ArhBackend backend;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	private final Map<String, AtomicInteger> outages = new ConcurrentHashMap<>();

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static ArhServer start(int port) {
		try {
			return new ArhServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException("ArhServer could not start on port " + port, e);
		}
	}

	private ArhServer(int port) throws IOException {
		String seedText = new String(resource(SEED), StandardCharsets.UTF_8);
		backend = new ArhBackend(JSON.parseObject(seedText, Feature.OrderedField), ArhServer::seedFile, uploads);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "arh-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** "http://127.0.0.1:port", the value for the app's server setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			pool.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- test-facing look-ups and back-office actions ----

	/** The last verify code sent to this phone (any purpose), or null when none was sent. */
	public String lastCode(String phone) {
		synchronized (backend) {
			return backend.lastCode(phone);
		}
	}

	/** The user with this phone as the app receives it in data.user, or null. */
	public JSONObject user(String phone) {
		synchronized (backend) {
			return backend.userByPhoneView(phone);
		}
	}

	/**
	 * Back office: sets a user's identity state (spjg: "0" none, "1" refused, "2" submitted, "3"
	 * approved). False when no user has this phone.
	 */
	public boolean setVerifyState(String phone, String spjg) {
		synchronized (backend) {
			return backend.setVerifyState(phone, spjg);
		}
	}

	/** Back office: sets a user's wallet (withdrawable, being paid, paid). False when unknown. */
	public boolean setWallet(String phone, double zyj, double dff, double yjy) {
		synchronized (backend) {
			return backend.setWallet(phone, zyj, dff, yjy);
		}
	}

	/**
	 * Back office: moves a recommendation to a status ("0" submitted, "1" confirmed, "2" failed,
	 * "3" sale complete). False when the id is unknown.
	 */
	public boolean setRecommendStatus(String recommendId, String status) {
		synchronized (backend) {
			return backend.setRecommendStatus(recommendId, status);
		}
	}

	/** The recommendations kept for a user, newest first. */
	public List<JSONObject> recommendations(String userId) {
		synchronized (backend) {
			return backend.recommendations(userId);
		}
	}

	/** The next request to this path fails with HTTP 503, as when the network or the server is down. */
	public void failNext(String path) {
		outages.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
	}

	/** How many requests reached this path so far, e.g. "/fb-arh/m/login.do" or "/fb-arh/upload/b1.png". */
	public int hits(String path) {
		AtomicInteger n = hits.get(path);
		return n == null ? 0 : n.get();
	}

	/** Local runs: port from args[0], default 18079; runs until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18079;
		ArhServer server = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("ArhServer listening on " + server.baseUrl() + ROOT + " (stop with Ctrl-C)");
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			AtomicInteger outage = outages.get(path);
			if (outage != null && outage.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
				send(ex, 503, "text/plain; charset=UTF-8", "unavailable".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith(API) && path.endsWith(".do") && path.indexOf('/', API.length()) < 0) {
				if (!method.equals("POST") && !method.equals("GET")) {
					send(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String name = path.substring(API.length(), path.length() - 3);
				Form form = readForm(ex);
				String answer;
				synchronized (backend) {
					answer = backend.call(name, form);
				}
				if (answer == null) {
					send(ex, 404, "text/plain; charset=UTF-8", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (VERBOSE) {
					System.out.println("[ArhServer] " + name + ".do " + form.values + " -> " + answer);
				}
				send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith(ROOT + "/")) {
				String rel = path.substring(ROOT.length());
				byte[] body = uploads.get(rel);
				if (body == null) {
					body = seedFile(rel);
				}
				if (body == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(rel), method.equals("HEAD") ? null : body);
				}
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=UTF-8";
		return "application/octet-stream";
	}

	/** A file beside seed.json, by its path under /fb-arh (e.g. "/upload/b1.png"), or null. */
	static byte[] seedFile(String rel) {
		if (rel == null || !rel.startsWith("/") || rel.contains("..") || rel.contains("\\") || rel.endsWith("/")) {
			return null;
		}
		try {
			return resource(FILES + rel);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = ArhServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("missing resource " + name);
			}
			return in.readAllBytes();
		}
	}

	// ---- request bodies ----

	/** A file part of a multipart request. */
	static final class Upload {
		final String fileName;
		final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** The parameters of one call; a name sent more than once keeps all its values. */
	static final class Form {
		final Map<String, List<String>> values = new HashMap<>();
		final Map<String, Upload> files = new HashMap<>();

		void add(String name, String value) {
			values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		/** The last value sent under this name, trimmed; "" when absent. */
		String get(String name) {
			List<String> v = values.get(name);
			return v == null || v.isEmpty() ? "" : v.get(v.size() - 1).trim();
		}

		Upload file(String name) {
			return files.get(name);
		}
	}

	private static Form readForm(HttpExchange ex) throws IOException {
		Form form = new Form();
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			parseMultipart(body, boundary(type), form);
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
		}
		return form;
	}

	private static void parseUrlEncoded(String text, Form form) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.add(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			String p = part.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return "";
	}

	private static void parseMultipart(byte[] body, String boundary, Form form) {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int headerEnd = indexOf(body, blank, start);
			if (headerEnd < 0) {
				break;
			}
			int end = indexOf(body, next, headerEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
			String name = null;
			String fileName = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					name = headerParam(line, "name");
					fileName = headerParam(line, "filename");
				}
			}
			if (name != null) {
				if (fileName != null) {
					form.files.put(name, new Upload(fileName, data));
				} else {
					form.add(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	private static String headerParam(String line, String key) {
		for (String part : line.split(";")) {
			String p = part.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v.replace("\\\"", "\"");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
