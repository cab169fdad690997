/*
 * Hosts the device-adding flow. On creation it works out a network-adapt mode from the launching
 * intent, then shows either the smartlink fragment or the BLE list fragment in
 * fl_container_activity, or shows a toast and finishes. The mode comes from one of three places: a
 * device item matched in the cached SUPPORT_DEVICE_LINE list when a "data" bundle is passed; a
 * DEVICE_ITEM already in ADD_DEVICE_BUNDLE; or a default of 2, the all-types BLE list, when
 * neither is present. deviceBundle is the state handed to whichever fragment is shown. Mode 3 may
 * first ask the system to enable Bluetooth, and onActivityResult writes the answer into the bundle
 * before showing the smartlink fragment.
 */
package com.ixvatia.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lorvirex.fragment.bleadddev.view.FindBleListFragment
import com.lorvirex.fragment.smartlinkadddev.view.SmartlinkAdddevFragment
import com.lorvirex.bribenex.R
import com.ixvatia.aspectwifi.annotation.InitDateAnnotation
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.replaceFragment

/**
 * 描述：容纳配网的fragment的activity
 */
class ContainerAddDeviceActivity : JyActivity() {
    /**
     * Request code that onActivityResult matches to recognise the enable-Bluetooth prompt started
     * for mode 3.
     */
    private val enableBluetoothRequestCode = 1
    /**
     * Bundle passed to the fragment that gets shown. onCreate replaces it when a matching device
     * item is found or when the all-types fallback applies, and BLE_IS_OPEN_BUNDLE_FLAG is written
     * into it before the smartlink fragment is created.
     */
    private var deviceBundle: Bundle? = null

    @InitDateAnnotation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bledev_list)
        // The location prompt runs before routing, so it can appear even when the activity then
        // finishes for an unsupported device.
        promptLocationPermission()
        deviceBundle = intent.getBundleExtra("ADD_DEVICE_BUNDLE") //deviceitem
        val extrasBundle = intent.getBundleExtra("data")
        // Stays -1 when a data bundle is passed but no cached item matches or nothing is cached,
        // which leads to the unsupported-device toast below.
        var adapt_network_mode = -1
        if (extrasBundle != null) {
            val adddevvalue = extrasBundle.getString("type")
            val from = extrasBundle.getString("from")
            // Reads the cached list of supported devices; when nothing is stored, goodsData is
            // null and the mode stays -1.
            val goodsData = SPUtils.getObject(
                applicationContext,
                "SUPPORT_DEVICE_LINE"
            ) as List<GroupedAddDevBean.ItemInfo>?
            goodsData?.let {
                //查找与传入type匹配的设备：无from时按sncode前缀，否则按dcode
                val deviceItemInfo = it.firstOrNull { itemInfo ->
                    if (from == null) {
                        // Without from, type is matched as an sncode prefix, so type "AB12"
                        // matches an item whose sncode is "AB1234"; a null type makes !! throw.
                        itemInfo.sncode?.startsWith(adddevvalue!!) == true
                    } else {
                        // With from set, type is parsed as an integer and compared with dcode; a
                        // type that is not a number makes toInt throw.
                        adddevvalue?.toInt() == itemInfo.dcode
                    }

                }
                if (deviceItemInfo != null) {
                    adapt_network_mode = deviceItemInfo.adapt_network_mode
                    // A fresh bundle replaces any ADD_DEVICE_BUNDLE from the intent, so only
                    // DEVICE_ITEM reaches the fragment.
                    val deviceBundle0 = Bundle()
                    deviceBundle0.putSerializable("DEVICE_ITEM", deviceItemInfo)
                    this.deviceBundle = deviceBundle0
                }
            }
        } else {
            if (deviceBundle != null) {
                // When there is no data bundle, ADD_DEVICE_BUNDLE is read as carrying a
                // DEVICE_ITEM, and that item's mode is used as it is.
                adapt_network_mode =
                    (deviceBundle?.getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo).adapt_network_mode
            } else {
                //跳转到蓝牙配网列表
                val deviceBundle1 = Bundle()
                // The ALL_TYPE marker with mode 2 routes the user to the BLE scan list for every
                // device type.
                deviceBundle1.putString("BLE_DEVICE_BUNDLE", "ALL_TYPE")
                deviceBundle = deviceBundle1
                adapt_network_mode = 2
            }
        }
        // Every path that sets a mode from 1 to 4 also leaves deviceBundle non-null, so the !!
        // calls in those branches hold. A mode outside -1 to 4 matches no branch and leaves the
        // container empty.
        when (adapt_network_mode) {
            0 -> {
                Toast.makeText(this, "该设备不支持配网", Toast.LENGTH_SHORT).show()
                finish()
            }

            1 -> {
                //进行配网
                replaceFragment(
                    R.id.fl_container_activity,
                    SmartlinkAdddevFragment.newInstance(deviceBundle!!)
                )
            }

            2 -> {//蓝牙配网
                replaceFragment(
                    R.id.fl_container_activity,
                    FindBleListFragment.newInstance(deviceBundle!!)
                )
            }

            3, 4 -> {//模式3需先检查定位开关，并判断设备是否支持蓝牙、蓝牙是否打开，未打开则请求打开
                // Mode 4 skips the GPS and Bluetooth checks and goes straight to the smartlink
                // fragment.
                if (adapt_network_mode == 3) {
                    // The GPS dialog does not block, so the Bluetooth check below runs without
                    // waiting for the user to answer it.
                    promptEnableGps()
                    val manager =
                        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    // The adapter is null on phones without Bluetooth; the return stops onCreate
                    // from routing any further.
                    val bluetoothAdapter = manager.adapter ?: run {
                        Toast.makeText(this, "当前手机不支持蓝牙连接", Toast.LENGTH_SHORT).show();
                        // Closes the activity after the toast.
                        finish()
                        return
                    }
                    if (!bluetoothAdapter.isEnabled) {
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        // No fragment is shown yet; onActivityResult shows the smartlink fragment
                        // once the user answers the prompt.
                        startActivityForResult(intent, enableBluetoothRequestCode)
                    } else {
                        // Bluetooth is already on, so the flag is recorded as true before the
                        // fragment is created.
                        deviceBundle?.putBoolean("BLE_IS_OPEN_BUNDLE_FLAG", true)
                        //进行配网
                        replaceFragment(
                            R.id.fl_container_activity,
                            SmartlinkAdddevFragment.newInstance(deviceBundle!!)
                        )
                    }
                } else {
                    //进行配网
                    replaceFragment(
                        R.id.fl_container_activity,
                        SmartlinkAdddevFragment.newInstance(deviceBundle!!)
                    )
                }
            }

            -1 -> {
                // Reached when a data bundle matched no supported device or no cached list exists.
                Toast.makeText(this, "暂不支持该设备", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }


    /**
     * 未开启GPS定位时提示去系统设置开启
     */
    private fun promptEnableGps() {
        // Only GPS_PROVIDER is checked, so a phone with only network location enabled still gets
        // the dialog.
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGPSProvider = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isGPSProvider) {
            // OK opens the system location settings; the dialog has no negative button.
            AlertDialog.Builder(this).apply {
                setTitle(R.string.location_tips)
                setMessage(R.string.location_desc)
            }.setPositiveButton(android.R.string.ok

            ) { _, _ ->
                startActivity(
                    Intent(
                        Settings
                            .ACTION_LOCATION_SOURCE_SETTINGS
                    )
                )
            }.create()
                .show()
        }
    }


    //定位和蓝牙权限都未授予时提示用户去授权
    private fun promptLocationPermission() {
        // The check goes through packageManager for this package name.
        var isLocationPermissionGranted: Boolean =
            packageManager.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                packageName
            ) == PackageManager.PERMISSION_GRANTED
        var isBluetoothConnectPermissionGranted: Boolean =
            packageManager.checkPermission(
                Manifest.permission.BLUETOOTH,
                packageName
            ) == PackageManager.PERMISSION_GRANTED
        // The dialog appears whenever the location permission is missing.
        if (!isLocationPermissionGranted) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("开启授权提示")
                .setMessage("爱下厨想获取您的”位置信息”以便向您提供服务,包含添加设备时用于发现附近wifi或蓝牙列表!")
                .setPositiveButton("去设置") { dialog, _ ->
                    dialog.cancel()
                    // Asks for coarse and fine location together after the dialog is closed.
                    requestPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }.setNegativeButton("取消") { dialog, _ -> dialog.cancel() }
                .show()
        }
    }

    /**
     * 处理请求打开蓝牙的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The smartlink fragment is shown whatever the result. The flag is true for RESULT_OK,
        // false for RESULT_CANCELED, and left unset for any other code.
        if (requestCode == enableBluetoothRequestCode) {//打开蓝牙的请求
            when (resultCode) {
                Activity.RESULT_OK -> {
                    deviceBundle?.putBoolean("BLE_IS_OPEN_BUNDLE_FLAG", true)
                }

                Activity.RESULT_CANCELED -> {
                    deviceBundle?.putBoolean("BLE_IS_OPEN_BUNDLE_FLAG", false)
                }
            }
            //跳转到smartlink
            replaceFragment(
                R.id.fl_container_activity,
                SmartlinkAdddevFragment.newInstance(deviceBundle!!)
            )
        }
    }


    /**
     * onDestroy and onResume only call super.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    // 收到这两个事件时关闭页面
    override fun onMessageEvent(msgEvent: MsgEvent) {
        // The base handler runs first, so its own handling of an event happens before finish.
        super.onMessageEvent(msgEvent)
        when (msgEvent.code) {
            57447,
            57449 -> {
                finish()
            }
        }
    }


}
