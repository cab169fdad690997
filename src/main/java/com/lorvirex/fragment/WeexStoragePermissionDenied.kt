/*
 * Shows a toast saying storage permission is needed, ignoring the list passed in.
 */
package com.lorvirex.fragment

import com.hjq.toast.ToastUtils

object WeexStoragePermissionDenied : (List<String?>) -> Unit {
    override fun invoke(p1: List<String?>) {
        ToastUtils.show("请开启”存储”权限！进入炒菜机需要”存储”权限。")

    }
}
