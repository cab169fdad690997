/*
 * Shows a device-management screen that lists the modules known to DeviceUpdataUtils together with
 * Bluetooth records stored in AKDaoSQL, and lets the user edit that list. Tapping the toolbar's
 * edit text switches editMode on: the adapter then shows only offline entries, and item clicks add
 * them to or remove them from selectedDevices. The size of that selection enables the delete and
 * rename icons. Deleting sends the selected Bluetooth entries to an ARouter-provided
 * IAkProviderNew and removes their local rows, then unbinds the network devices on the server by
 * their joined serial numbers. resetEditMode and the refresh MsgEvent both restore the full list.
 */
package com.ixvatia.activity

import android.bluetooth.BluetoothAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.hurom.util.DataTimeUtil
import com.lorvirex.bribenex.R
import com.lorvirex.p3.dialog.DialogUtils
import com.lorvirex.ricecooker.util.StringUtils
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.db.AKDaoSQL
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.T
import com.ixvatia.widget.BaseToolbar
import com.mirkowu.statusbarutil.StatusBarUtil
import lorvirex.com.commonlib.IAkProviderNew
import lorvirex.com.commonlib.data.AkDeviceBean
import kotlinx.android.synthetic.main.my_new_device_activity.*
import org.greenrobot.eventbus.EventBus

class MyNewDeviceActivity : JyActivity() {

    /**
     * Full list shown outside edit mode. It is reassigned from DeviceUpdataUtils in onCreate and
     * again on the refresh event, and each time local Bluetooth entries are appended to it.
     */
    private var allDevices = mutableListOf<ModuleInfo>()
    /**
     * Entries of allDevices whose isonline is "0", filled by refreshOfflineDevices. In edit mode,
     * clicked adapter positions index into this list, so its order must match what the adapter
     * shows.
     */
    private var offlineDevices = mutableListOf<ModuleInfo>()
    private var displayDevices = mutableListOf<ModuleInfo>()
    /**
     * User-chosen subset of offlineDevices. One or more entries enables delete, and exactly one
     * enables rename.
     */
    private var selectedDevices = mutableListOf<ModuleInfo>()
    private var editMode = false
    private lateinit var emptyView: View
    private lateinit var adapter: MyNewDeviceManagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_new_device_activity)
        allDevices = DeviceUpdataUtils.getInstance().displayModuleList
        // The last entry of the display list is dropped before local Bluetooth entries are
        // appended, so those appended entries are never removed here.
        allDevices.removeAt(allDevices.size - 1)
        // Sorting runs before loadLocalDevices, so only server entries are ordered. Example:
        // isonline "0","1","1" becomes "1","1","0", and the Bluetooth entries (all "0") follow
        // after them.
        sortByOnline()
        loadLocalDevices()
        initView()
        editMode = false
    }

    private fun initView() {
        // The adapter is built on displayDevices, which is filled with the contents of allDevices
        // at this point. Later views are set through refreshModules instead.
        displayDevices.addAll(allDevices)
        adapter = MyNewDeviceManagerAdapter(displayDevices, false)
        setupToolbar()
        emptyView = layoutInflater.inflate(R.layout.device_empty_view, recycler_view.parent as ViewGroup, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_desc).text = "还没有设备哟～"
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.setHasFixedSize(true)
        recycler_view.adapter = adapter
        if (allDevices.none()) adapter.setEmptyView(emptyView)
        // Every click rebuilds both icon states from selectedDevices, so the icons always match
        // the current selection.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (offlineDevices.isNotEmpty()) {
                if (offlineDevices[position].isChoose) {
                    offlineDevices[position].isChoose = false
                    selectedDevices.remove(offlineDevices[position])
                } else {
                    offlineDevices[position].isChoose = true
                    selectedDevices.add(offlineDevices[position])
                }
            }
            if (selectedDevices.isNotEmpty()) {
                delete_icon.also {
                    it.isEnabled = true
                    it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.delete_device, null))
                    it.setOnClickListener { showDeleteDialog() }
                }
            } else {
                delete_icon.also {
                    it.isEnabled = false
                    it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.delete_device_disable, null))
                    it.setOnClickListener(null)
                }
            }
            // Rename needs exactly one selection, which makes single() safe inside the listener.
            // Example: with two devices selected, delete stays enabled and rename is disabled.
            if (selectedDevices.size == 1) {
                rename_icon.also {
                    it.isEnabled = true
                    it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.rename_device, null))
                    it.setOnClickListener { onRenameRequested(selectedDevices.single()) }
                }
            } else {
                rename_icon.also {
                    it.isEnabled = false
                    it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.rename_device_disable, null))
                    it.setOnClickListener(null)
                }
            }
            // Redraws the rows so that changed isChoose flags show their selection marks.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Turns each stored Bluetooth record into an offline ModuleInfo whose mac and did are both the
     * record's address. This keeps the records in the edit-mode list and lets saveBluetoothDevices
     * find them again by mac. The entries are appended to allDevices, so callers reassign
     * allDevices before calling it again; otherwise entries would be duplicated.
     */
    private fun loadLocalDevices() {
        val list = AKDaoSQL.getInstance().loadAll()
        for (item in list) {
            val moduleInfo = ModuleInfo().also {
                it.mac = item.address
                it.alias = item.alias
                it.name = item.name
                it.createdate = DataTimeUtil.formatTimestamp(item.connectTime.toLong())
                it.isonline = "0"
                it.isBluetoothDevice = true
                it.did = item.address
            }
            // Only these four names get an mcode, and any other name gets "".
            when (item.name) {
                "JY_4000" -> moduleInfo.mcode = "A8"
                "JY_4004" -> moduleInfo.mcode = "A1"
                "JY_5400" -> moduleInfo.mcode = "IC1"
                "JY_5401" -> moduleInfo.mcode = "IC81"
                else -> moduleInfo.mcode = ""
            }
            allDevices.add(moduleInfo)
        }
    }

    // Lazy, because the listener hands itself to the "取消" button it puts up.
    val editClickListener: View.OnClickListener by lazy { View.OnClickListener {
        // The analytics event is logged on every tap, whether entering or leaving edit mode.
        JYUmOnlineStatistics.logEventWithParam(this@MyNewDeviceActivity, "Me", "DeviceManage", "Edit")
        // Both lists are cleared first because refreshOfflineDevices appends, and a new edit
        // session must start with no selection.
        offlineDevices.clear()
        selectedDevices.clear()
        if (!editMode) {
            editMode = true
            adapter.showSelect = true
            refreshOfflineDevices()
            findViewById<ConstraintLayout>(R.id.pop_layout).visibility = View.VISIBLE
            findViewById<BaseToolbar>(R.id.device_bar).run {
                removeAllRightView()
                // The listener hands itself to the cancel text it puts up. The next tap therefore
                // runs the else branch and leaves edit mode.
                addRightText("取消", ContextCompat.getColor(this@MyNewDeviceActivity, R.color.Pink), 16f, editClickListener)
            }
        } else {
            resetEditMode()
        }
    } }

    private fun setupToolbar() {
        StatusBarUtil.setLightMode(this)
        findViewById<BaseToolbar>(R.id.device_bar).run {
            setTitle("设备管理")
            addRightText("编辑", ContextCompat.getColor(this@MyNewDeviceActivity, R.color.Pink), 16f, editClickListener)
            setBottomDivider(ContextCompat.getColor(this@MyNewDeviceActivity, R.color.white), 16)
            hideBottomDivider()
            setTitleMode(0)
            setSubTextColor(Color.BLACK)
            setBackgroundColor(ContextCompat.getColor(this@MyNewDeviceActivity, R.color.White))
            setStatusBarTransparent()
            setStatusBarColor(ContextCompat.getColor(this@MyNewDeviceActivity, R.color.White))
            // The back arrow goes through backPressed, the same path as the system back key.
            addLeftImage(R.drawable.back_icon) { backPressed() }
        }
        // Lets the content draw under the status bar and makes its icons dark on the white bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setActionBar(findViewById(R.id.device_bar))
    }

    /**
     * Appends without clearing, so callers clear offlineDevices first. The entries are the same
     * objects held in allDevices, so isChoose, alias and name changes show in both lists. isChoose
     * is reset so that old selection marks don't return.
     */
    fun refreshOfflineDevices() {
        for (i in 0 until allDevices.size) {
            if (allDevices[i].isonline == "0") {
                allDevices[i].isChoose = false
                offlineDevices.add(allDevices[i])
            }
        }
        adapter.refreshModules(offlineDevices)
    }

    override fun onBackPressed() {
        backPressed()
    }

    /**
     * In edit mode, back only leaves edit mode. Otherwise the modules are reloaded through
     * DeviceUpdataUtils before the activity finishes.
     */
    private fun backPressed() {
        if (editMode) {
            resetEditMode()
        } else {
            DeviceUpdataUtils.getInstance().loadModules(this@MyNewDeviceActivity)
            finish()
        }
    }

    /**
     * Undoes everything the edit listener set up: it clears both lists, hides the pop layout,
     * restores the edit text, disables both icons and shows allDevices again.
     */
    private fun resetEditMode() {
        editMode = false
        offlineDevices.clear()
        selectedDevices.clear()
        findViewById<ConstraintLayout>(R.id.pop_layout).visibility = View.GONE
        adapter.showSelect = false
        findViewById<BaseToolbar>(R.id.device_bar).run {
            removeAllRightView()
            addRightText("编辑", ContextCompat.getColor(this@MyNewDeviceActivity, R.color.Pink), 16f, editClickListener)
        }
        delete_icon.also {
            it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.delete_device_disable, null))
            it.isEnabled = false
        }
        rename_icon.also {
            it.setImageDrawable(ResourcesCompat.getDrawable(it.resources, R.drawable.rename_device_disable, null))
            it.isEnabled = false
        }
        // With no devices, the adapter's data is cleared before the empty view is set, so no stale
        // offline rows stay visible.
        if (allDevices.none()) {
            adapter.setNewData(null)
            adapter.setEmptyView(emptyView)
        } else {
            adapter.refreshModules(allDevices)
        }
    }

    private fun showDeleteDialog() {
        // The event is logged before the empty check, so a tap with nothing selected still counts.
        JYUmOnlineStatistics.logEventWithParam(this@MyNewDeviceActivity, "Me", "DeviceManage", "Delete")
        if (selectedDevices.isEmpty()) {
            return
        }
        DialogUtils.showConfirmDialog(this@MyNewDeviceActivity, "请确认是否要删除当前所选设备?", "提醒:设备工作状态下不建议删除!", "取消", "删除",
                object : DialogUtils.SelectCallBack {
                    override fun selectYes() {
                        deleteDevices()
                    }

                    override fun selectNo() {}
                    override fun selectNormal() {}
                })
    }

    /**
     * 所选蓝牙设备交给 AK 模块处理并删除本地记录,蓝牙未打开时返回 false
     */
    private fun saveBluetoothDevices(): Boolean {
        // Only selected entries flagged as Bluetooth are handled here. Network devices are left
        // for deleteDevices.
        val bluetoothModules = selectedDevices.filterTo(mutableListOf()) { module -> module.isBluetoothDevice }
        if (bluetoothModules.isNotEmpty()) {
            // 先判断蓝牙是否打开
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                // 如果要删除的列表中有蓝牙设备,但是蓝牙没有打开
                T.showToast(this@MyNewDeviceActivity, "要删除列表中蓝牙设备,请先打开蓝牙开关")
                // Returning false makes deleteDevices stop before any network device is unbound,
                // so nothing in the selection is deleted.
                return false
            }
            // as? yields null when the routed object is not an IAkProviderNew. The connectDevice
            // call below is then skipped, but the local record is still deleted.
            val akProvider = ARouter.getInstance().build("/akdevice/adddevice").navigation() as? IAkProviderNew

            for (device in bluetoothModules) {
                // !! throws if no stored record matches the mac. Entries from loadLocalDevices use
                // the record address as mac, so they match.
                val akBean = AKDaoSQL.getInstance().findByKey(device.mac)!!
                val akDeviceBean = AkDeviceBean().also {
                    it.address = akBean.address
                    it.deviceId = akBean.deviceId
                    it.blueType = akBean.blueType
                    it.name = akBean.name
                    it.alias = akBean.alias
                    it.hardVersion = akBean.hardVersion
                    it.softVersion = akBean.softVersion
                    it.desc = akBean.desc
                    it.type = akBean.type
                    it.connectTime = akBean.connectTime
                    it.status = "1"
                }
                akProvider?.connectDevice(this@MyNewDeviceActivity, akDeviceBean)
                AKDaoSQL.getInstance().delete(akBean)
            }
        }
        // Also returns true when the selection holds no Bluetooth devices, so network deletion can
        // go ahead.
        return true
    }

    /**
     * Bluetooth entries are handled first, and network entries only if that step succeeds.
     */
    private fun deleteDevices() {
        if (!saveBluetoothDevices()) return
        val networkDevices = selectedDevices
                .filter { !it.isBluetoothDevice }
        // Example: two network devices with sn "X" and "Y" give "X|Y". The value is null when
        // Cons.sessionKey is null.
        val deviceSN = networkDevices.joinSerialNumbers()
        // With only Bluetooth devices selected, no request is made. The posted code is the one
        // onMessageEvent handles by rebuilding the list.
        if (networkDevices.isEmpty()) {
            // 通知刷新设备列表
            EventBus.getDefault().post(MsgEvent(57446, null))
            return
        }
        JYHttpDS1().unbindDevice(deviceSN, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                result?.let {
                    if (it.code == 0) {
                        // A result code of 0 counts as success. A null result and failed() both
                        // show the network message.
                        DeviceUpdataUtils.getInstance().loadModules(this@MyNewDeviceActivity)
                    } else {
                        T.showToast(this@MyNewDeviceActivity, "删除设备失败，请稍后重试")
                    }
                } ?: T.showToast(this@MyNewDeviceActivity, "网络不给力，请稍后尝试删除设备")
            }

            override fun failed(msg: String?) {
                T.showToast(this@MyNewDeviceActivity, "网络不给力，请稍后尝试删除设备")
            }
        })
    }

    /**
     * Bluetooth entries are renamed locally by mac, and network entries are renamed on the server
     * by sn.
     */
    private fun onRenameRequested(device: ModuleInfo) {
        if (device.isBluetoothDevice) {
            showRenameDialog(device, true)
        } else {
            showRenameDialog(device, false)
        }
    }

    private fun showRenameDialog(device: ModuleInfo, isBluetooth: Boolean) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dilog_rename_dev, null)
        builder.setView(view)
        val etUserName = view.findViewById<EditText>(R.id.edt_dev_name)
        val dialog = builder.show()
        view.findViewById<TextView>(R.id.dig_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<TextView>(R.id.dig_confirm).setOnClickListener {
            val newName = etUserName.text.toString()
            if (newName.isBlank()) {
                T.showToast(this@MyNewDeviceActivity, "设备名不能为空")
            } else if (StringUtils.getDisplayWidth(newName) < 12) {
                if (isBluetooth) {
                    updateAlias(device.mac, newName)
                } else {
                    renameDevice(device.sn, newName)
                }
                dialog.dismiss()
            } else {
                T.showToast(this@MyNewDeviceActivity, "设备名不能超过11个字符")
            }
        }
    }

    /**
     * The alias is written to the local record first, then to the in-memory entry equal to
     * selectedDevices[0]. That entry is the renamed device, because rename is enabled only for a
     * single selection.
     */
    private fun updateAlias(mac: String, alias: String) {
        val bean = AKDaoSQL.getInstance().findByKey(mac)
        bean.alias = alias
        AKDaoSQL.getInstance().update(bean)
        val position = offlineDevices.indexOf(selectedDevices[0])
        offlineDevices[position].alias = alias
        adapter.refreshModules(offlineDevices)
    }

    private fun renameDevice(sn: String?, name: String?) {
        // A device without sn is skipped with no request and no toast.
        if (sn == null) return
        JYHttpDS1().renameDevice(sn, name, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            override fun Success(result: BaseResult<Any>?) {
                if (result == null || result.code != 0) {
                    T.showToast(this@MyNewDeviceActivity, "重命名设备失败，请稍后重试")
                    return
                }
                // The in-memory name changes only after the server returns code 0. The stored list
                // is not reloaded here.
                offlineDevices.let {
                    val position = it.indexOf(selectedDevices[0])
                    it[position].name = name
                }
                adapter.refreshModules(offlineDevices)
            }

            override fun failed(msg: String?) {
                T.showToast(this@MyNewDeviceActivity, "网络不给力，请稍后尝试重命名设备")
            }
        })
    }

    private fun sortByOnline() {
        // isonline is compared as a string in descending order, so "1" sorts before "0".
        allDevices.sortWith(Comparator { o1, o2 ->
            o2.isonline.compareTo(o1.isonline)
        })
    }

    override fun onMessageEvent(event: MsgEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // 设备列表需要刷新
            57446 -> {
                // Rebuilds allDevices in the same order as onCreate (reassign, drop the last
                // entry, append local records), though without sorting.
                allDevices = DeviceUpdataUtils.getInstance().displayModuleList
                allDevices.removeAt(allDevices.size - 1)
                loadLocalDevices()
                // Leaves edit mode and shows the rebuilt allDevices, or the empty view if it holds
                // nothing.
                resetEditMode()
            }
        }
    }

}

/**
 * Joins serial numbers with "|", e.g. sn "A", "B", "C" give "A|B|C". One device gives no
 * separator, and an empty list gives "". The result is null whenever Cons.sessionKey is null.
 */
private fun List<ModuleInfo>.joinSerialNumbers(): String? = if (Cons.sessionKey == null) {
    null
} else {
    StringBuilder().apply {
        // Only the last index is appended without a trailing separator, so one device gives just
        // its sn.
        for (i in 0 until this@joinSerialNumbers.size) {
            if (i == this@joinSerialNumbers.size - 1) {
                append(this@joinSerialNumbers[i].sn)
            } else {
                append(this@joinSerialNumbers[i].sn)
                append("|")
            }
        }
    }.toString()
}
