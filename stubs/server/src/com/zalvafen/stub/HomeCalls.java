package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** Stub server answers for home page and channels. */
class HomeCalls implements Area {

	private final StubServer server;

	HomeCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		return null;
	}
}
