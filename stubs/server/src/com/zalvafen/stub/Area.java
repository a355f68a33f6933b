package com.zalvafen.stub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

/** One area's part of the stub server: its answer, or null for a request that is not its own. */
interface Area {

	JsonElement answer(String path, Map<String, String> params) throws IOException;
}
