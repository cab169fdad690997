/*
 * A fragment with one switch for the sweeper's breakWash setting. On start it reads the cached
 * sweeper response and checks the switch when breakWash is 0. On each user toggle it sends a
 * CONFIG method call through JYHttpDS1 with param_type 8 and the inverted value, 0 for on and 1
 * for off. A failed call shows a toast and flips the switch back under ignoreCheck, so the revert
 * sends nothing. The view is inflated in onCreateView, and the synthetic vSwitch is used only
 * after that, in onActivityCreated.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.lorvirex.et05.widget.ToastUtils
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import kotlinx.android.synthetic.main.break_wash_fragment.*

class BreakWashFragment : SweeperBaseFragment() {

    // Set while the switch is moved back in code, so that change sends no config.
    private var ignoreCheck = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val cmdResPonse = Cons.getSweeperResponse()

        vSwitch.isChecked = cmdResPonse.breakWash == 0

        vSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (ignoreCheck) return@setOnCheckedChangeListener
            if (isChecked) {
                sendConfig(0)
            } else {
                sendConfig(1)
            }
        }


        showTitle("断点清洁")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): BreakWashFragment {

            return BreakWashFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.break_wash_fragment, container, false)
    }

    private fun sendConfig(value: Int) {


        val map = HashMap<String, Any>()

        // The module, device and user ids are read from Cons when the call is sent, not when the
        // fragment starts.
        map["mdcode"] = Cons.getModuleInfo().mdcode
        map["dev_id"] = Cons.getModuleInfo().did
        map["user_id"] = Cons.userInfo.id
        map["method_name"] = "CONFIG"

        val args = JsonObject()

        args.addProperty("param_type", 8)
        args.addProperty("param", value)
        // For a switch turned on, args holds {"param_type":8,"param":0}.
        map["args"] = args

        JYHttpDS1()
            .excuteSweeperMethod(
                map,
                object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
                    override fun Success(result: BaseResult<Any>?) {
                        Log.d("BreakWashFragment", "addTimingItem Success: ${result!!.data}")

                        ToastUtils.showToast(
                            activity,
                            "${result.data}"
                        )

                    }

                    override fun failed(msg: String?) {
                        Log.d("BreakWashFragment", "addTimingItem failed: $msg")
                        activity?.let { ToastUtils.showToast(it, msg ?: "设置失败") }
                        // Put the switch back to the state the device still has.
                        ignoreCheck = true
                        // For example, turning the switch on sent 0, so 0 != 0 is false and the
                        // switch goes back to off. The ?. skips this step when the view is already
                        // gone.
                        vSwitch?.isChecked = value != 0
                        ignoreCheck = false
                    }

                })


    }

}
