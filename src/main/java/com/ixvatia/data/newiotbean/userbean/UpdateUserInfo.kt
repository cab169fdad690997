/*
 * Mutable holder for user fields to update, all starting as null.
 */
package com.ixvatia.data.newiotbean.userbean

/**
 * 修改用户信息
 */
 class UpdateUserInfo {

    var user_id: String? = null
    var nickname: String? = null
    var img: String? = null
    var birthdate: String? = null
    var gender: String? = null


}
