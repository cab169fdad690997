/*
 * One page of MenuModule items paired with the PageBean that describes the paging; both fields are
 * public and start as null.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.data.HTComment.PageBean;

import com.ixvatia.smart.MenuModule;

import java.util.List;

public class MenuModules {
	public List<MenuModule> items;
	/**分页信息*/
	public PageBean page;
	public List<MenuModule> getItems() {
		return items;
	}
	public PageBean getPage() {
		return page;
	}
	public void setItems(List<MenuModule> items) {
		this.items = items;
	}
	public void setPage(PageBean page) {
		this.page = page;
	}


}
