package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** Stub server answers for accounts, user centre, orders, subscriptions, gold and invitations. */
class AccountCalls implements Area {

	private final StubServer server;

	AccountCalls(StubServer server) {
		this.server = server;
	}

	@Override
	public JsonElement answer(String path, Map<String, String> p) throws IOException {
		return null;
	}
}
