/*
 * Holds one recipe record as plain fields with matching getters and setters, with no logic or
 * validation. Every field is public, so callers may bypass the accessors. Unset strings read as
 * null.
 */
package com.lorvirex.cooker.dto;

public class NetCookerModel {
	/**
	 * Stored as given; nothing here parses or checks its format.
	 */
	public String content;
	public String cookbookname;
	/**
	 * Both timestamps are kept as raw strings and never parsed into dates here.
	 */
	public String createtime;
	public String iconpath;
	public String id;
	/**
	 * URL fields are plain strings with no validation.
	 */
	public String imgurl;
	public String menucode;
	public String opid;
	public String optime;
	public String param;
	/**
	 * The only primitive field, so it reads 0 rather than null when never set.
	 */
	public int pcount;
	public String targeturl;

	public String getContent() {
		return content;
	}

	public String getCookbookname() {
		return cookbookname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIconpath() {
		return iconpath;
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getMenucode() {
		return menucode;
	}

	public String getOpid() {
		return opid;
	}

	public String getOptime() {
		return optime;
	}

	public String getParam() {
		return param;
	}

	public int getPcount() {
		return pcount;
	}

	public String getTargeturl() {
		return targeturl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCookbookname(String cookbookname) {
		this.cookbookname = cookbookname;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public void setOpid(String opid) {
		this.opid = opid;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}
}
