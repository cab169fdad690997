/*
 * Wraps a code, a name and a message string together with a list of MenuModule entries; it is
 * Serializable, and MenuListToLocal holds a list of these.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.smart.MenuModule;

import java.io.Serializable;
import java.util.List;

public class LocalBean implements Serializable{
	/**code : 1
	 * name : 1
	 * data : []
	 */

	public String code;
	public String name;
	public String msg;
	/**
	 * When this object is serialized the MenuModule entries in data are written too, so that class
	 * must be serializable as well.
	 */
	public List<MenuModule> data;
	public String getCode() {
		return code;
	}

	public List<MenuModule> getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(List<MenuModule> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setName(String name) {
		this.name = name;
	}

}
