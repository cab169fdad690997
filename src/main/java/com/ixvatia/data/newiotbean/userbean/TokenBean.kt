package com.ixvatia.data.newiotbean.userbean

/**
 * k/v参数
 */
data class TokenBean(
        var access_key: String?,
        var access_secret: String?
)
