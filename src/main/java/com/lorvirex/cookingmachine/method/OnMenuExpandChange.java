/*
 * Single-method callback that passes one boolean, isOpen, to its implementer.
 */
package com.lorvirex.cookingmachine.method;

public interface OnMenuExpandChange {
    void onMenuExpandChange(boolean isOpen);
}
