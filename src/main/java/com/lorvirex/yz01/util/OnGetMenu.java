/*
 * Result callback of CloudMenuUtils.requestMenuDetail: receives the recipe or an error text.
 */
package com.lorvirex.yz01.util;

import com.ixvatia.data.jsondata.MenuDetail;

public interface OnGetMenu {
	public void onSuccess(MenuDetail menuDetail);

	public void onFailure(String err);
}
