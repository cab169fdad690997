/*
 * Backs the first login step: it asks the server whether a phone number has an account, submits
 * third-party login data and reports a push device token. checkHasAccount shows progress, then
 * posts true to hasAccountEvent only when the returned is_user field equals "1". submitLoginData
 * posts every server answer to userConfirmEvent without touching the progress state, and on
 * failure logs and shows a connection message. reportDeviceToken sends the token without a
 * callback.
 */
package com.ixvatia.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.data.newiotbean.userbean.HasAccountBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.kotlin.Event
import com.ixvatia.util.kotlin.logCallerClass

class LoginStepOneViewModel : BaseViewModel() {

    fun checkHasAccount(phoneNumber: String) {
        showLoading()
        JYHttpDS1().checkAccountExists(phoneNumber,object : JYHttpDS1.LorvirexCallBack<BaseResult<HasAccountBean>>{
            override fun Success(t: BaseResult<HasAccountBean>) {
                hideLoading()
                // Any other value, such as "0", posts false.
                hasAccountEvent.value = Event(t.data.is_user == "1")
            }
            override fun failed(msg: String?) {
                hideLoading()
                showMessage("连接服务器失败，请检查网络")
            }
        })
    }
    private val hasAccountEvent = MutableLiveData<Event<Boolean>>()
    fun getHasAccountEvent(): LiveData<Event<Boolean>> {
       return hasAccountEvent
    }

    private val userConfirmEvent = MutableLiveData<Event<BaseResult<UserConfirmData>>>()

    fun getUserConfirmEvent(): LiveData<Event<BaseResult<UserConfirmData>>>{
        return userConfirmEvent
    }

    fun reset() {

    }

    private val messageEvent = MutableLiveData<Event<BaseResult<String>>>()
    fun getMessageEvent():LiveData<Event<BaseResult<String>>>{
        return messageEvent
    }

    fun submitLoginData(dataMap: Map<String, String>) {
        val http = JYHttpDS1()
        http.wechatLogin(dataMap, object : JYHttpDS1.LorvirexCallBack<BaseResult<UserConfirmData>> {
            override fun Success(t: BaseResult<UserConfirmData>) {
                userConfirmEvent.value = Event(t)
            }
            override fun failed(msg: String?) {
                // A null failure message is logged as an empty string.
                logCallerClass(msg ?: "")
                showMessage("连接服务器失败，请检查网络")
            }
        })

    }

    fun reportDeviceToken(deviceToken: String) {
        val http = JYHttpDS1()
        http.bindUmPush(deviceToken)
    }
}
