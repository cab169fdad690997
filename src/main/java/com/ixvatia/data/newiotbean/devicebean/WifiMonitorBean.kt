package com.ixvatia.data.newiotbean.devicebean

/**
 * WiFi监测 payload
 */
data class WifiMonitorBean(
    var uid:String = "",
    var mdcode_req: String = "",
    var mac: String = "",
    var network_type: Int = -1,
    var dbm: Int = -999,
    var dev_detect: Int = 0,
    var bing_code: Int = -1,
    var linker_code: Int = -1,
    var route_band: Int = -1,
    var wifi_ssid: String = "",
    var speed: Int = -1,
    var gps_enabled: Int = 0,
    var hide_ssid: Int = 0,
    var wifi_state: Int = -1,
    var remark: String = "",
    var dev_resp:String = ",:"
)
