/*
 * Pairs a Bluetooth connection or adapter state code with its timestamp.
 */
package kitchen.a.ak_oven.model

class BleStatusViewModel(status: Int, updateTime: Long) {
    companion object {
        /**
         * These codes do not overlap the notify codes (4 and 5) or the read code (11).
         */
        val CONNECT_SUCCESS = 1
        val CONNECT_FAILURE = 2
        val BOND_FAILURE = 14
        val BLE_STATE_OFF = 15
        val BLE_STATE_ON = 16
        val CONNECTING = 20
    }

    var status: Int = 0
    var updateTime: Long = 0

    init {
        this.status = status
        this.updateTime = updateTime
    }
}
