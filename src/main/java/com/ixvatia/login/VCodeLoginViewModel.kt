/*
 * Sends the network calls for code login: requesting a code, logging in and saving WeChat info,
 * each through a new JYHttpDS1. Only login reports back to the screen, through resultLiveData and
 * the loading and message helpers inherited from BaseViewModel. The other two calls only log or
 * ignore their callbacks.
 */
package com.ixvatia.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.data.newiotbean.userbean.InsertWeixinData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.kotlin.logCallerClass

class VCodeLoginViewModel : BaseViewModel() {

    /**
     * Exposed read-only through getResult, so only this class can post results.
     */
    private val resultLiveData = MutableLiveData<BaseResult<UserConfirmData>>()

    fun getResult(): LiveData<BaseResult<UserConfirmData>> {
        return resultLiveData
    }

    //请求验证码
    fun requestVerificationCode(tel: String, codeType: String) {
        // The reply is only logged and a failure is ignored, so the fragment's countdown runs
        // whether or not the code was sent.
        JYHttpDS1().sendVerifyCode(tel,codeType, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                logCallerClass("$result")
            }
            override fun failed(msg: String?) {
            }

        })
    }

    //验证码登录
    fun login(phoneNumber: String, vCode: String) {
        // An empty number sends no request, shows no loading and posts no result.
        if (phoneNumber.isNotEmpty()) {
            // Loading is shown before the request, and both callbacks hide it, so the dialog
            // closes on either path.
            showLoading()
            JYHttpDS1().mobileLogin(phoneNumber, vCode, object : JYHttpDS1.LorvirexCallBack<BaseResult<UserConfirmData>> {
                override fun Success(result: BaseResult<UserConfirmData>) {
                    hideLoading()
                    resultLiveData.value = result
                }

                override fun failed(msg: String?) {
                    hideLoading()
                    // A network failure posts only a message, not a result, so the fragment's
                    // handleLoginResult does not run.
                    showMessage("网络异常")
                }
            })

        }
    }

    //保存微信信息
    fun saveWeChatInfo(dataMap: MutableMap<String, String>){
        // Both callbacks are empty, so the outcome of saving is never seen by the screen.
        JYHttpDS1().insertWeixin(dataMap,object : JYHttpDS1.LorvirexCallBack<BaseResult<InsertWeixinData>> {
            override fun Success(t: BaseResult<InsertWeixinData>) {
            }

            override fun failed(msg: String?) {
            }

        })
    }
}
