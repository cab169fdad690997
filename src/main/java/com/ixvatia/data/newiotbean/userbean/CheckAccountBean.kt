/*
 * Carries a single non-null mobile number string for an account check.
 */
package com.ixvatia.data.newiotbean.userbean

data class CheckAccountBean(
    val mobile_num: String
)
