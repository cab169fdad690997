/*
 * Carries one page of NetCookerModel items with its PageBean. The public fields and their getter
 * and setter pairs read and replace the same references.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.data.HTComment.PageBean;

import com.lorvirex.cooker.dto.NetCookerModel;

import java.util.List;

public class NetCookerModels {
	public List<NetCookerModel> items;

	public List<NetCookerModel> getItems() {
		return items;
	}

	public void setItems(List<NetCookerModel> items) {
		this.items = items;
	}

	public PageBean page;

	public PageBean getPage() {
		return page;
	}

	public void setPage(PageBean page) {
		this.page = page;
	}

}
