/*
 * Pairs a Bluetooth read result code with its timestamp; the only named code is 11.
 */
package kitchen.a.ak_oven.model

class BleReadViewModel(status: Int, updateTime: Long) {
    companion object {
        val READ_SUCCESS = 11
    }

    var status: Int = 0
    var updateTime: Long = 0

    init {
        this.status = status
        this.updateTime = updateTime
    }
}
