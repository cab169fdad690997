package com.ixvatia.data.newiotbean.userbean

/**
 * 积分
 */
data class UserIntegral(
    val member: Member,
)
