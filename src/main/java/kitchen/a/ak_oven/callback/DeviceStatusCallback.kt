/*
 * Delivers the status of several device records at once as a list.
 */
package kitchen.a.ak_oven.callback

import java.util.ArrayList

import kitchen.a.ak_oven.model.DeviceModelRealm

interface DeviceStatusCallback {
    fun onDeviceStatus(deviceModelRealms: ArrayList<DeviceModelRealm>)
}
