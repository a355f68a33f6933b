package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub server answers for the home page and channels. The index JSON of the home page
 * (clt4/home/clt4/sy/...), of the channel tab (clt4/home/clt4/pd/...) and the pages they link are
 * files of the catalogue, served by StubServer's own getIndex. Answered here: the votes of an
 * activity (ac=vote): its questions with the current counts, a vote (one per user and activity,
 * counted in memory) and the activity's notice and ad, from home/votes.json and
 * home/activities.json.
 */
class HomeCalls implements Area {

	private final StubServer server;
	/** activity id → its questions, with counts that votes raise. */
	private final Map<String, JsonArray> votes = new ConcurrentHashMap<String, JsonArray>();
	/** "uid/activity" of each vote given. */
	private final Set<String> voted = Collections.synchronizedSet(new HashSet<String>());

	HomeCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (!path.equals("/v2/Internet") || !"vote".equals(p.get("ac"))) {
			return null;
		}
		String f = p.get("f");
		String activity = p.get("activityid");
		if ("getVoteInfo".equals(f)) {
			JsonArray questions = questions(activity);
			if (questions == null) {
				return StubServer.result(1, "没有此投票：" + activity);
			}
			JsonObject answer = StubServer.result(0, "");
			synchronized (questions) {
				answer.add("info", questions.deepCopy());
			}
			return answer;
		} else if ("submitVote".equals(f)) {
			return submitVote(activity, p);
		} else if ("getActivityInfo".equals(f)) {
			JsonElement info = activity == null ? null
					: StubServer.read(server.file("home/activities.json")).getAsJsonObject().get(activity);
			if (info == null) {
				return StubServer.result(1, "没有此活动：" + activity);
			}
			JsonObject answer = StubServer.result(0, "");
			answer.add("info", info);
			return answer;
		}
		return StubServer.result(1, "unknown call vote/" + f);
	}

	private JsonArray questions(String activity) throws IOException {
		if (activity == null) {
			return null;
		}
		JsonArray questions = votes.get(activity);
		if (questions == null) {
			JsonElement all = StubServer.read(server.file("home/votes.json")).getAsJsonObject().get(activity);
			if (all == null) {
				return null;
			}
			votes.putIfAbsent(activity, all.getAsJsonArray());
			questions = votes.get(activity);
		}
		return questions;
	}

	/** voteinfo = {"vote":[{"anwserID":a,"questionID":q}]}; each named answer gets one more vote. */
	private JsonElement submitVote(String activity, Map<String, String> p) throws IOException {
		String uid = server.uidOf(p.get("token"));
		if (uid == null || uid.length() == 0) {
			return StubServer.result(4, "请先登录");
		}
		JsonArray questions = questions(activity);
		if (questions == null) {
			return StubServer.result(1, "没有此投票：" + activity);
		}
		JsonArray picks;
		try {
			picks = JsonParser.parseString(p.get("voteinfo")).getAsJsonObject().getAsJsonArray("vote");
		} catch (RuntimeException e) {
			return StubServer.result(3, "投票参数错误");
		}
		synchronized (questions) {
			if (voted.contains(uid + "/" + activity)) {
				return StubServer.result(2, "您已投过票");
			}
			int counted = 0;
			for (JsonElement pick : picks) {
				int question = pick.getAsJsonObject().get("questionID").getAsInt();
				int choice = pick.getAsJsonObject().get("anwserID").getAsInt();
				for (JsonElement q : questions) {
					for (JsonElement a : q.getAsJsonObject().getAsJsonArray("anwserList")) {
						JsonObject answer = a.getAsJsonObject();
						if (answer.get("id").getAsInt() == choice && answer.get("questionID").getAsInt() == question) {
							answer.addProperty("selectCount", answer.get("selectCount").getAsInt() + 1);
							counted++;
						}
					}
				}
			}
			if (counted == 0) {
				return StubServer.result(3, "没有此选项");
			}
			voted.add(uid + "/" + activity);
		}
		return StubServer.result(0, "投票成功");
	}
}
