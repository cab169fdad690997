/*
 * One page of EWHTiming items together with the PageBean that describes the paging; both fields
 * stay null until they are set.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.data.HTComment.PageBean;

import com.lorvirex.et05.bean.EWHTiming;

import java.util.List;

public class EWHTimingListBean {

	public List<EWHTiming> items;
	public PageBean page;
	public List<EWHTiming> getItems() {
		return items;
	}
	public PageBean getPage() {
		return page;
	}

	public void setItems(List<EWHTiming> items) {
		this.items = items;
	}
	public void setPage(PageBean page) {
		this.page = page;
	}

}
