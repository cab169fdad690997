/*
 * Holds the feedback screen's state: a module list, a submit result and validity flags that decide
 * whether submitting is allowed. loadModules reads the database at once and publishes the display
 * list with the stored rows appended. submitFeedback starts a request whose callbacks dismiss the
 * loading dialog and post an Event. The flags are plain vars, so callers set them and then call
 * updateCanSubmit before canSubmit changes.
 */
package com.ixvatia.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.newiotbean.userbean.V5FeedbackData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.db.AKDaoSQL
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.Event
import com.ixvatia.util.kotlin.logFileName
import io.reactivex.disposables.Disposable

class FeedbackViewModel : ViewModel() {

    private val moduleList = MutableLiveData<List<ModuleInfo>>()

    private val submitEvent = MutableLiveData<Event<Boolean>>()
    /**
     * Holds only the latest request; a second submitFeedback call replaces it, so cancelRequest
     * disposes just that one.
     */
    private var request: Disposable? = null

    var nameValid = false
    var passwordValid = false
    var codeValid = false
    var agreed = false
    var submitted = false

    val canSubmit = MutableLiveData<Boolean>()

    fun updateCanSubmit() {
        // True only when all four flags are set; submitted plays no part here.
        canSubmit.value = nameValid && passwordValid && codeValid && agreed
    }

    fun moduleList(): LiveData<List<ModuleInfo>> = moduleList

    fun loadModules() {
        val allCom = AKDaoSQL.getInstance().loadAll()
        val beans = ArrayList<ModuleInfo>()
        // Adds one entry per stored row, each with its alias as name, its device id as did and
        // is_intell set to 1.
        for (item in allCom) {
            val bean = ModuleInfo()
            bean.setIs_intell(1)
            bean.name = item.alias
            bean.did = item.deviceId
            beans.add(bean)
        }

        // 直接在 buildModuleList() 返回的列表上追加
        val list = DeviceUpdataUtils.getInstance().getDisplayModuleList() as MutableList<ModuleInfo>
        list.addAll(beans)

        moduleList.value = list
    }

    fun submitEvent(): LiveData<Event<Boolean>> = submitEvent

        fun submitFeedback(data: V5FeedbackData) {
        request = JYHttpDS1().submitV5Feedback(data, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(t: BaseResult<Any>) {
                LoadingDialog.dismissLoading()
                // A code of 0 posts true; any other code posts false.
                submitEvent.value = if (t.code == 0) Event(true) else Event(false)
            }

            override fun failed(msg: String?) {
                logFileName("tellPathToServer失败 $msg！！")
                LoadingDialog.dismissLoading()
                submitEvent.value = Event(false)
            }
        })
    }

    fun cancelRequest() {
        request?.dispose()
    }
}
