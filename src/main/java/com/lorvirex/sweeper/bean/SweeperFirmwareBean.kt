/*
 * Mutable data class holding msg, upgrade, is_reminds, need_update and content, all as strings.
 */
package com.lorvirex.sweeper.bean

data class SweeperFirmwareBean(var msg: String, var upgrade: String,
        var is_reminds: String, var need_update: String, var content: String)
