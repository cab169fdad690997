/*
 * Callback for a menu lookup: onSuccess carries the MenuModule, and onFailure carries a message.
 */
package com.lorvirex.cookingmachine.method;

import com.ixvatia.smart.MenuModule;

public interface OnGetMenu {
    void onSuccess(MenuModule menuModule);
    void onFailure(String message);
}
