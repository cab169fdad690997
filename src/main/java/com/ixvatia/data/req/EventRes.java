/*
 * Result type of drawLottery: a text desc and an int accept, which is 0 until set and never null.
 */
package com.ixvatia.data.req;

public class EventRes {
	public String desc;
	public int accept;

	public String getDesc() {
		return desc;
	}

	/**
	 * 0等于可以中奖返回 等于1等于今天已经抽过不能抽了，等于2等于连中两次了不能抽了，等于3等于时间未到不能抽,11等于退出登录了，让去重新登录，4与5无意义但是可以不管。
	 * 
	 * @param desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}
}
