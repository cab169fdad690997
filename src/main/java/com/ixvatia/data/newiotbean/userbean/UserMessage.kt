/*
 * Mutable record pairing a user id with page size and page number, all held as nullable strings.
 */
package com.ixvatia.data.newiotbean.userbean

data class UserMessage(
    var user_id: String?,
    var page_size: String?,
    var page_num: String?,
)
