/*
 * Mutable phone number, password and verification code; any field may be null.
 */
package com.ixvatia.data.newiotbean.userbean

 data class RegisterBean(
     var mobile_num:String?,//手机号
     var passwd:String?,//密码
     var vcode:String?,//验证码
 )
