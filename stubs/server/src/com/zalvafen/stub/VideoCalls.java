package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub server answers for video detail, play auth and play info, series and related lists, scores,
 * votes, favourites added and play history, and the size of the media files that the play URLs
 * point at (StubServer serves their bytes).
 * Programs come from data/programs.json, details, episodes, products and stream tiers from
 * data/video/catalogue.json. Content of a product listed there must be ordered (billing: nothing is
 * ever bought here; only a test may add to purchases).
 */
class VideoCalls implements Area {

	/** Favourites and play history added per uid, for this server's life; AccountCalls lists them. */
	static final Map<String, List<JsonObject>> favorites = new ConcurrentHashMap<String, List<JsonObject>>();
	static final Map<String, List<JsonObject>> history = new ConcurrentHashMap<String, List<JsonObject>>();
	/** "uid/productId" ordered; only a test adds to it. */
	static final Set<String> purchases = Collections.synchronizedSet(new HashSet<String>());

	private final StubServer server;
	/** "uid/contentId" → score, and "uid/contentId" of each vote. */
	private final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
	private final Set<String> votes = Collections.synchronizedSet(new HashSet<String>());

	VideoCalls(StubServer server) {
		this.server = server;
		favorites.clear();
		history.clear();
		purchases.clear();
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (!path.equals("/v2/Internet")) {
			return null;
		}
		String call = p.get("ac") + "/" + p.get("f");
		String ptype = p.get("ptype");
		if (call.equals("program/playAuth")) {
			return playAuth(p);
		} else if (call.equals("program/playUrl") && (ptype == null || ptype.length() == 0 || "1".equals(ptype))) {
			return playUrl(p);
		} else if (call.equals("program/programDetail")) {
			return detail(p);
		} else if (call.equals("program/programSearch") && p.get("contentid") != null) {
			return series(p);
		} else if (call.equals("program/relatedProgram")) {
			return related(p);
		} else if (call.equals("program/addScore")) {
			return addScore(p);
		} else if (call.equals("program/supportVideo") || call.equals("program/unsupportVideo")) {
			return vote(p);
		} else if (call.equals("user/addPlayHistory")) {
			return addPlayHistory(p);
		} else if (call.equals("user/getPlayTime")) {
			return playTime(p);
		} else if (call.equals("user/addFavorite")) {
			return addFavorite(p);
		}
		return null;
	}

	// ---- catalogue ----

	private JsonObject catalogue() throws IOException {
		return StubServer.read(server.file("video/catalogue.json")).getAsJsonObject();
	}

	/** The program with that id: a catalogue program, or an episode with its series' fields. */
	private JsonObject program(String contentId) throws IOException {
		if (contentId == null) {
			return null;
		}
		for (JsonElement e : StubServer.read(server.file("programs.json")).getAsJsonObject().getAsJsonArray("programs")) {
			if (contentId.equals(StubServer.str(e.getAsJsonObject(), "contentId"))) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		for (Map.Entry<String, JsonElement> s : catalogue().getAsJsonObject("series").entrySet()) {
			JsonArray episodes = s.getValue().getAsJsonArray();
			for (int i = 0; i < episodes.size(); i++) {
				JsonObject ep = episodes.get(i).getAsJsonObject();
				if (contentId.equals(StubServer.str(ep, "contentId"))) {
					JsonObject prog = program(s.getKey());
					prog.addProperty("contentId", contentId);
					prog.addProperty("title", StubServer.str(ep, "title"));
					prog.addProperty("seriesId", i + 1);
					prog.addProperty("parentContentId", s.getKey());
					return prog;
				}
			}
		}
		return null;
	}

	private static JsonObject ok() {
		return StubServer.result(0, "");
	}

	private static JsonObject withInfo(JsonElement info) {
		JsonObject answer = ok();
		answer.add("info", info);
		return answer;
	}

	private String uid(Map<String, String> p) {
		return server.uidOf(p.get("token"));
	}

	// ---- play ----

	/**
	 * Free programs pass. A program of a listed product needs an account (917 otherwise) and an
	 * order of it (136 with the products on offer otherwise).
	 */
	private JsonElement playAuth(Map<String, String> p) throws IOException {
		JsonObject prog = program(p.get("contentid"));
		if (prog == null) {
			return StubServer.result(404, "节目不存在");
		}
		JsonElement refused = refuse(server, StubServer.str(prog, "productId"), uid(p));
		return refused != null ? refused : ok();
	}

	/**
	 * Null when the product may be watched: it is free (no offer lists it) or the account ordered
	 * it; else 917 without an account, 136 with the products on offer without an order.
	 */
	static JsonElement refuse(StubServer server, String product, String uid) throws IOException {
		JsonObject catalogue = StubServer.read(server.file("video/catalogue.json")).getAsJsonObject();
		if (!catalogue.getAsJsonObject("offers").has(product)
				|| (uid != null && purchases.contains(uid + "/" + product))) {
			return null;
		}
		if (uid == null || uid.length() == 0) {
			return StubServer.result(917, "请先登录");
		}
		JsonArray products = new JsonArray();
		for (JsonElement id : catalogue.getAsJsonObject("offers").getAsJsonArray(product)) {
			products.add(catalogue.getAsJsonObject("products").get(id.getAsString()));
		}
		JsonObject answer = StubServer.result(136, "需要订购后观看");
		answer.add("Products", products);
		return answer;
	}

	/** Play info with one stream per tier of the catalogue, each served under /media/. */
	private JsonElement playUrl(Map<String, String> p) throws IOException {
		JsonObject prog = program(p.get("contentid"));
		if (prog == null) {
			return StubServer.result(404, "节目不存在");
		}
		JsonElement refused = refuse(server, StubServer.str(prog, "productId"), uid(p));
		if (refused != null) {
			return refused;
		}
		JsonObject catalogue = catalogue();
		String base = System.getProperty(StubServer.SERVER_PROPERTY);
		int length = StubServer.num(StubServer.str(prog, "length"), 0);
		JsonArray videos = new JsonArray();
		for (JsonElement e : catalogue.getAsJsonArray("videos")) {
			JsonObject tier = e.getAsJsonObject();
			String qualityId = StubServer.str(tier, "qualityid");
			JsonObject video = new JsonObject();
			video.addProperty("vid", StubServer.str(prog, "contentId") + "_" + qualityId);
			video.addProperty("quality", StubServer.str(tier, "quality"));
			video.addProperty("qualityid", qualityId);
			video.addProperty("length", length);
			video.addProperty("size", size(prog, tier));
			video.addProperty("playUrl", base + "/media/" + StubServer.str(prog, "contentId") + "_" + qualityId + ".mp4");
			videos.add(video);
		}
		JsonObject info = new JsonObject();
		info.addProperty("playLimit", false);
		info.addProperty("playLimitDesc", "");
		info.addProperty("title", StubServer.str(prog, "title"));
		info.addProperty("tags", StubServer.str(prog, "categoryname"));
		info.addProperty("headTime", 0);
		info.addProperty("tailTime", 0);
		info.add("plotAspects", catalogue.getAsJsonArray("plotAspects"));
		info.add("videos", videos);
		return withInfo(info);
	}

	/**
	 * The size in bytes of the media file /media/{contentId}_{qualityid}.mp4 (the stream's size in
	 * the play info), or -1 when there is no such stream.
	 */
	long mediaSize(String path) throws IOException {
		String name = path.substring("/media/".length()).replaceFirst("\\.mp4$", "");
		int cut = name.lastIndexOf('_');
		JsonObject prog = cut > 0 ? program(name.substring(0, cut)) : null;
		if (prog != null) {
			for (JsonElement e : catalogue().getAsJsonArray("videos")) {
				if (StubServer.str(e.getAsJsonObject(), "qualityid").equals(name.substring(cut + 1))) {
					return size(prog, e.getAsJsonObject());
				}
			}
		}
		return -1;
	}

	private static long size(JsonObject prog, JsonObject tier) {
		return StubServer.num(StubServer.str(prog, "length"), 0) * tier.get("bitrate").getAsLong() / 8;
	}

	// ---- detail and lists ----

	private JsonElement detail(Map<String, String> p) throws IOException {
		JsonObject prog = program(p.get("contentid"));
		if (prog == null) {
			return StubServer.result(404, "节目不存在");
		}
		JsonObject catalogue = catalogue();
		String id = prog.has("parentContentId") ? StubServer.str(prog, "parentContentId") : StubServer.str(prog, "contentId");
		JsonObject extra = catalogue.getAsJsonObject("details").getAsJsonObject(id);
		if (extra != null) {
			for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
				prog.add(e.getKey(), e.getValue());
			}
		}
		JsonArray episodes = catalogue.getAsJsonObject("series").getAsJsonArray(id);
		if (episodes != null) {
			prog.addProperty("seriescount", episodes.size());
			prog.addProperty("nowseriescount", episodes.size());
		}
		prog.addProperty("categoryName", StubServer.str(prog, "categoryname"));
		prog.addProperty("playCount", prog.has("playcount") ? prog.get("playcount").getAsInt() : 0);
		prog.addProperty("averageScoreValue", average(prog, StubServer.str(prog, "contentId")));
		JsonObject products = catalogue.getAsJsonObject("products");
		String productId = StubServer.str(prog, "productId");
		prog.addProperty("productName", products.has(productId)
				? StubServer.str(products.getAsJsonObject(productId), "productName") : "免费");
		return withInfo(prog);
	}

	/** The catalogue score averaged with the scores users gave, one decimal. */
	private String average(JsonObject prog, String contentId) {
		double sum = StubServer.str(prog, "averageScoreValue").length() > 0
				? Double.parseDouble(StubServer.str(prog, "averageScoreValue")) : 0;
		int n = sum > 0 ? 1 : 0;
		for (Map.Entry<String, Integer> e : scores.entrySet()) {
			if (e.getKey().endsWith("/" + contentId)) {
				sum += e.getValue();
				n++;
			}
		}
		return n == 0 ? "" : String.format(Locale.US, "%.1f", sum / n);
	}

	/**
	 * Episodes of the series (or issues of the album) contentid, newest first (the detail page
	 * turns a complete list round), paged.
	 */
	private JsonElement series(Map<String, String> p) throws IOException {
		JsonArray episodes = catalogue().getAsJsonObject("series").getAsJsonArray(p.get("contentid"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		if (episodes != null) {
			for (int i = episodes.size() - 1; i >= 0; i--) {
				JsonObject ep = program(StubServer.str(episodes.get(i).getAsJsonObject(), "contentId"));
				ep.remove("parentContentId");
				all.add(ep);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", all.size());
		info.add("data", StubServer.page(all, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 10)));
		return withInfo(info);
	}

	/**
	 * On-demand programs related to contentid: type 3 of the same category, type 5 of the same
	 * content type (the one asked for when a program has it, else the program's own; the app also
	 * sends its page codes 100/103/104 there). The program itself is left out.
	 */
	private JsonElement related(Map<String, String> p) throws IOException {
		JsonObject self = program(p.get("contentid"));
		String type = p.get("type");
		JsonArray programs = StubServer.read(server.file("programs.json")).getAsJsonObject().getAsJsonArray("programs");
		String contentType = null;
		for (JsonElement e : programs) {
			if (StubServer.str(e.getAsJsonObject(), "contentType").equals(p.get("contentType"))) {
				contentType = p.get("contentType");
			}
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : programs) {
			JsonObject prog = e.getAsJsonObject();
			String id = StubServer.str(prog, "contentId");
			if (!"1".equals(StubServer.str(prog, "ptype")) || (self != null && (id.equals(StubServer.str(self, "contentId"))
					|| id.equals(StubServer.str(self, "parentContentId"))))) {
				continue;
			}
			boolean match;
			if ("5".equals(type)) {
				String wanted = contentType != null ? contentType : self == null ? "" : StubServer.str(self, "contentType");
				match = wanted.length() == 0 || wanted.equals(StubServer.str(prog, "contentType"));
			} else {
				match = self == null || StubServer.str(self, "categoryId").equals(StubServer.str(prog, "categoryId"))
						|| shareCategory(self, prog);
			}
			if (match) {
				found.add(prog);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", found.size());
		info.add("data", StubServer.page(found, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 6)));
		return withInfo(info);
	}

	private static boolean shareCategory(JsonObject a, JsonObject b) {
		List<String> own = java.util.Arrays.asList(StubServer.str(a, "categoryname").split(","));
		for (String c : StubServer.str(b, "categoryname").split(",")) {
			if (own.contains(c)) {
				return true;
			}
		}
		return false;
	}

	// ---- score and votes (an account is needed) ----

	private JsonElement addScore(Map<String, String> p) {
		String uid = uid(p);
		if (uid == null || uid.length() == 0) {
			return StubServer.result(917, "请先登录");
		}
		int score = StubServer.num(p.get("score"), -1);
		if (score < 0 || score > 10) {
			return StubServer.result(2, "评分无效");
		}
		String key = uid + "/" + p.get("contentid");
		if (scores.containsKey(key)) {
			return StubServer.result(926, "已经评过分了");
		}
		scores.put(key, score);
		return ok();
	}

	private JsonElement vote(Map<String, String> p) {
		String uid = uid(p);
		if (uid == null || uid.length() == 0) {
			return StubServer.result(917, "请先登录");
		}
		if (!votes.add(uid + "/" + p.get("contentid"))) {
			return StubServer.result(3, "已经投过票了");
		}
		return ok();
	}

	// ---- play history and favourites (per uid; "" is the device without an account) ----

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * One record per program: an episode is kept under its series (cover carries the series id),
	 * with indexid naming the episode played. A new record replaces the old one and goes first.
	 */
	private JsonElement addPlayHistory(Map<String, String> p) throws IOException {
		String uid = uid(p);
		if (uid == null) {
			return StubServer.result(4, "未登录");
		}
		String played = p.get("contentId");
		String parent = p.get("cover");
		String contentId = parent != null && parent.length() > 0 ? parent : played;
		JsonObject prog = program(contentId);
		if (prog == null) {
			return StubServer.result(404, "节目不存在");
		}
		JsonObject record = new JsonObject();
		record.addProperty("contentId", contentId);
		record.addProperty("contentType", StubServer.str(prog, "contentType"));
		record.addProperty("contenttype", StubServer.str(prog, "contentType"));
		record.addProperty("title", StubServer.str(prog, "title"));
		record.addProperty("contentName", StubServer.str(prog, "title"));
		record.addProperty("himgM7", StubServer.str(prog, "himgM7"));
		record.addProperty("categoryId", StubServer.str(prog, "categoryId"));
		record.addProperty("productId", StubServer.str(prog, "productId"));
		record.addProperty("playType", p.get("playType"));
		record.addProperty("indexid", played);
		record.addProperty("length", p.get("length"));
		record.addProperty("playedtime", StubServer.num(p.get("playedtime"), 0));
		record.addProperty("time", now());
		List<JsonObject> list = list(history, uid);
		synchronized (list) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (contentId.equals(StubServer.str(list.get(i), "contentId"))) {
					list.remove(i);
				}
			}
			list.add(0, record);
		}
		return ok();
	}

	/** Where the user stopped in the program contentid: info is empty when it was never played. */
	private JsonElement playTime(Map<String, String> p) {
		String uid = uid(p);
		JsonArray info = new JsonArray();
		if (uid != null) {
			List<JsonObject> list = list(history, uid);
			synchronized (list) {
				for (JsonObject record : list) {
					if (StubServer.str(record, "indexid").equals(p.get("contentId"))) {
						JsonObject time = new JsonObject();
						time.addProperty("playedtime", record.get("playedtime").getAsDouble());
						info.add(time);
					}
				}
			}
		}
		return withInfo(info);
	}

	/** type "1" on demand (subContentId: the episode), "3" a live channel. An account is needed. */
	private JsonElement addFavorite(Map<String, String> p) throws IOException {
		String uid = uid(p);
		if (uid == null || uid.length() == 0) {
			return StubServer.result(917, "请先登录");
		}
		String contentId = p.get("contentId");
		List<JsonObject> list = list(favorites, uid);
		synchronized (list) {
			for (JsonObject f : list) {
				if (StubServer.str(f, "contentId").equals(contentId) && StubServer.str(f, "type").equals(p.get("type"))) {
					return StubServer.result(2, "已经收藏过了");
				}
			}
			JsonObject prog = "3".equals(p.get("type")) ? null : program(contentId);
			if (!"3".equals(p.get("type")) && prog == null) {
				return StubServer.result(404, "节目不存在");
			}
			JsonObject record = prog == null ? new JsonObject() : prog;
			record.addProperty("contentId", contentId);
			record.addProperty("type", p.get("type"));
			record.addProperty("subContentId", p.get("subContentId"));
			record.addProperty("time", now());
			list.add(0, record);
		}
		return ok();
	}

	private static List<JsonObject> list(Map<String, List<JsonObject>> store, String uid) {
		List<JsonObject> list = store.get(uid);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<JsonObject>());
			store.put(uid, list);
		}
		return list;
	}
}
