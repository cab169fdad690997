/*
 * Single-method callback that hands a MenuModule to its implementer.
 */
package com.lorvirex.cookingmachine.method;

import com.ixvatia.smart.MenuModule;

public interface OnItemClickListener {

    void onItemClick(MenuModule menuModule);

}
