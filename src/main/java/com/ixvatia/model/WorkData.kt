/*
 * Immutable work record of six non-null Strings, including cmd and deviceId.
 */
package com.ixvatia.model

data class WorkData(
        val recipeId: String,
        val mdcode: String,
        val mname:String,
        val menuCode:String,
        val cmd: String,
        val deviceId:String
)
