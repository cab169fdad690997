/*
 * Pairs did and user_id, both empty strings unless passed, with data-class equality.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ShareDevBean(
    var did: String = "",
    var user_id: String = ""
)
