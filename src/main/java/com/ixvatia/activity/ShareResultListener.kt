/*
 * Reacts to the result of sharing data: completion posts a record of the share, an error shows a
 * toast asking the user to install a sharing app, and cancel does nothing.
 */
package com.ixvatia.activity

import com.ixvatia.application.UmShareListener
import com.ixvatia.model.ShareData
import com.ixvatia.umenum.SHARE_MEDIA
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.showToast

class ShareResultListener(
    private val data: ShareData,
    private val activity: FlutterBridgeActivity
) : UmShareListener {
    override fun onComplete(platform: SHARE_MEDIA?) {
        // Platform code for postRequest: weixin gives 1, weixincircle 2, qq 3, and any other
        // value, including null, gives 0.
        val pf = when (platform) {
            SHARE_MEDIA.weixin -> "1"
            SHARE_MEDIA.weixincircle -> "2"
            SHARE_MEDIA.qq -> "3"
            else -> "0"
        }
        Utils.postRequest(data.subjectId, data.contentType, pf, data.title, data.createUserId)
    }

    override fun onError(platform: SHARE_MEDIA?) {
        activity.showToast("系统没有找到可分享的程序，请安装")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {}
}
