/*
 * Holds one home-page list item as plain public fields with matching getters and setters, so code
 * may read or write either way and reach the same storage. Nothing is checked or copied on set.
 * Each item can carry nested HomeVoteList and HomeCommentList lists, and toString prints them
 * through their own toString.
 */
package com.ixvatia.data;

import java.util.List;

/**
 * 首页数据列表的实体对象，每一个实例都是一个列表item
 */
public class HomeList {
	public String id;
	public String imageUrl, cdtime, tag, targetUrl, title;
	/**
	 * Width and height are kept as text, so any layout math must parse them and handle null or
	 * non-numeric values first.
	 */
	public String imageWidth, imageHeight;
	/**
	 * The list setters store the caller's reference, so later changes to that list show through
	 * this item.
	 */
	public List<HomeVoteList> voteList;
	public List<HomeCommentList> commentList;
	public String voteOption;

	public String getCdtime() {
		return cdtime;
	}

	public List<HomeCommentList> getCommentList() {
		return commentList;
	}

	public String getId() {
		return id;
	}

	public String getImageHeight() {
		return imageHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageWidth() {
		return imageWidth;
	}

	public String getTag() {
		return tag;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getTitle() {
		return title;
	}

	public List<HomeVoteList> getVoteList() {
		return voteList;
	}

	public String getVoteOption() {
		return voteOption;
	}

	public void setCdtime(String cdtime) {
		this.cdtime = cdtime;
	}

	public void setCommentList(List<HomeCommentList> commentList) {
		this.commentList = commentList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setVoteList(List<HomeVoteList> voteList) {
		this.voteList = voteList;
	}

	public void setVoteOption(String voteOption) {
		this.voteOption = voteOption;
	}

	/**
	 * Prints commentList before voteList and leaves out imageWidth and imageHeight.
	 */
	@Override
	public String toString() {
		return "HomeList{" + "id='" + id + '\'' + ", imageUrl='" + imageUrl
				+ '\'' + ", cdtime='" + cdtime + '\'' + ", tag='" + tag + '\''
				+ ", targetUrl='" + targetUrl + '\'' + ", title='" + title
				+ '\'' + ", commentList=" + commentList + ", voteList="
				+ voteList + ", voteOption='" + voteOption + '\'' + '}';
	}
}
