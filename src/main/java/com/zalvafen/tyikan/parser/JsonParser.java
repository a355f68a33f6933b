/*
 * Turns JSON answers from the app's server calls into maps, Bundles and Gson beans. Most methods
 * parse through object(), which wraps any failure of the JSONObject constructor into
 * ApiException(-1) carrying the raw text. Methods that need a successful answer go through
 * checked(), which also throws unless the top-level "code" is 0. One Gson instance is reused for
 * bean parsing, and getInstance lazily creates a shared parser, although the public constructor
 * still allows others.
 */
package com.zalvafen.tyikan.parser;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.tyikan.beans.LiveListEntity;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.ZixunDetailEntity;
import com.zalvafen.tyikan.util.ApiException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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

	/**
	 * Unlike the Class overload, Gson's parse exceptions are not wrapped here and reach the caller
	 * unchecked; the Type form is what generic targets such as lists need.
	 */
	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * @throws ApiException 不是该类型的 JSON 时
	 */
	public <T> T fromJson(String json, Class<T> classOfT) throws ApiException {
		try {
			return gson.fromJson(json, classOfT);
		} catch (JsonParseException e) {
			// The message keeps the whole answer text, so the failing response travels with the
			// exception.
			throw new ApiException(-1, "invalid answer: " + json, e);
		}
	}

	/**
	 * 顶层各项(code、msg、subId、nickname…)转为字符串
	 * 
	 * @throws ApiException code 不为 0 或不是 JSON 时
	 */
	public Map<String, String> parseResult(String json) throws ApiException {
		// The code check comes first, so an error answer throws before any conversion; toMap then
		// parses the text a second time.
		checked(json);
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : toMap(json).entrySet()) {
			// String.valueOf gives nested objects and arrays as JSON text and JSONObject.NULL as
			// "null"; e.g. {"code":0,"subId":12} yields "0" and "12".
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	/** 顶层各项，不检查 code */
	public Map<String, Object> toMap(String json) throws ApiException {
		JSONObject root = object(json);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<?> keys = root.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			// opt keeps each raw value type: String, Integer, JSONObject, JSONArray or
			// JSONObject.NULL.
			map.put(key, root.opt(key));
		}
		return map;
	}

	/**
	 * 登录返回：{code, msg, token, uid, info:{uid, nickname, phone, bind}} → token、phone、nickName、bind，
	 * uid 不为空时含 uid
	 */
	public Bundle parseLogin(String json) throws ApiException {
		JSONObject root = checked(json);
		JSONObject info = root.optJSONObject("info");
		if (info == null) {
			// An empty object stands in for a missing info, so every field below falls back to its
			// top-level key.
			info = new JSONObject();
		}
		Bundle data = new Bundle();
		data.putString("token", root.optString("token"));
		// Each field prefers info, then the top level, then ""; e.g. info {"nickname":"a"} with
		// root {"phone":"p"} gives nickName "a" and phone "p".
		data.putString("phone", info.optString("phone", root.optString("phone")));
		data.putString("nickName", info.optString("nickname", root.optString("nickname")));
		data.putString("bind", info.optString("bind", root.optString("bind")));
		String uid = info.optString("uid", root.optString("uid"));
		// uid is left out when neither level has it, so callers can test for it with containsKey.
		if (uid.length() > 0) {
			data.putString("uid", uid);
		}
		return data;
	}

	/**
	 * 升级信息：{code, msg, info:{isupdate, version, description, path, filepath}}
	 */
	public Bundle parseUpgrade(String json) throws ApiException {
		JSONObject info = checked(json).optJSONObject("info");
		Bundle data = new Bundle();
		// Code 0 without an info object yields an empty Bundle, in which getInt("isupdate") reads
		// 0.
		if (info != null) {
			data.putInt("isupdate", info.optInt("isupdate"));
			data.putString("version", info.optString("version"));
			data.putString("description", info.optString("description"));
			data.putString("path", info.optString("path"));
			data.putString("filepath", info.optString("filepath"));
		}
		return data;
	}

	/** 不是 JSON、code 不为 0 或没有 info 时为 true */
	public boolean hasError(String json) {
		try {
			JSONObject root = new JSONObject(json);
			// A missing code defaults to -1 and counts as an error; isNull is true for a missing
			// info and for "info":null alike.
			return root.optInt("code", -1) != 0 || root.isNull("info");
		} catch (Exception e) {
			return true;
		}
	}

	public VideoEntity parseVideoEntity(String json) {
		return gson.fromJson(json, VideoEntity.class);
	}

	public LiveListEntity parseLiveList(String json) {
		return gson.fromJson(json, LiveListEntity.class);
	}

	/** 资讯详情：{code, msg, info:{…}} 的 info */
	public ZixunDetailEntity parseZixunDetail(String json) throws ApiException {
		JSONObject info = checked(json).optJSONObject("info");
		// Returns null instead of throwing when the answer succeeded but has no info object.
		return info == null ? null : gson.fromJson(info.toString(), ZixunDetailEntity.class);
	}

	/**
	 * 路径列表 {data:[{path, index}]} → 依次的 Bundle(path, index)；没有 index 时为其位置
	 */
	public List<Bundle> parseComplexList(String json) throws ApiException {
		List<Bundle> list = new ArrayList<Bundle>();
		// The code is not checked here; only unreadable text throws, and a missing or non-array
		// data gives an empty list.
		JSONArray data = object(json).optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Non-object entries are skipped but keep their position for the default index; e.g.
			// [{"path":"a"},5,{"path":"b"}] gives indexes 0 and 2.
			if (item != null) {
				Bundle bundle = new Bundle();
				bundle.putString("path", item.optString("path"));
				bundle.putInt("index", item.optInt("index", i));
				list.add(bundle);
			}
		}
		return list;
	}

	private static JSONObject object(String json) throws ApiException {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			throw new ApiException(-1, "invalid answer: " + json, e);
		}
	}

	/** code 不为 0 时抛出 ApiException(code, msg) */
	private static JSONObject checked(String json) throws ApiException {
		JSONObject root = object(json);
		// A missing code is reported with the same -1 that object() uses for unreadable text, and
		// a missing msg becomes "".
		int code = root.optInt("code", -1);
		if (code != 0) {
			throw new ApiException(code, root.optString("msg"));
		}
		return root;
	}
}
