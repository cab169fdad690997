/*
 * Read-only holder of five non-null text fields; equality compares all five.
 */
package com.ixvatia.data

data class ShareHtmlBean(val id:String, val title:String, val description:String, val target_url: String, val image_url:String)
