/*
 * Holds the is_user flag as a String rather than a Boolean.
 */
package com.ixvatia.data.newiotbean.userbean

data class HasAccountBean(
    val is_user: String
)
