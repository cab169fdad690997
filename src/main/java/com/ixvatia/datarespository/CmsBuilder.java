/*
 * Builds a JSON request string whose only top-level key is data. The data object is filled by
 * chained with calls, each of which returns the same builder.
 */
package com.ixvatia.datarespository;

import org.json.JSONObject;

public class CmsBuilder {

	public JSONObject request = new JSONObject();
	public JSONObject data = new JSONObject();

	public CmsBuilder withDevTypeId(String devTypeId) throws Exception {
		data.put("devTypeId", devTypeId);
		return this;
	}

	public CmsBuilder withStart(int start) throws Exception {
		data.put("start", start);
		return this;
	}

	public CmsBuilder withLimit(int limit) throws Exception {
		data.put("limit", limit);
		return this;
	}

	public CmsBuilder withDevId(String devId) throws Exception {
		data.put("devId", devId);
		return this;
	}
	/**
	 * For example, withStart(0).withLimit(10).build() yields a request whose data object holds
	 * start 0 and limit 10.
	 */
	public String build() throws Exception {
		request.put("data", data);
		return request.toString();
	}

}
