/*
 * Describes one favorites entry with its title, content, image URL and an integer num.
 */
package com.ixvatia.data.newiotbean.userbean

data class Favorites(
    val content: String,
    val id: String,
    val image_url: String,
    val num: Int,
    val title: String
)
