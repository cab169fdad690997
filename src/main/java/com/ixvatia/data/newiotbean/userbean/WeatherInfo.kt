/*
 * Immutable record of one weather entry, with temperature, weather code and wind all kept as
 * non-null strings.
 */
package com.ixvatia.data.newiotbean.userbean

data class WeatherInfo(
    val id: String,
    val temperature: String,
    val weather: String,
    val weather_code: String,
    val wind_direction: String,
    val wind_power: String
)
