/*
 * Route path constants, with one entry, the add-device path.
 */
package lorvirex.com.commonlib

/**
 * @Desc: 路由path
 *
 */
class RouterPath {

    companion object {
        /**
         * 添加设备
         */
        const val ADD_DEVICE_PATH = "/akdevice/adddevice"
    }

}
