/*
 * Holds one feedback entry with its content, type, id and Reply list; only createtime can be
 * reassigned.
 */
package com.ixvatia.data.newiotbean.userbean

data class FeedbackItem(
    val content: String,
    var createtime: String,
    val id: String,
    val reply_list: List<Reply>,
    val type: String
)
