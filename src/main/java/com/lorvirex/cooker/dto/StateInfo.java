package com.lorvirex.cooker.dto;

/**
 * Implemented by the mode, fault and taste enums so each can report its text.
 */
public interface StateInfo {
	/**
	 * Return the state information.
	 */
	String info();
}
