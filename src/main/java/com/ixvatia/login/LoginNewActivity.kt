/*
 * Hosts the login flow: onCreate loads LoginStepOneFragment into loginContainer, and activity
 * results are forwarded to UMShareAPI so its share and login callbacks receive them. The back key
 * pops the fragment back stack while it has entries; on the first screen it asks for a second
 * press instead and exits the whole app only if that press comes within 3000 ms.
 */
package com.ixvatia.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.lorvirex.bribenex.R
import com.ixvatia.activity.JyActivity
import com.ixvatia.shareControl.CaptureShareControlActivity
import com.ixvatia.util.ActivityCtrlUtil
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.showToast
import com.umeng.socialize.UMShareAPI

class LoginNewActivity : JyActivity() {

    var backPressCount = 0
    /**
     * Time in milliseconds of the press that opened the current 3000 ms exit window.
     */
    var lastBackPressTime = 0L

    private fun openQrScan() {
        startActivity(Intent(this, CaptureShareControlActivity::class.java))
        JYUmOnlineStatistics.logEventWithParam(this, "AddDevice", "EntranceClick", "Plusbutton")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        replaceFragment(R.id.loginContainer, LoginStepOneFragment.newInstance(), false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 判断当前按下的是否为退出键, 同时判断 fragmentManager 中的退后栈中是否还剩余 frag
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                return super.onKeyDown(keyCode, event)
            } else when(backPressCount) {
                0 -> {
                    showToast("再按一次退出")
                    lastBackPressTime = System.currentTimeMillis()
                    backPressCount++
                }
                else -> {
                    // For example, a first press at 10000 and a second at 12500 gives 2500, under
                    // 3000, and exits; a second press at 14000 instead restarts the window as a
                    // new first press.
                    if (backPressCount == 1 && System.currentTimeMillis() - lastBackPressTime < 3000) {
                        ActivityCtrlUtil.exitApp()
                    } else {
                        backPressCount = 1
                        lastBackPressTime = System.currentTimeMillis()
                        showToast("再按一次退出")
                    }
                }
            }
            true
        } else
            super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }
}
