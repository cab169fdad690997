/*
 * Runs the phone-number verification-code login screen, for both plain login and phone binding.
 * The send button disables itself, starts a 60-second countdown and asks the view model for a
 * code. The finish button checks for a six-digit code and calls login. Loading and errors come
 * back through the view model's UI-state LiveData, and the login outcome through its result
 * LiveData. The fields phoneNumber, vCode and usage are written in onActivityCreated and the click
 * handlers, then read again in handleLoginResult, so they must still hold the submitted values
 * when the result arrives.
 */
package com.ixvatia.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.utils.encryptdecryptutil.Encrypt
import com.lorvirex.widget.NTextView
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.User
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.removeDashes
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showResultMessage
import com.ixvatia.util.kotlin.showToast
import java.util.regex.Pattern

class VCodeLoginFragment : Fragment() {

    private lateinit var viewModel: VCodeLoginViewModel

    /**
     * Dash-free form sent to the server and used in the derived password; dashPhoneNumber is only
     * shown in the title.
     */
    private var phoneNumber = ""
    private var dashPhoneNumber = ""
    /**
     * Reassigned only by the finish click, so handleLoginResult sees the same code that was passed
     * to login.
     */
    private var vCode = ""
    /**
     * "vCodeLogin" and "bindPhone" choose the title; any other value leaves the layout's title,
     * and only "bindPhone" also saves WeChat info after login.
     */
    private var usage = ""

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no arguments every field stays empty, and the view model's login then sends nothing
        // because the number is empty.
        arguments?.apply {
            dashPhoneNumber = getString("dashPhoneNumber","")
            phoneNumber = removeDashes(dashPhoneNumber)
            usage = getString("usage","")
            if (usage == "vCodeLogin") {
                requireView().findViewById<TextView>(R.id.titleText).text = "手机号码\n"+dashPhoneNumber
            } else if (usage == "bindPhone") {
                requireView().findViewById<TextView>(R.id.titleText).text = "绑定手机号码\n"+dashPhoneNumber
            }
        }

        // The view model is scoped to this fragment, and both observers use the fragment as
        // lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(VCodeLoginViewModel::class.java).apply {
            getUiState().observe(this@VCodeLoginFragment, Observer {
                handleUiState(it)
            })
            getResult().observe(this@VCodeLoginFragment, Observer {
                handleLoginResult(it)
            })
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                onBackClicked(it)
            }
        }

        requireView().findViewById<NTextView>(R.id.sendCodeBtn).setThrottledClickListener {
            // Stays disabled until the timer's onFinish re-enables it, so a new code can be
            // requested at most once every 60 seconds.
            requireView().findViewById<NTextView>(R.id.sendCodeBtn).isEnabled = false
            // The timer is created lazily on the first send and reused after that.
            timeScheduler.value.start()
            viewModel.requestVerificationCode(phoneNumber, "4")
        }

        requireView().findViewById<Button>(R.id.finishBtn).setThrottledClickListener {
            vCode = requireView().findViewById<EditText>(R.id.vCodeText).text.toString()
            // Needs exactly six digits: "12345" or "12a456" only shows a toast and sends no
            // request.
            if (Pattern.compile("^\\d{6}$").matcher(vCode).matches().not()) {
                showToast(getString(R.string.please_input_vcode))
                return@setThrottledClickListener
            }

            viewModel.login(phoneNumber,vCode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vcode_login_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Checks first so that cancelling does not create a timer that never ran, and stops onTick
        // calling requireView after the view is gone.
        if (timeScheduler.isInitialized()) {
            timeScheduler.value.cancel()
        }
    }

    private fun handleUiState(state: UIState?) {
        state?.apply {
            // The dialog follows showProgress on every state, and a non-null showError is also
            // shown as a toast.
            if (showProgress) {
                LoadingDialog.showSafely(context)
            } else {
                LoadingDialog.dismissLoading()
            }

            showError?.apply {
                this@VCodeLoginFragment.showToast(this)
            }
        }
    }

    private fun handleLoginResult(result: BaseResult<UserConfirmData>?) {
        result?.apply {
            // Code 0 is treated as success; every other code goes to the else branch.
            if (code == 0) {
                JYUmOnlineStatistics.logEventWithParam(activity, "SignIn", "EnterMobileNumber", "Login verification code")
                User.saveLoginResult(context, this, Encrypt.MD5(phoneNumber+vCode).substring(0, 16)) //密码为 " 手机号+验证码 " 的 MD5 的前16位
                DeviceUpdataUtils.getInstance().clearModuleSet()
                DeviceUpdataUtils.getInstance().loadModules(context)
                DeviceUpdataUtils.getInstance().cacheDeviceVersions(context)

                //绑定手机号时保存微信信息
                if (usage == "bindPhone") {
                    // Copies the static map so that adding user_id leaves the shared map
                    // unchanged.
                    val weChatInfo: MutableMap<String, String> = LoginStepOneFragment.staticMap.toMutableMap()
                    val id = this.data.user.id
                    weChatInfo["user_id"] = id
                    viewModel.saveWeChatInfo(weChatInfo)
                }

                // The points message is shown only when integral is present and its msg is not
                // empty.
                if (null != data.integral) {
                    if (data.integral.msg.isNotEmpty()) {
                        showToast(data.integral.msg)
                    }
                }
                Utils.returnToIndex(context)

            }else{
                // A failed login clears the stored login user before showing the server's message.
                Cons.setLoginUser(null)
                showResultMessage(requireContext(), result)
            }
        }
    }

    private val timeScheduler = lazy { //60s 倒计时
        // 60000 ms in total with a tick every 1000 ms; integer division turns 58600 ms left into
        // "58".
        object : CountDownTimer(60000,1000) {
            override fun onFinish() {
                requireView().findViewById<NTextView>(R.id.sendCodeBtn).isEnabled = true
                requireView().findViewById<NTextView>(R.id.sendCodeBtn).text = getString(R.string.re_fetch)
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<NTextView>(R.id.sendCodeBtn).text = "${(millisUntilFinished/1000)}s后重新获取"
            }
        }
    }
    /**
     * The toolbar's back arrow acts like the system back button.
     */
    private fun onBackClicked(v: View) {
        requireActivity().onBackPressed()
    }


    companion object {
        /**
         * The bundle is expected to carry the "dashPhoneNumber" and "usage" strings read in
         * onActivityCreated.
         */
        fun newInstance(bundle: Bundle? = null): VCodeLoginFragment {
            return VCodeLoginFragment().apply {
                arguments = bundle
            }
        }
    }

}
