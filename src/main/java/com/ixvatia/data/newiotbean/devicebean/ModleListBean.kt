/*
 * Holds a nullable list of ItemInfo models plus a nullable product_line string.
 */
package com.ixvatia.data.newiotbean.devicebean

class ModleListBean {
    val devices: List<GroupedAddDevBean.ItemInfo>? = null

    val product_line: String? = null
}
