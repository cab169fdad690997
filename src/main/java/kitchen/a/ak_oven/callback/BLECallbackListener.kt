/*
 * Reports a Bluetooth connection attempt as success, failure, or an exception carrying an integer
 * code.
 */
package kitchen.a.ak_oven.callback

interface BLECallbackListener {

    fun onConnectSuccess()

    fun onConnectFailure()

    fun onConnectException(eCode: Int)
}
