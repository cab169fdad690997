/*
 * Plain holder for one text content and one image URL, as public fields with getters and setters.
 */
package com.lorvirex.toaster_35i6.javabean;

public class PracticeBean{
	
	public String content;
	public String img1url;

	public String getContent() {
		return content;
	}

	public String getImg1url() {
		return img1url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImg1url(String img1url) {
		this.img1url = img1url;
	}
	
	

}
