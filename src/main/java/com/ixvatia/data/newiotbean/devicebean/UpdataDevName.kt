package com.ixvatia.data.newiotbean.devicebean

//********** 修改设备名称 ************//
data class UpdataDevName(
    var did: String = "",
    var user_id:String = "",
    var dname: String = ""
)
