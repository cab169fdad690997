package com.ixvatia.data.newiotbean.userbean

/**
 * 修改手机号
 */

data class UpdataMobileNumBean(
        var user_id: String?,
        var mobile_num: String?,
        var vcode: String?
)
