/*
 * View contract whose single method shows a message string to the user.
 */
package com.ixvatia.activity.iview;

public interface BaseIView {
    public void showMessage(String message);
}
