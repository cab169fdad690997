/*
 * A singleton that keeps at most one delete-device observer. Registering replaces any earlier
 * observer, and notifyDeviceDeleted does nothing before registration or after clearObserver.
 */
package lorvirex.com.commonlib

import lorvirex.com.commonlib.data.AkDeviceBean
import lorvirex.com.commonlib.data.IDeleteDeviceObserver

/**
 * @Desc: 被观察者（服务层），管理观察者对象
 *
 */
object DeleteDevServer : DelObserverable {

    private var deleteDeviceObserver: IDeleteDeviceObserver? = null

    override fun notifyDeviceDeleted(deviceBean: AkDeviceBean) {
        deleteDeviceObserver?.onDeviceDeleted(deviceBean)
    }

    override fun registerObserver(deleteObserver: IDeleteDeviceObserver) {
        deleteDeviceObserver = deleteObserver
    }

    override fun clearObserver() {
        deleteDeviceObserver = null
    }

}
