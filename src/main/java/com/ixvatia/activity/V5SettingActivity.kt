/*
 * Shows the account settings screen: version label, phone number, ad-popup and
 * personalized-service switches, a notification switch and links to other account screens. The
 * lifecycle drives it in order: onCreate builds the toolbar and click handlers, onStart restores
 * the login and fetches the profile, and onResume reads the system notification state and the two
 * server-side preferences. The two preference switches are never flipped locally. A tap sends the
 * new pair to the server, then fetches the settings again and redraws from that response. Logging
 * out clears the in-memory and stored login state and replaces every open activity with the login
 * screen.
 */
package com.ixvatia.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.data.newiotbean.userbean.UserInfoData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.login.LoginNewActivity
import com.ixvatia.model.JyUser
import com.ixvatia.util.ActivityCtrlUtil
import com.ixvatia.util.AppUtils
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.Objects
import com.ixvatia.util.T
import com.ixvatia.util.User
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.widget.BaseToolbar

/**
 * Keeps the server preferences in two Boolean fields that the fetch callbacks update. The click
 * handlers read both fields because each save request must carry both values.
 */
class V5SettingActivity : JyActivity() {
    /**
     * Null until refreshUserInfo succeeds. While it is null, the phone entry does nothing and the
     * phone number text is empty.
     */
    private var currentUser: JyUser? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Both flags start as true, which matches what the fetch callbacks set when the server returns
     * no data. They change only inside those callbacks, after a successful fetch.
     */
    private var adPopupEnabled = true
    private var personalizedServiceEnabled = true

    private fun setAdPopupEnabled(enabled: Boolean) {
        adPopupEnabled = enabled
    }

    private fun setPersonalizedServiceEnabled(enabled: Boolean) {
        personalizedServiceEnabled = enabled
    }

    private fun setCurrentUser(user: JyUser?) {
        currentUser = user
    }

    /**
     * Shows an empty string when there is no user yet or the user has no mobile number, so text
     * from an earlier state is never left on screen.
     */
    private fun refreshMobileNumber() {
        val mobileNumberView = findViewById<TextView>(R.id.view4_text2)
        val mobileNumber = currentUser?.mobilenum
        mobileNumberView.text = mobileNumber ?: ""
    }

    /**
     * Runs on every onStart. On the first start personalizedServiceEnabled still holds its default
     * of true, so the service switch shows on until the fetch in onResume corrects it. The ad
     * switch image is not set here.
     */
    private fun init() {
        var version: String
        // If reading the version throws, the label falls back to an empty version and shows just
        // "v".
        try {
            version = AppUtils.getVersion(this)
        } catch (e: Exception) {
            e.printStackTrace()
            version = ""
        }

        if (Objects.nonNull(version)) {
            findViewById<TextView>(R.id.version_textview).text = "v$version"
        }

        if (personalizedServiceEnabled) {
            findViewById<ImageView>(R.id.individuation_setting_service)
                .setImageResource(R.drawable.push_switch_on)
        } else {
            findViewById<ImageView>(R.id.individuation_setting_service)
                .setImageResource(R.drawable.push_switch_off)
        }
    }

    /**
     * Wires each row to its handler once in onCreate. The handlers ignore the View they receive.
     */
    private fun initView() {
        findViewById<RelativeLayout>(R.id.privacy_policy_management_layout)
            .setOnClickListener { view -> onPrivacyPolicyClick(view) }

        findViewById<RelativeLayout>(R.id.system_authority_management_layout)
            .setOnClickListener { view -> onSystemAuthorityClick(view) }

        findViewById<RelativeLayout>(R.id.phone_layout)
            .setOnClickListener { view -> onPhoneClick(view) }

        findViewById<RelativeLayout>(R.id.password_layout)
            .setOnClickListener { view -> onPasswordClick(view) }

        findViewById<RelativeLayout>(R.id.logout_layout)
            .setOnClickListener { view -> onLogoutClick(view) }

        findViewById<RelativeLayout>(R.id.about_layout)
            .setOnClickListener { view -> onAboutClick(view) }

        // This button does not log out directly. It opens the confirmation popup, and the popup's
        // confirm entry calls logout.
        findViewById<Button>(R.id.loginoutbtn)
            .setOnClickListener { view -> onLoginOutClick(view) }

        findViewById<ImageView>(R.id.switch_setting_open_ad)
            .setOnClickListener { view -> onAdSwitchClick(view) }

        findViewById<ImageView>(R.id.individuation_setting_service)
            .setOnClickListener { view -> onServiceSwitchClick(view) }

        findViewById<ImageView>(R.id.switch_setting_message)
            .setOnClickListener { view -> onMessageSwitchClick(view) }
    }

    private fun onPrivacyPolicyClick(view: View) {
        startActivity(Intent(this, PrivacyPolicyManagementActivity::class.java))
    }

    private fun onSystemAuthorityClick(view: View) {
        startActivity(Intent(this, SystemAuthorityManagementActivity::class.java))
    }

    private fun onPhoneClick(view: View) {
        JYUmOnlineStatistics.logEventWithParam(this, "Me", "UserProfile", "MobilePhone")
        // currentUser is set only by a successful refreshUserInfo. Until then a tap records the
        // analytics event but opens nothing.
        if (currentUser != null) {
            // Starts the screen with request code 102. No result handling appears in this class.
            startActivityForResult(Intent(this, NewPhoneActivity::class.java), 102)
        }
    }

    private fun onPasswordClick(view: View) {
        JYUmOnlineStatistics.logEventWithParam(this, "Me", "UserProfile", "Password")
        startActivity(Intent(this, NewPasswordActivity::class.java))
    }

    private fun onLogoutClick(view: View) {
        startActivity(Intent(this, LogoutActivity::class.java))
    }

    private fun onAboutClick(view: View) {
        JYUmOnlineStatistics.logEventWithParam(this, "My", "About_us", "About_us")
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun onLoginOutClick(view: View) {
        showPopupWindow(findViewById(R.id.loginoutbtn))
    }

    /**
     * Sends the opposite of the current ad flag together with the unchanged personalized flag.
     * Example: with ads on and personalization on, the request carries popup "1" and personalized
     * "0". The switch image changes only after the server round trip.
     */
    private fun onAdSwitchClick(view: View) {
        if (adPopupEnabled) {
            submitOpenBootAdvertising(adEnabled = false, personalizedEnabled = personalizedServiceEnabled)
        } else {
            submitOpenBootAdvertising(adEnabled = true, personalizedEnabled = personalizedServiceEnabled)
        }
    }

    /**
     * Mirror of onAdSwitchClick: it flips only the personalized value and resends the current ad
     * value.
     */
    private fun onServiceSwitchClick(view: View) {
        if (personalizedServiceEnabled) {
            submitOpenBootAdvertising(adEnabled = adPopupEnabled, personalizedEnabled = false)
        } else {
            submitOpenBootAdvertising(adEnabled = adPopupEnabled, personalizedEnabled = true)
        }
    }

    /**
     * Opens the system notification settings for this app. There is no local state to toggle,
     * because onResume reads the real notification state again when the user comes back.
     */
    private fun onMessageSwitchClick(view: View) {
        val intent = Intent()
        try {
            // Fills in the package under both the platform extra keys and the plain
            // "app_package"/"app_uid" keys, so one intent carries every form.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // Used when starting the first intent throws. It reuses the same Intent, which still
            // holds the earlier extras, and switches to the app details screen for this package.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", packageName)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
    }

    /**
     * Depends on onStart having run User.restoreLogin first. Without a logged-in user, the toast
     * is the only response and no profile request is made.
     */
    private fun checkLoginState() {
        if (Cons.userInfo != null) {
            refreshUserInfo()
        } else {
            T.showToast(this, "登录状态异常，请重新登录")
        }
    }

    /**
     * The toolbar and listeners are set up only once here. Data loading happens in onStart and
     * onResume, so it repeats each time the screen returns to the foreground.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)
        initToolbar()
        initView()
    }

    override fun onResume() {
        super.onResume()
        val notificationManager = NotificationManagerCompat.from(this)
        // Re-read on every resume, so the message switch follows changes the user made in system
        // settings.
        setMessageSwitchImage(notificationManager.areNotificationsEnabled())

        // Loads both server preferences. The failure callback is empty, so on a network error the
        // switches keep their current images and flags.
        JYHttpDS1().getPersonalized(object : JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>> {
            override fun Success(result: BaseResult<Map<String, String>>?) {
                logFileName(result.toString())
                if (result != null && result.code == 0) {
                    // A successful response with no data means nothing is stored yet, and both
                    // switches are shown as on.
                    if (result.data == null) {
                        setAdPopupEnabled(true)
                        setPersonalizedServiceEnabled(true)
                        findViewById<ImageView>(R.id.switch_setting_open_ad)
                            .setImageResource(R.drawable.push_switch_on)
                        findViewById<ImageView>(R.id.individuation_setting_service)
                            .setImageResource(R.drawable.push_switch_on)
                        return
                    }

                    val personalizedValue = result.data!!["personalized_service"]
                    val popupValue = result.data!!["popup_window"]
                    // A missing key leaves that flag and image unchanged. For popup_window, "0"
                    // means on and any other number means off. For personalized_service, only "0"
                    // turns it on and only "1" turns it off, so any other number leaves it
                    // unchanged.
                    if (popupValue != null) {
                        if (Integer.parseInt(popupValue) == 0) {
                            setAdPopupEnabled(true)
                            findViewById<ImageView>(R.id.switch_setting_open_ad)
                                .setImageResource(R.drawable.push_switch_on)
                        } else {
                            setAdPopupEnabled(false)
                            findViewById<ImageView>(R.id.switch_setting_open_ad)
                                .setImageResource(R.drawable.push_switch_off)
                        }
                    }

                    if (personalizedValue != null) {
                        if (Integer.parseInt(personalizedValue) == 0) {
                            setPersonalizedServiceEnabled(true)
                            findViewById<ImageView>(R.id.individuation_setting_service)
                                .setImageResource(R.drawable.push_switch_on)
                        } else if (Integer.parseInt(personalizedValue) == 1) {
                            setPersonalizedServiceEnabled(false)
                            findViewById<ImageView>(R.id.individuation_setting_service)
                                .setImageResource(R.drawable.push_switch_off)
                        }
                    }
                }
            }

            override fun failed(msg: String?) {
            }
        })
    }

    /**
     * restoreLogin runs before checkLoginState because checkLoginState reads Cons.userInfo to
     * decide whether to fetch the profile.
     */
    override fun onStart() {
        super.onStart()

        User.restoreLogin(this)
        init()
        checkLoginState()
    }

    /**
     * Converts the Booleans to the server's string form. Example: adEnabled=true and
     * personalizedEnabled=false send popup_window "0" and personalized_service "1".
     */
    private fun submitOpenBootAdvertising(adEnabled: Boolean, personalizedEnabled: Boolean) {
        // The server stores "0" for enabled and "1" for disabled
        val personalizedServiceValue = if (!personalizedEnabled) "1" else "0"
        val popupWindowValue = if (adEnabled) "0" else "1"

        JYHttpDS1().savePersonalized(
            popupWindowValue,
            personalizedServiceValue,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>> {
                override fun Success(result: BaseResult<Map<String, String>>?) {
                    // Only a code of 0 starts the follow-up fetch. The switches are redrawn from
                    // what the server reports back, not from the values just sent. If the save
                    // fails, both switches stay as they were.
                    if (result!!.code == 0) {
                        JYHttpDS1().getPersonalized(object : JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>> {
                            override fun Success(result: BaseResult<Map<String, String>>?) {
                                logFileName(result.toString())
                                if (result != null && result.code == 0) {
                                    if (result.data == null) {
                                        setAdPopupEnabled(true)
                                        setPersonalizedServiceEnabled(true)
                                        findViewById<ImageView>(R.id.switch_setting_open_ad)
                                            .setImageResource(R.drawable.push_switch_on)
                                        findViewById<ImageView>(R.id.individuation_setting_service)
                                            .setImageResource(R.drawable.push_switch_on)
                                        return
                                    }

                                    val personalizedValue = result.data!!["personalized_service"]
                                    val popupValue = result.data!!["popup_window"]

                                    // This follow-up parser reverses the rules in onResume. Here
                                    // any non-zero personalized value turns the switch off, and
                                    // only "1" turns the ad popup off. Any other ad value leaves
                                    // the ad flag unchanged.
                                    if (personalizedValue != null) {
                                        if (Integer.parseInt(personalizedValue) == 0) {
                                            setPersonalizedServiceEnabled(true)
                                            findViewById<ImageView>(R.id.individuation_setting_service)
                                                .setImageResource(R.drawable.push_switch_on)
                                        } else {
                                            setPersonalizedServiceEnabled(false)
                                            findViewById<ImageView>(R.id.individuation_setting_service)
                                                .setImageResource(R.drawable.push_switch_off)
                                        }
                                    }

                                    if (popupValue != null) {
                                        if (Integer.parseInt(popupValue) == 0) {
                                            setAdPopupEnabled(true)
                                            findViewById<ImageView>(R.id.switch_setting_open_ad)
                                                .setImageResource(R.drawable.push_switch_on)
                                        } else if (Integer.parseInt(popupValue) == 1) {
                                            setAdPopupEnabled(false)
                                            findViewById<ImageView>(R.id.switch_setting_open_ad)
                                                .setImageResource(R.drawable.push_switch_off)
                                        }
                                    }
                                }
                            }

                            override fun failed(msg: String?) {
                            }
                        })
                    }
                }

                override fun failed(msg: String?) {
                }
            })
    }

    private fun refreshUserInfo() {
        // Fetches the profile, builds a new JyUser from it and replaces Cons.userInfo.
        // Cons.userInfo must be non-null here, which checkLoginState checks before calling.
        JYHttpDS1().getUserInfo(Cons.userInfo!!.id, object : JYHttpDS1.LorvirexCallBack<BaseResult<UserInfoData>> {
            override fun Success(result: BaseResult<UserInfoData>?) {
                // Both callbacks dismiss the loading dialog first, whatever the outcome.
                LoadingDialog.dismissLoading()
                // A non-zero code is passed with the result to T.showResultError. A null result
                // leaves the stored user and the screen unchanged.
                if (result != null && result.code == 0) {
                    val userInfoData = result.data
                    val jyUser = JyUser()
                    jyUser.birthdate = userInfoData!!.birthdate
                    jyUser.createtime = userInfoData.birthdate
                    jyUser.email = userInfoData.email

                    // Falls back to 0 when gender is null, because the !! throws inside the try.
                    // It also falls back to 0 when gender is not a number, for example "2" gives 2
                    // and null gives 0.
                    try {
                        jyUser.gender = Integer.parseInt(userInfoData.gender!!)
                    } catch (ignore: Exception) {
                        jyUser.gender = 0
                    }

                    jyUser.uimgUrl = userInfoData.img_url
                    jyUser.id = userInfoData.id
                    jyUser.passwd = userInfoData.passwd
                    jyUser.mobile_id = userInfoData.mobile_id

                    // Same fallback for version: a missing or non-numeric value gives 0.
                    try {
                        jyUser.version = Integer.parseInt(userInfoData.version!!)
                    } catch (ignore: Exception) {
                        jyUser.version = 0
                    }

                    jyUser.uname = userInfoData.uname
                    jyUser.ubid = userInfoData.mobile_id
                    jyUser.sourcetype = userInfoData.sourcetype
                    jyUser.openid3rd = userInfoData.openid3rd
                    jyUser.nickname = userInfoData.nickname
                    jyUser.mobilenum = userInfoData.mobilenum
                    jyUser.setIsModifyNickname(userInfoData.is_modify_nickname)
                    // The session fields are copied from the current Cons.userInfo so that
                    // replacing the object keeps them.
                    jyUser.sessionKey = Cons.userInfo!!.sessionKey
                    jyUser.dataKey = Cons.userInfo!!.dataKey
                    jyUser.sessionId = Cons.userInfo!!.sessionId

                    // The global user is replaced before the local copy and the phone label are
                    // refreshed. Other screens that read Cons.userInfo see the new profile from
                    // this point on.
                    Cons.userInfo = jyUser
                    setCurrentUser(jyUser)
                    refreshMobileNumber()
                } else if (result != null) {
                    T.showResultError(this@V5SettingActivity, result)
                }
            }

            override fun failed(msg: String) {
                LoadingDialog.dismissLoading()
            }
        })
    }

    private fun setMessageSwitchImage(isOn: Boolean) {
        if (isOn) {
            findViewById<ImageView>(R.id.switch_setting_message)
                .setImageResource(R.drawable.push_switch_on)
        } else {
            findViewById<ImageView>(R.id.switch_setting_message)
                .setImageResource(R.drawable.push_switch_off)
        }
    }

    /**
     * The popup is inflated and wired only on the first call and then reused. The anchor serves
     * only to supply the window to show in, because the popup is centred.
     */
    private fun showPopupWindow(anchorView: Button) {
        if (popupWindow == null) {
            val contentView = layoutInflater.inflate(R.layout.pop_select_photo_layout, null)
            // A width and height of -1 are MATCH_PARENT, so the popup covers the whole window. The
            // true argument makes it focusable.
            popupWindow = PopupWindow(contentView, -1, -1, true)
            initPopupViews(contentView)
        }

        // These settings are applied again on every show. The background drawable is set so the
        // focusable popup can be dismissed by touching outside or pressing back.
        popupWindow?.animationStyle = android.R.style.Animation_InputMethod
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow?.showAtLocation(anchorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Configures the custom toolbar and installs it as the action bar. getColor2 is an inherited
     * helper.
     */
    private fun initToolbar() {
        val baseToolbar = findViewById<BaseToolbar>(R.id.title_bar)
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 2)
        baseToolbar.setTitleMode(0)
        baseToolbar.setSubTextColor(Color.BLACK)
        baseToolbar.setStatusBarTransparent()
        baseToolbar.setStatusBarColor(getColor2(R.color.White))
        // Lays the content out under the status bar and requests dark status icons to suit the
        // white status bar colour set just above.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        baseToolbar.setTitle("设置")
        baseToolbar.setBackButton(R.drawable.back_icon)
        setActionBar(baseToolbar)
    }

    /**
     * In this layout, the view with id tv_select_album serves as the logout confirmation and
     * tv_select_cancel only closes the popup.
     */
    private fun initPopupViews(contentView: View) {
        val logoutButton = contentView.findViewById<TextView>(R.id.tv_select_album)
        logoutButton.setOnClickListener { view -> logout(logoutButton, view) }

        contentView.findViewById<TextView>(R.id.tv_select_cancel)
            .setOnClickListener { view -> onPopupCancelClick(view) }
    }

    private fun logout(logoutButton: TextView, view: View) {
        // The entry is disabled so repeated taps cannot send more logout requests. The popup is
        // reused, but this activity is finished right after, so the entry is never enabled again.
        logoutButton.isEnabled = false
        // The server logout is asynchronous, and only a success code clears the device module set.
        // Its outcome does not change anything else in this method.
        JYHttpDS1().logout(object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                if (result!!.code == 0) {
                    DeviceUpdataUtils.getInstance().clearModuleSet()
                }
            }

            override fun failed(msg: String) {
            }
        })

        if (popupWindow != null) {
            popupWindow?.dismiss()
        }

        // Local login state is cleared straight away, without waiting for the server response.
        // After this, Cons and stored login data no longer hold a user.
        Cons.loginInfo = null
        Cons.userInfo = null
        User.clearLogin(this)

        val loginIntent = Intent(this, LoginNewActivity::class.java)
        JYUmOnlineStatistics.logOff()
        startActivity(loginIntent)
        // Finishes every tracked activity and then this one, so the login screen is the only one
        // left on the back stack.
        ActivityCtrlUtil.finishAll()
        finish()
    }

    /**
     * Only hides the popup. The instance stays in popupWindow and is shown again on the next tap.
     */
    private fun onPopupCancelClick(view: View) {
        popupWindow?.dismiss()
    }
}
