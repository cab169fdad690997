/*
 * Data class of five nullable strings, each defaulting to empty, so BindBean() needs no arguments.
 */
package com.ixvatia.data.newiotbean.devicebean

data class BindBean(var user_id: String? = "",var did: String? = "",var dname: String? = "",
                    var place: String? = "", var nfc_bind_type: String? = ""
)
