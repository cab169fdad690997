/*
 * Holds one item record as nineteen mutable properties, all text except the nested Count, with no
 * logic of its own.
 */
package com.ixvatia.data

import com.ixvatia.data.newiotbean.userbean.Count

/**
 * Every property is non-null, so each one must be supplied when constructing.
 */
data class  ItemInfo (
    var id : String,
    var deleted : String,
    var createUser : String,
    var updateTime : String,
    var oldMenuId : String,
    var name : String,
    var mid : String,
    var dcode : String,
    var type : String,
    var imageUrl : String,
    var moreDetail : String,
    var cookTime : String,
    var introduction : String,
    var status : String,
    var targetUrl : String,
    var targetType : String,
    var intelligent : String,
    var sort : String,
    var count : Count
)
