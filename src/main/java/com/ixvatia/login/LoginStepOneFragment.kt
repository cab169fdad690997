/*
 * Runs the first login screen, where the user either enters a phone number or signs in through
 * WeChat, and only after ticking the agreement checkbox. Button clicks call LoginStepOneViewModel,
 * and its LiveData events come back to the handle* methods, which swap in the next fragment inside
 * R.id.loginContainer or finish a login. The WeChat path goes through UMShareAPI to
 * WXLoginListener, which passes the authorization map to the view model; the server reply then
 * reaches handleLoginResult. When the host intent asks for it and no agreement has been stored
 * yet, a privacy dialog is shown, and accepting it starts the application's SDK setup and creates
 * or restores Cons.mobileId. A shared full-screen popup dims the activity window until it is
 * dismissed.
 */
package com.ixvatia.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.utils.encryptdecryptutil.Encrypt
import com.ixvatia.activity.WebBarActivity
import com.ixvatia.application.AppInitService
import com.ixvatia.application.LorvirexApplication
import com.ixvatia.data.jsondata.UserConfirmData
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.PrivacyDialogUtil
import com.ixvatia.util.SPUtils
import com.ixvatia.util.User
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.Event
import com.ixvatia.util.kotlin.logCallerClass
import com.ixvatia.util.kotlin.logCurrentClass
import com.ixvatia.util.kotlin.removeDashes
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showResultMessage
import com.ixvatia.util.kotlin.showToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.UUID

/**
 * All view wiring is done in onActivityCreated, so the view already exists and requireView() can
 * be used there.
 */
class LoginStepOneFragment : Fragment() {

    /**
     * Mirrors the agreement checkbox through onLoginCheckChanged; while it is false, both the Next
     * button and the WeChat button only show the popup.
     */
    private var loginChecked: Boolean = false

    /**
     * Built directly by NewInstanceFactory rather than taken from a ViewModelStore, so it lives
     * only as long as this field.
     */
    private lateinit var viewModel: LoginStepOneViewModel

    /**
     * Created once and then reused for every click that is blocked by the unticked checkbox.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Holds the phone number as shown with dashes; it must be set by the Next click before
     * handleNextStep reads it, and it is passed on to the next fragment.
     */
    private lateinit var dashPhoneNumber: String
    /**
     * The dash-free form checked for 11 characters and sent to checkHasAccount.
     */
    private lateinit var phoneText: String

    companion object {

        /**
         * Keeps the last WeChat authorization map and is overwritten on each successful
         * onComplete; because it lives in the companion object, all instances share it.
         */
        var staticMap: Map<String, String> = LinkedHashMap()

        fun newInstance() = LoginStepOneFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.login_step_one_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides any loading dialog opened by WXLoginListener or handleUiState so it does not outlive
     * the fragment.
     */
    override fun onDestroy() {
        LoadingDialog.dismissLoading()
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are registered below, after this assignment, so every event handler uses this
        // same instance.
        viewModel = ViewModelProvider.NewInstanceFactory().create(LoginStepOneViewModel::class.java)
        /** 未勾选协议时弹出的提示窗口 */
        if (popupWindow == null) {
            // Inflated with a null parent because it becomes the content of a PopupWindow, not
            // part of the fragment's layout.
            val contentView =
                layoutInflater.inflate(R.layout.pupupwindow_login_checked, null)
            popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
            )
            // The popup's cancel button is the only way in this code to close it other than the
            // popup's own focus handling.
            contentView.findViewById<Button>(R.id.nextButton_cancel).setOnClickListener { onPopupDismiss(it) }
            // The isAdded check keeps setWindowAlpha from calling requireActivity after the
            // fragment has been detached, where it would throw.
            popupWindow!!.setOnDismissListener { if (isAdded) setWindowAlpha(1.0f) }
        }

        // 绑定事件
        viewModel.getHasAccountEvent().observe(viewLifecycleOwner) { handleNextStep(it) }
        // Like the observer above, each one is tied to viewLifecycleOwner, so callbacks stop once
        // the view is destroyed.
        viewModel.getUserConfirmEvent().observe(viewLifecycleOwner) { handleLoginResult(it) }
        viewModel.getUiState().observe(viewLifecycleOwner) { handleUiState(it) }
        viewModel.getMessageEvent().observe(viewLifecycleOwner) { handleTokenEvent(it) }

        val loginCheckBox = requireView().findViewById<CheckBox>(R.id.loginCheckBox)
        // Only the checkbox changes loginChecked; nothing else in this fragment resets it.
        loginCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> onLoginCheckChanged(buttonView, isChecked) }

        requireView().findViewById<Button>(R.id.nextButton).setThrottledClickListener {
            // An unticked agreement stops the flow here: the popup is anchored to the Next button
            // at the bottom, and the click ends without a request.
            if (!loginChecked) {
                if (popupWindow != null) {
                    popupWindow!!.animationStyle = android.R.style.Animation_InputMethod
                    popupWindow!!.isFocusable = true
                    popupWindow!!.softInputMode =
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    popupWindow!!.showAtLocation(
                        requireView().findViewById<Button>(R.id.nextButton),
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                    // Dims the activity window while the popup is shown; its dismiss listener
                    // restores it to 1.0, however the popup is closed.
                    setWindowAlpha(0.4f)
                }
                return@setThrottledClickListener
            }
            // The dashed text is saved first because handleNextStep later passes this field to the
            // step-two or register fragment.
            dashPhoneNumber = requireView().findViewById<PhoneEditText>(R.id.phoneNum).phoneTextWithDash
            phoneText = removeDashes(dashPhoneNumber)
            // Only an 11-character dash-free string goes on to the account check; any other length
            // shows a toast and stops.
            if(phoneText.length != 11){
                showToast(getString(R.string.please_input_phone_number))
                return@setThrottledClickListener
            }
            // The result arrives through getHasAccountEvent and is handled in handleNextStep.
            viewModel.checkHasAccount(phoneText)
        }

        // Same agreement gate as the Next button, and the popup is again anchored to the Next
        // button.
        requireView().findViewById<ImageView>(R.id.wxLoginImgBtn).setThrottledClickListener {
            if (!loginChecked) {
                if (popupWindow != null) {
                    popupWindow!!.animationStyle = android.R.style.Animation_InputMethod
                    popupWindow!!.isFocusable = true
                    popupWindow!!.softInputMode =
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    popupWindow!!.showAtLocation(
                        requireView().findViewById<Button>(R.id.nextButton),
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                    setWindowAlpha(0.4f)
                }
                return@setThrottledClickListener
            }
            // Starts WeChat authorization; progress and results are reported to a new
            // WXLoginListener.
            val umShareAPI = UMShareAPI.get(context)
            umShareAPI.getPlatformInfo(
                activity,
                SHARE_MEDIA.WEIXIN,
                WXLoginListener()
            )
        }

        viewModel.reset()

        // 用户协议点击事件
        setupPrivacySpan()

        // Reads the boolean extra "privacyPolicyManagementActivity" only when the host activity's
        // intent carries extras.
        if (activity != null && activity!!.intent != null && activity!!.intent.extras != null) {
            val isShow = activity!!.intent.extras!!["privacyPolicyManagementActivity"] as Boolean
            if (isShow) {
                // Both agreement flags must be false for the dialog to be shown from here.
                val agreed = SPUtils.getPreference(getActivity(), "userAgreement", false) as Boolean
                val newAgreed = SPUtils.getPreference(getActivity(), "userNewAgreement", false) as Boolean
                if (!agreed && !newAgreed) {
                    //展示隐私协议对话框
                    showPrivacyDialog()
                }
            }
        }
    }

    /**
     * Chooses the dialog text from the two stored flags: neither set shows the first policy text,
     * while only "userAgreement" set shows the update text; with "userNewAgreement" already set,
     * nothing is shown.
     */
    private fun showPrivacyDialog() {
        val mContext = getActivity()
        val agreed = SPUtils.getPreference(getActivity(), "userAgreement", false) as Boolean
        val newAgreed = SPUtils.getPreference(getActivity(), "userNewAgreement", false) as Boolean
        if (!agreed && !newAgreed) {
            PrivacyDialogUtil.getInstance(mContext)
                .showPolicyDialog(mContext, object : PrivacyDialogUtil.SelectCallBack {
                    // Accepting stores both flags and then runs the application start-up steps in
                    // this order before the device id is handled.
                    override fun selectYes() {
                        SPUtils.putPreference(getActivity(), "userAgreement", true)
                        SPUtils.putPreference(getActivity(), "userNewAgreement", true)
                        // The cast and all steps below are skipped if the application instance is
                        // null.
                        if (LorvirexApplication.getInstance() != null) {
                            val application = LorvirexApplication.getInstance() as LorvirexApplication
                            application.initThirdPartySdks()
                            application.onAppReady()
                            application.initFlutterEngines()
                            AppInitService.start(application)

                            // Cons.initConfig runs before the device id is read. A stored id is
                            // reused; otherwise a random UUID is generated once and persisted
                            // under Cons.mobileIdKey, which is both the file name and the key.
                            Cons.init()
                            val prefs = application.getSharedPreferences(Cons.mobileIdKey, Context.MODE_PRIVATE)
                            val deviceTokenthird = prefs.getString(Cons.mobileIdKey, "")
                            if (TextUtils.isEmpty(deviceTokenthird)) {
                                val editor = prefs.edit()
                                Cons.mobileId = UUID.randomUUID().toString()
                                editor.putString(Cons.mobileIdKey, Cons.mobileId)
                                editor.apply()
                            } else {
                                Cons.mobileId = deviceTokenthird
                            }

                            SPUtils.putPreference(
                                LorvirexApplication.getInstance(),
                                "SP_SESSION_OUTTIME_FLAG",
                                false
                            )
                        }
                    }

                    // Declining finishes the host activity, so the login screen cannot be used
                    // without agreement.
                    override fun selectNo() {
                        getActivity()?.finish()
                    }
                }, getString(R.string.joyoungpolicy3_underline), "", "", "", true)
        } else if (agreed && !newAgreed) {
            // Reached when the old agreement was accepted but the new one was not; accepting sets
            // both flags so neither branch runs again.
            PrivacyDialogUtil.getInstance(mContext)
                .showPolicyDialog(mContext, object : PrivacyDialogUtil.SelectCallBack {
                    override fun selectYes() {
                        SPUtils.putPreference(getActivity(), "userAgreement", true)
                        SPUtils.putPreference(getActivity(), "userNewAgreement", true)
                        val application = LorvirexApplication.getInstance() as LorvirexApplication
                        application.initThirdPartySdks()
                        // Unlike the first branch, AppInitService is started with the activity
                        // before onAppReady, and no null check is made on the application
                        // instance.
                        getActivity()?.let { AppInitService.start(it) }
                        application.onAppReady()
                        application.initFlutterEngines()

                        // The same device-id steps as the first branch follow: reuse the stored
                        // id, or generate and save a UUID.
                        Cons.init()
                        val prefs = application.getSharedPreferences(Cons.mobileIdKey, Context.MODE_PRIVATE)
                        val deviceTokenthird = prefs.getString(Cons.mobileIdKey, "")
                        if (TextUtils.isEmpty(deviceTokenthird)) {
                            val editor = prefs.edit()
                            Cons.mobileId = UUID.randomUUID().toString()
                            editor.putString(Cons.mobileIdKey, Cons.mobileId)
                            editor.apply()
                        } else {
                            Cons.mobileId = deviceTokenthird
                        }

                        SPUtils.putPreference(
                            LorvirexApplication.getInstance(),
                            "SP_SESSION_OUTTIME_FLAG",
                            false
                        )
                    }

                    override fun selectNo() {
                        getActivity()?.finish()
                    }
                }, getString(R.string.joyoungpolicy3_underlineupdate), "", "", "", true)
        }
    }

    /**
     * Makes the two bracketed titles in the agreement sentence tappable, each opening
     * WebBarActivity on its own page.
     */
    private fun setupPrivacySpan() {
        //用户协议点击事件
        val text = SpannableString("爱下厨《用户协议》和《隐私政策》")

        // Range 3 to 9 covers 《用户协议》: the text has 爱下厨 at 0–2, 《 at 3 and 》 at 8, and the end
        // index 9 is exclusive.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击事件处理
                val intent = Intent(getContext(), WebBarActivity::class.java)
                // The current time in milliseconds is appended as the random parameter, so each
                // tap builds a different URL.
                intent.putExtra(
                    "WebBarActivity.url",
                    "https://api.vendor.example/public/privacy/app/serviceList/service.html?random=" + Calendar.getInstance().timeInMillis
                )
                startActivity(intent)
            }

            // Draws the linked text gray (#999999) and underlined, instead of the default link
            // color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#999999")
                ds.isUnderlineText = true // 设置下划线
            }
        }, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Range 10 to the end covers 《隐私政策》: 和 sits at 9, and 《 starts at 10.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击事件处理
                val intent = Intent(getContext(), WebBarActivity::class.java)
                intent.putExtra(
                    "WebBarActivity.url", "https://api.vendor.example/public/privacy/app/privacyList/privacy.html?random=" + Calendar.getInstance().timeInMillis
                )
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#999999")
                ds.isUnderlineText = true // 设置下划线
            }
        }, 10, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        this.requireView().findViewById<TextView>(R.id.privacyPolicyText).text = text
        // LinkMovementMethod is needed for the ClickableSpan onClick calls to receive taps.
        this.requireView().findViewById<TextView>(R.id.privacyPolicyText).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight color keeps the tapped span from being painted with a selection
        // background.
        this.requireView().findViewById<TextView>(R.id.privacyPolicyText).highlightColor = Color.TRANSPARENT
    }

    /**
     * Handles the server reply to submitLoginData, which is sent after WeChat authorization.
     */
    private fun handleLoginResult(event: Event<BaseResult<UserConfirmData>>?) {
        event?.getContentIfNotHandled()?.run {
            // A code of 0 with a null session_id means an authorized-login step is still needed; a
            // code of 0 with a session id completes the login here.
            if (code == 0){
                if(data.session_id == null) {
                    // 没有 session_id，进入授权登录页面
                    replaceFragment(R.id.loginContainer, AuthorizedLoginFragment.newInstance(Bundle()))
                } else {

                    logCallerClass("直接登录")
                    JYUmOnlineStatistics.logEventWithParam(
                        activity,
                        "SignIn",
                        "OtherLoginMethods",
                        "Sign in_WeChat login"
                    )

                    // The value passed to saveLoginResult is the first 16 characters of
                    // Encrypt.MD5 of the mobile number followed by "wechat"; for example, mobile
                    // number 13800000000 is hashed as "13800000000wechat".
                    var mac = Encrypt.MD5(data.user.mobilenum + "wechat")
                    mac = mac.substring(0, 16)
                    // 保存登录信息
                    User.saveLoginResult(context, this, mac)
                    DeviceUpdataUtils.getInstance().clearModuleSet()
                    DeviceUpdataUtils.getInstance().loadModules(context)
                    SPUtils.putPreference(context, "SP_SESSION_OUTTIME_FLAG", false)
                    // The token is read from the "deviceTokenkey" preferences file; let skips only
                    // null, so an empty default string is still reported.
                    val prefs = requireActivity().getSharedPreferences("deviceTokenkey", Context.MODE_PRIVATE)
                    val deviceToken = prefs.getString("deviceToken", "")
                    deviceToken?.let { viewModel.reportDeviceToken(it) }
                    // Leaves the login flow once saving, module reload and token report have been
                    // started.
                    Utils.returnToIndex(context)
                }
            } else {
                // A non-zero code clears Cons.wxLoginData before the server message is shown.
                Cons.wxLoginData = null
                showResultMessage(requireContext(), this)
            }
        }
    }

    /**
     * Routes on the has-account result from checkHasAccount; the analytics event is logged for
     * both outcomes before navigation.
     */
    private fun handleNextStep(event: Event<Boolean>?) {
        event?.getContentIfNotHandled()?.run {
            JYUmOnlineStatistics.logEventWithParam(
                activity,
                "SignIn",
                "EnterMobileNumber",
                "Enter mobile number-Next step"
            )
            // True opens LoginStepTwoFragment and false opens AccountRegisterFragment; both
            // receive the same "dashPhoneNumber" argument.
            if (this) {
                // 账号存在
                val stepTwoArgs = Bundle().apply {
                    putString("dashPhoneNumber", dashPhoneNumber)
                }
                replaceFragment(
                    R.id.loginContainer,
                    LoginStepTwoFragment.newInstance(stepTwoArgs)
                )
            } else {
                // 账号不存在
                val registerArgs = Bundle().apply {
                    putString("dashPhoneNumber", dashPhoneNumber)
                }
                replaceFragment(
                    R.id.loginContainer,
                    AccountRegisterFragment.newInstance(registerArgs)
                )
            }
        }
    }

    private fun onLoginCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        loginChecked = isChecked
    }

    /**
     * An inner class, so its callbacks can reach this fragment's viewModel and context.
     */
    inner class WXLoginListener : UMAuthListener {
        /**
         * The loading dialog shown here is hidden by each of the three end callbacks below.
         */
        override fun onStart(share_media: SHARE_MEDIA) {
            LoadingDialog.showSafely(context)
        }

        /**
         * The map is stored in staticMap and sent to the view model; the reply comes back through
         * getUserConfirmEvent.
         */
        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            try {
                logCurrentClass("WXLoginListener, ${map.keys}")
                LoadingDialog.dismissLoading()
                //通过map获取授权的相关信息
                staticMap = map
                viewModel.submitLoginData(map)
            } catch (e: Exception) {
            }
        }

        /**
         * On error or cancel, the only step taken is hiding the loading dialog; no message or
         * state change follows.
         */
        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            try {
                LoadingDialog.dismissLoading()
            } catch (e: Exception) {
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            try {
                LoadingDialog.dismissLoading()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * dismiss() also fires the dismiss listener, which restores the alpha too, so 1.0 is set
     * twice.
     */
    private fun onPopupDismiss(view: View) {
        popupWindow!!.dismiss()
        setWindowAlpha(1.0f)
    }

    // UI状态处理
    private fun handleUiState(state: UIState?) {
        // showProgress decides whether the loading dialog is shown or hidden on each state update.
        state?.run {
            if (showProgress) LoadingDialog.showSafely(context) else LoadingDialog.dismissLoading()
        }
        // Only a non-blank error text produces a toast; null or blank errors are ignored.
        state?.showError?.takeIf { it.isNotBlank() }?.let {
            showToast(it)
        }
    }

    // APP 认证 TOKEN
    private fun handleTokenEvent(event: Event<BaseResult<String>>?) {
        event?.getContentIfNotHandled()?.run {
            // The token is stored under "SP_APP_AUTHOR_TOKEN" only when the code is 0 and the data
            // is non-null and not empty; otherwise the event is dropped.
            if (!(code == 0 && data != null && data.isNotEmpty())) return

            SPUtils.putPreference(getActivity(), "SP_APP_AUTHOR_TOKEN", getData())
        }
    }

    /**
     * The attributes object is changed and then assigned back, because changing the copy alone
     * does not update the window; requireActivity throws if the fragment is detached.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = alpha
        requireActivity().window.attributes = lp
    }
}
