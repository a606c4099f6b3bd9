/*
 * Holds a reply parsed into a JSON object, alongside the raw body text that setHTTP stores after
 * construction.
 */
package com.galvedor.ws.engine.json;

import com.galvedor.ws.engine.HTTPReply;

import org.json.JSONObject;

/** A reply whose body is a JSON object. */
public class JSONReply extends HTTPReply {

	private final JSONObject data;

	public JSONReply(JSONObject data) {
		this.data = data;
	}

	public JSONObject getJSONData() {
		return data;
	}

	@Override
	public String getDescription() {
		return "JSON";
	}

	@Override
	public String getRawOutput(boolean formatted) {
		// Formatted output re-serialises with two-space indents; otherwise the body as received,
		// or compact text when no body was set.
		return formatted ? data.toString(2) : body != null ? body : data.toString();
	}

	@Override
	public boolean canFormat() {
		return true;
	}
}
