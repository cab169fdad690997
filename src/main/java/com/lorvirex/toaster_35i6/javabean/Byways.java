/*
 * Plain data holder for one text entry with an image URL and an integer sequence number, exposed
 * both as public fields and through getters and setters.
 */
package com.lorvirex.toaster_35i6.javabean;

/**
 * 旁路模型
 */
public class Byways {
	public String content;
	public String img1url;
	public int seq;

	public String getContent() {
		return content;
	}

	public String getImg1url() {
		return img1url;
	}

	public int getSeq() {
		return seq;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImg1url(String img1url) {
		this.img1url = img1url;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
