/*
 * Base bean for replies, carrying an operation code, a message and a success flag that
 * DailyWaterValue inherits. All fields are public and also have getters and setters.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

import java.io.Serializable;

public class JsonBase implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * 操作代码
	 * */
	public int code;
	/**
	 * 返回消息
	 * */
	public String msg;
	/**
	 * 操作结果
	 * */
	public boolean succ;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSucc() {
		return succ;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}

}
