package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** Stub server answers for search, history, favourites, messages, feedback, interactive and lottery screens, news, movie book. */
class ContentCalls implements Area {

	private final StubServer server;

	ContentCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		return null;
	}
}
