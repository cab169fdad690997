/*
 * Groups a name and a remarks string with a list of ListBean entries, following the sample shape
 * in the class comment; the list stays null until it is set.
 */
package com.ixvatia.data;

import java.util.List;

public class TodaylistBean {
	/**
	 * list : [{"mname":"合欢花苦瓜大枣汤","menu_id":"2341417"},{"mname":"八宝芋泥","menu_id":"2341415"}]
	 * name : 温热
	 * remarks : 冬日的暖阳
	 */

	public String name;
	public String remarks;
	public List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public String getName() {
		return name;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
