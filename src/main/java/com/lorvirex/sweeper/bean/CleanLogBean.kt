/*
 * Serializable data holder linking a record's id, device_id and dcode to its PayloadBean.
 */
package com.lorvirex.sweeper.bean

import java.io.Serializable

data class CleanLogBean(
    var id: String,
    var device_id: String,
    var dcode: String,
    var payload: PayloadBean
) : Serializable
