/*
 * Holds nullable user_id and idlist strings, both null until they are assigned.
 */
package com.ixvatia.data.newiotbean.devicebean

class UnBindBean {
    var user_id: String? = null
    var idlist: String? = null
}
