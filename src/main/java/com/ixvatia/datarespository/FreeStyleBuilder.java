/*
 * Builds a JSON request string through chained with calls, each returning the same builder. Most
 * calls write top-level keys into request; withMobileId and withGetuiCid nest their value inside
 * mob_data or getui, and withPage nests its values inside page. The five data setters write into a
 * separate data object and raise hasData, and build attaches data only when that flag is set.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class FreeStyleBuilder {

	/**
	 * Stays false until withVersion, withSystem, withClient, withMdTime or withMdCode runs, and
	 * nothing resets it.
	 */
	public boolean hasData = false;
	public JSONObject request = new JSONObject();
	public JSONObject data = new JSONObject();
	public JSONObject mobData = new JSONObject();
	public JSONObject getuiData = new JSONObject();

	public FreeStyleBuilder withType(int type) throws Exception {
		request.put("type", type);
		return this;
	}

	/**
	 * Cons.sessionKey is read once, at this call. A later change to it does not reach an already-built
	 * request.
	 */
	public FreeStyleBuilder withOpAction(String action) throws Exception {
		request.put("op_action", action);
		request.put("sessionkey", Cons.sessionKey);
		return this;
	}

	public FreeStyleBuilder withSortBy(String sortBy) throws Exception {
		request.put("sortby", sortBy);
		return this;
	}

	public FreeStyleBuilder withUname(String uname) throws Exception {
		request.put("uname", uname);
		return this;
	}

	public FreeStyleBuilder withMobileNum(String mobilenum) throws Exception {
		request.put("mobilenum", mobilenum);
		return this;
	}

	public FreeStyleBuilder withSn(String sn) throws Exception {
		request.put("sn", sn);
		return this;
	}

	public FreeStyleBuilder withActId(String actid) throws Exception {
		request.put("actid", actid);
		return this;
	}

	public FreeStyleBuilder withMenuId(String menuid) throws Exception {
		request.put("menuid", menuid);
		return this;
	}

	public FreeStyleBuilder withApiVersion(String apiVersion) throws Exception {
		request.put("api_version", apiVersion);
		return this;
	}

	public FreeStyleBuilder withAppType(String appType) throws Exception {
		request.put("app_type", appType);
		return this;
	}

	public FreeStyleBuilder withMobileId(String mobileId) throws Exception {
		mobData.put("mobile_id", mobileId);
		// Each call stores the shared mobData object again under mob_data, so there is only ever
		// one mob_data key. A second call with a new id replaces the earlier mobile_id.
		request.put("mob_data", mobData);
		return this;
	}

	public FreeStyleBuilder withGetuiCid(String cid) throws Exception {
		getuiData.put("cid", cid);
		request.put("getui", getuiData);
		return this;
	}

	public FreeStyleBuilder withPage(int start, int limit) throws Exception {
		// A fresh page object is made on each call, so calling withPage twice keeps only the last
		// start and limit.
		JSONObject page = new JSONObject();
		page.put("start", start);
		page.put("limit", limit);
		request.put("page", page);
		return this;
	}

	public FreeStyleBuilder withVersion(String version) throws Exception {
		data.put("version", version);
		hasData = true;
		return this;
	}

	public FreeStyleBuilder withSystem(String system) throws Exception {
		data.put("system", system);
		hasData = true;
		return this;
	}

	public FreeStyleBuilder withClient(String client) throws Exception {
		data.put("client", client);
		hasData = true;
		return this;
	}

	public FreeStyleBuilder withMdTime(String mdtime) throws Exception {
		data.put("mdtime", mdtime);
		hasData = true;
		return this;
	}

	public FreeStyleBuilder withMdCode(String mdcode) throws Exception {
		data.put("mdcode", mdcode);
		hasData = true;
		return this;
	}

	public String build() throws Exception {
		// Without any data setter the request has no data key at all. For example,
		// withType(1).withOpAction("x").build() gives only type, op_action and sessionkey.
		if (hasData) {
			request.put("data", data);
		}
		return request.toString();
	}
}
