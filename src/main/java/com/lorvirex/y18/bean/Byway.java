/*
 * Plain data holder pairing a text content, an image URL and an integer seq, exposed as public
 * fields with matching getters and setters.
 */
package com.lorvirex.y18.bean;

public class Byway{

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
