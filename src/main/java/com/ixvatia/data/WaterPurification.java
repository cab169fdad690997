/*
 * Holds a reply's string fields: a device version, a reminder setting, a message, a spend time and
 * an upgrade value.
 */
package com.ixvatia.data;

public class WaterPurification {

	public String dversion;
	/**
	 * isReminds and upgrade are strings, not booleans, so callers must compare the text
	 * themselves; null means the value was never set.
	 */
	public String isReminds;
	public String msg;
	public String spendtime;
	public String upgrade;


	public String getDversion() {
		return dversion;
	}

	public String getIsReminds() {
		return isReminds;
	}

	public String getMsg() {
		return msg;
	}

	public String getSpendtime() {
		return spendtime;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setDversion(String dversion) {
		this.dversion = dversion;
	}

	public void setIsReminds(String isReminds) {
		this.isReminds = isReminds;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSpendtime(String spendtime) {
		this.spendtime = spendtime;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}


}
