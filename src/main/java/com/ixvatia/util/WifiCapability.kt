/*
 * Three security kinds that WifiUtils maps scan results onto and builds configurations for.
 */
package com.ixvatia.util

enum class WifiCapability {
    /**
     * wep加密
     */
    WIFI_CIPHER_WEP,

    /**
     * wpa加密
     */
    WIFI_CIPHER_WPA,

    /**
     * 无密码
     */
    WIFI_CIPHER_NO_PASS
}
