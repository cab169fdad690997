/*
 * Data class whose payload accepts any non-null value, while all seven other fields are required
 * non-null strings.
 */
package com.ixvatia.data.newiotbean.devicebean

data class ControlBean(var payload: Any, var mdcode: String, var dev_id: String, var is_new: String,
                       var ctrl_type: String, var user_id: String, var source: String, var sessionId: String)
