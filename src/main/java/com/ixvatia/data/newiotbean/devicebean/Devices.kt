/*
 * Plain mutable class, not a data class, so equals and hashCode use identity; every field starts
 * with a default.
 */
package com.ixvatia.data.newiotbean.devicebean

class Devices {
    var configimage: String? = null
    var app: String? = null
    var modelimage: String? = null
    /**
     * An Int that defaults to -1 rather than null.
     */
    var dcode = -1
    var sncode: String? = null
    var multi_dcode: String? = null
    var adapt_net_comment: String? = null
    var pid: String? = null
    var id: String? = null
    var mcode: String? = null
    var pname: String? = null
    var mname: String? = null
    var adapt_network_mode = 1
    var networking_way = 0
    var modelicon: String? = null

    var is_intell = 0
}
