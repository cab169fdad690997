/*
 * Models rows of a grouped list, where each GroupedAddDevBean is either a header row built from a
 * flag and a header string or an item row wrapping an ItemInfo. Both kinds of row are passed
 * straight to the BaseGroupedItem constructors. ItemInfo carries the per-model fields, mostly
 * nullable strings, and is Serializable like the row that holds it.
 */
package com.ixvatia.data.newiotbean.devicebean

import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem
import java.io.Serializable

class GroupedAddDevBean : BaseGroupedItem<GroupedAddDevBean.ItemInfo>, Serializable {
    constructor(isheader: Boolean, header: String) : super(isheader, header)
    constructor(itemInfo: ItemInfo) : super(itemInfo)

    class ItemInfo : BaseGroupedItem.ItemInfo, Serializable {
        // Starts at -1, while adapt_network_mode starts at 1; both keep these defaults unless they
        // are set later.
        var dcode = -1
        var adapt_network_mode = 1
        var modelimage: String? = null

        var id: String? = null
        var pid: String? = null
        var modelicon: String? = null
        var mcode: String? = null
        var pname: String? = null
        var mname: String? = null
        var is_intell = 0
        var adapt_net_comment: String? = null
        var isnfc: String? = null
        var configimage: String? = null
        var multi_dcode: String? = null
        var open_name: String? = null
        var networking_way = 0
        var bt_service_uuid: String? = null
        var sncode: String? = null
        var fromList: String? = null
        var app: String? = null

        constructor(title: String, group: String) : super(title, group)
        // Runs the two-argument constructor first, then stores imgUrl in modelimage.
        constructor(title: String, group: String, imgUrl: String) : this(title, group) {
            modelimage = imgUrl
        }

        constructor(title: String, group: String, content: String, imgUrl: String, cost: String)
                : this(title, group, imgUrl)
    }
}
