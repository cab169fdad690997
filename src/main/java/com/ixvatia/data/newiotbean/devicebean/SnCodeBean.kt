/*
 * Wraps one sn_code string, which must be given at construction because it has no default.
 */
package com.ixvatia.data.newiotbean.devicebean

data class SnCodeBean(
    var sn_code: String
)
