/*
 * Collects the lists behind a home page, namely posters, hot items, today's items, special topics
 * and menus, each held as a public List with plain accessors. The bean and both of its nested
 * classes declare Serializable.
 */
package com.ixvatia.data;

import java.io.Serializable;
import java.util.List;

public class HomeInfoBean implements Serializable {

	/**
	 * Java serialization of this bean also writes each list and its elements, so every element
	 * class must be Serializable or writing fails with NotSerializableException.
	 */
	public List<PosterBean> poster;
	public List<HotlistBean> hotlist;
	public List<TodaylistBean> todaylist;
	public List<SpecialListBean> specialList;
	public List<MenuListBean> menuList;

	/**
	 * Returns the stored list itself, as every getter here does; each list is null until set.
	 */
	public List<HotlistBean> getHotlist() {
		return hotlist;
	}

	public List<MenuListBean> getMenuList() {
		return menuList;
	}

	public List<PosterBean> getPoster() {
		return poster;
	}

	public List<SpecialListBean> getSpecialList() {
		return specialList;
	}

	public List<TodaylistBean> getTodaylist() {
		return todaylist;
	}

	public void setHotlist(List<HotlistBean> hotlist) {
		this.hotlist = hotlist;
	}

	public void setMenuList(List<MenuListBean> menuList) {
		this.menuList = menuList;
	}

	public void setPoster(List<PosterBean> poster) {
		this.poster = poster;
	}

	public void setSpecialList(List<SpecialListBean> specialList) {
		this.specialList = specialList;
	}

	public void setTodaylist(List<TodaylistBean> todaylist) {
		this.todaylist = todaylist;
	}

	/** A poster of the home page: its picture and the page it opens. */
	public static class PosterBean implements Serializable {
		public String imgurl;
		public String url;
	}

	/** A special topic of the home page. */
	public static class SpecialListBean implements Serializable {
		public String name;
		public String imgurl;
		public String url;
	}
}
