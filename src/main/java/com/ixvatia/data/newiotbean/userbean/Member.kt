/*
 * Holds grade, id and integral, all as immutable Strings, including the integral value.
 */
package com.ixvatia.data.newiotbean.userbean

data class Member(
    val grade: String,
    val id: String,
    val integral: String
)
