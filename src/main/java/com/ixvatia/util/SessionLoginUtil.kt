/*
 * Opens MockActivity when the stored session flag is false or unset; checkSession only runs that
 * check.
 */
package com.ixvatia.util

import android.content.Intent

import com.ixvatia.activity.MockActivity
import com.ixvatia.application.LorvirexApplication

/**
 * 检测session是否超时
 */
fun redirectIfSessionExpired() {
    val flag = SPUtils.getPreference(LorvirexApplication.getAppContext(), "SP_SESSION_OUTTIME_FLAG",false) as Boolean
    if (LorvirexApplication.getAppContext() != null && !flag) {
        val newIntent = Intent(LorvirexApplication.getAppContext(), MockActivity::class.java)
        // The start comes from the application context, not an Activity, so FLAG_ACTIVITY_NEW_TASK
        // is needed.
        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        LorvirexApplication.getAppContext()!!.startActivity(newIntent)
    }
}
fun checkSession() {
    redirectIfSessionExpired()
}
