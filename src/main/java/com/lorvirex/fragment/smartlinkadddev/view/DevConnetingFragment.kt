/*
 * Drives the on-screen wait while a device is being put onto the user's WiFi. It starts one or
 * more provisioning paths, chosen by the device item's adapt_network_mode, and runs a 60 second
 * timer that steps a four-stage progress display. BLE linking, a UDP AP handshake and LorvirexDMS
 * discovery report back through callbacks that set shared flags (isConnecting, isLinked,
 * isConnectAPWifi, deviceSn). Discovery results are matched against the expected device, and the
 * first match is posted to mHandler, which opens the success screen. If the timer reaches 60
 * seconds first, mHandler opens the failure screen instead.
 */
package com.lorvirex.fragment.smartlinkadddev.view

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hiflying.smartlink.OnSmartLinkListener
import com.hiflying.smartlink.SmartLinkedModule
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.aplinkdev.connectutil.ApConfigUdpBroadcast
import com.lorvirex.fragment.aplinkdev.data.ApCallBackBean
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.LinkingError
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.LinkingProgress
import com.lorvirex.fragment.bleadddev.blemanager.blelinker.OnLinkListener
import com.lorvirex.fragment.bleadddev.blemanager.utlits.BleLinker
import com.lorvirex.fragment.bleadddev.view.BleAddSucessFragment
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.info.ModuleInfo_Sdk
import com.lorvirex.sdk.utils.ConfigUdpBroadcast
import com.lorvirex.sdk.utils.LorvirexDMS
import com.lorvirex.sdk.utils.ThreadPoolUtil
import com.ixvatia.aspectwifi.annotation.SmartLinkTrace
import com.ixvatia.aspectwifi.annotation.WifiTrace
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.SPUtils
import com.ixvatia.util.WifiUtils
import com.ixvatia.util.kotlin.getWifiSsid
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.showToast
import com.ixvatia.widget.BaseToolbar

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the BLE OnLinkListener. Of the listener methods, only onDeviceConnected and
 * onTimeOut do any work.
 */
class DevConnetingFragment : BaseFragment(), OnLinkListener {
    /**
     * Stays -1 when no device item is passed in. No branch of the mode switch matches -1, so only
     * the timer and the network callback run.
     */
    private var adaptNetworkMode: kotlin.Int = -1

    // 在子线程中处理计时操作
    var timerRunnable: Runnable = Runnable {
        runTimerLoop()
    }


    private lateinit var devType: String
    private var multiDcode: String? = null
    private var dcode: kotlin.Int? = null
    private var wifiName: String? = null
    private var wifiPassword: String? = null
    private var deviceSn: String? = null
    /**
     * The timer thread is the only writer. sendWifiConfigLoop reads it from a pool thread to stop
     * at the same limit.
     */
    private var secondsPassed = 0
    private lateinit var networkCallbackImpl: NetworkCallbackImpl
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Both background loops keep running only while this is true. sendLinkedMessage and
     * onDestroyView clear it, which ends the timer and the WiFi send loop within about a second.
     */
    private var isConnecting = false
    /**
     * Set by the first matching discovery result, so later broadcasts from the same device cannot
     * post a second success message.
     */
    private var isLinked = false
    private lateinit var apConfigUdpBroadcast: ApConfigUdpBroadcast
    /**
     * Set when the AP replies with its sncode. It stops the send loop and tells onDestroyView that
     * the broadcaster has already been stopped.
     */
    private var isConnectAPWifi = false
    private var selectWifiDeviceBundle: Bundle? = null
    private lateinit var startTime: kotlin.String
    private var isBleOpen = true
    /**
     * sendBroadcast sets this to false, and the network callback sets it back to true. As a
     * result, discovery is restarted at most once per AP attempt.
     */
    private var isFinding = true


    /**
     * Reads the credentials and the device item from the arguments. It resets the per-attempt
     * flags and starts the timer before the network callback and the mode-specific provisioning,
     * because the timer loop exits at once if isConnecting is false.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle: Bundle? = arguments
        secondsPassed = 0
        if (bundle != null) {
            wifiName = bundle.getString("wifiname", "")
            wifiPassword = bundle.getString("wifipassword", "")
            selectWifiDeviceBundle =
                bundle?.getBundle("SELECT_WIFI_DEVICE_BUNDLE")
            isBleOpen = selectWifiDeviceBundle!!.getBoolean(
                "BLE_IS_OPEN_BUNDLE_FLAG",
                true
            )
            // The mode, dcode and startTime are only assigned when DEVICE_ITEM is an ItemInfo.
            // That is why onDestroyView checks startTime.isInitialized.
            if (selectWifiDeviceBundle?.getSerializable("DEVICE_ITEM") is GroupedAddDevBean.ItemInfo) {
                val ssidItemInfo = selectWifiDeviceBundle?.getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo
                adaptNetworkMode = ssidItemInfo.adapt_network_mode
                devType = ssidItemInfo.dcode.toString()
                multiDcode = ssidItemInfo.multi_dcode
                dcode = ssidItemInfo.dcode
                // Kept as the start stamp of the statistics event that onDestroyView logs together
                // with the end time.
                startTime = formatTimeDate()
            }
        }

        // Must be set before startTimer, since runTimerLoop checks it on entry.
        isConnecting = true
        isLinked = false
        isConnectAPWifi = false
        deviceSn = null

        //step1 搓流程图的动画和计时控制
        startPulseAnimation(requireView().findViewById<ImageView>(R.id.iv_progress_connect_step1))


        // The timer fires the step messages at 20 and 40 seconds and the timeout at 60 seconds,
        // all through mHandler.
        startTimer()


        //注册网络状态回调
        registerNetworkCallback()


        // Mode 1 runs LorvirexDMS provisioning plus discovery. Mode 3 uses BLE plus discovery, or
        // falls back to the AP broadcast when the BLE flag is false. Mode 4 uses only the AP
        // broadcast.
        when (adaptNetworkMode) {
            1 -> {
                startDms()
                //wifi直连配网
                initConfigBroadUdp()
            }

            3 -> {
                if (isBleOpen) {
                    //蓝牙的配网方式
                    startBleLink()
                    initConfigBroadUdp()
                } else {
                    sendBroadcast()
                }
            }

            4 -> {
                //AP模式配网
                sendBroadcast()
            }

            else -> {}
        }


    }


    /**
     * 时间格式化为字符串
     */
    private fun formatTimeDate(): kotlin.String {
        val calendar: Calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return simpleDateFormat.format(calendar.getTime())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dev_conneting_fragment, container, false)
    }

    /**
     * Logs an event string of the form connect_wifi_onging_times&<dcode>_<start>&<end>. It then
     * tears down BLE, DMS, the network callback, the AP broadcaster, queued handler work and the
     * pending send task.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        //关闭连接上方式埋点
        if (::startTime.isInitialized) {
            JYUmOnlineStatistics.logEventWithParam(
                context, "Smart", "new_SmartAddDevice", "connect_wifi_onging_times" +
                        "&" + dcode + "_" + startTime + "&" + formatTimeDate()
            )
        }

        BleLinker.getInstance(getContext()).destroy()

        stopDms()
        isConnecting = false
        // onSdkLinked sets connectivityManager to null after unregistering, so the safe call skips
        // a second unregister.
        connectivityManager?.unregisterNetworkCallback(networkCallbackImpl)
        connectivityManager = null
        // When isConnectAPWifi is true, onReceive has already stopped the broadcaster, so it is
        // not stopped twice.
        if (::apConfigUdpBroadcast.isInitialized && !isConnectAPWifi) {
            apConfigUdpBroadcast.setConnectingState(false)
            apConfigUdpBroadcast.stop()
        }
        mHandler?.removeCallbacks(timerRunnable)
        mHandler?.removeCallbacksAndMessages(null)
        // Removes the send task only if the pool has not started it yet. A loop that is already
        // running stops on its own once isConnecting is false.
        ThreadPoolUtil.getThreadPollProxy().remove(wifiSendRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Only logs the page event once dcode has been read from the device item.
        if (null != dcode) {
            JYUmOnlineStatistics.logEventWithParam(
                context,
                "Smart",
                "new_SmartAddDevice",
                "page_connect_wifi_onging&$dcode"
            )
        }
    }

    //蓝牙超时
    override fun onTimeOut() {
        // On a BLE timeout the linker is released. The 60 second timer still decides success or
        // failure.
        BleLinker.getInstance(getContext()).destroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
    }


    private fun startDms() {
        LorvirexDMS.getInstance().deviceDms(activity, wifiName, wifiPassword, onSmartLinkListener)
    }

    private fun initConfigBroadUdp() {
        LorvirexDMS.getInstance()
            .deviceDiscovery(activity, callback)
    }

    /**
     * Holds the fragment through a WeakReference, so a registered system callback does not keep a
     * destroyed fragment reachable.
     */
    class NetworkCallbackImpl(devConnetingFragment: DevConnetingFragment) :
        ConnectivityManager.NetworkCallback() {
        private val fragmentRef: WeakReference<DevConnetingFragment>

        init {
            this.fragmentRef = WeakReference<DevConnetingFragment>(devConnetingFragment)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            val fragment: DevConnetingFragment? = fragmentRef.get()

            // When the network carries WiFi, discovery is restarted at most once. This happens
            // only while an AP attempt has set isFinding to false, and only when the SSID is known
            // and does not contain JY-IOT-AP.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // WiFi 连接成功

                if (fragment?.activity == null) {
                    return
                }
                val ssid = getWifiSsid(fragment.requireActivity())
                //smartconfig正常回调不二次发广播,ssid包含JY-IOT-AP不二次发广播
                if (!ssid.isNullOrEmpty() && !ssid.contains("JY-IOT-AP") && !fragment.isFinding) {
                    // Set before the call, so a later capabilities change on the same network does
                    // not start discovery again.
                    fragment.isFinding = true
                    fragment.initConfigBroadUdp()
                }

            } else {
                // 非 WiFi 网络，尝试重新连接 WiFi
                WifiUtils.enableWifiAndScan()
                // On a non-WiFi network, the code enables WiFi and rejoins using the saved
                // credentials, but only if both are present.
                if (fragment?.wifiName != null && fragment.wifiPassword != null) {
                    WifiUtils.connectToNetwork(
                        fragment.wifiName!!,
                        fragment.wifiPassword!!
                    )
                }
            }
        }
    }

    /**
     * The callback is created before registration so that onDestroyView and onSdkLinked can
     * unregister the same instance.
     */
    fun registerNetworkCallback() {
        networkCallbackImpl = NetworkCallbackImpl(this)

        // 获取 ConnectivityManager
        connectivityManager =
            getActivity()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // 创建 NetworkRequest
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .build()

        // 注册 NetworkCallback
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallbackImpl)
    }

    /**
     * Left-pads up to four characters with zeros. For example, "1A" becomes "001A", and strings of
     * four or more characters are returned unchanged.
     */
    private fun padTo4Digits(input: kotlin.String): kotlin.String {
        var result: kotlin.String = input
        if (result.length == 1) {
            result = "000$result"
        } else if (result.length == 2) {
            result = "00$result"
        } else if (result.length == 3) {
            result = "0$result"
        }
        return result
    }

    //wifi发送ap指令和接收sncode
    private fun sendBroadcast() {
        // Arms the one-shot discovery restart in NetworkCallbackImpl for this AP attempt.
        isFinding = false
        apConfigUdpBroadcast =
            ApConfigUdpBroadcast(requireActivity(), object : ApConfigUdpBroadcast.ConnectCallBack {
                override fun onConnectOk() {
                }

                override fun onReceive(mi: String) {
                    // Setting this first ends sendWifiConfigLoop on its next check.
                    isConnectAPWifi = true
                    apConfigUdpBroadcast.setConnectingState(false)
                    apConfigUdpBroadcast.stop()

                    val apCallBackBean = Gson().fromJson<ApCallBackBean>(
                        mi,
                        object : TypeToken<ApCallBackBean>() {
                        }.getType()
                    )
                    // Stored for onConnect, which in modes 3 and 4 accepts a broadcast whose sn is
                    // a prefix of this value.
                    deviceSn = apCallBackBean.sncode
                }

                override fun findFilish() {
                }

                override fun onConnectTimeOut() {
                }
            }, true
            )
        // Runs the blocking send loop on a pool thread, never on the main thread.
        ThreadPoolUtil.getThreadPollProxy().execute(wifiSendRunnable)
    }

    //ble配网
    private fun startBleLink() {
        // If Bluetooth is off, the user only gets a toast. The timer still runs to the failure
        // screen.
        val bleLinker: BleLinker = BleLinker.getInstance(getContext())
        if (bleLinker.isBluetoothEnabled) {
            bleLinker.init(getContext())
            bleLinker.setOnLinkListener(this)
            bleLinker.setSsid(wifiName)
            bleLinker.setPassword(wifiPassword)
            // The device name comes from dcode in uppercase hex. For example, dcode 26 gives hex
            // "1A", padded to "001A", so the name is "JY_001A".
            bleLinker.setBleName("JY_" + padTo4Digits(dcode!!.toString(16).uppercase()))
            bleLinker.start()

        } else {
            showToast("蓝牙服务异常")
        }

    }


    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. This lets
     * the timer and callbacks on other threads hand UI work to it.
     */
    private var mHandler: Handler? = object : Handler() {
        @SmartLinkTrace
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CONNECT_OK -> onSdkLinked(msg.obj as ModuleInfo_Sdk)
                MSG_STEP2_TIMER -> showStep2Progress()
                MSG_STEP3_TIMER -> showStep3Progress()
                // Shows the final stage, then replaces this screen with the failure fragment,
                // passing the same arguments through.
                MSG_TIMEOUT -> {
                    showStep4Progress()
                    this@DevConnetingFragment.replaceFragment(
                        R.id.fl_container_activity,
                        DevConnectFailedFragment.newInstance(arguments!!),
                        false
                    )
                }
            }
        }
    }




    /**
     * Only onLinked reacts, by posting MSG_SDK_LINKED to mHandler.
     */
    private val onSmartLinkListener: OnSmartLinkListener = object : OnSmartLinkListener {
        override fun onLinked(smartLinkedModule: SmartLinkedModule) {
            mHandler?.sendEmptyMessage(MSG_SDK_LINKED)
        }

        override fun onCompleted() {
        }

        override fun onTimeOut() {
        }
    }

    var callback: ConfigUdpBroadcast.ConnectCallBack = object : ConfigUdpBroadcast.ConnectCallBack {
        override fun onConnectOk() {
        }

        @WifiTrace
        override fun onConnect(mi: ModuleInfo_Sdk) {

            // Ignores any module whose sn contains eight zeros or eight lowercase f characters in
            // a row.
            if (Pattern.matches(".*(00000000|ffffffff).*", mi.sn)) {
                return
            }
            // multiDcode lists product types separated by "&". For example, "A&B" accepts a
            // productType of A or of B, and the first accepted module wins.
            if (multiDcode != null) {
                for (dev in multiDcode!!.split("&")) {
                    if (mi.productType.equals(dev) && !isLinked) {
                        isLinked = true
                        val msg: Message = Message().also {
                            it.what = MSG_CONNECT_OK
                            it.obj = mi
                        }

                        mHandler?.sendMessage(msg)
                        isConnecting = false
                        return
                    }
                }
            } else if (adaptNetworkMode == 3 || adaptNetworkMode == 4) {
                //ap模式和wifi自适应模式下按SN匹配广播结果
                if (deviceSn?.startsWith(mi.sn) == true && !isLinked) {
                    // deviceSn comes from the AP reply or from BLE onDeviceConnected. For example,
                    // deviceSn "ABC123XYZ" matches mi.sn "ABC123".
                    sendLinkedMessage(mi)
                }
            } else if (mi.productType.equals(devType) && !isLinked) {
                // In any other mode, the module must report the dcode's decimal string as its
                // productType.
                sendLinkedMessage(mi)
            }
        }

        override fun onConnectTimeOut() {
        }

        override fun findFilish() {
        }
    }


    /**
     * The thread quits safely once runTimerLoop returns. That happens at 60 seconds or as soon as
     * isConnecting is false.
     */
    private fun startTimer() {
        // 使用HandlerThread处理计时任务
        val handlerThread = HandlerThread("processcount")
        handlerThread.start()
        Handler(handlerThread.getLooper()).post {
            timerRunnable.run()
            handlerThread.quitSafely()
        }
    }


    private fun stopDms() {
        LorvirexDMS.getInstance().onDestroy()
    }

    private fun showStep3Progress() {
        // Guarded so that a timer message already queued before success or teardown leaves the
        // view untouched.
        if (isConnecting) {
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step1).clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step2).clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_small2)
                .setImageResource(R.drawable.step_wifilink_focus)
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step3)
                .setImageResource(R.drawable.step_wifilink_focus)

            startPulseAnimation(requireView().findViewById<ImageView>(R.id.iv_progress_connect_step3))

        }
    }

    private fun showStep2Progress() {
        if (isConnecting) {
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step1)
                .clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step2)
                .setImageResource(R.drawable.step_wifilink_focus)
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_smalll)
                .setImageResource(R.drawable.step_wifilink_focus)

            startPulseAnimation(requireView().findViewById<ImageView>(R.id.iv_progress_connect_step2))
        }
    }

    fun showStep4Progress() {
        if (isConnecting) {
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step1).clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step2).clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step3).clearAnimation()
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_small3)
                .setImageResource(R.drawable.step_wifilink_focus)
            requireView().findViewById<ImageView>(R.id.iv_progress_connect_step4)
                .setImageResource(R.drawable.step_wifilink_focus)

            startPulseAnimation(requireView().findViewById<ImageView>(R.id.iv_progress_connect_step4))
        }
    }


    /**
     * Fades the image from 10% to full opacity every 1500 ms and repeats forever. Later steps call
     * clearAnimation to stop the earlier pulses.
     */
    private fun startPulseAnimation(img: ImageView) {
        //意思是透明度10%到100%
        val pulseAnimation: AlphaAnimation = AlphaAnimation(0.1f, 1.0f)
        pulseAnimation.duration = 1500
        pulseAnimation.repeatCount = Animation.INFINITE
        pulseAnimation.repeatMode = Animation.RESTART
        img.setAnimation(pulseAnimation)

        pulseAnimation.start()
    }

    private val wifiSendRunnable: Runnable = Runnable { sendWifiConfigLoop() }
    private fun sendWifiConfigLoop() {

        // Empty credentials are reported on the UI thread, and nothing is sent.
        if (wifiName!!.length == 0 || wifiPassword!!.length == 0) {
            activity?.let { act -> act.runOnUiThread { Toast.makeText(act, "wifi密码错误", Toast.LENGTH_SHORT).show() } }
            return
        }
        var content: String?
        val wifiSetJson = JSONObject()
        try {
            wifiSetJson.put("action", "WIFI_SET")
            wifiSetJson.put("ssid", wifiName)
            wifiSetJson.put("pwd", wifiPassword)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        while (true) {
            // secondsPassed is shared with the timer loop, so sending stops at the same 60 s
            // limit, or sooner once the AP reply sets isConnectAPWifi or connecting ends.
            if (isConnectAPWifi || secondsPassed >= 60 || !isConnecting) {
                break
            }
            // Sends {"action":"WIFI_SET","ssid":...,"pwd":...} as UTF-8 once per second.
            try {
                content = wifiSetJson.toString()
                val deUtf8 = content.toByteArray(Charsets.UTF_8)
                apConfigUdpBroadcast.send(deUtf8)

                Thread.sleep(1000)
            } catch (e: Exception) {
                // A failed send is reported, and the loop waits a second before trying again. This
                // keeps the same pace until one of the stop conditions holds.
                activity?.let { act -> act.runOnUiThread { Toast.makeText(act, "wifi还未连接好", Toast.LENGTH_SHORT).show() } }
                SystemClock.sleep(1000)
            }
        }
    }


    // 每秒计时一次，到达各阶段时间点时通知界面
    private fun runTimerLoop() {
        // Sleeps before counting, so secondsPassed equals the elapsed seconds. The when below
        // fires each stage exactly once, at 20, 40 and 60 seconds.
        while (secondsPassed < 60 && isConnecting) {
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            secondsPassed++

            when (secondsPassed) {
                STEP2_SECONDS -> mHandler?.sendEmptyMessage(MSG_STEP2_TIMER)
                STEP3_SECONDS -> mHandler?.sendEmptyMessage(MSG_STEP3_TIMER)
                WIFI_TIMEOUT_SECONDS -> mHandler?.sendEmptyMessage(MSG_TIMEOUT)
            }
        }
    }



    companion object {
        const val MSG_SDK_LINKED: Int = 101
        const val MSG_CONNECT_OK: Int = 102
        const val MSG_STEP2_TIMER: Int = 103
        const val MSG_STEP3_TIMER: Int = 104
        const val MSG_TIMEOUT: Int = 105
        const val TIMEOUT_SECONDS: Int = 60
        const val STEP2_SECONDS: Int = 20
        const val STEP3_SECONDS: Int = 40
        const val WIFI_TIMEOUT_SECONDS: Int = 60

        /**
         * The bundle must carry the keys read in onActivityCreated.
         */
        fun newInstance(bundle: Bundle): DevConnetingFragment {
            val fragment: DevConnetingFragment = DevConnetingFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }


    override fun onDeviceFound(mac: String?) {
    }

    override fun onDeviceConnected(sn: String) {
        // Stored for SN prefix matching in onConnect.
        deviceSn = sn
    }

    override fun onResult(status: Boolean) {
    }

    override fun onProgress(progress: LinkingProgress?) {
    }

    override fun onError(error: LinkingError?) {
    }


    //配网成功
    fun onSdkLinked(moduleinfoSdk: ModuleInfo_Sdk) {
        // Clears queued step and timeout messages so that the failure screen cannot follow the
        // success screen.
        mHandler?.removeCallbacks(timerRunnable)
        mHandler?.removeCallbacksAndMessages(null)
        // Saves the password under the SSID in preferences, but only when both values are set.
        if (wifiPassword != null && wifiName != null) {
            SPUtils.putPreference(activity, wifiName, wifiPassword)
        }
        // Nulling the manager stops onDestroyView from unregistering again.
        if(null != connectivityManager){
            connectivityManager!!.unregisterNetworkCallback(networkCallbackImpl)
            connectivityManager = null
        }
        // The success screen receives the module info and the original device bundle.
        if (null != activity) {
            val bundle: Bundle = Bundle().also {
                it.putSerializable("SMARTLINK_DEVICE_BUNDLE", moduleinfoSdk)
                it.putBundle("AP_DEVICE_BUNDLE", selectWifiDeviceBundle)
            }
            replaceFragment(
                R.id.fl_container_activity,
                BleAddSucessFragment.newInstance(bundle),
                false
            )
        }
    }


    private fun setupToolbar(view: View?) {
        // Every toolbar call is null-safe, but the status bar flags are still applied through
        // requireActivity.
        val baseToolbar = view?.findViewById<BaseToolbar>(R.id.basetoolbar_fragment)
        baseToolbar?.setBottomDivider(getColorId(R.color.gray), 2)
        baseToolbar?.setTitleMode(0)
        baseToolbar?.setSubTextColor(-0x1000000)
        baseToolbar?.setBackgroundColor(getColorId(R.color.White))
        baseToolbar?.setStatusBarTransparent()
        baseToolbar?.setStatusBarColor(getColorId(R.color.White))
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        baseToolbar?.setTitle("设备连接中")
        baseToolbar?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(baseToolbar)
    }

    private fun sendLinkedMessage(mi: ModuleInfo_Sdk) {
        // isLinked is set before posting so that concurrent broadcasts are dropped. Clearing
        // isConnecting stops the timer and send loops.
        isLinked = true
        val msg: Message = Message()
        msg.what = MSG_CONNECT_OK
        msg.obj = mi
        mHandler?.sendMessage(msg)
        isConnecting = false
    }

}
