package kitchen.a.ak_oven.api

import java.io.Serializable

/**
 * data stays null unless set; catchError2XX reports a null message as ErrorMsg.NET_ERROR.
 */
class NetResponse<T> : Serializable {
    var code: Int = 0
    var message: String? = null
    var data: T? = null


    override fun toString(): String {
        return "NetResponse{" +
                "\n\tcode=" + code +
                "\n\tmessage='" + message + '\''.toString() +
                "\n\tdata=" + data +
                "\n}"
    }
}
