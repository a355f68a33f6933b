/*
 * Checks ApiClient against two servers. One is a local JDK HttpServer that records each raw query
 * and always answers with error code 848; the other is the shared StubServer, which serves login,
 * device-login and upgrade answers. The first test points NetworkRequester at the local server
 * through a system property, then checks every parameter, the saved token, and that sign comes
 * last. The second test parses the answers with JsonParser, the way the app reads them.
 * StubServer.stop runs after each test.
 */
package com.zalvafen.tyikan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	/**
	 * The Robolectric application context, used both to save the token and to build the requests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void callsAreSignedWithTheSavedTokenAndCodesBecomeApiExceptions() throws Exception {
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system pick a free loopback port, which is read back below to build the
		// server address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// getRawQuery keeps the percent-encoding, so the query is decoded later through
				// Uri rather than compared as text.
				queries.add(ex.getRequestURI().getRawQuery());
				byte[] body = "{\"code\":848,\"msg\":\"old password wrong\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		// Routes ApiClient's requests to the local server through NetworkRequester's property.
		System.setProperty(NetworkRequester.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			AppUtils2.saveToken(context, "tok-1");
			String answer = new ApiClient(context).modifyPassword(context, "old", "new pw");
			try {
				// The answer carries code 848, so parseResult must throw ApiException with that
				// code and message; fail() catches the case where it returns normally.
				JsonParser.getInstance().parseResult(answer);
				fail();
			} catch (ApiException e) {
				assertEquals(848, e.getCode());
				assertEquals("old password wrong", e.getMessage());
			}
		} finally {
			// Stopped in finally, so the port is freed even when an assertion above fails.
			server.stop(0);
		}
		// The host is arbitrary; the prefix only lets Uri decode the recorded query, so that "new
		// pw" comes back with its space.
		Uri uri = Uri.parse("http://x/?" + queries.get(0));
		String[] expected = { "ac", "user", "f", "modifyPassword", "upass", "old", "newpassword", "new pw", "token",
				"tok-1", "clienttype", "3", "pcode", "4", "appid", "YOUR_APP_ID", "devid", "000001" };
		// Steps through the name/value pairs two at a time; the parameter name doubles as the
		// assertion message.
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], uri.getQueryParameter(expected[i]));
		}
		assertFalse(uri.getQueryParameter("sign").isEmpty());
		// The text after the last '&' must start with "sign=", so the signature is appended after
		// every other parameter.
		assertEquals("sign", queries.get(0).substring(queries.get(0).lastIndexOf('&') + 1).split("=")[0]);
	}

	@Test
	public void loginAndUpgradeAnswersAsTheAppReadsThem() throws Exception {
		StubServer.start();
		ApiClient client = new ApiClient(context);
		JsonParser parser = JsonParser.getInstance();

		Bundle user = parser.parseLogin(client.login(context, "13800000001", "123456"));
		assertEquals("10001", user.getString("uid"));
		assertEquals("小天", user.getString("nickName"));
		assertEquals("0", user.getString("bind"));
		assertEquals(user.getString("token"), AppUtils2.getToken(context));
		// A device login through getLoadingData parses to a Bundle without uid.
		assertFalse("a device login has no uid", parser.parseLogin(client.getLoadingData(context)).containsKey("uid"));
		try {
			parser.parseLogin(client.login(context, "13800000001", "wrong"));
			fail();
		} catch (ApiException e) {
			assertEquals(314, e.getCode());
		}

		Bundle upgrade = parser.parseUpgrade(client.getUpgradeData(context));
		// The default of -1 tells a missing key apart from a real 0.
		assertEquals(0, upgrade.getInt("isupdate", -1));
		assertEquals("1.0", upgrade.getString("version"));
		assertEquals("/apk/tyikan-1.0.apk", upgrade.getString("path"));
		assertEquals("tyikan-1.0.apk", upgrade.getString("filepath"));
	}
}
