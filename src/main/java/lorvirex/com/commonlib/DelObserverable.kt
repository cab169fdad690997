package lorvirex.com.commonlib

import lorvirex.com.commonlib.data.AkDeviceBean
import lorvirex.com.commonlib.data.IDeleteDeviceObserver

/**
 * @Desc: 被观察者接口，需要实现的方法
 *
 */
interface DelObserverable {

    /**
     * 注册观察者
     */
    fun registerObserver(deleteObserver: IDeleteDeviceObserver)

    /**
     * 通知
     */
    fun notifyDeviceDeleted(deviceBean: AkDeviceBean)

    /**
     * 清理观察者
     */
    fun clearObserver()

}
