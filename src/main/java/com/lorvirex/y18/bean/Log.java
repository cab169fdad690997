/*
 * Holds one record of integer settings (type, speed, temp, time, op, fire, seq) plus an image URL,
 * a cdtime string and text content, all as public fields with plain getters and setters.
 */
package com.lorvirex.y18.bean;

public class Log{

	

	public int type;
	public int speed;
	public int temp;
	public int time;
	public int op;
	public int fire;
	public int seq;
	public String img1url;
	/**
	 * Stored as a String, separate from the int time field; nothing here converts between the two.
	 */
	public String cdtime;
	public String content;

	public String getCdtime() {
		return cdtime;
	}

	public String getContent() {
		return content;
	}

	public int getFire() {
		return fire;
	}

	public String getImg1url() {
		return img1url;
	}

	public int getOp() {
		return op;
	}

	public int getSeq() {
		return seq;
	}

	public int getSpeed() {
		return speed;
	}

	public int getTemp() {
		return temp;
	}

	public int getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setCdtime(String cdtime) {
		this.cdtime = cdtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFire(int fire) {
		this.fire = fire;
	}

	public void setImg1url(String img1url) {
		this.img1url = img1url;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	

	
	
}
