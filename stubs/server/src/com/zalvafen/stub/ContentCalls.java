package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub server answers for search, suggestions, news, comments, lottery lists and rules, feedback
 * and the movie-book server (/telecom/...). Programs come from data/programs.json (search also
 * finds the news clips of data/content/clips.json); news, comments and lottery data from
 * data/content/; movie-book templates and works from
 * data/content/moviebook.json. Comments and feedback that the app posts are kept in memory for the
 * server's life. The index JSON files of this area (search categories and hot words, the
 * interactive page, QR code, register ad) are files of the catalogue, served by StubServer's
 * getIndex.
 */
class ContentCalls implements Area {

	private final StubServer server;
	/** contentid → comments posted here, newest first. */
	private final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<String, List<JsonObject>>();
	/** device token → feedback sent, newest first. */
	private final Map<String, List<JsonObject>> feedback = new ConcurrentHashMap<String, List<JsonObject>>();

	ContentCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (path.startsWith("/telecom/")) {
			return movieBook(path.substring("/telecom/".length()), p);
		}
		if (!path.equals("/v2/Internet")) {
			return null;
		}
		String call = p.get("ac") + "/" + p.get("f");
		if (call.equals("program/search")) {
			return search(p);
		} else if (call.equals("program/getSuggestions")) {
			return suggestions(p);
		} else if (call.equals("program/zixunDetail")) {
			return news(p);
		} else if (call.equals("comment/getComments")) {
			return comments(p);
		} else if (call.equals("comment/postComment")) {
			return postComment(p);
		} else if (call.equals("lottery/getLotteryList")) {
			return lotteryList(p);
		} else if (call.equals("lottery/getLotteryData")) {
			return withInfo(content("lottery.json").getAsJsonObject("prizes").get(String.valueOf(p.get("activityid"))));
		} else if (call.equals("lottery/getRuleInfo")) {
			return withInfo(content("lottery.json").getAsJsonObject("rules").get(String.valueOf(p.get("ruleid"))));
		} else if (call.equals("feedback/getFeedbackList")) {
			return feedbackList(p);
		} else if (call.equals("feedback/submitFeedback")) {
			return submitFeedback(p);
		}
		return null;
	}

	private JsonObject content(String name) throws IOException {
		return StubServer.read(server.file("content/" + name)).getAsJsonObject();
	}

	/** R + info, or code 404 when there is nothing under that id. */
	private static JsonObject withInfo(JsonElement info) {
		if (info == null) {
			return StubServer.result(404, "没有数据");
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	private List<JsonObject> programs() throws IOException {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.read(server.file("programs.json")).getAsJsonObject().getAsJsonArray("programs")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static boolean inProduct(JsonObject prog, String productId) {
		return productId == null || productId.length() == 0 || "0".equals(productId)
				|| productId.equals(StubServer.str(prog, "productId"));
	}

	// ---- search ----

	/**
	 * Programs, and the short news clips of data/content/clips.json (found only by search), whose
	 * title or description holds the keyword, in the category productId ("0" = all).
	 */
	private JsonElement search(Map<String, String> p) throws IOException {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		if (keyword.length() == 0) {
			return StubServer.result(2, "请输入搜索关键字");
		}
		List<JsonObject> all = programs();
		for (JsonElement e : content("clips.json").getAsJsonArray("clips")) {
			all.add(e.getAsJsonObject());
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject prog : all) {
			if (inProduct(prog, p.get("productId")) && (StubServer.str(prog, "title").contains(keyword)
					|| StubServer.str(prog, "description").contains(keyword))) {
				found.add(prog);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", found.size());
		info.add("data", StubServer.page(found, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 20)));
		return withInfo(info);
	}

	/** Up to length titles that start with, or else hold, the keyword. */
	private JsonElement suggestions(Map<String, String> p) throws IOException {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		List<String> first = new ArrayList<String>();
		List<String> then = new ArrayList<String>();
		for (JsonObject prog : programs()) {
			String title = StubServer.str(prog, "title");
			if (keyword.length() > 0 && inProduct(prog, p.get("productId"))) {
				if (title.startsWith(keyword)) {
					first.add(title);
				} else if (title.contains(keyword)) {
					then.add(title);
				}
			}
		}
		first.addAll(then);
		JsonArray info = new JsonArray();
		for (int i = 0; i < first.size() && i < StubServer.num(p.get("length"), 5); i++) {
			JsonObject word = new JsonObject();
			word.addProperty("word", first.get(i));
			info.add(word);
		}
		return withInfo(info);
	}

	// ---- news and comments ----

	private JsonElement news(Map<String, String> p) throws IOException {
		return withInfo(content("news.json").getAsJsonObject("news").get(String.valueOf(p.get("contentid"))));
	}

	private List<JsonObject> comments(String contentId) throws IOException {
		List<JsonObject> list = comments.get(contentId);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<JsonObject>());
			JsonElement stored = content("comments.json").get(contentId);
			if (stored != null) {
				for (JsonElement e : stored.getAsJsonArray()) {
					list.add(e.getAsJsonObject());
				}
			}
			comments.putIfAbsent(contentId, list);
			list = comments.get(contentId);
		}
		return list;
	}

	private JsonElement comments(Map<String, String> p) throws IOException {
		List<JsonObject> all;
		List<JsonObject> list = comments(String.valueOf(p.get("contentid")));
		synchronized (list) {
			all = new ArrayList<JsonObject>(list);
		}
		int psize = Math.max(1, StubServer.num(p.get("psize"), 10));
		int pno = StubServer.num(p.get("pno"), 1);
		JsonObject info = new JsonObject();
		info.addProperty("total", all.size());
		info.addProperty("page", pno);
		info.addProperty("size", psize);
		info.addProperty("pagetotal", (all.size() + psize - 1) / psize);
		info.add("data", StubServer.page(all, pno, psize));
		return withInfo(info);
	}

	/** A comment, or with parentId a reply to one; an account is needed. */
	private JsonElement postComment(Map<String, String> p) throws IOException {
		String uid = server.uidOf(p.get("token"));
		if (uid == null || uid.length() == 0) {
			return StubServer.result(917, "请先登录");
		}
		String text = p.get("comment") == null ? "" : p.get("comment").trim();
		if (text.length() == 0) {
			return StubServer.result(2, "评论不能为空");
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("comment", text);
		comment.addProperty("userName", "用户" + uid);
		comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		String parent = p.get("parentId");
		if (parent != null && parent.length() > 0) {
			comment.addProperty("parentID", parent);
		}
		comment.addProperty("level", 0);
		comments(String.valueOf(p.get("contentid"))).add(0, comment);
		return withInfo(comment);
	}

	// ---- lottery ----

	private JsonElement lotteryList(Map<String, String> p) throws IOException {
		JsonElement winners = content("lottery.json").getAsJsonObject("lists").get(String.valueOf(p.get("lotteryid")));
		if (winners == null) {
			return StubServer.result(404, "没有此抽奖");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : winners.getAsJsonArray()) {
			all.add(e.getAsJsonObject());
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", all.size());
		info.add("dataList", StubServer.page(all, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 10)));
		return withInfo(info);
	}

	// ---- feedback ----

	private List<JsonObject> feedbackOf(Map<String, String> p) {
		String token = p.get("token") == null ? "" : p.get("token");
		List<JsonObject> list = feedback.get(token);
		if (list == null) {
			feedback.putIfAbsent(token, Collections.synchronizedList(new ArrayList<JsonObject>()));
			list = feedback.get(token);
		}
		return list;
	}

	private JsonElement feedbackList(Map<String, String> p) {
		List<JsonObject> all;
		List<JsonObject> list = feedbackOf(p);
		synchronized (list) {
			all = new ArrayList<JsonObject>(list);
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("list_arr", StubServer.page(all, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 10)));
		return answer;
	}

	private JsonElement submitFeedback(Map<String, String> p) {
		String text = p.get("content") == null ? "" : p.get("content").trim();
		if (text.length() == 0) {
			return StubServer.result(2, "反馈内容不能为空");
		}
		JsonObject item = new JsonObject();
		item.addProperty("user_reply_message", text);
		item.addProperty("reply_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		feedbackOf(p).add(0, item);
		return StubServer.result(0, "");
	}

	// ---- movie book (http://www.moviebook.com.cn/telecom/<action>) ----

	private JsonElement movieBook(String action, Map<String, String> p) throws IOException {
		JsonObject book = content("moviebook.json");
		String pa = p.containsKey("pa") ? p.get("pa") : "1";
		String paSize = p.containsKey("paSize") ? p.get("paSize") : "10";
		if (action.equals("telecom-start")) {
			if (p.get("tuid") == null || p.get("tuid").length() == 0) {
				return StubServer.result(1, "缺少用户");
			}
			JsonObject info = new JsonObject();
			info.addProperty("uid", "mb" + p.get("tuid"));
			return withInfo(info);
		} else if (action.equals("type-list")) {
			return withInfo(book.get("types"));
		} else if (action.equals("type-temp-list")) {
			return paged(objects(book, "templates", "template_type_id", p.get("type")), pa, paSize);
		} else if (action.equals("pop-temp-list")) {
			return paged(sorted(objects(book, "templates", null, null), "hot"), pa, paSize);
		} else if (action.equals("temp-info")) {
			List<JsonObject> found = objects(book, "templates", "contentId", p.get("tid"));
			return withInfo(found.isEmpty() ? null : found.get(0));
		} else if (action.equals("workorder-info")) {
			List<JsonObject> found = objects(book, "works", "work_order_id", p.get("wid"));
			return withInfo(found.isEmpty() ? null : found.get(0));
		} else if (action.equals("square-workorder-list")) {
			List<JsonObject> works = sorted(objects(book, "works", null, null), "click".equals(p.get("type")) ? "clickCount" : "createTime");
			return paged(works, "1", p.containsKey("num") ? p.get("num") : "20");
		} else if (action.equals("my-workorder-list")) {
			return paged(objects(book, "works", "maker", p.get("uid")), pa, paSize);
		} else if (action.equals("relate-temp-list")) {
			List<JsonObject> self = objects(book, "templates", "contentId", p.get("tid"));
			List<JsonObject> related = new ArrayList<JsonObject>();
			if (!self.isEmpty()) {
				for (JsonObject t : objects(book, "templates", "template_type_id", StubServer.str(self.get(0), "template_type_id"))) {
					if (!StubServer.str(t, "contentId").equals(p.get("tid"))) {
						related.add(t);
					}
				}
			}
			return paged(related, pa, paSize);
		} else if (action.equals("search-temp-list")) {
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject t : objects(book, "templates", null, null)) {
				if (keyword.length() > 0 && (StubServer.str(t, "title").contains(keyword)
						|| StubServer.str(t, "description").contains(keyword))) {
					found.add(t);
				}
			}
			return paged(found, pa, paSize);
		}
		return StubServer.result(1, "unknown action " + action);
	}

	/** The entries of book[kind] whose key equals value (all of them when key is null). */
	private static List<JsonObject> objects(JsonObject book, String kind, String key, String value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : book.getAsJsonArray(kind)) {
			JsonObject o = e.getAsJsonObject();
			if (key == null || StubServer.str(o, key).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Largest first by the field (numbers as numbers, else as text). */
	private static List<JsonObject> sorted(List<JsonObject> list, final String field) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				String x = StubServer.str(a, field);
				String y = StubServer.str(b, field);
				if (x.matches("\\d+") && y.matches("\\d+")) {
					return Long.compare(Long.parseLong(y), Long.parseLong(x));
				}
				return y.compareTo(x);
			}
		});
		return list;
	}

	private static JsonElement paged(List<JsonObject> all, String pa, String paSize) {
		JsonObject info = new JsonObject();
		info.addProperty("total", all.size());
		info.add("data", StubServer.page(all, StubServer.num(pa, 1), StubServer.num(paSize, 10)));
		return withInfo(info);
	}
}
