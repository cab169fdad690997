/*
 * Holds splash content as four strings: a title, an image URL, a target URL and mdtime. It is the
 * result type that querySplashData delivers inside BaseResult.
 */
package com.ixvatia.data.jsondata;

public class SplashData {
	public String mdtime;
	public String targeturl;
	public String imgurl;
	public String title;

	public String getMdtime() {
		return mdtime;
	}

	public void setMdtime(String mdtime) {
		this.mdtime = mdtime;
	}

	public String getTargeturl() {
		return targeturl;
	}

	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
