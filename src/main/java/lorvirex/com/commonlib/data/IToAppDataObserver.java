package lorvirex.com.commonlib.data;

/**
 * Function: 用于监听蓝牙上报的数据
 * <p>
 * PackageName：lorvirex.com.commonlib
 */
public interface IToAppDataObserver {

    /**
     * 获取蓝牙上报的设备
     *
     * @param deviceBean bean 对象
     */
    void onDataReceived(AkDeviceBean deviceBean);

}
