/*
 * Holds an author's id, image URL and nickname; only the id may be null.
 */
package com.ixvatia.data.newiotbean.userbean

data class Author(
    val id: String?,
    val img_url: String,
    val nickname: String
)
