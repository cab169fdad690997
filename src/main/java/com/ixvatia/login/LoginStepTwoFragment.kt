/*
 * Second login step: shows the account number it was given, takes a password and signs in through
 * LoginStepTwoViewModel, or opens code login or password recovery. The number arrives with dashes
 * in the arguments bundle. It is shown as is and kept without dashes for the request. A finish
 * click calls login, and the outcome comes back as an Event on loginResult. A success saves the
 * login data, resets session state, uploads the device token and returns to the index screen.
 * Loading and error display arrive separately through getUiState.
 */
package com.ixvatia.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.utils.encryptdecryptutil.Encrypt
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.SPUtils
import com.ixvatia.util.User
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.Event
import com.ixvatia.util.kotlin.removeDashes
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showResultMessage
import com.ixvatia.util.kotlin.showToast

class LoginStepTwoFragment : Fragment() {

    companion object {
        /**
         * The bundle becomes the arguments; only its "dashPhoneNumber" string is read, so a null
         * bundle leaves both number fields empty.
         */
        fun newInstance(bundle: Bundle? = null): LoginStepTwoFragment {
            val fragment = LoginStepTwoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var viewModel: LoginStepTwoViewModel
    /**
     * Kept with dashes for the account label and forwarded unchanged to the other login screens.
     */
    private var dashPhoneNumber: String = ""
    /**
     * Dashless number sent with the password and mixed into the saved password hash.
     */
    private var phoneNumber: String = ""

    /**
     * requireView() works here because onCreateView has already returned the view;
     * NewInstanceFactory.create builds a fresh ViewModel on each call instead of reusing a stored
     * one.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 初始化ViewModel
        viewModel = ViewModelProvider.NewInstanceFactory().create(LoginStepTwoViewModel::class.java)

        // 从参数获取手机号
        arguments?.let {
            dashPhoneNumber = it.getString("dashPhoneNumber", "")
            requireView().findViewById<TextView>(R.id.accountText).text = "账号$dashPhoneNumber"
            phoneNumber = removeDashes(dashPhoneNumber)
        }


        // 设置返回按钮
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { it ->
            navigateBack(it)  // 调用导航方法
        }

        // 观察UI状态
        viewModel.getUiState().observe(viewLifecycleOwner) { state ->
            handleUiState(state)
        }

        // 观察登录结果
        viewModel.loginResult.observe(viewLifecycleOwner) { event ->
            handleLoginResult(event)
        }

        // 设置验证码登录点击事件
        requireView().findViewById<TextView>(R.id.vCodeLoginText).setThrottledClickListener {
            // Code login receives the same dashed number plus usage "vCodeLogin", matching the
            // argument keys read here.
            val bundle = Bundle()
            bundle.putString("usage", "vCodeLogin")
            bundle.putString("dashPhoneNumber", dashPhoneNumber)
            replaceFragment(R.id.loginContainer, VCodeLoginFragment.newInstance(bundle))
        }

        // Password recovery reuses AccountRegisterFragment, distinguished only by usage
        // "forgetPassword".
        requireView().findViewById<TextView>(R.id.forgetPasswordText).setThrottledClickListener {
            val bundle = Bundle()
            bundle.putString("usage", "forgetPassword")
            bundle.putString("dashPhoneNumber", dashPhoneNumber)
            replaceFragment(R.id.loginContainer, AccountRegisterFragment.newInstance(bundle))
        }

        // 登录按钮点击事件
        requireView().findViewById<Button>(R.id.finishButton).setThrottledClickListener {
            // 隐藏键盘
            requireView().findViewById<EditText>(R.id.edtPassword).clearFocus()
            hideKeyboard(requireView().findViewById<EditText>(R.id.edtPassword), requireActivity())

            // 获取密码
            val password = requireView().findViewById<EditText>(R.id.edtPassword).text.toString()
            // An empty field stops here with a toast, after the keyboard is already hidden; no
            // request is sent.
            if (password.isEmpty()) {
                showToast(getString(R.string.please_input_password))
                return@setThrottledClickListener
            }

            // 调用登录API
            if (phoneNumber.isNotEmpty()) {
                // When no number came from the arguments, the click ends after the checks above.
                viewModel.login(phoneNumber, password)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.login_step_two_fragment, container, false)
    }



    fun navigateBack(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * A null state is ignored; the dialog follows showProgress, and a non-null showError is
     * toasted independently, so one state can both hide the dialog and show a message.
     */
    private fun handleUiState(state: UIState?) {
        state?.let {
            if (it.showProgress) {
                LoadingDialog.showSafely(context)
            } else {
                LoadingDialog.dismissLoading()
            }

            it.showError?.let { error ->
                showToast(error)
            }
        }
    }

    private fun handleLoginResult(event: Event<BaseResult<UserConfirmData>>?) {
        // Runs only when getContentIfNotHandled returns content; code 0 is success and any other
        // code is failure.
        event?.getContentIfNotHandled()?.let { baseResult ->
            if (baseResult.code == 0) {

                JYUmOnlineStatistics.logEventWithParam(
                    activity,
                    "SignIn",
                    "EnterMobileNumber",
                    "Login password"
                )

                // 登录成功处理

                // 保存登录数据到本地
                val passwordMd5: String = Encrypt.MD5(phoneNumber + requireView().findViewById<EditText>(R.id.edtPassword).text.toString())
                // The hash input is the dashless number followed by the password, e.g.
                // "13800000000" and "abc" give "13800000000abc", and only the first 16 characters
                // of the digest are saved; the password is re-read from the field, so it relies on
                // the field still holding the submitted text.
                User.saveLoginResult(context, baseResult, passwordMd5.substring(0, 16))

                // Modules are cleared and then reloaded, only after the login data has been saved.
                DeviceUpdataUtils.getInstance().clearModuleSet()
                DeviceUpdataUtils.getInstance().loadModules(context)
                SPUtils.putPreference(context, "SP_SESSION_OUTTIME_FLAG", false)

                // 上传设备token
                val preferences = requireActivity().getSharedPreferences("deviceTokenkey", Context.MODE_PRIVATE)
                // A missing key yields the default, and the let below skips only a null value.
                val deviceToken = preferences.getString("deviceToken", "")
                deviceToken?.let { viewModel.uploadDeviceToken(it) }

                // 跳转主页
                Utils.returnToIndex(context)

            } else {
                // 登录失败处理
                Cons.setLoginUser(null)
                // Clears the current login user before showing the server's result message.
                showResultMessage(requireContext(), baseResult)
            }
        }

    }




    fun hideKeyboard(mEditText: EditText, mContext: Context) {
        // Hides the soft keyboard through the field's window token; flag 0 sets no extra hide
        // conditions.
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }
}
