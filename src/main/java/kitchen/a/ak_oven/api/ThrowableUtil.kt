package kitchen.a.ak_oven.api

class ThrowableUtil<T> {
    fun catchError(listener: ControllerCallbackListener<*>, throwable: Throwable) {
        // Splits on colons, so "a:b:c" reports event "a" and message "b". A null message reports a
        // network error.
        val msg = (throwable.message ?: "").split(":")
        if (msg.size > 1) {
            listener.onFailure(msg[0], msg[1])
        } else {
            listener.onFailure(RESPONSE_NET_ERROR, ErrorMsg.NET_ERROR)
        }
    }

    fun catchError2XX(listener: ControllerCallbackListener<*>, response: NetResponse<*>) {
        listener.onFailure(RESPONSE_NET_SUCCESS_ERROR, response.message ?: ErrorMsg.NET_ERROR)
    }

    companion object {
        val RESPONSE_NET_ERROR = "response_net_error"
        val RESPONSE_NET_SUCCESS_ERROR = "response_net_success_error"
    }
}
