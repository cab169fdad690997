/*
 * Wraps the system WifiManager and ConnectivityManager to check, scan and join Wi-Fi networks, and
 * formats IP numbers. connectToNetwork relies on an earlier scan: it looks up the SSID in the
 * latest scan results and reuses a single saved configuration if one exists. Otherwise it
 * classifies the scan's capability string with parseCapability and builds a new configuration.
 * Both managers are held by the object for the whole process.
 */
package com.ixvatia.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

import androidx.annotation.RequiresPermission

import com.ixvatia.application.LorvirexApplication

@SuppressLint("WifiManagerPotentialLeak")
object WifiUtils {
    /**
     * Fetched once, when the object is first used; if no app context is available, the cast to a
     * non-null type fails there.
     */
    private val wifiManager = LorvirexApplication.getAppContext()?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val connectivityManager = LorvirexApplication.getAppContext()?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val manager: ConnectivityManager
        get() = connectivityManager

    fun isConnectedTo(ssid: String): Boolean {
        var isConnected = false
        if (wifiManager.isWifiEnabled) {
            // The reported SSID carries surrounding double quotes, which are removed before
            // comparing. With Wi-Fi off, the result stays false.
            isConnected = wifiManager.connectionInfo.ssid.replace("\"", "") == ssid
        }
        return isConnected
    }

    @get:RequiresPermission(value = "android.permission.ACCESS_FINE_LOCATION")
    val scanResults: List<ScanResult>?
        get() = wifiManager.scanResults

    fun getWifiManager(): WifiManager {
        return wifiManager
    }

    fun enableWifiAndScan() {
        if (!wifiManager.isWifiEnabled) {
            // Turns Wi-Fi on if needed and then requests a scan; its results are read later
            // through scanResults.
            wifiManager.isWifiEnabled = true
        }
        wifiManager.startScan()
    }

    @RequiresPermission(value = "android.permission.ACCESS_FINE_LOCATION")
    fun connectToNetwork(ssid: String, pwd: String): Boolean {
        // firstOrNull gives null when no scan result matches, so a missing SSID returns false.
        val nearNetwork = wifiManager.scanResults.firstOrNull { it.SSID == ssid }

        nearNetwork ?: return false
        val savedConfigs = wifiManager.configuredNetworks
        val savedConfig = savedConfigs
            .filter { it.SSID.replace("\"", "") == ssid }
            .singleOrNull()
        val success: Boolean
        success = if (savedConfig != null) {
            wifiManager.enableNetwork(savedConfig.networkId, true)
        } else {
            val capability = parseCapability(nearNetwork.capabilities)
            val conf = createWifiConfiguration(nearNetwork.SSID, pwd, capability)
            // addNetwork reports failure as -1, which is passed on to enableNetwork unchanged.
            val netId = wifiManager.addNetwork(conf)
            wifiManager.enableNetwork(netId, true)
        }
        val msg = "连接" + nearNetwork.SSID + "..." + success
        return success
    }

    fun getGatewayIp(): String {
        val dhcpInfo = wifiManager.dhcpInfo
        // Formats the DHCP server address of the current connection.
        return intToIpString(dhcpInfo.serverAddress)
    }

    private fun createWifiConfiguration(
        ssid: String,
        pwd: String,
        capability: WifiCapability
    ): WifiConfiguration {
        val conf = WifiConfiguration()
        conf.allowedAuthAlgorithms.clear()
        conf.allowedGroupCiphers.clear()
        conf.allowedKeyManagement.clear()
        conf.allowedPairwiseCiphers.clear()
        conf.allowedProtocols.clear()
        conf.SSID = "\"$ssid\""
        var tempConfig: WifiConfiguration? = null
        val existingConfigs = wifiManager.configuredNetworks
        // A single saved entry with the same quoted SSID is removed, and the change saved, before
        // the new one is returned; several matches leave them all in place.
        tempConfig = existingConfigs.filter { it.SSID == "\"$ssid\"" }.singleOrNull()
        // 已保存的同名配置先移除
        tempConfig?.let {
            wifiManager.removeNetwork(it.networkId)
            wifiManager.saveConfiguration()
        }
        if (capability == WifiCapability.WIFI_CIPHER_NO_PASS) {
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else if (capability == WifiCapability.WIFI_CIPHER_WEP) {
            // WEP: the password is stored quoted in key slot 0, and both open and shared
            // authentication are allowed.
            conf.hiddenSSID = true
            conf.wepKeys[0] = "\"$pwd\""
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            conf.wepTxKeyIndex = 0
        } else if (capability == WifiCapability.WIFI_CIPHER_WPA) {
            // WPA personal: the quoted password is the passphrase, and both TKIP and CCMP are
            // allowed for group and pairwise ciphers.
            conf.preSharedKey = "\"$pwd\""
            conf.hiddenSSID = true
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            conf.status = WifiConfiguration.Status.ENABLED
        }
        return conf
    }

    fun parseCapability(capabilities: String): WifiCapability {
        // WEP is tested before PSK, and anything else falls back to no password:
        // "[WPA2-PSK-CCMP][ESS]" gives WPA, while "[ESS]" or "[WPA2-EAP-CCMP]" gives no password.
        return if (capabilities.contains("WEP")) {
            WifiCapability.WIFI_CIPHER_WEP
        } else if (capabilities.contains("PSK")) {
            WifiCapability.WIFI_CIPHER_WPA
        } else if (capabilities.contains("WPS")) {
            WifiCapability.WIFI_CIPHER_NO_PASS
        } else {
            WifiCapability.WIFI_CIPHER_NO_PASS
        }


    }

    fun intToIpString(i: Int): String {
        // Reads the low byte first: 0x0101A8C0 gives 192.168.1.1.
        return ((i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "."
                + (i shr 16 and 0xFF) + "." + (i shr 24 and 0xFF))
    }

    fun longToIpString(ip: Long): String {
        val strIP = StringBuffer("")
        // Reads the high byte first, the reverse of intToIpString: 3232235777 (0xC0A80101) gives
        // 192.168.1.1.
        strIP.append((ip ushr 24).toString()).append(".")
            .append(((0xFFFFFFL and ip) ushr 16).toString()).append(".")
            .append(((0xFFFFL and ip) ushr 8).toString())
            .append(".").append((0xFFL and ip).toString())
        return strIP.toString()
    }

}
