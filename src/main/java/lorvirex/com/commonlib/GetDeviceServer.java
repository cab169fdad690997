/*
 * Process-wide hub that hands devices reported over Bluetooth to a single listener. The one
 * instance lives in the nested holder's static final field and is created when that class is first
 * loaded. Registering replaces any earlier observer, and unregistering clears it only for that
 * same object. notifyDevice drops the device when no observer is registered.
 */
package lorvirex.com.commonlib;

import lorvirex.com.commonlib.data.AkDeviceBean;
import lorvirex.com.commonlib.data.IToAppDataObserver;

/**
 * Function: 用于获取蓝牙上报的设备对象
 * <p>
 * PackageName：lorvirex.com.commonlib
 */
public class GetDeviceServer implements Observerable {

    public IToAppDataObserver observer;

    private GetDeviceServer() {
    }

    public static GetDeviceServer getInstance() {
        return GetDeviceServer.Instance.getInstance();
    }

    @Override
    public void registerObserver(IToAppDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void unregisterObserver(IToAppDataObserver observer) {
        if (this.observer == observer) {
            this.observer = null;
        }
    }

    @Override
    public void notifyDevice(AkDeviceBean deviceBean) {
        if (observer != null) {
            observer.onDataReceived(deviceBean);
        }
    }

    public static class Instance {

        public static GetDeviceServer getInstance() {
            return Instance.instance;
        }

        public static final GetDeviceServer instance = new GetDeviceServer();

    }
}
