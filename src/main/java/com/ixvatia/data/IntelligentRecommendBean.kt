/*
 * Carries seven mutable strings plus an ItemInfo; data class equality compares all eight.
 */
package com.ixvatia.data

data class IntelligentRecommendBean(
    var traceId: String,
    var itemId: String,
    var itemType: String,
    var matchInfoString: String,
    var weightString: String,
    var position: String,
    var traceInfo: String,
    var iteminfo:ItemInfo
)
