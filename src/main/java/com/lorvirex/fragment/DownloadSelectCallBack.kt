/*
 * Handles the answers of a dialog about an upgrade bundle, where only "yes" acts. It deletes the
 * existing bundle file; on success it starts the download through the fragment and removes the
 * stored preference keyed by the product type, and on failure it shows a toast.
 */
package com.lorvirex.fragment

import com.lorvirex.p3.dialog.DialogUtils
import com.ixvatia.data.UpGradeBean
import com.ixvatia.util.FileUtils
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.showToast

internal class DownloadSelectCallBack(
    private val upgradeBean: UpGradeBean,
    private val fragment: V5MainFragment,
    private val handler: V5MainFragment.DownloadHandler
) : DialogUtils.SelectCallBack {

    override fun selectNo() {}

    override fun selectYes() {
        val deleteBundleFile = FileUtils.deleteBundleFile(upgradeBean)
        if (deleteBundleFile) {
            fragment.startDownload(upgradeBean)
            // Throws if the handler's activity reference has been cleared.
            val activity = handler.activityRef.get()!!
            SPUtils.removePreference(
                activity,
                "SP_BASE_UPGRADEBEAN_" + fragment.weexDev.productType
            )
        } else {
            fragment.showToast("文件删除失败")
        }
    }

    override fun selectNormal() {}
}
