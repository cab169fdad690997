/*
 * Pairs an integer count with a list of Favorites; the count is passed in on its own and is not
 * computed from the list's size.
 */
package com.ixvatia.data.newiotbean.userbean

data class FavoritesData(
    val count: Int,
    val list: List<Favorites>
)
