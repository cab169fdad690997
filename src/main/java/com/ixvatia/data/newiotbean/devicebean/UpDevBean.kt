/*
 * Carries a nullable code string and an integer type, defaulting to empty and zero.
 */
package com.ixvatia.data.newiotbean.devicebean

data class UpDevBean(
    var dcode: String? = "",
    var type: Int = 0
)
