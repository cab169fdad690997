/*
 * Holds a single immutable, non-null String value named notcare.
 */
package com.ixvatia.data.newiotbean.userbean

data class InsertWeixinData(
    val notcare: String
)
