/*
 * Guides the user to join the device's access-point Wi-Fi and then opens the connecting screen. A
 * ConnectivityManager callback watches capability changes. When it sees a Wi-Fi network whose SSID
 * contains "JY-IOT-AP", it posts msgApWifi to HandlerUi. The handler updates the tips, sets
 * wifiConnected and passwordCopied, and relabels the button. One button steps through three
 * states: copy a password, open the system Wi-Fi settings, and finally unregister the callback and
 * replace this fragment with DevConnetingFragment using the same arguments. onResume repeats the
 * SSID check for when the user returns from settings. Both nested classes hold the fragment only
 * through a WeakReference.
 */
package com.lorvirex.fragment.aplinkdev.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.aplinkdev.viewmodel.ApLinkViewModel
import com.lorvirex.fragment.smartlinkadddev.view.DevConnetingFragment
import com.lorvirex.bribenex.R
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean.ItemInfo
import com.ixvatia.util.kotlin.getWifiSsid
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.widget.BaseToolbar
import java.lang.ref.WeakReference

class ApLinkFragment : BaseFragment() {

    lateinit var networkCallbackImpl: NetworkCallbackImpl
    lateinit var connectivityManager: ConnectivityManager
    private var pendingConnect = false
    /**
     * ConnectivityManager.unregisterNetworkCallback throws IllegalArgumentException for a callback
     * that is not registered. This flag makes sure only one of onCopyClick and onDestroyView
     * unregisters.
     */
    private var callbackRegistered = false
    private lateinit var wifiName: String
    private lateinit var wifiPassword: String
    private var wifiBundle : Bundle? = null
    /**
     * This flag is set only by HandlerUi on msgApWifi and reset in onViewCreated. It also
     * suppresses repeated msgApWifi posts.
     */
    private var wifiConnected = false
    private var networkMode = -1
    private lateinit var deviceCode: String
    private lateinit var viewModel : ApLinkViewModel
    /**
     * These codes are instance values, so the nested handler and callback read them through the
     * fragment reference.
     */
    private val msgNoNetwork = 100
    private val msgApWifi = 101
    private val msgConnected = 102


    /**
     * This runs after onViewCreated, so requireView is valid here. The arguments must hold a
     * bundle under "SELECT_WIFI_DEVICE_BUNDLE" with a Serializable ItemInfo under "DEVICE_ITEM";
     * otherwise the !! or the cast throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ApLinkViewModel::class.java)
        arguments?.let { arguments ->
            wifiBundle = arguments.getBundle("SELECT_WIFI_DEVICE_BUNDLE")
            wifiBundle.let { bundle ->
                val groupInfo: ItemInfo = bundle!!.getSerializable("DEVICE_ITEM") as ItemInfo
                networkMode = groupInfo.adapt_network_mode
                deviceCode = groupInfo.dcode.toString()
            }
        }
        startNetworkListening()
        requireView().findViewById<Button>(R.id.btn_wifi_copy).setOnClickListener {
            onCopyClick(it)
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): ApLinkFragment {
            return ApLinkFragment().apply {
                arguments = bundle
                // Each value falls back to an empty string when its key is missing from the
                // bundle.
                wifiName = arguments!!.getString("wifiname", "")
                wifiPassword = arguments!!.getString("wifipassword", "")
            }
        }
    }

    /**
     * A fixed literal is copied under the clip label "PASSWORD". Setting passwordCopied sends the
     * next button click to the settings step.
     */
    private fun copyPassword(){
        val manager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("PASSWORD", "12345678")
        manager.setPrimaryClip(mClipData)
        passwordCopied = true
    }

    private fun startNetworkListening() {
        // Handler() binds to the calling thread's looper. This runs on the main thread, so
        // HandlerUi can touch views even though network callbacks arrive on another thread.
        registerNetworkCallback(HandlerUi(this))
    }

    private var passwordCopied = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ap_link_fragment, container, false)
    }

    /**
     * This covers the return from system Wi-Fi settings. For example, an SSID of "JY-IOT-AP_01"
     * posts msgApWifi once, and wifiConnected blocks a second post.
     */
    override fun onResume() {
        super.onResume()
        val wifiSSID = getWifiSsid(requireActivity())
        val message = "onResume: $wifiSSID"
        if (wifiSSID!!.contains("JY-IOT-AP") && !wifiConnected) {
            HandlerUi(this).sendEmptyMessage(msgApWifi)
        }
    }

    /**
     * All three flags are reset so that a newly created view starts again at the copy step.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view);
        val wifiSSID = getWifiSsid(requireActivity())
        val tips=  getString(R.string.current_wifi_name, wifiSSID)
        val addapTips =  java.lang.String.format(tips)
        requireView().findViewById<TextView>(R.id.tips_wifi_name).text = addapTips;
        passwordCopied = false
        pendingConnect = false
        wifiConnected = false
    }

    private fun setupToolbar(view: View?) {
        val baseToolbarFragment = view?.findViewById<BaseToolbar>(R.id.basetoolbar_fragment)
        baseToolbarFragment?.setBottomDivider(getColorId(R.color.gray), 2)
        baseToolbarFragment?.setTitleMode(0)
        baseToolbarFragment?.setSubTextColor(Color.BLACK)
        baseToolbarFragment?.setBackgroundColor(getColorId(R.color.White))
        baseToolbarFragment?.setStatusBarTransparent()
        baseToolbarFragment?.setStatusBarColor(getColorId(R.color.White))
        // The fullscreen layout flag lets content draw under the status bar, and the
        // light-status-bar flag gives dark icons against the white bar set just above.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        baseToolbarFragment?.title = "请选择设备wifi"
        baseToolbarFragment?.setBackButton(R.drawable.back_icon)
        val appCompatActivity = activity as AppCompatActivity
        // setActionBar takes an android.widget.Toolbar, so BaseToolbar must be one. The cast
        // assumes the host is an AppCompatActivity.
        appCompatActivity.setActionBar(baseToolbarFragment)
    }

    /**
     * Here is the sequence: the first click copies and relabels the button. Later clicks open
     * Wi-Fi settings while wifiConnected is false. Once msgApWifi has been handled, a click
     * unregisters the callback first, so nothing more is posted for this fragment, and then
     * navigates.
     */
    @SuppressLint("MissingPermission")
    private fun onCopyClick(it: View) {
        if (!passwordCopied) {
            copyPassword();
            requireView().findViewById<Button>(R.id.btn_wifi_copy).setText(R.string.copyed_already_wifipassword)
        } else {
            if (!wifiConnected) {
                val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(wifiIntent)
            } else {
                connectivityManager.unregisterNetworkCallback(networkCallbackImpl)
                callbackRegistered = false
                if (activity != null) {
                    val bundle = requireArguments()
                    replaceFragment(R.id.fl_container_activity, DevConnetingFragment.newInstance(bundle), false, null)
                }
            }
        }
    }


    class HandlerUi(fragment: ApLinkFragment) : Handler() {

        private val fragmentRef = WeakReference(fragment)
        /**
         * dispatchMessage is overridden directly, so every message comes here. Messages are
         * ignored once the fragment has been collected, and no action is taken for msgNoNetwork.
         */
        override fun dispatchMessage(msg: Message) {
            val kAddeFragment = fragmentRef.get()
            if (kAddeFragment != null){
                when(msg.what){
                    kAddeFragment.msgApWifi->{
                        val wifissid = getWifiSsid(kAddeFragment.requireContext())
                        var tips = kAddeFragment.getString(R.string.current_wifi_name, wifissid)
                        val addAp = java.lang.String.format(tips)
                        kAddeFragment.requireView().findViewById<TextView>(R.id.tips_wifi_name).text = addAp
                        tips = kAddeFragment.getString(R.string.ap_connect_sucess, wifissid)
                        val sucAddAp = java.lang.String.format(tips)
                        kAddeFragment.requireView().findViewById<TextView>(R.id.tv_addap_warnings).text = sucAddAp
                        kAddeFragment.wifiConnected = true
                        // passwordCopied is forced true so that the next click skips the copy step
                        // even if the user never copied.
                        kAddeFragment.passwordCopied = true
                        kAddeFragment.requireView().findViewById<Button>(R.id.btn_wifi_copy).setText(
                            kAddeFragment.getString(
                                            R.string.nextStep))
                    }
                    kAddeFragment.msgNoNetwork->{

                    }
                }
            }
        }
    }


    /**
     * Capability changes arrive off the main thread, so this class only decides and posts a
     * message to the handler. Wi-Fi is tested before Bluetooth, and a change for any other
     * transport, such as cellular only, posts msgNoNetwork.
     */
    class NetworkCallbackImpl(fragment: ApLinkFragment, handler: Handler) :
        ConnectivityManager.NetworkCallback() {

        private val fragmentRef = WeakReference(fragment)
        private val handler = handler
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            val kAplinkFragment = fragmentRef.get()
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    // Without an attached activity, requireActivity would throw, so the change is
                    // dropped.
                    if (kAplinkFragment == null || kAplinkFragment.activity == null) {
                        return
                    }
                    val currentSSID = getWifiSsid(kAplinkFragment.requireActivity())
                    if (currentSSID!!.contains("JY-IOT-AP")&& !kAplinkFragment.wifiConnected) {
                        handler.sendEmptyMessage(kAplinkFragment.msgApWifi)
                    }
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                    // Bluetooth transport changes are ignored
                }
                else -> {
                    if (kAplinkFragment != null) {
                        handler.sendEmptyMessage(kAplinkFragment.msgNoNetwork)
                    }
                }
            }
        }
    }

    fun registerNetworkCallback(handler: Handler) {
        networkCallbackImpl = NetworkCallbackImpl(this, handler)
        connectivityManager =
            activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No transport is added to the request, so changes from networks of more than one
        // transport type can reach the callback. That is why onCapabilitiesChanged branches on the
        // transport.
        val request = NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(request, networkCallbackImpl)
        callbackRegistered = true
    }


    override fun onDestroyView() {
        // If onCopyClick already unregistered the callback, the flag is false and a second
        // unregister, which would throw, is skipped.
        if (callbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallbackImpl)
            callbackRegistered = false
        }
        super.onDestroyView()
    }

}
