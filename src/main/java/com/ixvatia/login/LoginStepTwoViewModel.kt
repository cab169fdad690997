/*
 * Sends the password login and passes every non-null response to the fragment as an Event on
 * loginResult, leaving success checks to it; loading and messages go through BaseViewModel
 * helpers.
 */
package com.ixvatia.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.kotlin.Event

class LoginStepTwoViewModel : BaseViewModel() {

    private val _loginResult=MutableLiveData<Event<BaseResult<UserConfirmData>>>()

    val loginResult: LiveData<Event<BaseResult<UserConfirmData>>> = _loginResult

    //上传token
    fun uploadDeviceToken(deviceToken: String) {
        // A new data source is made per call, and nothing is reported back.
        val jyHttpDS1 = JYHttpDS1()
        jyHttpDS1.bindUmPush(deviceToken)
    }

    //登录
    fun login(phoneNumber: String, password: String) {
        showLoading()
        val jyHttpDS1 = JYHttpDS1()

        // 直接调用JYHttpDS的登录方法，回调UI相关逻辑由Fragment处理
        jyHttpDS1.loginByPassword(phoneNumber, password, object : JYHttpDS1.LorvirexCallBack<BaseResult<UserConfirmData>> {
            // Assigning value directly requires this callback to arrive on the main thread.
            override fun Success(result: BaseResult<UserConfirmData>?) {
                hideLoading()
                // A null body only shows a message and posts no event, so the fragment's result
                // handler never runs.
                if (result == null) {
                    showMessage("服务器异常")
                    return
                }
                // 将成功的登录结果传递给Fragment
                _loginResult.value = Event(result)
            }

            // Failure text from the source is replaced by a fixed message; loginResult stays
            // unchanged.
            override fun failed(msg: String?) {
                hideLoading()
                showMessage("网络异常")
            }
        })
    }





}
