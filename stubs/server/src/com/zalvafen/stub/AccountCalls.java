/*
 * Dispatches on the path and then on the "ac"/"f" pair. Account and SMS calls run inside a lock on
 * this instance because they share the plain accounts map and the uid counter. Every other call
 * runs outside that lock and relies on synchronized sets and on locking each VideoCalls list. An
 * unknown call returns null.
 */
package com.zalvafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub server answers for accounts, user centre, orders, subscriptions, gold and invitations.
 * Accounts start as data/users.json and live in memory: registering adds one, logging in checks
 * the current password, nickname and password changes stick for the server's life. SMS codes are
 * kept per phone number (a test reads them with {@link #smsCode}); the one-key register poll
 * finds an account only once a test has delivered the phone's SMS ({@link #deliverSms}). History
 * and favourites are the lists VideoCalls fills. Orders are the past ones of data/account/ and
 * VideoCalls.purchases (only a test adds one; ordering here always answers unpaid). Column
 * subscriptions, gold account books and invite top-ups are kept per uid, from data/account/.
 */
class AccountCalls implements Area {

	/** Phone number → the last SMS verification code sent to it. */
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Device code → the phone number whose one-key register SMS has arrived. */
	private static final Map<String, String> smsArrived = new ConcurrentHashMap<String, String>();

	private final StubServer server;
	/** uname → account {uname, upass, uid, nickname}. */
	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	/** "uid/productId" of the followed columns, and of the cancelled orders. */
	private final Set<String> followed = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
	/** uids that have used a friend's invite code. */
	private final Set<String> invited = Collections.synchronizedSet(new HashSet<String>());
	private int nextUid = 20001;

	AccountCalls(StubServer server) {
		this.server = server;
		smsCodes.clear();
		smsArrived.clear();
	}

	/** The SMS code last sent to this phone number (what the user would read on the phone). */
	static String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The one-key register SMS of the device deviceCode has arrived, sent from phone. */
	static void deliverSms(String deviceCode, String phone) {
		smsArrived.put(deviceCode, phone);
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		if (path.equals("/x.htm")) {
			// Alipay client update check: no update (the payment itself never completes here).
			JsonObject answer = new JsonObject();
			answer.addProperty("needUpdate", false);
			return answer;
		}
		if (!path.equals("/v2/Internet")) {
			return null;
		}
		String call = p.get("ac") + "/" + p.get("f");
		synchronized (this) {
			if (call.equals("login/mobilelogin") && p.get("uname") != null) {
				return login(p);
			} else if (call.equals("login/logout")) {
				return logout(p);
			} else if (call.equals("login/getSmsConfig")) {
				return smsConfig(p);
			} else if (call.equals("login/oneKeyLogin")) {
				return oneKeyLogin(p);
			} else if (call.equals("user/register")) {
				return register(p);
			} else if (call.equals("user/resetPassword")) {
				return resetPassword(p);
			} else if (call.equals("user/getNickname")) {
				return nickname(p);
			} else if (call.equals("user/modifyNickname")) {
				return modifyNickname(p);
			} else if (call.equals("user/modifyPassword")) {
				return modifyPassword(p);
			} else if ("user".equals(p.get("ac")) && p.get("f") != null && p.get("f").endsWith("Code")) {
				return sendCode(p);
			}
		}
		if (call.equals("user/getHistoryList")) {
			return historyList(p);
		} else if (call.equals("user/deleteHistory")) {
			return delete(VideoCalls.history, p);
		} else if (call.equals("user/getFavoriteList")) {
			return favoriteList(p);
		} else if (call.equals("user/deleteFavorites")) {
			return delete(VideoCalls.favorites, p);
		} else if (call.equals("user/getUserSubscription")) {
			return orders(p);
		} else if (call.equals("user/orderProduct")) {
			// billing stand-in: nothing is ever bought here
			return StubServer.result(7, "未订购");
		} else if (call.equals("user/unorderProduct")) {
			return cancelOrder(p);
		} else if (call.equals("user/getSubscribed")) {
			return columns(p, true);
		} else if (call.equals("user/getRecommendSubscription")) {
			return columns(p, false);
		} else if (call.equals("user/subscribe") || call.equals("user/unsubscribe")) {
			return follow(p, call.equals("user/subscribe"));
		} else if (call.equals("user/getGoldZone")) {
			return goldZone(p);
		} else if (call.equals("redStore/topUpForRegist")) {
			return topUp(p);
		}
		return null;
	}

	// ---- accounts ----

	private void loadAccounts() throws IOException {
		if (accounts.isEmpty()) {
			for (JsonElement e : StubServer.read(server.file("users.json")).getAsJsonObject().getAsJsonArray("accounts")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				accounts.put(StubServer.str(a, "uname"), a);
			}
		}
	}

	private JsonObject account(String uname) throws IOException {
		loadAccounts();
		return uname == null ? null : accounts.get(uname);
	}

	private JsonObject accountOf(Map<String, String> p) throws IOException {
		String uid = server.uidOf(p.get("token"));
		if (uid == null || uid.length() == 0) {
			return null;
		}
		loadAccounts();
		for (JsonObject a : accounts.values()) {
			if (uid.equals(StubServer.str(a, "uid"))) {
				return a;
			}
		}
		return null;
	}

	private JsonObject newAccount(String uname, String upass) {
		JsonObject a = new JsonObject();
		a.addProperty("uname", uname);
		a.addProperty("upass", upass);
		a.addProperty("uid", String.valueOf(nextUid++));
		a.addProperty("nickname", uname.contains("@") ? uname.substring(0, uname.indexOf('@')) : uname);
		accounts.put(uname, a);
		return a;
	}

	/** As StubServer's login, for the accounts held here: 313 unknown user, 314 wrong password. */
	private JsonElement login(Map<String, String> p) throws IOException {
		JsonObject a = account(p.get("uname"));
		if (a == null) {
			return StubServer.result(313, "用户不存在");
		}
		if (!StubServer.str(a, "upass").equals(p.get("upass"))) {
			return StubServer.result(314, "密码错误");
		}
		String token = server.newToken(StubServer.str(a, "uid"));
		JsonObject info = new JsonObject();
		info.addProperty("uid", StubServer.str(a, "uid"));
		info.addProperty("uname", StubServer.str(a, "uname"));
		info.addProperty("nickname", StubServer.str(a, "nickname"));
		info.addProperty("bind", "0");
		// the account the client keeps for its next launch
		info.addProperty("phone", StubServer.str(a, "uname"));
		JsonObject answer = StubServer.result(0, "");
		answer.addProperty("token", token);
		answer.addProperty("uid", StubServer.str(a, "uid"));
		answer.addProperty("bind", "0");
		answer.add("info", info);
		return answer;
	}

	private JsonElement logout(Map<String, String> p) {
		server.endToken(p.get("token"));
		return StubServer.result(0, "");
	}

	private JsonElement register(Map<String, String> p) throws IOException {
		String uname = p.get("uname");
		if (uname == null || uname.length() == 0 || p.get("upass") == null || p.get("upass").length() < 6) {
			return StubServer.result(2, "用户名或密码不正确");
		}
		JsonObject answer = StubServer.result(0, "");
		if (account(uname) != null) {
			answer.addProperty("isRegister", 1);
		} else {
			newAccount(uname, p.get("upass"));
			answer.addProperty("isRegister", 0);
		}
		return answer;
	}

	/** f = the code's type (e.g. getResetPwdCode): a 6-digit code "sent" to the phone uname. */
	private JsonElement sendCode(Map<String, String> p) {
		String phone = p.get("uname");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return StubServer.result(3, "手机号不正确");
		}
		int code = ((phone + p.get("f") + System.nanoTime()).hashCode() & 0x7FFFFFFF) % 1000000;
		smsCodes.put(phone, String.format(Locale.US, "%06d", code));
		return StubServer.result(0, "");
	}

	/** With a code: set the new password. Without one (an e-mail address): the reset mail is sent. */
	private JsonElement resetPassword(Map<String, String> p) throws IOException {
		String uname = p.get("uname");
		JsonObject a = account(uname);
		String code = p.get("code");
		if (code == null || code.length() == 0) {
			if (a == null || !uname.contains("@")) {
				return StubServer.result(313, "用户不存在");
			}
			return StubServer.result(0, "");
		}
		if (!code.equals(smsCodes.get(uname))) {
			return StubServer.result(5, "验证码错误");
		}
		String upass = p.get("upass");
		if (upass == null || upass.length() < 6 || upass.length() > 12) {
			return StubServer.result(6, "密码应为6-12位");
		}
		smsCodes.remove(uname);
		if (a == null) {
			newAccount(uname, upass);
		} else {
			a.addProperty("upass", upass);
		}
		return StubServer.result(0, "");
	}

	private JsonElement nickname(Map<String, String> p) throws IOException {
		JsonObject a = accountOf(p);
		if (a == null) {
			return StubServer.result(4, "请先登录");
		}
		JsonObject answer = StubServer.result(0, "");
		answer.addProperty("nickname", StubServer.str(a, "nickname"));
		return answer;
	}

	private JsonElement modifyNickname(Map<String, String> p) throws IOException {
		JsonObject a = accountOf(p);
		if (a == null) {
			return StubServer.result(4, "请先登录");
		}
		String nick = p.get("nickname");
		if (nick == null || nick.trim().length() == 0 || nick.length() > 16) {
			return StubServer.result(2, "昵称不正确");
		}
		a.addProperty("nickname", nick);
		return StubServer.result(0, "");
	}

	private JsonElement modifyPassword(Map<String, String> p) throws IOException {
		JsonObject a = accountOf(p);
		if (a == null) {
			return StubServer.result(4, "请先登录");
		}
		if (!StubServer.str(a, "upass").equals(p.get("upass"))) {
			return StubServer.result(848, "原密码错误");
		}
		String newPass = p.get("newpassword");
		if (newPass == null || newPass.length() < 6 || newPass.length() > 12) {
			return StubServer.result(6, "密码应为6-12位");
		}
		a.addProperty("upass", newPass);
		return StubServer.result(0, "");
	}

	/** The SMS register number for the operator of the IMSI (MCC 460, MNC 3rd-5th digits). */
	private JsonElement smsConfig(Map<String, String> p) {
		String imsi = p.get("imsiid");
		JsonObject info = new JsonObject();
		info.addProperty("spno", "10659000");
		info.addProperty("businessCode", "TYSX");
		info.addProperty("period", 2000);
		info.addProperty("repeatTotal", 5);
		info.addProperty("mnc", imsi != null && imsi.matches("460\\d{2}\\d*") ? Integer.parseInt(imsi.substring(3, 5)) : 0);
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** code 0 a new account for the phone that sent the SMS, 110 an existing one, 1 no SMS yet. */
	private JsonElement oneKeyLogin(Map<String, String> p) throws IOException {
		String phone = p.get("devicecode") == null ? null : smsArrived.get(p.get("devicecode"));
		if (phone == null) {
			return StubServer.result(1, "尚未收到短信");
		}
		JsonObject a = account(phone);
		boolean exists = a != null;
		if (!exists) {
			a = newAccount(phone, "");
		}
		JsonObject info = new JsonObject();
		info.addProperty("uid", StubServer.str(a, "uid"));
		info.addProperty("bind", 1);
		info.addProperty("nickName", StubServer.str(a, "nickname"));
		info.addProperty("phoneStatus", 1);
		info.addProperty("mobile", phone);
		JsonObject answer = StubServer.result(exists ? 110 : 0, "");
		answer.add("info", info);
		return answer;
	}

	// ---- history and favourites (VideoCalls adds them) ----

	private String userOf(Map<String, String> p) {
		String uid = server.uidOf(p.get("token"));
		return uid == null || uid.length() == 0 ? null : uid;
	}

	private static List<JsonObject> copy(Map<String, List<JsonObject>> store, String uid) {
		List<JsonObject> list = store.get(uid);
		if (list == null) {
			return new ArrayList<JsonObject>();
		}
		synchronized (list) {
			return new ArrayList<JsonObject>(list);
		}
	}

	/** pno counts from 0; time is given in milliseconds. */
	private JsonElement historyList(Map<String, String> p) {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonObject o : copy(VideoCalls.history, uid)) {
			JsonObject record = o.deepCopy();
			try {
				record.addProperty("time", fmt.parse(StubServer.str(o, "time")).getTime());
			} catch (java.text.ParseException e) {
				record.remove("time");
			}
			records.add(record);
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", StubServer.page(records, StubServer.num(p.get("pno"), 0) + 1, StubServer.num(p.get("psize"), 20)));
		return answer;
	}

	private JsonElement favoriteList(Map<String, String> p) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject f : copy(VideoCalls.favorites, uid)) {
			if (p.get("type") == null || p.get("type").equals(StubServer.str(f, "type"))) {
				JsonObject item = f.deepCopy();
				if ("3".equals(StubServer.str(f, "type")) && !item.has("title")) {
					item.addProperty("title", liveName(StubServer.str(f, "contentId")));
					item.addProperty("contentType", "3");
				}
				found.add(item);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", found.size());
		info.add("data", StubServer.page(found, StubServer.num(p.get("pno"), 1), StubServer.num(p.get("psize"), 10)));
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	private String liveName(String liveId) throws IOException {
		for (JsonElement e : StubServer.read(server.file("schedules.json")).getAsJsonObject().getAsJsonArray("channels")) {
			if (liveId.equals(StubServer.str(e.getAsJsonObject(), "liveId"))) {
				return StubServer.str(e.getAsJsonObject(), "liveName");
			}
		}
		return liveId;
	}

	/**
	 * contentIds (comma list) of that type go; an empty list removes every one of the type. For
	 * history the type is the content type ("1", "2", "3"); for favourites "" means any type.
	 */
	private JsonElement delete(Map<String, List<JsonObject>> store, Map<String, String> p) {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		String ids = p.get("contentIds") == null ? "" : p.get("contentIds");
		String type = p.get("type") == null ? "" : p.get("type");
		Set<String> wanted = new HashSet<String>();
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				wanted.add(id.trim());
			}
		}
		String typeKey = store == VideoCalls.history ? "contentType" : "type";
		List<JsonObject> list = store.get(uid);
		if (list != null) {
			synchronized (list) {
				for (int i = list.size() - 1; i >= 0; i--) {
					JsonObject o = list.get(i);
					boolean ofType = type.length() == 0 || type.equals(StubServer.str(o, typeKey));
					if (ofType && (wanted.isEmpty() || wanted.contains(StubServer.str(o, "contentId")))) {
						list.remove(i);
					}
				}
			}
		}
		return StubServer.result(0, "");
	}

	// ---- orders (billing) and column subscriptions ----

	/**
	 * The user's orders: the past ones of data/account/orders.json, then the products a test
	 * bought for them (VideoCalls.purchases), for the current month.
	 */
	private JsonElement orders(Map<String, String> p) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		JsonObject products = StubServer.read(server.file("video/catalogue.json")).getAsJsonObject().getAsJsonObject("products");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		JsonArray info = new JsonArray();
		JsonElement past = StubServer.read(server.file("account/orders.json")).getAsJsonObject().get(uid);
		for (JsonElement e : past == null ? new JsonArray() : past.getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			try {
				info.add(order(products.getAsJsonObject(StubServer.str(o, "productId")), StubServer.str(o, "subId"),
						time.parse(StubServer.str(o, "pstart")), time.parse(StubServer.str(o, "pend")),
						o.get("unsubscribed").getAsInt()));
			} catch (java.text.ParseException ex) {
				throw new IOException(ex);
			}
		}
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar) start.clone();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		List<String> bought;
		synchronized (VideoCalls.purchases) {
			bought = new ArrayList<String>(VideoCalls.purchases);
		}
		Collections.sort(bought);
		for (String key : bought) {
			if (!key.startsWith(uid + "/") || !products.has(key.substring(uid.length() + 1))) {
				continue;
			}
			JsonObject product = products.getAsJsonObject(key.substring(uid.length() + 1));
			info.add(order(product, "S" + uid + StubServer.str(product, "productID"), start.getTime(), end.getTime(),
					cancelled.contains(key) ? 1 : 0));
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	private static JsonObject order(JsonObject product, String subId, java.util.Date start, java.util.Date end, int unsubscribed) {
		JsonObject order = new JsonObject();
		order.addProperty("productName", StubServer.str(product, "productName"));
		order.addProperty("productId", StubServer.str(product, "productID"));
		order.addProperty("subId", subId);
		order.addProperty("fee", StubServer.num(StubServer.str(product, "fee"), 0));
		order.addProperty("pstart", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start));
		order.addProperty("pend", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end));
		order.addProperty("pendLong", end.getTime());
		order.addProperty("pendWithHourMin", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(end));
		order.addProperty("unsubscribed", unsubscribed);
		order.addProperty("payMode", 0);
		order.addProperty("payModeName", "话费支付");
		order.addProperty("purchaseType", product.get("purchaseType").getAsInt());
		return order;
	}

	/** Cancels renewal; the product stays usable to the end of the period. */
	private JsonElement cancelOrder(Map<String, String> p) {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		String key = uid + "/" + p.get("productId");
		if (!VideoCalls.purchases.contains(key) || !("S" + uid + p.get("productId")).equals(p.get("subId"))) {
			return StubServer.result(8, "没有此订购");
		}
		if (!cancelled.add(key)) {
			return StubServer.result(9, "已经退订");
		}
		return StubServer.result(0, "");
	}

	private JsonElement columns(Map<String, String> p, boolean subscribed) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		JsonArray info = new JsonArray();
		for (JsonElement e : StubServer.read(server.file("account/columns.json")).getAsJsonObject().getAsJsonArray("columns")) {
			JsonObject column = e.getAsJsonObject();
			if (followed.contains(uid + "/" + StubServer.str(column, "productId")) == subscribed) {
				info.add(column);
			}
		}
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	private JsonElement follow(Map<String, String> p, boolean on) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		boolean known = false;
		for (JsonElement e : StubServer.read(server.file("account/columns.json")).getAsJsonObject().getAsJsonArray("columns")) {
			known |= StubServer.str(e.getAsJsonObject(), "productId").equals(p.get("productId"));
		}
		if (!known) {
			return StubServer.result(-1, "没有此栏目");
		}
		String key = uid + "/" + p.get("productId");
		if (on ? !followed.add(key) : !followed.remove(key)) {
			return StubServer.result(-1, on ? "已经订阅" : "尚未订阅");
		}
		return StubServer.result(0, "");
	}

	// ---- gold ----

	private JsonElement goldZone(Map<String, String> p) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		JsonElement books = StubServer.read(server.file("account/gold.json")).getAsJsonObject().get(uid);
		JsonObject info = new JsonObject();
		info.add("accBooks", books == null ? new JsonArray() : books);
		JsonObject answer = StubServer.result(0, "");
		answer.add("info", info);
		return answer;
	}

	/** A friend's invite code (the 6 hex digits that queryUserInviteCode gives), once per user. */
	private JsonElement topUp(Map<String, String> p) throws IOException {
		String uid = userOf(p);
		if (uid == null) {
			return StubServer.result(4, "请先登录");
		}
		String code = p.get("inviteCode") == null ? "" : p.get("inviteCode").trim().toUpperCase(Locale.US);
		String inviter = null;
		loadAccounts();
		for (JsonObject a : accounts.values()) {
			if (code.equals(String.format("%06X", StubServer.str(a, "uid").hashCode() & 0xFFFFFF))) {
				inviter = StubServer.str(a, "uid");
			}
		}
		if (inviter == null) {
			return StubServer.result(10, "邀请码无效");
		}
		if (inviter.equals(uid)) {
			return StubServer.result(11, "不能使用自己的邀请码");
		}
		if (!invited.add(uid)) {
			return StubServer.result(12, "已经使用过邀请码");
		}
		return StubServer.result(0, "");
	}
}
