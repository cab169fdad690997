/*
 * Immutable device record of strings; only deviceName accepts null.
 */
package com.ixvatia.model

data class DevData(
    val deviceName:String?,
    val deviceId:String,
    val mdcode:String,
    val isnew:String,
    val operation_source:String
)
