/*
 * Contract for a source that keeps a device observer and pushes each reported device to it.
 */
package lorvirex.com.commonlib;

import lorvirex.com.commonlib.data.AkDeviceBean;
import lorvirex.com.commonlib.data.IToAppDataObserver;

public interface Observerable {

    void registerObserver(IToAppDataObserver observer);

    void unregisterObserver(IToAppDataObserver observer);

    void notifyDevice(AkDeviceBean deviceBean);

}
