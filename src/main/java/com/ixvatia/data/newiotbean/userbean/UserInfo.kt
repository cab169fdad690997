package com.ixvatia.data.newiotbean.userbean

/**
 * 新获取user_id的信息，需要传入的参数
 */
data class UserInfo(
        var user_id: String?
)
