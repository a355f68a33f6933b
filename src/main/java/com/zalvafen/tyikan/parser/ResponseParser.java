package com.zalvafen.tyikan.parser;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather service's answer: {res_code, res_message, weather:{name, TMAX, TMIN, WEA}}.
 */
public class ResponseParser {

	private static final String[] WEATHER_KEYS = { "name", "TMAX", "TMIN", "WEA" };

	/**
	 * @return "error" with the service's message when res_code is not 0, else name, TMAX, TMIN
	 *         and WEA
	 */
	public Bundle parse(String json) throws JSONException {
		Bundle data = new Bundle();
		JSONObject root = new JSONObject(json);
		JSONObject weather = root.optJSONObject("weather");
		if (root.optInt("res_code", -1) != 0 || weather == null) {
			data.putString("error", root.optString("res_message", "res_code " + root.opt("res_code")));
			return data;
		}
		for (String key : WEATHER_KEYS) {
			data.putString(key, weather.optString(key, ""));
		}
		return data;
	}
}
