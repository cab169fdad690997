/*
 * Describes one banner with its image URL and menu id; only target_url and target_type may be
 * null.
 */
package com.ixvatia.data.newiotbean.userbean

data class BannerData(
    val id: String,
    val banner_url: String,
    val target_url: String?,
    val target_type: String?,
    val menu_id: String,
    val name: String,
    val type: String

)
