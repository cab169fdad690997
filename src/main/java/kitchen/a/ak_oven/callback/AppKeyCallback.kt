/*
 * Signals loading, then either the received app key string or a failure.
 */
package kitchen.a.ak_oven.callback

interface AppKeyCallback {
    fun onLoading()
    fun onSuccess(appKey: String)

    fun onFailure()
}
