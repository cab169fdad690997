/*
 * Mutable record holding a user id with new and old password strings, each of them nullable.
 */
package com.ixvatia.data.newiotbean.userbean

data class UserPasswordChangeBean(
    var user_id: String?,
    var passwd: String?,
    var old_passwd: String?,
)
