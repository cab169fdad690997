/*
 * Groups user_id, did, vcode, dname and place as strings, each empty by default.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ShareDevBind(
    var user_id: String = "",
    var did: String = "",
    var vcode: String = "",
    var dname: String = "",
    var place: String = ""
)
