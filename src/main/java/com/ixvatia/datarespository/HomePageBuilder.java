/*
 * Builds a flat JSON request string. Every with call writes top-level keys, with start and limit
 * grouped under page, and there is no separate data object.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class HomePageBuilder {

	public JSONObject request = new JSONObject();

	/**
	 * Along with op_action, this stores the value Cons.sessionKey holds at the moment of the call.
	 */
	public HomePageBuilder withOpAction(String opAction) throws Exception {
		request.put("op_action", opAction);
		request.put("sessionkey", Cons.sessionKey);
		return this;
	}

	public HomePageBuilder withPage(int start, int limit) throws Exception {
		JSONObject page = new JSONObject();
		page.put("start", start);
		page.put("limit", limit);
		request.put("page", page);
		return this;
	}

	public HomePageBuilder withDcode(String dcode) throws Exception {
		request.put("dcode", dcode);
		return this;
	}

	public HomePageBuilder withTagName(String tagname) throws Exception {
		request.put("tagname", tagname);
		return this;
	}

	public HomePageBuilder withType(String type) throws Exception {
		request.put("type", type);
		return this;
	}

	public HomePageBuilder withVersion(String version) throws Exception {
		request.put("version", version);
		return this;
	}

	/**
	 * Unlike the other builders here, build declares no exception because it only serialises
	 * request.
	 */
	public String build() {
		return request.toString();
	}

}
