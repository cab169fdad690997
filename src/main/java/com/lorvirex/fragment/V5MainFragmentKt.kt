/*
 * Maps a weather description to a drawable resource and an hour of the day to a greeting prefix;
 * both are pure lookups whose else branch covers every unlisted input.
 */
package com.lorvirex.fragment

import com.lorvirex.bribenex.R

/**
 * 天气图标资源ID映射
 */
fun weatherIconRes(weather: String): Int {
    // Any description not listed here, including an empty string, falls back to the sunny icon.
    return when (weather) {
        "晴" -> R.drawable.sunny
        "阴" -> R.drawable.overcast
        "雨" -> R.drawable.rain
        "雪" -> R.drawable.snow
        "雾" -> R.drawable.fog
        "霾" -> R.drawable.smog
        "多云" -> R.drawable.cloudly
        "雨夹雪" -> R.drawable.rain_with_snow
        "雷阵雨" -> R.drawable.thunder
        else -> R.drawable.sunny
    }
}

/**
 * 获取问候语
 */
fun greetingForHour(hour: Int): String {
    // Hours outside 6..17 all take the evening greeting, so both 5 and 23 return it.
    return when (hour) {
        in 6..10 -> "早上好，"
        in 11..12 -> "中午好，"
        in 13..17 -> "下午好，"
        else -> "晚上好，"
    }
}

const val STATE_ONE = 1
const val STATE_TWO = 2
