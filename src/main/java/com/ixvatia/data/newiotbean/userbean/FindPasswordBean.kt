/*
 * Groups mobile_num, passwd and vcode as three mutable, non-null strings.
 */
package com.ixvatia.data.newiotbean.userbean

data class FindPasswordBean(
    var mobile_num: String,
    var passwd: String,
    var vcode: String
)
