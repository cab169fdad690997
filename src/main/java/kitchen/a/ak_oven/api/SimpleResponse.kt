/*
 * Holds a response that carries only a code and msg, and converts it into a NetResponse whose data
 * stays null.
 */
package kitchen.a.ak_oven.api

import java.io.Serializable

class SimpleResponse<T> : Serializable {

    var code: Int = 0
    var msg: String? = null

    fun toLzyResponse(): NetResponse<T> {
        val response = NetResponse<T>()
        response.code = code
        response.message = msg
        return response
    }

    companion object {
        const val serialVersionUID = -1477609349345966116L
    }
}
