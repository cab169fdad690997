/*
 * Describes a collected recipe by combining an optional Author with a required Count of its
 * statistics, plus its image, name, sort order and target.
 */
package com.ixvatia.data.newiotbean.userbean

data class CollectedRecipe(
    val author: Author?,
    val count: Count,
    val create_user: String,
    val id: String,
    val image_url: String,
    val name: String,
    val sort: Int,
    val target_type: String,
    val target_url: String
)
