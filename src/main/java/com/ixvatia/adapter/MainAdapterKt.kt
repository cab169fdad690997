/*
 * Maps a device status string to the colour, label and background of its status badge. Any string
 * without a case falls to the default, so each helper can answer differently for the same value.
 */
@file:JvmName("MainAdapterKt")

package com.ixvatia.adapter

import android.graphics.Color
import com.lorvirex.bribenex.R

//根据状态给出不同的状态显示以及背景颜色
fun statusColor(status: String): Int {
    return when (status) {
        "0" -> Color.parseColor("#B6C5D2")
        "1" -> Color.parseColor("#0083f3")
        "mini" -> Color.parseColor("#FF7E43")
        "working" -> Color.parseColor("#00CDFF")
        "error" -> Color.parseColor("#FF6464")
        "order" -> Color.parseColor("#FAB32D")
        else -> Color.parseColor("#B6C5D2")
    }
}

fun statusLabel(status: String): String {
    // There is no "1" case, so "1", "mini" and any unknown value all read 在线.
    return when (status) {
        "0" -> "离线"
        "error" -> "异常"
        "working" -> "制作中"
        "order" -> "预约中"
        else -> "在线"
    }
}

fun statusBackgroundRes(status: String): Int {
    // "0", "mini" and unknown values all use the offline background.
    return when (status) {
        "1" -> R.drawable.corner_online_status_8dp
        "working" -> R.drawable.corner_working_status_8dp
        "error" -> R.drawable.corner_error_status_8dp
        "order" -> R.drawable.corner_order_status_8dp
        else -> R.drawable.corner_offline_status_8dp
    }
}
