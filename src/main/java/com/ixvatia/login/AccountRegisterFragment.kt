/*
 * Runs the phone registration and password reset screen. It reads a dashed phone number and a
 * usage flag from the arguments, sets the title and agreement views to match, and wires a
 * send-code button and a finish button to AccountRegisterViewModel. The send-code button is
 * disabled while a 60-second countdown relabels it. The finish handler checks agreement, a
 * six-digit code and password strength before calling register or resetPassword. Observers show
 * the loading state, close the screen on a success event, and save login data on a register
 * result; onDestroyView dismisses the agreement popup and cancels the countdown.
 */
package com.ixvatia.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.jsondata.UserConfirmData
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.utils.encryptdecryptutil.Encrypt
import com.lorvirex.widget.NTextView
import com.ixvatia.activity.WebBarActivity
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.User
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.Event
import com.ixvatia.util.kotlin.removeDashes
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showResultMessage
import com.ixvatia.util.kotlin.showToast

import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

class AccountRegisterFragment : Fragment() {

    private lateinit var viewModel: AccountRegisterViewModel
    /**
     * Copied from the agreement checkbox both when it is toggled and again when finish is clicked,
     * so the click handler always sees the box's current state.
     */
    private var agreed = false
    private var popupWindow: PopupWindow? = null
    /**
     * Set in onViewCreated; the finish handler dereferences it with !!, which relies on
     * onViewCreated having run before any click.
     */
    private var vCodeEdit: EditText? = null
    /**
     * Digits-only form of dashPhoneNumber, sent to every view model call and used as the prefix of
     * the stored password hash.
     */
    private var phoneNumber = ""
    private var dashPhoneNumber = ""
    // isRegister: true(注册，验证码类型0), false(找回密码，验证码类型1)
    private var isRegister = true
    /**
     * Holds the last code that passed the six-digit check, for use in register or resetPassword.
     */
    private var vCode = ""
    /**
     * Kept lazy so that onDestroyView can ask isInitialized and skip cancelling a timer that was
     * never started or created.
     */
    private val timeSchedulerLazy = lazy {
        object : CountDownTimer(60_000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, for example 59400 ms remaining gives 59; requireView
                // throws if this fires after the view is destroyed, which is why onDestroyView
                // cancels the timer.
                requireView()
                    .findViewById<NTextView>(R.id.sendCodeBtn)
                    .text = "${millisUntilFinished / 1000}s后重新获取"
            }

            /**
             * Re-enables the button disabled by the send-code click and switches its label to the
             * re-fetch text.
             */
            override fun onFinish() {
                requireView()
                    .findViewById<NTextView>(R.id.sendCodeBtn)
                    .isEnabled = true
                requireView().findViewById<NTextView>(R.id.sendCodeBtn)
                    .text = getString(R.string.re_fetch)
            }
        }
    }
    private val timeScheduler by timeSchedulerLazy

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_register_fragment, container, false)
    }

    /**
     * Dismissing the popup here and restoring alpha to 1.0 keeps the activity window from staying
     * dimmed after this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            setWindowAlpha(1.0f)
        }
        if (timeSchedulerLazy.isInitialized()) {
            timeScheduler.cancel()
        }
    }

    /**
     * Caches the code field early, because the finish handler needs it for clearFocus and
     * hideKeyboard.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vCodeEdit = view.findViewById(R.id.vCodeText)
    }
    /**
     * Makes the two bracketed titles in the agreement sentence clickable, each opening
     * WebBarActivity with a page URL that ends in the current time in milliseconds.
     */
    private fun setupPrivacyText() {
        val privacyText = "爱下厨《用户协议》和《隐私政策》"
        val spannableString = SpannableString(privacyText)

        val userAgreementClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebBarActivity::class.java)
                intent.putExtra("WebBarActivity.url",
                    "https://api.vendor.example/public/privacy/vendor/serviceList/service.html?random=" + Calendar.getInstance().timeInMillis
                )
                startActivity(intent)

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#999999")
                ds.isUnderlineText = true
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebBarActivity::class.java)
                intent.putExtra("WebBarActivity.url",
                    "https://api.vendor.example/public/privacy/vendor/privacyList/privacy.html?random=" + Calendar.getInstance().timeInMillis
                )
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#999999")
                ds.isUnderlineText = true
            }
        }

        // Span ranges are character offsets into privacyText: 3 to 9 covers the first bracketed
        // title and 10 to the end covers the second, so editing the text means recomputing both.
        spannableString.setSpan(userAgreementClickableSpan, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyPolicyClickableSpan, 10, privacyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.privacyPolicyText).text = spannableString
        requireView().findViewById<TextView>(R.id.privacyPolicyText).movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod is needed for the clickable spans to get taps, and a zero highlight
        // color stops the tapped span from getting a background.
        requireView().findViewById<TextView>(R.id.privacyPolicyText).highlightColor = 0 // Remove background highlighting
    }
    /**
     * All view wiring happens here, after onViewCreated, so every requireView call in this method
     * finds an existing view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val arguments = arguments
        // The popup is built only once per fragment instance and is reused across view
        // recreations; its cancel button and dismiss listener both restore full window alpha.
        if (popupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.pupupwindow_login_checked, null)
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            val nextButtonCancel = contentView.findViewById<Button>(R.id.nextButton_cancel)
            nextButtonCancel.setOnClickListener { view: View -> onPopupDismissClicked(view) }
            // The isAdded guard matters because setWindowAlpha calls requireActivity, which throws
            // once the fragment is detached.
            popupWindow!!.setOnDismissListener { if (isAdded) setWindowAlpha(1.0f) }
        }

        // With no arguments, phoneNumber stays empty and isRegister stays true, but the title and
        // agreement views keep whatever state the layout gives them.
        if (arguments != null) {
            dashPhoneNumber = arguments.getString("dashPhoneNumber", "")
            phoneNumber = removeDashes(dashPhoneNumber)
            // Any usage value other than forgetPassword, including a missing one, selects
            // registration.
            isRegister = arguments.getString("usage", "") != "forgetPassword"
            if (isRegister) {
                requireView().findViewById<TextView>(R.id.titleText).text = getString(R.string.phoneRegister)
                setupPrivacyText()
                requireView().findViewById<TextView>(R.id.privacyPolicyText).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.checkBox_ll).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.titleText).text = getString(R.string.findPassword)
                requireView().findViewById<TextView>(R.id.privacyPolicyText).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.checkBox_ll).visibility = View.GONE
            }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v: View -> onBackClicked(v) }
        // The three observers are tied to viewLifecycleOwner, so they stop delivering when the
        // view is destroyed and are added again when it is recreated.
        viewModel = ViewModelProviders.of(this).get(AccountRegisterViewModel::class.java)
        viewModel.getSuccessEvent().observe(viewLifecycleOwner) { booleanEvent: Event<Boolean> -> onFinishEvent(booleanEvent) }
        viewModel.getUiState().observe(viewLifecycleOwner) { UIState: UIState -> onUiStateChanged(UIState) }
        viewModel.getUserConfirmEvent().observe(viewLifecycleOwner) { baseResultEvent: Event<BaseResult<UserConfirmData>> -> onRegisterResult(baseResultEvent) }
        requireView().findViewById<CheckBox>(R.id.regCheckBox).setOnClickListener { v: View -> onCheckBoxToggled(v) }
        // The button is disabled and the countdown started before the request is sent, so the
        // countdown runs even if sending fails; code type "0" is used for registration and "1" for
        // reset.
        requireView().findViewById<NTextView>(R.id.sendCodeBtn).setThrottledClickListener {
            requireView()
                    .findViewById<NTextView>(R.id.sendCodeBtn)
                    .isEnabled = false
            timeScheduler.start()
            viewModel.sendVerifyCode(phoneNumber, if (isRegister) "0" else "1")
        }
        // Checks run in a fixed order, and each one stops at its first failure: agreement for
        // registration, then the six-digit code, then a non-empty password, then password
        // strength.
        requireView().findViewById<Button>(R.id.finishBtn).setThrottledClickListener {
            vCodeEdit?.clearFocus()
            hideKeyboard(vCodeEdit!!, requireActivity())
            agreed = requireView().findViewById<CheckBox>(R.id.regCheckBox).isChecked
            // When the box is unchecked during registration, this shows the agreement popup from
            // the bottom, dims the window to 0.4 and stops; password reset skips this check.
            if (!agreed && isRegister) {
                if (popupWindow != null) {
                    popupWindow!!.animationStyle = android.R.style.Animation_InputMethod
                    popupWindow!!.isFocusable = true
                    popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    popupWindow!!.showAtLocation(requireView().findViewById<View>(R.id.finishBtn), Gravity.BOTTOM, 0, 0)
                    setWindowAlpha(0.4f)
                }
                return@setThrottledClickListener
            }
            vCode = requireView().findViewById<EditText>(R.id.vCodeText).text.toString()
            // Exactly six ASCII digits pass, so "12345" or "1234567" shows the code prompt.
            if (!Pattern.compile("^\\d{6}$").matcher(vCode).matches()) {
                showToast(getString(R.string.please_input_vcode)
                )
                return@setThrottledClickListener
            }
            val password = requireView().findViewById<EditText>(R.id.passwordEt).text.toString()
            if (password.isEmpty()) {
                // 密码为空
                Toast.makeText(requireContext(),"密码不能为空",Toast.LENGTH_SHORT).show()
                return@setThrottledClickListener
            }

            // 密码至少包含一个字母、一个数字和一个特殊字符，而且字符串长度至少为8位
            val pattern = Pattern.compile("^[A-Za-z]{1}(?=.*[!@#\$%^&*~_])(?=.*\\d).[\\w!@#\$%^&*~]{6,16}\$")
            // The total length must be 8 to 18: one leading letter, then one character of any
            // kind, then 6 to 16 word or listed symbol characters. Both lookaheads start after the
            // leading letter, so the digit and the symbol must come later; "a1!bcdef" matches.
            val matcher: Matcher = pattern.matcher(password)

            val passwordStrong: Boolean = matcher.matches() // 判断密码强度
            if (!passwordStrong) {
                Toast.makeText(requireContext(),"您的密码不够安全，请根据要求设置密码",Toast.LENGTH_SHORT).show()
            } else {
                if (isRegister) {
                    viewModel.register(phoneNumber, password, vCode)
                } else {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity,
                        "SignIn",
                        "EnterMobileNumber",
                        "Forget password"
                    )
                    viewModel.resetPassword(phoneNumber, password, vCode)
                }
            }
        }

    }

    /**
     * A null event, or an event whose getContentIfNotHandled gives null, is ignored; code 0 means
     * success and any other code clears the login user and shows the server message.
     */
    private fun onRegisterResult(baseResultEvent: Event<BaseResult<UserConfirmData>>?) {
        if (baseResultEvent != null) {
            val baseResult = baseResultEvent.getContentIfNotHandled()
            if (baseResult != null) {
                if (baseResult.code == 0) {
                    // 保存账户信息
                    var mPassword = phoneNumber + requireView().findViewById<EditText>(R.id.passwordEt).text
                    // Keeps the first 16 characters of the MD5 string of phone number plus
                    // password, read again from the field at result time, and saves that with the
                    // login result.
                    mPassword = Encrypt.MD5(mPassword).substring(0, 16)
                    User.saveLoginResult(context, baseResult, mPassword)
                    DeviceUpdataUtils.getInstance().clearModuleSet()
                    DeviceUpdataUtils.getInstance().loadModules(context)
                    DeviceUpdataUtils.getInstance().cacheDeviceVersions(context)
                    // Before returning to the index, the device module set is cleared, reloaded
                    // and its versions cached.
                    Utils.returnToIndex(context)
                } else {
                    Cons.setLoginUser(null)
                    showResultMessage(requireContext(), baseResult)
                }
            }
        }
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onPopupDismissClicked(view: View) {
        popupWindow!!.dismiss()
        setWindowAlpha(1.0f)
    }

    /**
     * Only a non-null true content closes the screen; false or an already handled event does
     * nothing.
     */
    private fun onFinishEvent(voidEvent: Event<Boolean>?) {
        if (voidEvent != null) {
            val isSuccess: Boolean? = voidEvent.getContentIfNotHandled()
            if (isSuccess != null && isSuccess) {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Progress and error are handled on their own, so a single state can hide the loading dialog
     * and also show an error toast.
     */
    private fun onUiStateChanged(UIState: UIState?) {
        if (UIState != null) {
            if (UIState.showProgress) {
                LoadingDialog.showSafely(context)
            } else {
                LoadingDialog.dismissLoading()
            }
            val errorMessage = UIState.showError
            if (errorMessage != null) {
                showToast(errorMessage)
            }
        }
    }

    private fun onCheckBoxToggled(view: View) {
        agreed = (view as CheckBox).isChecked
    }

    /**
     * Hides the soft keyboard for the window that owns the given field; the finish handler calls
     * it before validation so the toasts and popup are not covered.
     */
    fun hideKeyboard(mEditText: EditText, mContext: Context) {
        //隐藏软键盘
        (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            mEditText.windowToken,
            0
        )
    }

    /**
     * Changes the whole activity window's alpha: 0.4 while the agreement popup is shown and 1.0
     * once it is dismissed.
     */
    private fun setWindowAlpha(f: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = f
        requireActivity().window.attributes = lp
    }

    companion object {
        /**
         * The bundle is expected to carry the dashPhoneNumber and usage strings that
         * onActivityCreated reads; a null bundle leaves the screen in registration mode.
         */
        fun newInstance(bundle: Bundle? = null): AccountRegisterFragment {
            val fragment = AccountRegisterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
