package com.zalvafen.tyikan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.parser.ResponseParser;
import com.zalvafen.tyikan.util.AppUtils2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherFlowTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void tokenThenWeatherOfTheCity() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		ApiClient client = new ApiClient(context);
		ResponseParser parser = new ResponseParser();

		assertTrue(parser.parse(client.getWeather(context, "0101260102")).containsKey("error"));

		JSONObject token = new JSONObject(client.fetchToken());
		assertEquals(0, token.getInt("res_code"));
		AppUtils2.saveAccessToken(context, token.getString("access_token"));
		Bundle weather = parser.parse(client.getWeather(context, "0101260102"));
		assertFalse(weather.containsKey("error"));
		assertEquals("上海", weather.getString("name"));
		assertFalse(weather.getString("WEA").isEmpty());

		assertTrue(parser.parse(client.getWeather(context, "9999")).containsKey("error"));
	}
}
