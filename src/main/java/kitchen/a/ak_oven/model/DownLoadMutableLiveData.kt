/*
 * ViewModel exposing one observable stream of download progress and outcome events.
 */
package kitchen.a.ak_oven.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DownLoadMutableLiveData : ViewModel() {
    var downLoadViewModel: MutableLiveData<DownLoadViewModel> = MutableLiveData<DownLoadViewModel>()
}
