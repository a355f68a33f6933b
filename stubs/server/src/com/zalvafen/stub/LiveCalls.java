package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stub server answers for live TV: the programmes of a channel on a date, the programme now on air,
 * the day's programmes of several channels, live and replay play URLs, and the sports area, whose
 * times are today's. Everything is computed from the daily slots in schedules.json, the channels in
 * clt4/home/clt4/zb/zb201311/tj/index.json, the interactions in live/interact.json and the matches in
 * live/sports.json. A programme's state is 1 once it has ended (replay), 2 while on air, 0 before.
 * A channel of a paid product (video/catalogue.json's offers) plays only for an account that ordered
 * it (VideoCalls.purchases, which only a test fills), as VideoCalls rules for programs.
 */
class LiveCalls implements Area {

	static final String SPORTS_PATH = "/clt4/home/clt4/zb/zb201311/ty/index.json";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final StubServer server;

	LiveCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (path.equals(SPORTS_PATH)) {
			return sports();
		}
		if (path.startsWith("/live/")) {
			return stream(path);
		}
		if (!path.equals("/v2/Internet")) {
			return null;
		}
		String call = p.get("ac") + "/" + p.get("f");
		if (call.equals("program/nowProgram")) {
			return nowProgram(p.get("liveid"));
		} else if (call.equals("program/liveSchedule")) {
			return liveSchedule(p.get("liveid"), p.get("date"));
		} else if (call.equals("program/livePrograms")) {
			return livePrograms(p.get("liveid"), p.get("date"));
		} else if (call.equals("program/playAuth") && ("2".equals(p.get("ptype")) || "3".equals(p.get("ptype")))) {
			JsonObject channel = p.get("contentid") == null ? null : channels().get(p.get("contentid"));
			if (channel == null) {
				return StubServer.result(404, "没有该频道");
			}
			JsonElement refused = refuse(channel, p.get("token"));
			return refused != null ? refused : StubServer.result(0, "");
		} else if (call.equals("program/playUrl") && ("2".equals(p.get("ptype")) || "3".equals(p.get("ptype")))) {
			return playUrl(p);
		} else if (call.equals("index/getIndex") && p.get("path") != null
				&& p.get("path").replaceFirst("\\?.*", "").equals(SPORTS_PATH)) {
			return sports();
		}
		return null;
	}

	/** The programme on air on each channel of the list (yesterday's last one before today's first). */
	private JsonElement nowProgram(String liveIds) throws IOException {
		Map<String, JsonObject> channels = channels();
		long now = System.currentTimeMillis();
		JsonArray info = new JsonArray();
		for (String liveId : split(liveIds)) {
			JsonObject channel = channels.get(liveId);
			if (channel == null) {
				continue;
			}
			List<JsonObject> programs = programs(channel, day(-1));
			programs.addAll(programs(channel, day(0)));
			for (JsonObject prog : programs) {
				if (millis(prog, "startTime") <= now && now < millis(prog, "endTime")) {
					info.add(prog);
				}
			}
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	private JsonElement liveSchedule(String liveId, String date) throws IOException {
		JsonObject channel = liveId == null ? null : channels().get(liveId);
		Calendar day = parseDay(date);
		if (channel == null || day == null) {
			return StubServer.result(404, "没有该频道在该日的节目单");
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", toArray(programs(channel, day)));
		return answer;
	}

	private JsonElement livePrograms(String liveIds, String date) throws IOException {
		Map<String, JsonObject> channels = channels();
		Calendar day = parseDay(date);
		if (day == null) {
			return StubServer.result(400, "日期格式错误：" + date);
		}
		JsonArray info = new JsonArray();
		for (String liveId : split(liveIds)) {
			JsonObject channel = channels.get(liveId);
			if (channel != null) {
				JsonObject entity = new JsonObject();
				entity.addProperty("liveid", liveId);
				entity.add("programs", toArray(programs(channel, day)));
				info.add(entity);
			}
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/**
	 * Live (ptype 3) or replay (ptype 2, pid = "start-end" as yyyyMMddHHmmss) of a channel, refused as
	 * playAuth refuses it. A replay must have ended.
	 */
	private JsonElement playUrl(Map<String, String> p) throws IOException {
		String liveId = p.get("contentid");
		JsonObject channel = liveId == null ? null : channels().get(liveId);
		if (channel == null) {
			return StubServer.result(404, "没有该频道");
		}
		JsonElement refused = refuse(channel, p.get("token"));
		if (refused != null) {
			return refused;
		}
		String title = StubServer.str(channel, "liveName");
		String url = System.getProperty(StubServer.SERVER_PROPERTY) + "/live/" + liveId + ".m3u8";
		int length = 0;
		if ("2".equals(p.get("ptype"))) {
			String[] range = p.get("pid") == null ? new String[0] : p.get("pid").split("-");
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			try {
				long start = f.parse(range[0]).getTime();
				long end = f.parse(range[1]).getTime();
				if (end > System.currentTimeMillis()) {
					return StubServer.result(405, "节目尚未结束，不能回看");
				}
				length = (int) ((end - start) / 1000);
			} catch (ParseException | ArrayIndexOutOfBoundsException e) {
				return StubServer.result(400, "回看节目 id 错误：" + p.get("pid"));
			}
			url = System.getProperty(StubServer.SERVER_PROPERTY) + "/live/" + liveId + "/" + p.get("pid") + ".m3u8";
		}
		JsonObject video = new JsonObject();
		video.addProperty("vid", liveId);
		video.addProperty("quality", "高清");
		video.addProperty("qualityid", "2");
		video.addProperty("length", length);
		video.addProperty("size", 0);
		video.addProperty("playUrl", url);
		JsonArray videos = new JsonArray();
		videos.add(video);
		JsonObject info = new JsonObject();
		info.addProperty("title", title);
		info.addProperty("playLimit", false);
		info.addProperty("productid", StubServer.str(channel, "productId"));
		info.add("videos", videos);
		info.add("plotAspects", new JsonArray());
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** What a play URL names: /live/liveId.m3u8 (live) or /live/liveId/pid.m3u8 (replay). */
	private JsonElement stream(String path) throws IOException {
		String[] parts = path.substring("/live/".length()).replaceFirst("\\.m3u8$", "").split("/");
		JsonObject channel = channels().get(parts[0]);
		if (channel == null) {
			return StubServer.result(404, "no stream " + path);
		}
		JsonObject stream = new JsonObject();
		stream.addProperty("liveId", parts[0]);
		stream.addProperty("liveName", StubServer.str(channel, "liveName"));
		stream.addProperty("pId", parts.length > 1 ? parts[1] : "");
		return stream;
	}

	/** The sports area: today's matches (data) and the other sports programmes (children[0].data). */
	private JsonElement sports() throws IOException {
		JsonObject sports = StubServer.read(server.file("live/sports.json")).getAsJsonObject();
		String liveId = StubServer.str(sports, "liveId");
		JsonObject area = new JsonObject();
		area.addProperty("areaName", StubServer.str(sports, "areaName"));
		area.add("data", todayItems(sports.getAsJsonArray("matches"), liveId));
		JsonObject child = new JsonObject();
		child.add("data", todayItems(sports.getAsJsonArray("programs"), liveId));
		JsonArray children = new JsonArray();
		children.add(child);
		area.add("children", children);
		return area;
	}

	private static JsonArray todayItems(JsonArray items, String liveId) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
		String today = f.format(new Date());
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.addProperty("liveId", liveId);
			item.addProperty("contentId", liveId);
			item.addProperty("startTime", today + item.remove("start").getAsString() + ":00");
			item.addProperty("endTime", today + item.remove("end").getAsString() + ":00");
			item.addProperty("clickType", 12);
			out.add(item);
		}
		return out;
	}

	// ---- channels and their programmes ----

	/** The channels by live id: name and slots from schedules.json, product and free id from the live list. */
	private Map<String, JsonObject> channels() throws IOException {
		Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : StubServer.read(server.file("clt4/home/clt4/zb/zb201311/tj/index.json"))
				.getAsJsonObject().getAsJsonArray("data")) {
			products.put(StubServer.str(e.getAsJsonObject(), "liveId"), e.getAsJsonObject());
		}
		JsonObject interact = StubServer.read(server.file("live/interact.json")).getAsJsonObject()
				.getAsJsonObject("channels");
		Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : StubServer.read(server.file("schedules.json")).getAsJsonObject().getAsJsonArray("channels")) {
			JsonObject channel = e.getAsJsonObject().deepCopy();
			String liveId = StubServer.str(channel, "liveId");
			JsonObject product = products.get(liveId);
			channel.addProperty("productId", product == null ? "" : StubServer.str(product, "productId"));
			channel.addProperty("freeLiveId", product == null ? "" : StubServer.str(product, "freeLiveId"));
			channel.add("aclist", interact.has(liveId) ? interact.getAsJsonArray(liveId) : new JsonArray());
			channels.put(liveId, channel);
		}
		return channels;
	}

	/** The channel's programmes of one day; the last one ends at the next day's first slot. */
	private static List<JsonObject> programs(JsonObject channel, Calendar day) {
		SimpleDateFormat time = new SimpleDateFormat(TIME, Locale.CHINA);
		SimpleDateFormat pid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		JsonArray slots = channel.getAsJsonArray("programs");
		long midnight = day.getTimeInMillis();
		long now = System.currentTimeMillis();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 0; i < slots.size(); i++) {
			long start = midnight + minutes(slots.get(i)) * 60000L;
			long end = midnight + (i + 1 < slots.size() ? minutes(slots.get(i + 1)) : minutes(slots.get(0)) + 24 * 60) * 60000L;
			JsonObject prog = new JsonObject();
			prog.addProperty("liveId", StubServer.str(channel, "liveId"));
			prog.addProperty("liveName", StubServer.str(channel, "liveName"));
			prog.addProperty("title", StubServer.str(slots.get(i).getAsJsonObject(), "title"));
			prog.addProperty("startTime", time.format(new Date(start)));
			prog.addProperty("endTime", time.format(new Date(end)));
			prog.addProperty("duration", String.valueOf((end - start) / 1000));
			prog.addProperty("pId", pid.format(new Date(start)) + "-" + pid.format(new Date(end)));
			prog.addProperty("productid", StubServer.str(channel, "productId"));
			prog.addProperty("freeliveid", StubServer.str(channel, "freeLiveId"));
			prog.addProperty("isrecord", 1);
			prog.addProperty("isedit", 0);
			prog.addProperty("state", end <= now ? 1 : start <= now ? 2 : 0);
			addInteractions(prog, channel.getAsJsonArray("aclist"));
			list.add(prog);
		}
		return list;
	}

	/** The online interactions as the "aclist" JSON text, and the first message, vote and lottery ids. */
	private static void addInteractions(JsonObject prog, JsonArray aclist) {
		if (aclist.size() == 0) {
			return;
		}
		prog.addProperty("aclist", aclist.toString());
		String[][] keys = { { "2", "lmessageid", "messagename" }, { "3", "activityid", "activityname" },
				{ "4", "lotteryid", "lotteryname" } };
		for (String[] key : keys) {
			for (JsonElement e : aclist) {
				JsonObject item = e.getAsJsonObject();
				if (StubServer.str(item, "type").equals(key[0]) && !prog.has(key[1])) {
					prog.addProperty(key[1], StubServer.str(item, "content"));
					prog.addProperty(key[2], StubServer.str(item, "name"));
				}
			}
		}
	}

	/** Null when the channel may play: a free product, or one the account ordered; else 917 or 136. */
	private JsonElement refuse(JsonObject channel, String token) throws IOException {
		return VideoCalls.refuse(server, StubServer.str(channel, "productId"), server.uidOf(token));
	}

	// ---- helpers ----

	private static Calendar day(int offset) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, offset);
		return day;
	}

	/** "yyyy-MM-dd" (a time after it is ignored); none means today, a bad one null. */
	private static Calendar parseDay(String date) {
		if (date == null || date.length() == 0) {
			return day(0);
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			f.setLenient(false);
			Calendar day = day(0);
			day.setTime(f.parse(date.length() > 10 ? date.substring(0, 10) : date));
			return day;
		} catch (ParseException e) {
			return null;
		}
	}

	private static long millis(JsonObject prog, String key) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(StubServer.str(prog, key)).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static int minutes(JsonElement slot) {
		String[] hm = StubServer.str(slot.getAsJsonObject(), "start").split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	private static List<String> split(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : (list == null ? "" : list).split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static JsonArray toArray(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}
}
