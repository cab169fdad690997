/*
 * Holds one entry of a tag menu list as public string fields, including the raw models text,
 * image, target and video addresses and a tags string; nothing is parsed.
 */
package com.ixvatia.data;

public class TagMenuListBean {
   public String models;//标签菜单详情json
   public String img_url;//图片
   public String id;//菜谱id
   public String mname;//菜名
   public String content;//简介
   public String target_url;//跳转地址
   public String video_url;//视频介绍
   public String tags;//菜谱列表所属类别

	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	/**
	 * The image accessors are named img1url while the field is img_url, so both names refer to the
	 * same value.
	 */
	public String getImg1url() {
		return img_url;
	}
	public String getMname() {
		return mname;
	}
	public String getModels() {
		return models;
	}
	public String getTags() {
		return tags;
	}
	public String getTarget_url() {
		return target_url;
	}
	/**
	 * Likewise, getVideourl and setVideourl read and write the field video_url.
	 */
	public String getVideourl() {
		return video_url;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg1url(String img1url) {
		this.img_url = img1url;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public void setModels(String models) {
		this.models = models;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}
	public void setVideourl(String videourl) {
		this.video_url = videourl;
	}

}
