/*
 * Immutable recipe record holding eleven non-null String fields.
 */
package com.ixvatia.model

/**
 * Generated equals and hashCode compare all eleven fields together.
 */
data class RecipeInfo(
        val id: String,
        val img_url: String,
        val name: String,
        val param: String,
        val productType: String,
        val target_url: String,
        val old_menu_id: String,
        val menuCode: String,
        val mtype: String,
        val deviceId: String,
        val fromWeexStart: String

)
