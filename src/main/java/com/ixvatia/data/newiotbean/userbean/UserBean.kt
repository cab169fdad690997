package com.ixvatia.data.newiotbean.userbean

/**
 * 新的user_id的获取bean
 */
data class UserBean(
        var user_id: String = ""
)
