/*
 * Drives account registration, verification-code sending and password reset for a login screen,
 * reporting progress and messages through the inherited UI state and results through two LiveData
 * event streams. Registration chains into a password login: register shows the progress indicator,
 * and on a zero result code loadUserConfirm logs in with the same phone number and password, hides
 * the progress and posts the login result to userConfirmEvent. resetPassword posts true to
 * successEvent on a zero code and never calls showLoading. Each request builds its own JYHttpDS1
 * instance.
 */
package com.ixvatia.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.kotlin.Event

class AccountRegisterViewModel : BaseViewModel() {
    /**
     * Set to true only by resetPassword; observers get it through getSuccessEvent as a read-only
     * LiveData.
     */
    private val successEvent = MutableLiveData<Event<Boolean>>()
    fun getSuccessEvent(): LiveData<Event<Boolean>> {
        return successEvent
    }
    private val userConfirmEvent = MutableLiveData<Event<BaseResult<UserConfirmData>>>()
    fun getUserConfirmEvent(): LiveData<Event<BaseResult<UserConfirmData>>> {
        return userConfirmEvent
    }

    fun register(phoneNumber: String, password: String, vCode: String) {
        showLoading()
        val http = JYHttpDS1()
        http.registerUser(phoneNumber, password, vCode, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>) {
                if (result.code == 0) {
                    // Progress stays shown here; loadUserConfirm hides it when the login answers,
                    // so one indicator spans both requests.
                    loadUserConfirm(phoneNumber, password)
                } else {
                    hideLoading()
                    showMessage(result.msg)
                }
            }
            override fun failed(msg: String?) {
                hideLoading()
                showMessage("网络异常")
            }
        })
    }


    fun sendVerifyCode(tel: String, codeType: String) {
        showLoading()
        val http = JYHttpDS1()
        http.sendVerifyCode(tel, codeType, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                if (result?.code == 0) {
                    showMessage("验证码已发送")
                } else {
                    showMessage(result?.msg ?: "服务器异常")
                }
                // Runs after either message, so hideLoading emits a last state with progress off
                // and a null message.
                hideLoading()
            }

            override fun failed(msg: String?) {
                hideLoading()
            }
        })
    }

    // 尝试登陆
    private fun loadUserConfirm(phoneNumber: String, password: String) {
        val http = JYHttpDS1()
        http.loginByPassword(phoneNumber, password, object : JYHttpDS1.LorvirexCallBack<BaseResult<UserConfirmData>> {
            override fun Success(result: BaseResult<UserConfirmData>?) {
                hideLoading()
                // A null result stops here with a generic server-error message, so
                // userConfirmEvent only carries non-null results.
                result ?: run {
                    showMessage("服务器异常")
                    return
                }
                // Posted whatever its result code, so the observer has to check the code itself.
                userConfirmEvent.value = Event(result)
            }

            override fun failed(msg: String?) {
                hideLoading()
                showMessage("网络异常")
            }
        })
    }


    fun resetPassword(phoneNumber: String, password: String, vCode: String) {
        val http = JYHttpDS1()
        http.findPassword(phoneNumber, password, vCode, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>) {
                if (result.code == 0) {
                    showMessage("密码找回成功")
                    successEvent.value = Event(true)
                } else {
                    showMessage(result.msg)
                }
            }

            override fun failed(msg: String?) {
                showMessage("网络异常")
            }
        })
    }
}
