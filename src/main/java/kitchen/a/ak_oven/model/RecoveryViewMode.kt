/*
 * Pairs a status with an update time given at construction, while progID starts at zero and is set
 * separately.
 */
package kitchen.a.ak_oven.model

class RecoveryViewMode (status: Int, updateTime: Long) {
    var status: Int = 0
    var updateTime: Long = 0
    var progID: Int = 0

    /**
     * Copies the constructor arguments into the mutable properties, replacing their zero defaults.
     */
    init {
        this.status = status
        this.updateTime = updateTime
    }

    companion object {
        val IS_RECOVERY: Int = 21
    }
}
