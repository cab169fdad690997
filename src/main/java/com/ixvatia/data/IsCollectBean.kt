/*
 * Wraps one read-only Int, is_collect; equality and hashCode follow its value.
 */
package com.ixvatia.data

data class IsCollectBean(
    val is_collect: Int
)
