/*
 * Thin wrappers over RecAgent that forward recommendation behaviour events and mark the current
 * user as logged in.
 */
package com.ixvatia.util

import android.content.Context

import com.umeng.airec.RecAgent

class JYUmRecStatistics {
    companion object {
        /**
         * 上报推荐行为事件
         */
        fun reportRecEvent(context: Context, traceIdStr: String, traceIdFrom: String?, itemId: String,
                           itemType: String, idfroms: Map<String, String>?, bhvType: RecAgent.BHV_EVT_TYPE,
                           exdatas: String?, bizId: String, sceneId: String) {
            // Passes every argument through unchanged; nothing is checked or defaulted here.
            RecAgent.onRecEvent(context, traceIdStr, traceIdFrom, itemId, itemType, idfroms, bhvType, exdatas, bizId, sceneId)
        }

        /**
         * 登录成功后，调用此接口，设置用户id并标记为已登录
         */
        fun loginUser(userid: String) {
            // Sets the id and then the login flag; the two calls always run together.
            RecAgent.setUserId(userid)
            RecAgent.setLogin(true)
        }
    }
}
