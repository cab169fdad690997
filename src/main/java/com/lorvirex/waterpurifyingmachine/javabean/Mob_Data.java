/*
 * Adds a mobile_id to the op_action and sessionkey fields it inherits from ToJsonBase.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

public class Mob_Data extends ToJsonBase {

	public static final long serialVersionUID = 1L;

	public String mobile_id;

	public String getMobile_id() {
		return mobile_id;
	}

	public void setMobile_id(String mobile_id) {
		this.mobile_id = mobile_id;
	}

}
