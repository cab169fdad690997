/*
 * Scans for Bluetooth LE devices by service UUID, lists the named devices it finds, and on a tap
 * hands the chosen device to a device-control provider or to an add-device screen. Startup runs
 * onActivityCreated, initBluetooth, ensureBluetoothEnabled and then startScan. onActivityResult
 * resumes that chain after the user answers the Bluetooth-enable prompt or comes back from
 * location settings. loadSupportedDevices must run first, because it fills serviceUuids and
 * groupedItems, which startScan, onDeviceFound and onItemClick all read. Scan results go through
 * scanCallback to the registered observers (this fragment itself), and onDeviceFound turns each
 * one into a DeviceVersionBean in devices, the list that backs deviceAdapter.
 */
package com.lorvirex.fragment.bleadddev.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.ParcelUuid
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.qualania.ImageLoader
import com.lorvirex.fragment.BLEObserver
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.fragment.BleObservable
import com.lorvirex.fragment.bleadddev.viewmodel.FindBleListViewModel
import com.lorvirex.bribenex.R
import com.lorvirex.ricecooker.dialog.AlertDialogUtil
import com.ixvatia.activity.ContainerAddDeviceActivity
import com.ixvatia.adapter.RecyclerViewViewHolder
import com.ixvatia.adapter.RecylceViewCommonAdapter
import com.ixvatia.data.DeviceVersionBean
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.db.AKDaoSQL
import com.ixvatia.util.T
import com.ixvatia.util.SPUtils
import com.ixvatia.util.isLocationEnabled
import com.ixvatia.widget.BaseToolbar

import lorvirex.com.commonlib.IAkProviderNew

class FindBleListFragment : BaseFragment(), RecylceViewCommonAdapter.OnItemClickListener, BleObservable,
    BLEObserver {
    /**
     * The two request codes let onActivityResult tell the Bluetooth-enable prompt apart from the
     * return from location settings.
     */
    private val enableBtRequestCode = 1
    private val locationRequestCode = 2
    /**
     * Set true by startScan and false on scan failure, on a missing UUID or in stopScan;
     * onActivityCreated skips initBluetooth while it is true.
     */
    var scanning = false
    // 0: scan for all supported service UUIDs, otherwise only for serviceUuid
    private var filterType: Int? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    private lateinit var viewModel: FindBleListViewModel
    private lateinit var deviceAdapter: RecylceViewCommonAdapter<DeviceVersionBean>
    private var deviceList: RecyclerView? = null
    private var devices: MutableList<DeviceVersionBean>? = null
    /**
     * Taken from the DEVICE_ITEM argument; if it is still null when filterType is 1, startScan
     * shows the empty view instead of scanning.
     */
    private var serviceUuid: String? = null
    /**
     * seenDevices collects every named device reported, and lastSeenDevices is its copy as of the
     * last notification; a difference between them means a new device arrived.
     */
    private val seenDevices = hashSetOf<BluetoothDevice>()
    private val lastSeenDevices = hashSetOf<BluetoothDevice>()
    /**
     * Filled by removeObserver and emptied by addObserver, so each method does the opposite of
     * what its name says.
     */
    private val observers = arrayListOf<BLEObserver>()
    /**
     * Both sets are filled by loadSupportedDevices: the UUIDs feed the scan filters, and the items
     * are matched against device names and decode values.
     */
    private val serviceUuids = hashSetOf<String>()
    private val groupedItems = hashSetOf<GroupedAddDevBean>()

    /**
     * A null adapter stops here with a toast. A disabled adapter triggers the system enable
     * prompt, whose answer arrives in onActivityResult.
     */
    private fun initBluetooth() {
        val bluetoothManager =
            requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "当前手机不支持蓝牙连接", Toast.LENGTH_SHORT).show()
            return
        }
        if (bluetoothAdapter?.isEnabled == false) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, enableBtRequestCode)
        } else {
            ensureBluetoothEnabled()
        }
    }

    /**
     * Scanning also needs location services on; otherwise the dialog's negative button finishes
     * the host activity and its positive button opens location settings.
     */
    private fun ensureBluetoothEnabled() {
        if (bluetoothAdapter?.isEnabled == true) {
            if (isLocationEnabled(requireActivity())) {
                startScan()
            } else {
                AlertDialogUtil.showDialogWithListeners(
                    activity, getString(R.string.ble_desc),
                    { _, _ -> requireActivity().finish() },
                    { _, _ ->
                        openLocationSettings()
                    })
            }
        } else {
            Toast.makeText(activity, "蓝牙不可用", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, locationRequestCode)
    }

    /**
     * The callback fields are read on the scanner's callbacks while stopScan passes this same
     * instance to stop it, so it has to stay one object.
     */
    @SuppressLint("MissingPermission")
    private val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }

        // A failed scan still switches to the list panel, which shows whatever devices were
        // collected before the failure.
        override fun onScanFailed(errorCode: Int) {
            scanning = false
            showDeviceList()
            super.onScanFailed(errorCode)
        }

        // Unnamed devices are ignored. For example, the first named A gives seen={A} against
        // last={}; the sizes differ, so A is announced and last becomes {A}. A repeat of A then
        // matches, and a new B gives {A,B} against {A} and is announced. Each named device is
        // therefore reported once.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val device = result.device
            if (device.name != null) {
                seenDevices.add(device)
                if (!sameElements(lastSeenDevices, seenDevices)) {
                    notifyDeviceFound(device)
                    lastSeenDevices.addAll(seenDevices)
                    showDeviceList()
                }
            }
        }
    }

    /**
     * Each show method leaves exactly one of the list, connecting and empty panels visible.
     */
    private fun showDeviceList() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_list).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_connecting).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_blelist_empty).visibility = View.GONE
    }

    private fun showConnecting() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_connecting).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_list).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_blelist_empty).visibility = View.GONE
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        scanning = true
        showConnecting()
        val filters = arrayListOf<ScanFilter>()
        // In mode 0 there is one filter per non-empty supported UUID; if none qualify, startScan
        // is passed an empty filter list.
        if (filterType == 0) {
            for (uuid in serviceUuids) {
                if(uuid != "")
                    filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(uuid)).build())
            }
        } else {
            if (serviceUuid != null) {
                filters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(serviceUuid!!)).build())
            }else{
                // Without a UUID in mode 1, no scan starts: the flag is reset and the empty panel
                // is shown.
                scanning = false
                showEmptyView()
                Toast.makeText(activity, "搜索异常，uuid错误", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Default scan settings are used, so only the filters limit what is reported.
        val settings = ScanSettings.Builder().build()
        bluetoothAdapter?.bluetoothLeScanner?.startScan(filters, settings, scanCallback)
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {

        // The scanner is touched only when the adapter exists and is enabled, while the flag is
        // cleared in every case.
        scanning = false
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter!!.isEnabled) {
                bluetoothAdapter!!.bluetoothLeScanner.stopScan(scanCallback)
            }
        }
    }

    fun hideEmptyView() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_blelist_empty).visibility = View.GONE
    }

    fun showEmptyView() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_blelist_empty).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_connecting).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_ble_list).visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requestLocationPermission does not wait for the user's answer before initBluetooth runs.
        viewModel = ViewModelProviders.of(this).get(FindBleListViewModel::class.java)
        requestLocationPermission()
        if (!scanning) {
            initBluetooth()
        }
    }

    private fun requestLocationPermission() {
        if (activity is ContainerAddDeviceActivity) {
            (activity as ContainerAddDeviceActivity)
                .requestPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
        }
    }

    /**
     * Bluetooth enabled leads on to the location check; refusing it finishes the host activity.
     * Coming back from settings starts a scan if location is now on, and otherwise finishes the
     * host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == enableBtRequestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    ensureBluetoothEnabled()
                }
                Activity.RESULT_CANCELED -> {
                    requireActivity().finish()
                }
            }
        } else if (requestCode == locationRequestCode) {
            if (isLocationEnabled(requireActivity())) {
                startScan()
            } else {
                requireActivity().finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.find_ble_list_fragment, container, false)
    }

    /**
     * Takes the fragment out of observers, stops the scan and finishes the host activity, so
     * leaving this screen also closes its container.
     */
    override fun onDestroy() {
        addObserver(this)
        stopScan()
        activity?.finish()
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment in observers so that notifyDeviceFound reaches its
        // onDeviceFound.
        removeObserver(this)
        setupToolbar(view)
        val bleDeviceBundle = arguments?.getString("BLE_DEVICE_BUNDLE", null)
        // Runs before filterType is chosen, so serviceUuids is filled before any scan can start.
        loadSupportedDevices()
        if (bleDeviceBundle != null) {
            filterType = 0
        } else {
            filterType = 1
            // In mode 1 the DEVICE_ITEM argument is cast to ItemInfo, and its bt_service_uuid
            // becomes the single scan filter.
            val groupedAddDevBean = arguments?.getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo
            if (groupedAddDevBean.bt_service_uuid != null) {
                serviceUuid = groupedAddDevBean.bt_service_uuid
            }
        }
        // devices is the same list instance given to the adapter, so the additions in
        // onDeviceFound show up after notifyDataSetChanged.
        devices = ArrayList()
        deviceAdapter = object : RecylceViewCommonAdapter<DeviceVersionBean>(
            activity, R.layout.v1_operation_equipment_items,
            devices as ArrayList<DeviceVersionBean>
        ) {
            // The label is open_name plus mcode when open_name is set, and mname otherwise; the
            // icon falls back to home_content1.
            override fun convert(v: RecyclerViewViewHolder?, myFavorite: DeviceVersionBean?, position: Int) {
                val textview = v?.getView<View>(R.id.equi_usable_tv_name) as TextView
                if (myFavorite != null) {
                    if (myFavorite.open_name.isNullOrEmpty()) {
                        textview.text = myFavorite.mname
                    } else {
                        textview.text = myFavorite.open_name + myFavorite.mcode
                    }
                }
                ImageLoader.getInstance().loadImageWithSize(
                    this@FindBleListFragment.activity,
                    myFavorite?.modelicon,
                    v.getView<View>(R.id.equi_usable_iv_type) as ImageView,
                    R.drawable.home_content1,
                    0
                )
            }
        }
        deviceAdapter.setOnItemClickListener(this)
        deviceList = requireView().findViewById(R.id.listview_mall)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        deviceList?.layoutManager = linearLayoutManager
        deviceList?.adapter = deviceAdapter
        deviceAdapter.notifyDataSetChanged()
    }

    private fun setupToolbar(view: View?) {
        //设置ToolBar
        val mToolBar = view?.findViewById<View>(R.id.basetoolbar_fragment) as BaseToolbar?
        mToolBar?.setBottomDivider(getColorId(R.color.gray), 2)
        mToolBar?.setTitleMode(0)
        mToolBar?.setSubTextColor(Color.BLACK)
        mToolBar?.setBackgroundColor(getColorId(R.color.White))
        mToolBar?.setStatusBarTransparent()
        mToolBar?.setStatusBarColor(getColorId(R.color.White))
        // Asks for dark status-bar icons and lets the layout extend behind the status bar.
        requireActivity().window!!.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        mToolBar?.setTitle(R.string.btn_ble_scan)
        mToolBar?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(mToolBar)
    }

    /**
     * Only removes, and only when the list is non-empty and the observer is not null.
     */
    override fun addObserver(observer: BLEObserver?) {
        if (observers.size > 0) {
            if (observer != null) {
                observers.remove(observer)
            }
        }
    }

    /**
     * Appends without checking for duplicates, and a null argument throws.
     */
    override fun removeObserver(observer: BLEObserver?) {
        observers.add(observer!!)
    }

    /**
     * Builds one list entry per announced device. The device name is stored as custom, which
     * onItemClick later passes on together with the MAC address.
     */
    override fun onDeviceFound(device: BluetoothDevice?) {
        val akDaoSQL = AKDaoSQL.getInstance()
        val findByKey = akDaoSQL.findByKey(device!!.address)
        val version = DeviceVersionBean()
        version.custom = device.name
        var haveOpenName = false

        for (groupedAddDevBean in groupedItems) {
            // The device name must equal "JY_" followed by the lowercase hex of dcode; for dcode
            // 4096 that is "JY_1000". A match copies the name, icon, decimal dcode and network
            // mode into the entry.
            val decode = groupedAddDevBean.info!!.dcode.toString(16)
            val s = "JY_$decode"
            if (device.name.equals(s)) {
                haveOpenName = !groupedAddDevBean.info!!.open_name.isNullOrEmpty()
                if (haveOpenName) {
                    version.mname = groupedAddDevBean.info!!.open_name + groupedAddDevBean.info!!.mcode
                } else {
                    version.mname = groupedAddDevBean.info!!.mname
                }
                version.modelicon = groupedAddDevBean.info!!.modelicon
                version.decode = groupedAddDevBean.info!!.dcode.toString()
                version.adapt_network_mode = groupedAddDevBean.info!!.adapt_network_mode
            }
        }

        // A non-null lookup of the MAC address in AKDaoSQL adds the "(已添加)" suffix to the
        // displayed name.
        if (findByKey != null) {
            if (version.open_name.isNullOrEmpty()) {
                version.mname += "(已添加)"
            } else {
                version.mname = version.open_name + version.mcode + "(已添加)"
            }

        }
        version.mac = device.address
        // Every announced device is appended, whether or not it matched a supported item.
        devices!!.add(version)
        deviceAdapter.notifyDataSetChanged()
    }

    /**
     * Called from scanCallback for each newly seen device and passes it to every entry in
     * observers.
     */
    override fun notifyDeviceFound(device: BluetoothDevice?) {
        for (observer in observers) {
            observer.onDeviceFound(device)
        }
    }

    /**
     * Reads the cached supported-device list from SPUtils and keeps the non-header items that have
     * info, adapt_network_mode 2 or 3, and a non-null bt_service_uuid.
     */
    private fun loadSupportedDevices() {
        if (SPUtils.getObject(activity, "SUPPORT_DISPLAY_DEVICE_LINE") != null) {
            val groupedAddDevs = SPUtils.getObject(
                activity,
                "SUPPORT_DISPLAY_DEVICE_LINE"
            ) as List<GroupedAddDevBean>
            if (groupedAddDevs.isNotEmpty()) {
                val iterator = groupedAddDevs.iterator()
                while (iterator.hasNext()) {
                    val tmpItem = iterator.next()
                    if (tmpItem.info != null && !tmpItem.isHeader) {
                        if ((tmpItem.info as GroupedAddDevBean.ItemInfo).adapt_network_mode == 2
                            || (tmpItem.info as GroupedAddDevBean.ItemInfo).adapt_network_mode == 3
                        ) {
                            if ((tmpItem.info as GroupedAddDevBean.ItemInfo).bt_service_uuid != null) {
                                serviceUuids.add((tmpItem.info as GroupedAddDevBean.ItemInfo).bt_service_uuid!!)
                                groupedItems.add(tmpItem)
                            }
                        }
                    }
                }
            }
        }
    }
    // True when both sets are null, or both are non-empty and hold the same elements
    fun sameElements(set1: Set<Any?>?, set2: Set<Any?>?): Boolean {
        if (set1 == null && set2 == null) {
            return true
        }
        if (set1 == null || set2 == null) {
            return false
        }
        // Two empty sets also return false, so the first named device (empty last set against a
        // one-element set) is always seen as a change.
        if (set1.size != set2.size || set1.isEmpty()) {
            return false
        }
        // With equal sizes, every element of set2 being in set1 is enough to show that the sets
        // are equal.
        for (element1 in set2) {
            if (!set1.contains(element1)) {
                return false
            }
        }
        return true
    }
    /**
     * Bluetooth is checked again through the default adapter before anything is opened.
     */
    override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            T.showToast(activity, "蓝牙设备,请先打开蓝牙开关")
            return
        }
        // These four decode values go to the provider at /akdevice/adddevice, which opens device
        // control with the entry's custom name and MAC.
        if (devices!![position].decode == "16384"
            || devices!![position].decode == "16388"
            || devices!![position].decode == "21504"
            || devices!![position].decode == "21505"
        ) {
            val akProvider =
                ARouter.getInstance().build("/akdevice/adddevice").navigation() as IAkProviderNew
            if (activity != null) {
                val custom = devices!![position].custom
                val mac = devices!![position].mac
                akProvider.openDeviceControl(requireActivity(), custom, mac)
            }
        } else if (devices!![position].adapt_network_mode == 3) {
            val iterator = groupedItems.iterator()
            while (iterator.hasNext()) {
                val tmpItem = iterator.next()
                if (tmpItem.info!!.dcode == devices!![position].decode.toInt()) {
                    val intent = Intent(activity, ContainerAddDeviceActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DEVICE_ITEM", tmpItem.info!!)
                    intent.putExtra("ADD_DEVICE_BUNDLE", bundle)
                    startActivity(intent)
                    return
                }
            }
        } else {
            // Every other entry, including mode 2 ones outside the four values, gets a toast with
            // its decode.
            Toast.makeText(
                activity,
                "暂不支持设备类型：" + (devices!![position].decode),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    override fun onItemLongClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which onViewCreated reads for
         * BLE_DEVICE_BUNDLE or DEVICE_ITEM.
         */
        fun newInstance(bundle: Bundle): FindBleListFragment {
            val findBleListFragment = FindBleListFragment()
            findBleListFragment.arguments = bundle
            return findBleListFragment
        }
    }

}
