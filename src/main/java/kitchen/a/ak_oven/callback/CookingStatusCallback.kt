/*
 * Signals loading, then delivers the cooking status as an integer code.
 */
package kitchen.a.ak_oven.callback

interface CookingStatusCallback {
    fun onLoading()
    fun onCookingStatus(status: Int)
}
