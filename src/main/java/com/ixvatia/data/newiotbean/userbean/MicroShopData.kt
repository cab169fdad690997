/*
 * Immutable value holder for six user profile fields, compared field by field.
 */
package com.ixvatia.data.newiotbean.userbean

data class MicroShopData(
    val gender: Int,
    val mobilenum: String,
    val nikename: String,
    val openid: String,
    val uimgurl: String,
    val unionid: String
)
