/*
 * Holds four mutable strings; being a data class, it gets equality, copy and toString.
 */
package com.ixvatia.data

data class IntelligenRecommentRequestBean(
    var scene_id: String,
    var return_count: String,
    var ip: String,
    var imei: String
)
