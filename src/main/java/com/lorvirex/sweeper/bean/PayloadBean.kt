package com.lorvirex.sweeper.bean

import java.io.Serializable

/**
 * 清扫记录数据对象
 */
data class PayloadBean(var clean_mode: String,
                       var clean_length: String,
                       var water: String,
                       var clean_type: String,
                       var start_time: String,
                       var clean_area: String,
                       var clean_count: String,
                       var start_mode: String,
                       var airwatts: String,
                       var track: String,
                       var clean_status: String,
                       var map: String,
                       var order: String) : Serializable
