/*
 * Read-only record of a shared item, holding a nested Author, its identifiers, name, introduction,
 * image and target link, and integer codes with a sort value.
 */
package com.ixvatia.data.newiotbean.userbean

data class ShareData(
    val author: Author,
    val create_user: String,
    val dcode: Int,
    val deleted: Int,
    val id: String,
    val image_url: String,
    val introduction: String,
    val mid: String,
    val name: String,
    val old_menu_id: String,
    val sort: Int,
    val status: Int,
    val target_type: String,
    val target_url: String,
    val type: Int
)
