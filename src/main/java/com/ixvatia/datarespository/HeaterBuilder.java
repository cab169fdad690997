/*
 * Builds a JSON request string. op_action, sessionkey, api_version and app_type go at the top
 * level, and every device value from withCmd onward goes into a nested data object. Each with call
 * returns the same builder, and a repeated key keeps the last value.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class HeaterBuilder {

	public JSONObject request = new JSONObject();
	public JSONObject data = new JSONObject();

	/**
	 * The session key is copied from Cons.sessionKey at this moment, not when build runs.
	 */
	public HeaterBuilder withOpAction(String opAction) throws Exception {
		request.put("op_action", opAction);
		request.put("sessionkey", Cons.sessionKey);
		return this;
	}

	public HeaterBuilder withApiVersion(String apiVersion) throws Exception {
		request.put("api_version", apiVersion);
		return this;
	}

	public HeaterBuilder withAppType(String appType) throws Exception {
		request.put("app_type", appType);
		return this;
	}

	public HeaterBuilder withCmd(String cmd) throws Exception {
		data.put("cmd", cmd);
		return this;
	}

	public HeaterBuilder withTemp(int temp) throws Exception {
		data.put("temp", temp);
		return this;
	}

	public HeaterBuilder withOpen(int state) throws Exception {
		data.put("open", state);
		return this;
	}

	public HeaterBuilder withMinute(int minute) throws Exception {
		data.put("minute", minute);
		return this;
	}

	public HeaterBuilder withType(int type) throws Exception {
		data.put("type", type);
		return this;
	}

	public HeaterBuilder withHour(int hour) throws Exception {
		data.put("hour", hour);
		return this;
	}

	/**
	 * withDevId writes dev_id and withDeviceId writes devid. These are two different keys, so
	 * calling both puts both into data.
	 */
	public HeaterBuilder withDevId(String devid) throws Exception {
		data.put("dev_id", devid);
		return this;
	}

	public HeaterBuilder withDeviceId(String devid) throws Exception {
		data.put("devid", devid);
		return this;
	}

	public HeaterBuilder withSn(String sn) throws Exception {
		data.put("sn", sn);
		return this;
	}

	public String build() throws Exception {
		// data is always attached, so with no device values the result still carries an empty data
		// object.
		request.put("data", data);
		return request.toString();
	}

}
