/*
 * Wraps a single user_id string that is empty unless a value is passed.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ShareDevList(
    var user_id: String = ""
)
