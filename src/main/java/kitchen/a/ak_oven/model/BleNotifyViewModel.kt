/*
 * Pairs a Bluetooth notify result code with the time it was recorded.
 */
package kitchen.a.ak_oven.model

class BleNotifyViewModel(status: Int, updateTime: Long) {
    companion object {
        /**
         * The codes 4 and 5 differ from the connection and read codes, so a status value names one
         * event.
         */
        val NOTIFY_SUCCESS = 4
        val NOTIFY_FAILURE = 5
    }

    var status: Int = 0
    var updateTime: Long = 0

    init {
        this.status = status
        this.updateTime = updateTime
    }
}
