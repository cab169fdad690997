/*
 * Base bean carrying an operation code in op_action and an identity key in sessionkey, which
 * Mob_Data extends with a mobile id. Both fields are public and also reachable through getters and
 * setters.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

import java.io.Serializable;

public class ToJsonBase implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * 操作编码
	 * */
	public String op_action;
	/**
	 * 身份标识
	 * */
	public String sessionkey;

	/**
	 * @return sessionkey
	 */
	public String getSessionkey() {
		return sessionkey;
	}

	/**
	 * @param sessionkey要设置的 sessionkey
	 */
	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

	/**
	 * @return op_action
	 */
	public String getOp_action() {
		return op_action;
	}

	/**
	 * @param op_action要设置的 op_action
	 */
	public void setOp_action(String op_action) {
		this.op_action = op_action;
	}

}
