/*
 * Shared ViewModel holding one observable stream for each Bluetooth event kind: connection state,
 * notify result, read result and recovery. Each stream is separate, so posting a value to one does
 * not touch the others. Observers subscribe only to the stream they need.
 */
package kitchen.a.ak_oven.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BleStatusLiveData : ViewModel() {
    var bleStatusViewModel: MutableLiveData<BleStatusViewModel> = MutableLiveData<BleStatusViewModel>()
    var bleNotifyViewModel: MutableLiveData<BleNotifyViewModel> = MutableLiveData<BleNotifyViewModel>()
    var bleReadViewModel: MutableLiveData<BleReadViewModel> = MutableLiveData<BleReadViewModel>()
    var recoveryViewMode: MutableLiveData<RecoveryViewMode> = MutableLiveData<RecoveryViewMode>()
}
