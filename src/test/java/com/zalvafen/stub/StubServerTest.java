package com.zalvafen.stub;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.tyikan.net.NetworkRequester;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServerTest {

	private static final String API = "https://api.video.example/v2/Internet?";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void programSearchFiltersSortsAndPages() throws Exception {
		JsonObject info = get("ac=program&f=programSearch&ptype=1&psize=2&pno=3").getAsJsonObject("info");
		assertEquals(5, info.get("total").getAsInt());
		JsonArray last = info.getAsJsonArray("data");
		assertEquals(1, last.size());
		assertEquals("1004", last.get(0).getAsJsonObject().get("contentId").getAsString());

		JsonArray hot = get("ac=program&f=programSearch&ptype=1&psize=2&pno=1&orderby=playcount")
				.getAsJsonObject("info").getAsJsonArray("data");
		assertEquals("1004", hot.get(0).getAsJsonObject().get("contentId").getAsString());
		assertEquals("1002", hot.get(1).getAsJsonObject().get("contentId").getAsString());
	}

	@Test
	public void loginAnswersByAccount() throws Exception {
		JsonObject device = get("ac=login&f=mobilelogin&flogin=1");
		assertEquals(0, device.get("code").getAsInt());
		assertEquals("", device.get("uid").getAsString());

		JsonObject user = get("ac=login&f=mobilelogin&uname=13800000001&upass=123456");
		assertEquals("10001", user.getAsJsonObject("info").get("uid").getAsString());
		JsonObject invite = get("ac=redStore&f=queryUserInviteCode&token=" + user.get("token").getAsString());
		assertEquals(0, invite.get("code").getAsInt());

		assertEquals(314, get("ac=login&f=mobilelogin&uname=13800000001&upass=wrong").get("code").getAsInt());
	}

	private static JsonObject get(String query) throws Exception {
		return JsonParser.parseString(NetworkRequester.getInstance(null).request(API + query, null)).getAsJsonObject();
	}
}
