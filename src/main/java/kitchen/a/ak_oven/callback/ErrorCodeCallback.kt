/*
 * Single-method listener that receives an integer error code.
 */
package kitchen.a.ak_oven.callback

interface ErrorCodeCallback {
    fun onError(eCode: Int)
}
