/*
 * Callback that receives the AkDeviceBean of each deleted device.
 */
package lorvirex.com.commonlib.data

interface IDeleteDeviceObserver {
    fun onDeviceDeleted(akBean: AkDeviceBean)
}
