/*
 * Read-only record of one reply's text, creation time, identifiers and integer type.
 */
package com.ixvatia.data.newiotbean.userbean

data class Reply(
    val content: String,
    val createtime: String,
    val fid: String,
    val id: String,
    val type: Int
)
