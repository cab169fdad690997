/*
 * Wraps a single Integrals value in one public field with plain accessors.
 */
package com.ixvatia.data;

import com.ixvatia.model.Integrals;

public class OpinionResult {

	public Integrals integral;

	public Integrals getIntegral() {
		return integral;
	}

	public void setIntegral(Integrals integral) {
		this.integral = integral;
	}
	
}
