/*
 * Serializable data holder for one step entry: text, an image URL, several time and temperature
 * values and flags kept as strings, plus integer op and seq codes. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing fields changes that
 * id.
 */
package com.lorvirex.toaster_35i6.javabean;

import java.io.Serializable;

/**
 * 烹饪步骤的模型
 */
public class Logs implements Serializable {
	public String cdtime;
	public String content;
	/**
	 * Temperatures are kept as strings, so comparing or computing with them needs parsing first.
	 */
	public String hightemp;
	public String img1url;
	/**
	 * The is-prefixed flags are strings, not booleans, and this class does not restrict which
	 * values they hold.
	 */
	public String isfork;
	public String islamp;
	public String lowtemp;
	public int op;
	public int seq;
	public String time;

	public String getCdtime() {
		return cdtime;
	}

	public String getContent() {
		return content;
	}

	public String getHightemp() {
		return hightemp;
	}

	public String getImg1url() {
		return img1url;
	}

	public String getIsfork() {
		return isfork;
	}

	public String getIslamp() {
		return islamp;
	}

	public String getLowtemp() {
		return lowtemp;
	}

	public int getOp() {
		return op;
	}

	public int getSeq() {
		return seq;
	}

	public String getTime() {
		return time;
	}

	public void setCdtime(String cdtime) {
		this.cdtime = cdtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHightemp(String hightemp) {
		this.hightemp = hightemp;
	}

	public void setImg1url(String img1url) {
		this.img1url = img1url;
	}

	public void setIsfork(String isfork) {
		this.isfork = isfork;
	}

	public void setIslamp(String islamp) {
		this.islamp = islamp;
	}

	public void setLowtemp(String lowtemp) {
		this.lowtemp = lowtemp;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
