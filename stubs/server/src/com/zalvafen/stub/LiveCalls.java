package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** Stub server answers for live TV: channels, schedules, reminders. */
class LiveCalls implements Area {

	private final StubServer server;

	LiveCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		return null;
	}
}
