/*
 * Handles a device-list response for NFC data held in params: index 2 is the device id, and
 * indexes 1 and 3 go to the add-device popup. When the id matches a listed device, ignoring case,
 * it sends an NFC bind check and forwards the matched device to the Flutter activity. With no
 * match it dismisses the NFC popups if the activity has a pendingResult, and otherwise asks for
 * the add-device popup. Non-zero codes and failures do nothing.
 */
package com.ixvatia.activity

import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.Cons
import java.util.HashMap
import java.util.Locale

class OnNewIntentCallback(
    private val params: List<String>,
    private val activity: FlutterBridgeActivity
) : JYHttpDS1.LorvirexCallBack<BaseResult<MutableList<ModuleInfo>?>> {
            override fun Success(t: BaseResult<MutableList<ModuleInfo>?>?) {
                if (t?.code == 0) {
                    val devid = params[2]
                    val list = t.data as List<ModuleInfo>
                    var isExist: ModuleInfo? = null
                    // The loop does not break, so if several devices share the id, the last match
                    // is used.
                    for (item in list) {
                        if (item.did.lowercase(Locale.getDefault()) == devid.lowercase(Locale.getDefault())) {
                            isExist = item
                        }
                    }
                    if (isExist != null) {
                        val map = HashMap<String, String>()
                        map["uid"] = Cons.userInfo.id
                        map["did"] = params[2]
                        map["source"] = "1"
                        // The bind check's result is ignored; forwarding below runs right after
                        // the request is sent, without waiting for it.
                        JYHttpDS1().checkNfcBind(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
                            override fun Success(t2: BaseResult<Any>?) {}
                            override fun failed(msg2: String) {}
                        })
                        FlutterBridgeActivity.forwardSendNfcInfo(activity, params, isExist)
                    } else {
                        if (activity.pendingResult != null) {
                            FlutterBridgeActivity.dismissNfcPopupsStatic(activity)
                        } else {
                            var find = false
                            for (item in list) {
                                if (item.did.lowercase(Locale.getDefault()) == devid.lowercase(Locale.getDefault())) find = true
                            }
                            if (!find) {
                                FlutterBridgeActivity.forwardShowAddDevicePopup(activity, params[2], params[3], params[1])
                            }
                        }
                    }
                }
            }
            override fun failed(msg: String) {}
        }
