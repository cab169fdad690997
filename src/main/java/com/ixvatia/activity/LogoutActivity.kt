/*
 * Account-deletion screen: a page loaded into a WebView created at runtime, a checkbox, and a
 * button that opens a full-screen confirmation popup. The checkbox state, kept in agreeChecked,
 * picks the popup's warning text and is sent with the unregister request. On a success code the
 * activity clears local module, user and login state, opens the login screen and finishes the
 * other activities. Any other outcome only shows a toast. The WebView is detached and destroyed in
 * onDestroy.
 */
package com.ixvatia.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.login.LoginNewActivity
import com.ixvatia.util.ActivityCtrlUtil
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.User
import com.ixvatia.widget.BaseToolbar

class LogoutActivity : JyActivity() {
    private lateinit var tvHint: TextView
    private var webView: WebView? = null
    var uri:String?="https://api.vendor.example/public/unregister/NewCloseAccount.html"
    private var popupWindow: PopupWindow? = null
    var agreeChecked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        // Built in code and added to the placeholder layout, which is why onDestroy removes it
        // from its parent before destroying it.
        webView = WebView(this)
        val ll_webview = findViewById<LinearLayout>(R.id.webview_linearlayout)
        ll_webview.addView(webView)
        uri?.let { webView?.loadUrl(it) }
        initToolbar()
        initView()
    }
    override fun onDestroy() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
    private fun initToolbar(){
        val titleBar = findViewById<BaseToolbar>(R.id.title_bar)
        titleBar.setBottomDivider(getColor2(R.color.gray),2)
        titleBar.setTitleMode(0)
        titleBar.setSubTextColor(Color.BLACK)
        titleBar.setStatusBarTransparent()
        //设置沉浸状态的 状态栏颜色
        titleBar.setStatusBarColor(getColor2(R.color.White))
        // 设置状态栏字体为黑色
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        titleBar.title = "注销账户"
        titleBar.setBackButton(R.drawable.back_icon)
        // Set as the action bar only after its divider, colours, title and back button are
        // configured.
        setActionBar(titleBar)
    }
    private fun initView(){
        findViewById<Button>(R.id.loginoutbtn).setOnClickListener {
            showLogoutPopup()
        }
        val checkbox = findViewById<CheckBox>(R.id.loginCheckBox)
        // Only records the choice; the value is read again each time the popup opens and when the
        // request is sent.
        checkbox.setOnCheckedChangeListener { buttonView, isChecked -> agreeChecked = isChecked }
    }
    private fun showLogoutPopup() {
        // The popup and its views are built once and then reused, so tvHint is assigned on the
        // first call, while the hint text is refreshed on every call.
        if (popupWindow == null) {
            val view = layoutInflater.inflate(R.layout.pop_select_photo_layout, null)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            tvHint = view.findViewById(R.id.tv_select_camera)
            binPopButton(view)
        }
        // Checked means only this app's data is cleared; unchecked warns that all information and
        // data are cleared.
        if(agreeChecked){
            tvHint.text = "当前注销账号只会清空本应用相关数据，并且无法撤销，您是否确认注销？"
        }else{
            tvHint.text = "注销账号会清空所有信息和数据，并且无法撤销，您是否确认注销？"
        }
        popupWindow?.animationStyle = android.R.style.Animation_InputMethod
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Centred over the window of the logout button, with no offset.
        popupWindow?.showAtLocation(findViewById<View>(R.id.loginoutbtn), Gravity.CENTER, 0, 0)
    }
    private fun binPopButton(view: View?) {
        view?.let {
            val albumTextView = it.findViewById<TextView?>(R.id.tv_select_album)
            albumTextView.setText("确定注销")
            albumTextView.setOnClickListener { view: View? ->
                LoadingDialog.showWithTimeout(this@LogoutActivity, 15)
                // agreeChecked is read when the confirm button is tapped, so it reflects the
                // checkbox at that moment.
                JYHttpDS1().unregister(agreeChecked,object :JYHttpDS1.LorvirexCallBack<BaseResult<Any>>{
                    override fun Success(t: BaseResult<Any>?) {
                        LoadingDialog.dismissLoading()
                        // Code 0 means the account was removed: the module set, cached user and
                        // login info and stored login are cleared before the login screen starts
                        // and all activities finish.
                        if(t!!.code == 0){
                            DeviceUpdataUtils.getInstance().clearModuleSet()
                            popupWindow?.dismiss()
                            Cons.userInfo = null
                            Cons.loginInfo = null
                            User.clearLogin(this@LogoutActivity)
                            val intent = Intent(this@LogoutActivity, LoginNewActivity::class.java)
                            JYUmOnlineStatistics.logOff()
                            startActivity(intent)
                            ActivityCtrlUtil.finishAll()
                            finish()
                        }else{
                            // A non-zero code leaves the popup open and shows the response's msg.
                            ToastUtils.show(t.msg)
                        }
                    }

                    override fun failed(msg: String) {
                        LoadingDialog.dismissLoading()
                        ToastUtils.show(msg)
                    }
                })
            }
            val dismissTextView = it.findViewById<TextView?>(R.id.tv_select_cancel)
            dismissTextView.setOnClickListener { view: View? ->
                popupWindow?.dismiss()
            }
        }
    }
}
