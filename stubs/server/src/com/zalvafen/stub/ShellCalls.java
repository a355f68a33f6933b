package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** Stub server answers for start-up, service, widgets, update and log uploads. */
class ShellCalls implements Area {

	private final StubServer server;

	ShellCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		return null;
	}
}
