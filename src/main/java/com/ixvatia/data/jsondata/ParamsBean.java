/*
 * Holds one field, name and value triple as strings. The public fields and their underscore-named
 * getters and setters reach the same values with no validation.
 */
package com.ixvatia.data.jsondata;

public class ParamsBean {
	public String p_field;
	public String p_name;
	public String p_value;

	public String getP_field() {
		return p_field;
	}

	public void setP_field(String p_field) {
		this.p_field = p_field;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_value() {
		return p_value;
	}

	public void setP_value(String p_value) {
		this.p_value = p_value;
	}

}
