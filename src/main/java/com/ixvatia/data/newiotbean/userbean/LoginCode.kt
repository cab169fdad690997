/*
 * Holds nullable mobile_num and type with no defaults, so both must be passed, even as null.
 */
package com.ixvatia.data.newiotbean.userbean

data class LoginCode(
    var mobile_num: String?,
    var type: String?
)
