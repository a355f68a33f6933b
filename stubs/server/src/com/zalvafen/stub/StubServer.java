/*
 * Replacement for the app's own servers (API, index JSON, weather and image hosts), which can't
 * be had: a JDK HTTP server on a free loopback port, started in the same JVM by the tests and the
 * start command. It answers each request that the app makes, by path and by the API's ac/f
 * parameters, computing the answer from the request and the catalogue in stubs/server/data/.
 * start() sets the system property tyikan.server, through which the app's HTTP layer sends its
 * requests here. The API's sign is not checked (its secret is unknown). Payment is billing and
 * always answers unpaid.
 */
package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

	public static final String SERVER_PROPERTY = "tyikan.server";

	private static StubServer running;

	private final HttpServer http;
	private final File data;
	/** API token → uid ("" for a device that logged in without an account). */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> weatherTokens = new ConcurrentHashMap<String, Boolean>();
	/** Each area's answers, asked in turn before the calls above. */
	private final List<Area> areas = new ArrayList<Area>();
	/** Gives the size of each media file. */
	private final VideoCalls video;

	private StubServer(File data) throws IOException {
		this.data = data;
		areas.add(new ShellCalls(this));
		areas.add(new HomeCalls(this));
		areas.add(new LiveCalls(this));
		video = new VideoCalls(this);
		areas.add(video);
		areas.add(new AccountCalls(this));
		areas.add(new ContentCalls(this));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.start();
	}

	/** Starts the server on the catalogue stubs/server/data (relative to the project root). */
	public static String start() throws IOException {
		return start(new File("stubs/server/data"));
	}

	/** Starts the server (once) and points tyikan.server at it; returns its base URL. */
	public static synchronized String start(File data) throws IOException {
		if (running == null) {
			running = new StubServer(data);
		}
		String base = "http://127.0.0.1:" + running.http.getAddress().getPort();
		System.setProperty(SERVER_PROPERTY, base);
		return base;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
		System.clearProperty(SERVER_PROPERTY);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = params(ex);
			JsonElement answer = null;
			for (int i = 0; answer == null && i < areas.size(); i++) {
				answer = areas.get(i).answer(path, p);
			}
			if (answer != null) {
				sendJson(ex, answer);
			} else if (path.startsWith("/media/")) {
				sendMedia(ex, path);
			} else if (path.equals("/v2/Internet") && (answer = api(p)) != null) {
				sendJson(ex, answer);
			} else if (path.equals("/oauth/token")) {
				sendJson(ex, weatherToken(p));
			} else if (path.equals("/weather/forecast")) {
				sendJson(ex, weather(p));
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)")) {
				sendImage(ex, path);
			} else if (path.endsWith(".json") && file(path).isFile()) {
				sendJson(ex, read(file(path)));
			} else {
				send(ex, 404, "text/plain", ("no answer for " + path).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	// ---- API /v2/Internet, by ac and f ----

	/** The API's answer; null (sent as 404) for an index file that is missing. */
	private JsonElement api(Map<String, String> p) throws IOException {
		String call = p.get("ac") + "/" + p.get("f");
		if (call.equals("login/mobilelogin")) {
			return login();
		} else if (call.equals("index/getJsonPath")) {
			return read(file("init.json"));
		} else if (call.equals("index/getIndex")) {
			String path = p.get("path") == null ? "" : p.get("path").replaceFirst("\\?.*", "");
			// a missing index file is a 404, as a file server answers it
			return file(path).isFile() ? read(file(path)) : null;
		} else if (call.equals("program/programSearch")) {
			return programSearch(p);
		} else if (call.equals("user/Subscribe") || call.equals("user/alipayPay")) {
			// billing stand-in: nothing is ever bought here
			return result(7, "未订购");
		} else if (p.get("ac") != null && p.get("ac").equals("redStore")) {
			return redStore(p);
		}
		return result(1, "unknown call " + call);
	}

	/** A device login (an account's login is AccountCalls'): a token for no user. */
	private JsonElement login() {
		String token = newToken("");
		JsonObject info = new JsonObject();
		info.addProperty("uid", "");
		JsonObject answer = result(0, "");
		answer.addProperty("token", token);
		answer.addProperty("uid", "");
		answer.add("info", info);
		return answer;
	}

	private JsonElement programSearch(final Map<String, String> p) throws IOException {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : read(file("programs.json")).getAsJsonObject().getAsJsonArray("programs")) {
			JsonObject prog = e.getAsJsonObject();
			if (matches(prog, "ptype", p.get("ptype")) && matches(prog, "contentType", p.get("contentType"))
					&& matches(prog, "productId", p.get("productId"))
					&& matches(prog, "categoryname", p.get("categoryname"))) {
				found.add(prog);
			}
		}
		final String order = "playcount".equals(p.get("orderby")) ? "playcount" : "createtime";
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if (order.equals("playcount")) {
					return Long.compare(b.get("playcount").getAsLong(), a.get("playcount").getAsLong());
				}
				return str(b, "createtime").compareTo(str(a, "createtime"));
			}
		});
		JsonObject info = new JsonObject();
		info.addProperty("total", found.size());
		info.add("data", page(found, num(p.get("pno"), 1), num(p.get("psize"), 10)));
		JsonObject answer = result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** The value asked for is a comma list; a program matches when one of them is among its own. */
	private static boolean matches(JsonObject prog, String key, String wanted) {
		if (wanted == null || wanted.length() == 0) {
			return true;
		}
		List<String> own = Arrays.asList(str(prog, key).split(","));
		for (String w : wanted.split(",")) {
			if (own.contains(w)) {
				return true;
			}
		}
		return false;
	}

	private JsonElement redStore(Map<String, String> p) throws IOException {
		String uid = p.get("token") == null ? null : tokens.get(p.get("token"));
		if (uid == null || uid.length() == 0) {
			return result(4, "请先登录");
		}
		JsonObject store = read(file("redstore.json")).getAsJsonObject();
		JsonObject answer = result(0, "");
		String f = p.get("f");
		if ("queryUserInviteCode".equals(f)) {
			JsonObject info = new JsonObject();
			info.addProperty("inviteCode", String.format("%06X", uid.hashCode() & 0xFFFFFF));
			answer.add("info", info);
		} else if ("queryRedAccountDetail".equals(f)) {
			String from = p.get("startDate") == null ? "" : p.get("startDate");
			String to = p.get("endDate") == null ? "99999999999999" : p.get("endDate");
			JsonArray info = new JsonArray();
			for (JsonObject e : entries(store, "accounts", uid)) {
				String t = str(e, "timestamp");
				if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
					info.add(e);
				}
			}
			answer.add("info", info);
		} else if ("queryRedExchangeDetail".equals(f)) {
			List<JsonObject> all = entries(store, "exchanges", uid);
			JsonObject info = new JsonObject();
			info.addProperty("total", all.size());
			info.add("result", page(all, num(p.get("pageNum"), 1), num(p.get("pageSize"), 10)));
			answer.add("info", info);
		} else {
			return result(1, "unknown call redStore/" + f);
		}
		return answer;
	}

	private static List<JsonObject> entries(JsonObject store, String kind, String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray a = store.getAsJsonObject(kind).getAsJsonArray(uid);
		if (a != null) {
			for (JsonElement e : a) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	// ---- weather service ----

	private JsonElement weatherToken(Map<String, String> p) {
		JsonObject answer = new JsonObject();
		if (!"client_credentials".equals(p.get("grant_type")) || p.get("app_id") == null) {
			answer.addProperty("res_code", 1);
			answer.addProperty("res_message", "invalid request");
			return answer;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		weatherTokens.put(token, Boolean.TRUE);
		answer.addProperty("res_code", 0);
		answer.addProperty("res_message", "Success");
		answer.addProperty("access_token", token);
		answer.addProperty("expires_in", 7200);
		return answer;
	}

	private JsonElement weather(Map<String, String> p) throws IOException {
		JsonObject answer = new JsonObject();
		JsonObject city = read(file("weather.json")).getAsJsonObject().getAsJsonObject(String.valueOf(p.get("city_id")));
		if (p.get("access_token") == null || !weatherTokens.containsKey(p.get("access_token"))) {
			answer.addProperty("res_code", 110);
			answer.addProperty("res_message", "invalid access_token");
		} else if (city == null) {
			answer.addProperty("res_code", 2);
			answer.addProperty("res_message", "unknown city " + p.get("city_id"));
		} else {
			JsonArray days = city.getAsJsonArray("days");
			JsonObject weather = days.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % days.size())
					.getAsJsonObject().deepCopy();
			weather.addProperty("city_id", p.get("city_id"));
			weather.addProperty("name", str(city, "name"));
			answer.addProperty("res_code", 0);
			answer.addProperty("res_message", "Success");
			answer.add("weather", weather);
		}
		return answer;
	}

	// ---- images: a file of the catalogue, else a solid picture whose colour comes from the path ----

	private void sendImage(HttpExchange ex, String path) throws IOException {
		if (file(path).isFile()) {
			send(ex, 200, "image/" + path.replaceFirst(".*\\.", "").toLowerCase(Locale.US),
					Files.readAllBytes(file(path).toPath()));
			return;
		}
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = (path.hashCode() & 0x7F7F7F) + 0x404040;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	// ---- media: the bytes behind the play and download URLs ----

	/**
	 * The file /media/{contentId}_{qualityid}.mp4 in the size the catalogue gives its stream; byte i
	 * is i % 251. A "Range: bytes=N-" request gets the bytes from N on (206).
	 */
	private void sendMedia(HttpExchange ex, String path) throws IOException {
		long size = video.mediaSize(path);
		if (size < 0) {
			send(ex, 404, "text/plain", ("no media " + path).getBytes("UTF-8"));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.matches("bytes=\\d+-");
		long from = partial ? Long.parseLong(range.replaceAll("\\D", "")) : 0;
		byte[] body = new byte[(int) Math.max(0, size - from)];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) ((from + i) % 251);
		}
		if (partial) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		send(ex, partial ? 206 : 200, "video/mp4", body);
	}

	// ---- helpers (the areas use them too) ----

	/** A new API token for the uid (login). */
	String newToken(String uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	/** Ends the session of this API token (logout). */
	void endToken(String token) {
		if (token != null) {
			tokens.remove(token);
		}
	}

	/** The uid that logged in with this API token: "" for a device login, null for an unknown token. */
	String uidOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	File file(String path) {
		return new File(data, path.replaceFirst("^/+", ""));
	}

	static JsonElement read(File f) throws IOException {
		Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), "UTF-8");
		try {
			return JsonParser.parseReader(r);
		} finally {
			r.close();
		}
	}

	static JsonObject result(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonArray page(List<JsonObject> all, int pno, int psize) {
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, (pno - 1) * psize); i < all.size() && i < pno * psize; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The query's parameters, and a POST form's. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		addParams(p, ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			addParams(p, body.toString("UTF-8"));
		}
		return p;
	}

	private static void addParams(Map<String, String> p, String form) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void sendJson(HttpExchange ex, JsonElement answer) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
