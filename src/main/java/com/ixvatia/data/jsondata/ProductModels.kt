/*
 * Mutable data class holding three required, non-null string fields.
 */
package com.ixvatia.data.jsondata

data class ProductModels(var dcode: String, var pid: String, var menu_id: String)
