/*
 * Plain holder for five string values of one order: resource, ord, payload, category and fullCmd.
 * Each field is public and has a getter and setter that read or overwrite it with no checks, so
 * any of them may be null.
 */
package com.ixvatia.data.jsondata;

public class Order {
	public String resource;
	public String ord;
	public String payload;
	public String category;
	public String fullCmd;

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFullCmd() {
		return fullCmd;
	}

	public void setFullCmd(String fullCmd) {
		this.fullCmd = fullCmd;
	}
}
