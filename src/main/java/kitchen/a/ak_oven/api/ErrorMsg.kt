/*
 * Holds the fallback message ThrowableUtil reports when an error carries no usable text.
 */
package kitchen.a.ak_oven.api

object ErrorMsg {
    val NET_ERROR: String = "NET_ERROR"
}
