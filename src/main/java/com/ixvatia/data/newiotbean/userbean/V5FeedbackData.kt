/*
 * Immutable record of feedback content, description and ftype, where did and the files_url list
 * may be null.
 */
package com.ixvatia.data.newiotbean.userbean

data class V5FeedbackData(
    val content: String,
    val description: String,
    val did: String?,
    val files_url: List<String>?,
    val ftype: String
)
