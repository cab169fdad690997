/*
 * Shows the screen after a device has connected, where the user picks one of four room scenes, may
 * type a name, and then binds the device through JYHttpDS1. onActivityCreated reads the device
 * item and module info from the arguments, works out deviceName and deviceId, fills the tip texts,
 * pre-selects a scene and loads the product image. The four check boxes act as a single-choice
 * group through onCheckedChanged, which keeps sceneName in step with the checked box. The bind
 * button ignores repeat clicks within one second and disables itself while the request runs. On a
 * zero result code, finishAddFlow posts an event, reloads modules and closes the activity.
 */
package com.lorvirex.fragment.bleadddev.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.qualania.ImageLoader
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.bleadddev.viewmodel.BleAddSucessViewModel
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.info.ModuleInfo_Sdk
import com.ixvatia.aspectwifi.annotation.WifiTrace
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.MsgEvent
import com.ixvatia.widget.BaseToolbar
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnCheckedChangeListener itself, so every scene check box reports to onCheckedChanged
 * below.
 */
class BleAddSucessFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    /**
     * 添加列表传来的数据
     */
    private var itemInfo: GroupedAddDevBean.ItemInfo? = null
    /**
     * 设备所在的view
     */
    private lateinit var checkBoxes: List<CheckBox>
    private lateinit var viewModel: BleAddSucessViewModel
    private lateinit var deviceName: String
    /**
     * The localized name of the selected scene. An empty value means no scene is checked, and the
     * bind click stops with a toast until one is.
     */
    private var sceneName = ""
    private lateinit var deviceId: String
    /**
     * Time in milliseconds of the last click that reached the bind request, used with
     * minClickInterval to drop quick repeat clicks.
     */
    private var lastClickTime: Long = 0
    private val minClickInterval = 1000
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BleAddSucessViewModel::class.java)
        var icon_title = ""
        // Device fields are filled only when the arguments hold the nested AP_DEVICE_BUNDLE.
        // Otherwise icon_title stays empty for the image load below.
        arguments?.getBundle("AP_DEVICE_BUNDLE")?.let { bundle ->
            itemInfo = bundle.getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo

            val adaptationNetWorkMode = itemInfo!!.adapt_network_mode
            val isOpenBle = bundle.getBoolean("BLE_IS_OPEN_BUNDLE_FLAG", true)

            when (adaptationNetWorkMode) {
                // For network modes 1, 3 and 4, deviceName is mname when open_name is empty;
                // otherwise it is open_name followed by mcode. For example, open_name "Heater"
                // with mcode "X1" gives "HeaterX1".
                1, 3, 4 -> {
                    /**
                     * 绑定设备   所需信息  deviceId   deviceName  sceneName
                     */
                    deviceId = (arguments?.getSerializable("SMARTLINK_DEVICE_BUNDLE") as ModuleInfo_Sdk).sn
                    if (itemInfo!!.open_name.isNullOrEmpty()) {
                        deviceName = itemInfo!!.mname!!
                    } else {
                        deviceName = itemInfo!!.open_name!! + itemInfo!!.mcode
                    }
                    icon_title = itemInfo!!.modelimage!!
                }
            }
        }
        // Both calls read deviceName, so they must run after the argument block above has set it.
        // The view they look up already exists because onViewCreated ran first.
        context_tips()
        initCheckBoxes()
        val iv_product = requireView().findViewById<View>(R.id.iv_product) as ImageView
        ImageLoader.getInstance().displayImage(activity, icon_title, iv_product)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ble_add_sucess_fragment, container, false)
    }

    /**
     * 初始化各种icon的View
     */
    private fun initCheckBoxes() {
        checkBoxes = listOf(
            requireView().findViewById<View>(R.id.ctv_kitchen) as CheckBox,
            requireView().findViewById<View>(R.id.ctv_bathroom) as CheckBox,
            requireView().findViewById<View>(R.id.ctv_livingroom) as CheckBox,
            requireView().findViewById<View>(R.id.ctv_officeroom) as CheckBox
        )


        // Listeners are attached before the default box is checked. That pre-check then fires
        // onCheckedChanged and fills sceneName; if the order were reversed, sceneName would stay
        // empty.
        for (checkBox in checkBoxes) {
            checkBox.setOnCheckedChangeListener(this)
        }
        /**
         * 根据设备名控制选择的场景
         */
        if (deviceName.contains("热水器")) {
            (requireView().findViewById<View>(R.id.ctv_bathroom) as CheckBox).isChecked = true
        } else {
            (requireView().findViewById<View>(R.id.ctv_kitchen) as CheckBox).isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (itemInfo != null) {
            JYUmOnlineStatistics.logEventWithParam(
                context, "Smart",
                "new_SmartAddDevice", "connect_wifi_succeed&" + itemInfo!!.dcode
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(view)
        // Handles the bind action: logging, debounce, scene and name checks, then the network bind
        // with the button disabled.
        requireView().findViewById<View>(R.id.add_dev_action_bind).setOnClickListener {
            val actionBinButton =
                this@BleAddSucessFragment.requireView().findViewById<Button>(R.id.add_dev_action_bind) as Button
            if (itemInfo != null) {
                JYUmOnlineStatistics.logEventWithParam(
                    context, "Smart", "new_SmartAddDevice",
                    "connect_wifi_succeed_startexperiencing&" + itemInfo!!.dcode
                )
            }
            // Example: a bind at t=5000 stores 5000, a click at 5600 is dropped (600 < 1000), and
            // a click at 6000 goes through. The statistics event above is still logged for dropped
            // clicks.
            if (System.currentTimeMillis() - lastClickTime < minClickInterval) {
                return@setOnClickListener
            }

            JYUmOnlineStatistics.logEventWithParam(activity, "Smart", "SmartAddDevice", "StartExperiencing")
            // A scene is required. Unchecking the selected box clears sceneName, so the user must
            // pick one again.
            if (sceneName.isEmpty()) {
                Toast.makeText(activity, "请选择场景", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val ed_adddev_name =
                this@BleAddSucessFragment.requireView().findViewById<View>(R.id.ed_adddev_name) as EditText

            // Text typed by the user replaces the derived deviceName; an empty field keeps the
            // derived one.
            if (ed_adddev_name.length() > 0) {
                deviceName =
                    (this@BleAddSucessFragment.requireView().findViewById<View>(R.id.ed_adddev_name) as EditText).text.toString()
            }
            // Disabled so no second request starts while this one runs. Both callbacks re-enable
            // it through a null-safe view lookup, which skips the step if the view is already
            // gone.
            actionBinButton.isEnabled = false
            JYHttpDS1().bindDevice(deviceId, deviceName, sceneName, object :
                JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {


                @WifiTrace
                override fun Success(t: BaseResult<Any>) {

                    // Result code 0 means the bind succeeded. Any other code is logged with its
                    // message and shown in a toast.
                    if (t.code == 0) {
                        finishAddFlow()
                    } else {
                        if (itemInfo != null) {
                            JYUmOnlineStatistics.logEventWithParam(
                                context, "Smart",
                                "new_SmartAddDevice", "connect_wifi_succeed_startexperiencing&" +
                                        itemInfo!!.dcode + "_" + t.msg
                            )
                        }
                        activity?.let { Toast.makeText(it, "绑定失败：" + t.msg, Toast.LENGTH_SHORT).show() }
                    }
                    (this@BleAddSucessFragment.view?.findViewById<View>(R.id.add_dev_action_bind) as Button?)?.isEnabled = true
                }

                override fun failed(msg: String?) {
                    if (itemInfo != null) {
                        JYUmOnlineStatistics.logEventWithParam(
                            context, "Smart",
                            "new_SmartAddDevice", "connect_wifi_succeed_startexperiencing&" +
                                    itemInfo!!.dcode + "_" + msg
                        )
                    }
                    activity?.let { Toast.makeText(it, "绑定失败： $msg", Toast.LENGTH_SHORT).show() }
                    (this@BleAddSucessFragment.view?.findViewById<View>(R.id.add_dev_action_bind) as Button?)?.isEnabled = true
                }
            })
            // Stamped only when a request was actually sent, so a click rejected for a missing
            // scene does not start the one-second window.
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun initToolbar(view: View?) {
        val toolbar = view?.findViewById<View>(R.id.basetoolbar_fragment) as BaseToolbar?
        toolbar?.setBottomDivider(getColorId(R.color.gray), 2)
        toolbar?.setTitleMode(0)
        toolbar?.setSubTextColor(Color.BLACK)
        toolbar?.setBackgroundColor(getColorId(R.color.White))
        toolbar?.setStatusBarTransparent()
        toolbar?.setStatusBarColor(getColorId(R.color.White))
        // light status bar, layout drawn behind the status bar
        requireActivity().window.decorView.systemUiVisibility = 0x00002400
        toolbar?.setTitle("连接成功")
        toolbar?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(toolbar)
    }

    /**
     * Runs after a successful bind: broadcasts a MsgEvent on the default EventBus, asks
     * DeviceUpdataUtils to reload modules with the activity, and then finishes the activity.
     */
    private fun finishAddFlow() {
        /**
         * 绑定成功执行该方法
         */
        EventBus.getDefault().post(MsgEvent(57449, null))
        activity?.let { DeviceUpdataUtils.getInstance().loadModules(it) }
        activity?.finish()
    }

    /**
     * 选择场景
     *
     * @param buttonView
     * @param isChecked
     */
    override
    /**
     * Keeps at most one scene box checked and mirrors it in sceneName. Example: with kitchen
     * checked, tapping bathroom unchecks kitchen first, and that nested callback clears sceneName;
     * the when below then runs last and sets the bathroom text.
     */
    fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        if (isChecked) {
            // Unchecking the other boxes happens before the when, so any clearing done by their
            // nested callbacks is overwritten by the new scene.
            for (checkBox in checkBoxes) {
                if (buttonView == null || checkBox.id != buttonView?.id) {
                    checkBox.isChecked = false
                }
            }
            when (buttonView?.id) {

                (requireView().findViewById<View>(R.id.ctv_kitchen) as CheckBox).id -> sceneName =
                    getString(R.string.textview_context_kitchen)
                (requireView().findViewById<View>(R.id.ctv_bathroom) as CheckBox).id -> sceneName =
                    getString(R.string.textview_context_bathroom)
                (requireView().findViewById<View>(R.id.ctv_livingroom) as CheckBox).id -> sceneName =
                    getString(R.string.textview_context_livingroom)
                (requireView().findViewById<View>(R.id.ctv_officeroom) as CheckBox).id -> sceneName =
                    getString(R.string.textview_context_officeroom)
            }

        } else {
            // Reached when the user unchecks the current box or when the loop above unchecks
            // another box.
            sceneName = ""
        }
    }

    /**
     * Puts deviceName into two string resources, tips_add_ble and add_device_sucess. Each result
     * is passed through String.format again with no arguments and shown in its own text view.
     */
    private fun context_tips() {
        if (deviceName.isNullOrEmpty()) {
            deviceName = ""
        }
        var tips_add_ble: String? = getString(R.string.tips_add_ble, deviceName)
        tips_add_ble = String.format(tips_add_ble!!)
        requireView().findViewById<TextView>(R.id.tv_adddevice_name).text = tips_add_ble
        tips_add_ble = getString(R.string.add_device_sucess, deviceName)
        tips_add_ble = String.format(tips_add_ble)
        requireView().findViewById<TextView>(R.id.tv_addble_warnings).text = tips_add_ble
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle must contain AP_DEVICE_BUNDLE, which holds DEVICE_ITEM. For modes 1, 3 and 4
         * it must also hold SMARTLINK_DEVICE_BUNDLE at the top level, since onActivityCreated
         * reads both from here.
         */
        fun newInstance(bundle: Bundle): BleAddSucessFragment {
            val addSucessFragment = BleAddSucessFragment()
            addSucessFragment.arguments = bundle
            return addSucessFragment
        }
    }
}
