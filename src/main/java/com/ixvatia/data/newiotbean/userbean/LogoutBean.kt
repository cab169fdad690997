/*
 * Holds nullable user_id and is_weapp strings, both required in the constructor.
 */
package com.ixvatia.data.newiotbean.userbean

data class LogoutBean(
    var user_id: String?,
    var is_weapp: String?
)
