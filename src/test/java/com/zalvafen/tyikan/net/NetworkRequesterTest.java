package com.zalvafen.tyikan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.util.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;

public class NetworkRequesterTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void rewriteUrlSendsOnlyTheAppsHostsToTheSetServer() {
		String api = "https://api.video.example/v2/Internet?ac=index&f=getIndex";
		assertEquals(api, NetworkRequester.rewriteUrl(api));
		System.setProperty("tyikan.server", "http://127.0.0.1:8090/");
		assertEquals("http://127.0.0.1:8090/v2/Internet?ac=index&f=getIndex", NetworkRequester.rewriteUrl(api));
		assertEquals("http://127.0.0.1:8090/ws/a.jpg", NetworkRequester.rewriteUrl("http://www.moviebook.com.cn:8080/ws/a.jpg"));
		assertEquals("http://127.0.0.1:8090/", NetworkRequester.rewriteUrl("http://images.example"));
		assertEquals("http://www.baidu.com/x?img.example", NetworkRequester.rewriteUrl("http://www.baidu.com/x?img.example"));
	}

	@Test
	public void getAndPostFormReachTheServer() throws Exception {
		StubServer.start();
		NetworkRequester requester = NetworkRequester.getInstance(null);
		JsonObject login = json(requester.request("https://api.video.example/v2/Internet?ac=login&f=mobilelogin", null));
		assertEquals(32, login.get("token").getAsString().length());

		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("ac", "program"));
		form.add(new BasicNameValuePair("f", "programSearch"));
		form.add(new BasicNameValuePair("categoryname", "喜剧"));
		JsonObject found = json(requester.request("https://api.video.example/v2/Internet?", form));
		assertEquals(2, found.getAsJsonObject("info").get("total").getAsInt());

		try {
			requester.request("http://portal.example/none", null);
			fail();
		} catch (ApiException e) {
			assertEquals(404, e.getCode());
		}
	}

	static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}
}
