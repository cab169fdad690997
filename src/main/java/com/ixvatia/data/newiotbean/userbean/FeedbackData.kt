/*
 * Pairs a count with a nullable list of FeedbackItem, so callers must handle a missing list.
 */
package com.ixvatia.data.newiotbean.userbean

data class FeedbackData(
    val count: Int,
    val list: List<FeedbackItem>?
)
