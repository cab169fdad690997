/*
 * Reports the result of adding a device: success carries the device record, failure carries
 * nothing.
 */
package kitchen.a.ak_oven.callback

import kitchen.a.ak_oven.model.DeviceModelRealm

interface AddDeviceCallback {

    fun onSuccess(deviceModelRealm: DeviceModelRealm)
    fun onFailure()
}
