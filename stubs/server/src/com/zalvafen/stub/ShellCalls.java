package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub server answers for start-up, service, widgets, update and log uploads: the upgrade check
 * (by the installed version), push messages (each delivered once to each device token), push
 * reports, the widgets' content (the most played programs and the live channels), log uploads
 * (refused when empty), upgrade reports, and the count of uploaded action reports.
 */
class ShellCalls implements Area {

	private final StubServer server;
	/** Push ids already delivered, by device token. */
	private final Map<String, Set<String>> delivered = new ConcurrentHashMap<String, Set<String>>();

	ShellCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (path.equals("/service/log/clientActionLog")) {
			// BaseApplication's action reports: a JSON list (anything else fails with HTTP 500)
			JsonObject answer = StubServer.result(0, "");
			answer.addProperty("count", com.google.gson.JsonParser.parseString(p.get("actions")).getAsJsonArray().size());
			return answer;
		}
		if (!path.equals("/v2/Internet")) {
			return null;
		}
		String call = p.get("ac") + "/" + p.get("f");
		if (call.equals("index/getUpgrade")) {
			return upgrade(p.get("version"));
		} else if (call.equals("push/getPushMessages")) {
			return pushMessages(p.get("token") == null ? "" : p.get("token"));
		} else if (call.equals("push/pushReport")) {
			if (p.get("pushId") == null || p.get("pushId").length() == 0) {
				return StubServer.result(1, "no pushId");
			}
			return StubServer.result(0, "");
		} else if (call.equals("index/getWidgetData")) {
			return widgetData();
		} else if (call.equals("log/uploadLog")) {
			String log = p.get("log");
			if (log == null || log.trim().length() == 0) {
				return StubServer.result(1, "empty log");
			}
			return StubServer.result(0, "");
		} else if (call.equals("index/reportUpdate")) {
			String status = p.get("status");
			JsonObject answer = new JsonObject();
			if (status != null && status.matches("0[0-3]")) {
				answer.addProperty("STATUS", 3);
			} else {
				answer.addProperty("STATUS", 2);
			}
			return answer;
		}
		return null;
	}

	/** The latest version; isupdate is 0 unless the installed version is older. */
	private JsonElement upgrade(String installed) throws IOException {
		JsonObject latest = StubServer.read(server.file("shell/upgrade.json")).getAsJsonObject();
		JsonObject info = latest.deepCopy();
		if (installed == null || compareVersions(installed, StubServer.str(latest, "version")) >= 0) {
			info.addProperty("isupdate", 0);
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** Dotted versions compared part by part as numbers: "1.2" < "1.10". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = StubServer.num(i < x.length ? x[i].replaceAll("\\D", "") : "0", 0)
					- StubServer.num(i < y.length ? y[i].replaceAll("\\D", "") : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** The messages this device has not had yet; a live reminder starts the given minutes from now. */
	private JsonElement pushMessages(String token) throws IOException {
		Set<String> had = delivered.get(token);
		if (had == null) {
			had = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			delivered.put(token, had);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long now = System.currentTimeMillis();
		JsonArray info = new JsonArray();
		for (JsonElement e : StubServer.read(server.file("shell/push.json")).getAsJsonObject().getAsJsonArray("messages")) {
			JsonObject msg = e.getAsJsonObject().deepCopy();
			if (!had.add(StubServer.str(msg, "pushId"))) {
				continue;
			}
			if (msg.has("startsInMinutes")) {
				long start = now + msg.remove("startsInMinutes").getAsLong() * 60000L;
				msg.addProperty("startTime", fmt.format(start));
				msg.addProperty("endTime", fmt.format(start + msg.remove("lastsMinutes").getAsLong() * 60000L));
			}
			info.add(msg);
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** The four most played programs (open the detail page) and the live channels (open the live page). */
	private JsonElement widgetData() throws IOException {
		List<JsonObject> programs = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.read(server.file("programs.json")).getAsJsonObject().getAsJsonArray("programs")) {
			programs.add(e.getAsJsonObject());
		}
		Collections.sort(programs, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("playcount").getAsLong(), a.get("playcount").getAsLong());
			}
		});
		JsonArray data = new JsonArray();
		for (int i = 0; i < programs.size() && i < 4; i++) {
			data.add(widgetItem(programs.get(i), StubServer.str(programs.get(i), "contentId"), "0"));
		}
		for (JsonElement e : StubServer.read(server.file("clt4/home/clt4/zb/zb201311/tj/index.json")).getAsJsonObject()
				.getAsJsonArray("data")) {
			data.add(widgetItem(e.getAsJsonObject(), StubServer.str(e.getAsJsonObject(), "liveId"), "1"));
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}

	private static JsonObject widgetItem(JsonObject from, String contentId, String clickParam) {
		JsonObject item = new JsonObject();
		item.addProperty("title", StubServer.str(from, "title"));
		String description = StubServer.str(from, "description");
		item.addProperty("description", description.length() > 0 ? description : StubServer.str(from, "title"));
		item.addProperty("contentId", contentId);
		item.addProperty("productId", StubServer.str(from, "productId"));
		item.addProperty("clickType", "0");
		item.addProperty("clickParam", clickParam);
		return item;
	}
}
