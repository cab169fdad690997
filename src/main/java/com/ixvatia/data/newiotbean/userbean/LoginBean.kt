/*
 * Holds nullable mobile_num and passwd, both defaulting to empty strings, so LoginBean() needs no
 * arguments.
 */
package com.ixvatia.data.newiotbean.userbean

data class LoginBean(
    var mobile_num: String? = "",
    var passwd: String? = ""
)
