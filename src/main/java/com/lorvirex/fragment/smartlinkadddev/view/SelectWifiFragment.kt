/*
 * Collects the WiFi name and password needed to provision a device, then hands them to the next
 * setup screen. The SSID comes from the current connection and the password from preferences
 * stored under that SSID. onViewCreated reads the device arguments, creates the handler and
 * network callback, and only then registers the callback, because network events may arrive at
 * once. Those events are posted to HandlerUi so that the views are updated on the thread that
 * built the handler. The next button unregisters the callback and replaces this fragment with
 * DevConnetingFragment or ApLinkFragment, passing the SSID, the password and the original
 * arguments.
 */
package com.lorvirex.fragment.smartlinkadddev.view

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.aplinkdev.view.ApLinkFragment
import com.lorvirex.bribenex.R
import com.ixvatia.activity.ContainerAddDeviceActivity
import com.ixvatia.aspectwifi.internal.WifiWatchManager
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.data.newiotbean.devicebean.WifiMonitorBean
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.getWifiSsid
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.widget.BaseToolbar
import java.lang.ref.WeakReference

/**
 * Expects the arguments from newInstance to hold a serialized ItemInfo under DEVICE_ITEM and,
 * optionally, BLE_IS_OPEN_BUNDLE_FLAG.
 */
class SelectWifiFragment : BaseFragment() {

    /**
     * Both lateinit fields are set in setupView, and onDestroy reads handlerUi, so setupView must
     * have run before the fragment is destroyed.
     */
    private lateinit var handlerUi: HandlerUi
    private lateinit var networkCallback: NetworkCallbackImpl
    /**
     * Set back to null after unregistering, so a later unregister through the safe call is skipped
     * instead of unregistering the same callback twice.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * These are the Message.what codes that the network callback sends and HandlerUi switches on.
     */
    private val connectMessage = 1
    private val disconnectMessage = 0

    /**
     * Stays -1 until the arguments are read; a value outside 1, 3 and 4 makes the next button
     * navigate nowhere.
     */
    private var adaptNetworkMode = -1
    private var deviceItem: GroupedAddDevBean.ItemInfo? = null

    /**
     * Built in setupView from the device item, so setupToolbar must run after the arguments are
     * parsed.
     */
    private var title: String? = null

    /**
     * HandlerUi drops messages while this is false, which is the case once onDestroy has run.
     */
    private var active: Boolean = true

    /**
     * Defaults to true when the argument flag is absent; it only matters when adaptNetworkMode is
     * 3.
     */
    private var bleIsOpen: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.select_wifi_fragment, container, false)
    }

    private fun setupToolbar(view: View?) {
        val itemBaseLayout = view?.findViewById<BaseToolbar>(R.id.basetoolbar_fragment)
        itemBaseLayout?.setBottomDivider(getColorId(R.color.gray), 2)
        itemBaseLayout?.setTitleMode(0)
        itemBaseLayout?.setSubTextColor(Color.BLACK)
        itemBaseLayout?.setBackgroundColor(getColorId(R.color.White))
        itemBaseLayout?.setStatusBarTransparent()
        itemBaseLayout?.setStatusBarColor(getColorId(R.color.White))
        // Gives dark status bar icons and lets the layout extend under the status bar, to match
        // the white toolbar set above.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        itemBaseLayout?.title = title
        itemBaseLayout?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(itemBaseLayout)
    }

    private fun setupView(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The cast and the later !! assume DEVICE_ITEM is present; without it, the view setup
            // throws.
            deviceItem = getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo
            bleIsOpen = getBoolean("BLE_IS_OPEN_BUNDLE_FLAG", true)
            adaptNetworkMode = deviceItem!!.adapt_network_mode

            val openName =deviceItem!!.open_name?:""
            // An open_name of "Lamp" with an mcode of "X1" gives the title "LampX1"; a null or
            // empty open_name falls back to mname.
            title = if (openName.isEmpty()) deviceItem!!.mname else deviceItem!!.open_name + deviceItem!!.mcode

        }
        setupToolbar(view)

        // The callback and the handler are created before registration because the callback posts
        // to handlerUi as soon as the system reports a network.
        networkCallback = NetworkCallbackImpl(this)
        handlerUi = HandlerUi(this)
        checkLocationPermission()
        registerWifiCallback()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Warn when the current WiFi is not on the 2.4G band
        val context = context
        // Runs before setupView, so the band warning is shown before the arguments are parsed.
        if (WifiWatchManager.isWifiConnected(context)) {
            val monitorBean: WifiMonitorBean? = WifiWatchManager.getWifiMonitorInfo(context)
            if (monitorBean != null && monitorBean.route_band == 1) {
                Toast.makeText(
                    context, "Wifi没有处于2.4G网络下，可能会配网失败",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        setupView(view, savedInstanceState)
    }


    /**
     * Only runs when hosted by ContainerAddDeviceActivity. If fine location is not granted, it
     * shows a dialog whose positive button asks that activity to request both location
     * permissions; cancelling only closes the dialog.
     */
    private fun checkLocationPermission() {
        val activity = activity
        if (activity is ContainerAddDeviceActivity) {
            val pm: PackageManager = activity.getPackageManager()
            val hasPermission: Int = pm.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                activity.getPackageName()
            )
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder(requireContext())
                    .setTitle("开启授权提示")
                    .setMessage("示例App想获取您的”位置信息”以便向您提供服务,包含添加设备时用于发现附近wif或蓝牙列表!")
                    .setNegativeButton("取消") { dialog: DialogInterface, id: Int -> dialog.cancel() }
                    .setPositiveButton(
                        "去设置"
                    ) { dialog, _ ->
                        dialog.cancel()
                        (this@SelectWifiFragment.activity as ContainerAddDeviceActivity).requestPermissions(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    }
                    .show()
            }
        }
    }


    /**
     * Registers a request built with no transport filter, so capability changes and losses of
     * other networks also arrive; NetworkCallbackImpl filters on WiFi itself.
     */
    private fun registerWifiCallback() {
        connectivityManager =
            activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager != null) {
            val builder = NetworkRequest.Builder().build()
            connectivityManager?.registerNetworkCallback(builder, networkCallback)
        }
    }


    /**
     * Uses the SSID text as the preference key with a default of "". For example, SSID "Home" with
     * a stored "abc" fills "abc"; an empty SSID or no stored value clears the field, so the
     * previous network's password is not left behind.
     */
    private fun fillSavedPassword() {
        val wifissid = view?.findViewById<EditText>(R.id.ed_wifi_ssid)?.text.toString()
        if (wifissid.isNotEmpty()) {
            val wifipassword = SPUtils.getPreference(activity, wifissid, "") as String

            if (wifipassword.isNotEmpty()) {
                view?.findViewById<EditText>(R.id.ed_wifi_password)?.setText(wifipassword)
                return
            }
        }
        view?.findViewById<EditText>(R.id.ed_wifi_password)?.setText("")
    }

    /**
     * Runs after onViewCreated, so the views exist and requireView is safe; active is reset here
     * in case the fragment is shown again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        active = true
        // An empty string from getWifiSsid means no SSID could be read, so the hint is shown
        // instead.
        if (activity?.let { !getWifiSsid(it).equals("") }!!) {
            requireView().findViewById<EditText>(R.id.ed_wifi_ssid).setText(getWifiSsid(requireActivity()))
        } else {
            requireView().findViewById<EditText>(R.id.ed_wifi_ssid).setHint(R.string.no_wifi_ssid_tips)
        }
        fillSavedPassword()
        // A checked box shows the password as plain text; an unchecked box masks it again.
        requireView().findViewById<CheckBox>(R.id.cb_display_password)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<EditText>(R.id.ed_wifi_password)
                        .transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    requireView().findViewById<EditText>(R.id.ed_wifi_password)
                        .transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
        // After the user returns from the system WiFi settings, a network change reaches
        // NetworkCallbackImpl and refreshes the SSID and password.
        requireView().findViewById<ImageView>(R.id.iv_wifi_setting).setOnClickListener {
            startActivity(
                Intent(Settings.ACTION_WIFI_SETTINGS)
            )
        }

        requireView().findViewById<Button>(R.id.btn_wifi_next).setOnClickListener {
            deviceItem?.let {
                JYUmOnlineStatistics.logEventWithParam(
                    context,
                    "Smart",
                    "new_SmartAddDevice",
                    "connect_wifi_nextstep&${it.dcode}"
                )
            }
            // The SSID is checked first, then the password; either failure shows a toast and
            // returns before the callback is unregistered, so live updates continue.
            val ssid = requireView().findViewById<EditText>(R.id.ed_wifi_ssid).text
            if (ssid.isEmpty()) {
                Toast.makeText(
                    activity, "WiFi名称获取失败，请检查位置信息服务是否打开",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val password = requireView().findViewById<EditText>(R.id.ed_wifi_password).text
            if (password.isEmpty()) {
                Toast.makeText(
                    activity, "输入密码不能为空",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Unregistering before the replacement stops further posts to a fragment that is
            // leaving, and the nulling keeps onDestroy from unregistering again.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
            connectivityManager = null
            // Mode 1 goes to DevConnetingFragment, mode 3 goes there when bleIsOpen and to
            // ApLinkFragment otherwise, and mode 4 goes to ApLinkFragment; every branch builds the
            // same bundle keys.
            when (adaptNetworkMode) {
                1, 3 -> {
                    if (adaptNetworkMode == 3 && bleIsOpen) {
                        val bundle = Bundle()
                        bundle.putString(
                            "wifiname",
                            requireView().findViewById<EditText>(R.id.ed_wifi_ssid).text.toString()
                        )
                        bundle.putString(
                            "wifipassword",
                            requireView().findViewById<EditText>(R.id.ed_wifi_password).text.toString()
                        )
                        // Nests this fragment's own arguments so the next screen gets the same
                        // device data under SELECT_WIFI_DEVICE_BUNDLE.
                        bundle.putBundle("SELECT_WIFI_DEVICE_BUNDLE", arguments)
                        replaceFragment(
                            R.id.fl_container_activity, DevConnetingFragment
                                .newInstance(bundle)
                        )
                    } else if (adaptNetworkMode == 3 && !bleIsOpen) {
                        val bundle = Bundle()
                        bundle.putString(
                            "wifiname",
                            requireView().findViewById<EditText>(R.id.ed_wifi_ssid).text.toString()
                        )
                        bundle.putString(
                            "wifipassword",
                            requireView().findViewById<EditText>(R.id.ed_wifi_password).text.toString()
                        )
                        bundle.putBundle("SELECT_WIFI_DEVICE_BUNDLE", arguments)
                        replaceFragment(
                            R.id.fl_container_activity,
                            ApLinkFragment.newInstance(bundle)
                        )
                    } else {
                        val bundle = Bundle()
                        bundle.putString(
                            "wifiname",
                            requireView().findViewById<EditText>(R.id.ed_wifi_ssid).text.toString()
                        )
                        bundle.putString(
                            "wifipassword",
                            requireView().findViewById<EditText>(R.id.ed_wifi_password).text.toString()
                        )
                        bundle.putBundle("SELECT_WIFI_DEVICE_BUNDLE", arguments)
                        replaceFragment(
                            R.id.fl_container_activity, DevConnetingFragment
                                .newInstance(bundle)
                        )
                    }
                }
                4 -> {
                    val bundle = Bundle()
                    bundle.putString(
                        "wifiname",
                        requireView().findViewById<EditText>(R.id.ed_wifi_ssid).text.toString()
                    )
                    bundle.putString(
                        "wifipassword",
                        requireView().findViewById<EditText>(R.id.ed_wifi_password).text.toString()
                    )
                    bundle.putBundle("SELECT_WIFI_DEVICE_BUNDLE", arguments)
                    replaceFragment(
                        R.id.fl_container_activity, ApLinkFragment.newInstance(bundle)
                    )
                }
            }
        }
    }

    /**
     * Logs a page event with the device dcode on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        deviceItem?.let {
            JYUmOnlineStatistics.logEventWithParam(
                context,
                "Smart",
                "new_SmartAddDevice",
                "page_connect_wifi_nextstep&${it.dcode}"
            )
        }
    }

    /**
     * Clearing active and removing every pending message with the null token keeps queued messages
     * from touching views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        active = false
        handlerUi.removeCallbacksAndMessages(null)
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        connectivityManager = null
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, which here is
     * the thread running setupView. It overrides dispatchMessage, so it sees every message sent to
     * it.
     */
    class HandlerUi(fragment: SelectWifiFragment) : Handler() {
        /**
         * Holds the fragment weakly so that queued messages do not keep it in memory.
         */
        private val fragmentRef: WeakReference<SelectWifiFragment> = WeakReference<SelectWifiFragment>(fragment)

        override fun dispatchMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.active) {
                when (msg.what) {
                    // A disconnect clears only the SSID and shows the no-WiFi hint; the password
                    // field keeps its text.
                    fragment.disconnectMessage -> {
                         fragment.view?.findViewById<EditText>(R.id.ed_wifi_ssid)?.text = null
                        fragment.view?.findViewById<EditText>(R.id.ed_wifi_ssid)?.setHint(R.string.no_wifi_ssid_tips)
                    }
                    fragment.connectMessage -> {
                        val ssidView = fragment.view?.findViewById<EditText>(R.id.ed_wifi_ssid)
                        val ssid = getWifiSsid(fragment.requireActivity())
                        // Compares against the field first, so repeated capability changes on the
                        // same network do nothing. A switch from "Home" to "Office" sets "Office"
                        // and refills the password stored under "Office", or clears the field.
                        if (ssidView != null && ssidView.text.toString() != ssid) {
                            ssidView.setText(ssid)
                            fragment.fillSavedPassword()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stays registered with ConnectivityManager until the next button or onDestroy unregisters it. The weak
     * reference keeps the fragment collectable while it is registered.
     */
    class NetworkCallbackImpl(fragment: SelectWifiFragment) :
        ConnectivityManager.NetworkCallback() {
        private val fragmentRef: WeakReference<SelectWifiFragment> = WeakReference<SelectWifiFragment>(fragment)

        /**
         * This runs on ConnectivityManager's callback thread, so it only posts messages and leaves
         * view work to HandlerUi.
         */
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            val fragment = fragmentRef.get()
            // Any network with WiFi transport triggers a refresh of the SSID; the saved password is
            // refilled only when the SSID changes.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // If the fragment has been collected, the safe call skips sending the message.
                fragment?.handlerUi?.sendEmptyMessage(fragment.connectMessage)
            } else {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                // A change on a non-WiFi network, such as mobile data, clears the SSID only when
                // WifiWatchManager reports that WiFi is not connected.
                if (fragment != null && !WifiWatchManager.isWifiConnected(fragment.context)) fragment.handlerUi.sendEmptyMessage(
                    fragment.disconnectMessage
                )
            }
        }

        /**
         * Losing any network sends a disconnect only when WiFi is also reported down, so losing
         * mobile data while on WiFi keeps the SSID.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            val fragment = fragmentRef.get()
            if (fragment != null && !WifiWatchManager.isWifiConnected(fragment.context)) fragment.handlerUi.sendEmptyMessage(
                fragment.disconnectMessage
            )
        }
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments, which setupView later reads for the device
         * item and the BLE flag.
         */
        fun newInstance(bundle: Bundle): SelectWifiFragment {
            val selectWifiFragment = SelectWifiFragment()
            selectWifiFragment.arguments = bundle
            return selectWifiFragment
        }

    }

}
