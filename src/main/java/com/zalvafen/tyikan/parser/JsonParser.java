package com.zalvafen.tyikan.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 接口返回 JSON 的解析
 */
public class JsonParser {

	private static JsonParser instance;

	private final Gson gson = new Gson();

	public JsonParser() {
	}

	public static synchronized JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}

	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
