/*
 * Mutable phone number and verification code pair; either field may be null.
 */
package com.ixvatia.data.newiotbean.userbean

data class MobileLogin(
    var mobile_num: String?,//手机号
    var vcode: String?,//验证码

)
