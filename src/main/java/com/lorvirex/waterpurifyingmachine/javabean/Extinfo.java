/*
 * Bean holding a single family_size value with its getter and setter.
 */
package com.lorvirex.waterpurifyingmachine.javabean;

public class Extinfo {
	public int family_size;
	public int getFamily_size() {
		return family_size;
	}

	public void setFamily_size(int family_size) {
		this.family_size = family_size;
	}

}
