/*
 * Holds integer tallies for collects, cooks, downloads, praises, shares and views, tied to an id
 * and a menu_id.
 */
package com.ixvatia.data.newiotbean.userbean

data class Count(
    val collect: Int,
    val cook: Int,
    val download: Int,
    val id: String,
    val menu_id: String,
    val praise: Int,
    val share: Int,
    val view: Int
)
