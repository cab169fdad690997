/*
 * Shows a toast asking for location permission and ignores the list passed in.
 */
package com.lorvirex.fragment

import com.hjq.toast.ToastUtils

object BluetoothPageLocationDenied : (List<String?>) -> Unit {

    override fun invoke(param: List<String?>) {
        ToastUtils.show("请开启”位置信息”权限，当前操作需要获取您的位置信息。")
    }




}
