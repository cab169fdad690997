/*
 * Passes the share SDK's cancel, error and result callbacks to the activity's notify methods,
 * together with the ShareResultListener; onStart is ignored.
 */
package com.ixvatia.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareCallbackListener(
    private val activity: FlutterBridgeActivity,
    private val shareListener: ShareResultListener
) : UMShareListener {
    override fun onCancel(platform: SHARE_MEDIA) {
        activity.notifyShareCancel(platform, shareListener)
    }
    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
        // The Throwable is dropped; only the platform reaches the activity.
        activity.notifyShareError(platform, shareListener)
    }
    override fun onResult(platform: SHARE_MEDIA) {
        activity.notifyShareComplete(platform, shareListener)
    }
    override fun onStart(platform: SHARE_MEDIA) {}
}
