/*
 * Wraps a single did string that is empty unless a value is passed.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ShareDevMemlist(
    var did: String = ""
)
