/*
 * Holds did, user_id and main_uid strings, each empty unless passed at construction.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ShareDevDelUser(
    var did: String = "",
    var user_id: String = "",
    var main_uid: String = ""
)
