/*
 * Immutable share record of nine non-null Strings; isAddPoint is held as a String, not a Boolean.
 */
package com.ixvatia.model

data class ShareData(
    val title: String,
    val content: String,
    val imageUrl: String,
    val targetUrl: String,
    val subjectId: String,
    val contentType: String,
    val createUserId: String,
    val mdcode: String,
    val isAddPoint: String
)
