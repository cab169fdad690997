/*
 * Shows the sweeper's device details: IP address, model number, serial number and MAC address.
 * loadDeviceInfo sends a DEV_INFO request after the title bar is set up. The success callback
 * writes the four values into TextViews of the inflated layout. A failed request leaves the fields
 * as the layout defines them.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.bean.SweeperDevInfo
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.WifiUtils

class DeviceInfoFragment : SweeperBaseFragment() {
    companion object {

        fun newInstance() =
            DeviceInfoFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("设备信息")
        resetTitleBar()
        loadDeviceInfo()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_info_fragment, container, false)
    }


    private fun loadDeviceInfo() {
        val parameters = HashMap<String, Any>()
        parameters["mdcode"] = Cons.getModuleInfo().mdcode
        parameters["dev_id"] = Cons.getModuleInfo().did
        parameters["user_id"] = Cons.userInfo.id
        parameters["method_name"] = "DEV_INFO"
        JYHttpDS1().httpQueryDevInfo(
            parameters,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<SweeperDevInfo>> {
                override fun Success(result: BaseResult<SweeperDevInfo>?) {
                    val msg = result!!.msg
                    // message is built but not written anywhere
                    val successMessage = "DEV_INFO Success: $msg，值：" + result.data.info
                    // The payload's info field is cast to InfoBean to reach the individual device
                    // fields.
                    val info = result.data.info as SweeperDevInfo.InfoBean
                    // The IP arrives as a hex string, which is parsed as a base-16 Long (for
                    // example "FF" gives 255) and then turned into text by
                    // WifiUtils.longToIpString.
                    val devIP = info.devIp

                    // The reply may arrive after the view is destroyed. Returning here prevents
                    // requireView from throwing IllegalStateException.
                    if (view == null) return
                    // IP and model arrive as hex strings
                    requireView().findViewById<TextView>(R.id.tvIPValue).text =
                        WifiUtils.longToIpString(devIP!!.toLong(16))
                    // The model hex string is parsed to a decimal number, so "1A" is shown as 26.
                    requireView().findViewById<TextView>(R.id.tvDevModelValue).text =
                        info.devModel!!.toInt(16).toString()
                    // The serial number and MAC are shown exactly as received, with no conversion.
                    requireView().findViewById<TextView>(R.id.tvSNCodeValue).text =
                        info.snCode
                    requireView().findViewById<TextView>(R.id.tvMacValue).text =
                        info.devMac
                }

                override fun failed(msg: String) {
                    // message is built but not written anywhere
                    val failMessage = "DEV_INFO failed: $msg"
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
