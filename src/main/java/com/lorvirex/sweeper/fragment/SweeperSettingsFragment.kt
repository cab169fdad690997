/*
 * A sweeper device's settings screen that turns each tapped row into one action: a toast, a
 * sub-page swapped into R.id.fragment, the share-control activity, a rename dialog or a delete
 * confirmation. Device data is read from Cons.getModuleInfo() each time it is needed, not cached.
 * Rename and delete requests go through JYHttpDS1 with callbacks. A successful delete closes the
 * host activity, posts a LiveEventBus event and reloads the device list.
 */
package com.lorvirex.sweeper.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.p3.dialog.DialogUtils
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.shareControl.ShareControlActivity
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.T
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showToast
import kotlinx.android.synthetic.main.sweeper_settings_fragment.*

class SweeperSettingsFragment : SweeperBaseFragment(){

    companion object{

        /**
         * Takes no arguments, so the new screen reads all of its device state from Cons.
         */
        fun newInstance(): SweeperSettingsFragment {
            return SweeperSettingsFragment()
        }
    }

    // The synthetic index1 to index14 properties resolve against this inflated view, so they can
    // only be used after this method returns, as onActivityCreated does.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sweeper_settings_fragment, container, false)
    }

    // Every row gets a throttled click listener so that fast repeated taps do not push the same
    // page twice.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("设备管理")
        resetTitleBar()
        // The partition and map rows only show a toast and open nothing.
        this.index1.setThrottledClickListener{
            showToast("编辑分区")
        }
        //定时清扫
        this.index2.setThrottledClickListener{
            // Each navigation row swaps in a fresh fragment instance and uses its class name as
            // the tag.
            replaceFragment(R.id.fragment,TimingCleanFragment.newInstance(),true,"TimingCleanFragment")
        }
        //清扫记录
        this.index3.setThrottledClickListener{
            replaceFragment(R.id.fragment, CleanRecordsFragment.newInstance(),true, "CleanRecordsFragment")
        }
        //查看耗材
        this.index4.setThrottledClickListener{
            replaceFragment(R.id.fragment, ConsumablesFragment.newInstance(),true, "ConsumablesFragment")
        }
        //地图管理
        this.index5.setThrottledClickListener{
            showToast("地图管理")
        }
        //夜间勿扰
        this.index6.setThrottledClickListener{
            replaceFragment(R.id.fragment, NoDisturbFragment.newInstance(),true, "NoDisturbFragment")
        }
        //遥控模式
        this.index7.setThrottledClickListener{
            replaceFragment(R.id.fragment, RemoteControlFragment.newInstance(),true, "RemoteControlFragment")
        }
        this.index8.setThrottledClickListener{
            replaceFragment(R.id.fragment, SweeperFrequentFragment.newInstance(),true, "SweeperFrequentFragment")
        }
        this.index9.setThrottledClickListener{
            replaceFragment(R.id.fragment, BreakWashFragment.newInstance(),true, "BreakWashFragment")
        }
        //设备改名
        this.index10.setThrottledClickListener{
            // A new ModuleInfo carries only the current name into the dialog; the rename request
            // reads the serial number from Cons again.
            var module = ModuleInfo()
            module.name = Cons.getModuleInfo().dname
            showRenameDialog(module)
        }
        // Share control stays visible only when ismain is exactly "1"; any other value, including
        // null, hides the row, so its listener never fires.
        if("1" != Cons.getModuleInfo().ismain){
            index11.visibility = View.GONE
        }
        //共享控制
        this.index11.setThrottledClickListener{
            val intent = Intent(this.activity,ShareControlActivity::class.java)
            // The serial number goes under the extra key "-1", and FROM is "1";
            // ShareControlActivity must read them under those same keys.
            intent.putExtra("-1",Cons.getModuleInfo().sn)
            intent.putExtra("dname",Cons.getModuleInfo().dname)
            intent.putExtra("mdcode",Cons.getModuleInfo().mdcode)
            intent.putExtra("place",Cons.getModuleInfo().place)
            intent.putExtra("FROM","1")
            startActivity(intent)
        }
        //固件更新
        this.index12.setThrottledClickListener{
            replaceFragment(R.id.fragment, FirmwareUpdateFragment.newInstance(),true, "FirmwareUpdateFragment")
        }
        //设备信息
        this.index13.setThrottledClickListener{
            replaceFragment(R.id.fragment, DeviceInfoFragment.newInstance(),true, "DeviceInfoFragment")
        }
        this.index14.setThrottledClickListener{
            // Only the confirm button, selectYes, starts deletion; the other two choices do
            // nothing.
            DialogUtils.showConfirmDialog( context,"请确认是否要删除当前所选设备?", "提醒:设备工作状态下不建议删除!", "取消","删除", object : DialogUtils.SelectCallBack {
                override fun selectYes() {
                    deleteDevice()
                }

                override fun selectNo() {

                }

                override fun selectNormal() {

                }

            })
        }
    }

    //打开dialog
    private fun showRenameDialog(module: ModuleInfo){
        // The !! throws if the fragment is no longer attached when the row is tapped.
        val builder = AlertDialog.Builder(this.context!!)
        var contentView =  layoutInflater.inflate(R.layout.dilog_rename_dev, null)
        builder.setView(contentView)
        val name = contentView.findViewById<EditText>(R.id.edt_dev_name)
        name.setText(module.name)
        name.setSelection(module.name.length)
        // show() returns the dialog, which the two buttons below need so they can dismiss it.
        var dialog = builder.show()
        var dig_cancel = contentView.findViewById<TextView>(R.id.dig_cancel)
        var dig_confirm = contentView.findViewById<TextView>(R.id.dig_confirm)
        dig_cancel.setOnClickListener{
            dialog.dismiss()
        }
        dig_confirm.setOnClickListener{
            val dName = name.text.toString()
            // Blank names and names of 9 or more characters are rejected, and the dialog stays
            // open; for example, an 8-character name passes and a 9-character name fails.
            if (dName.isBlank()) {
                showToast("设备名不能为空")
            } else if (dName.length >= 9) {
                showToast("设备名不能超过8个字符")
            } else {
                // The dialog closes as soon as the request is sent, before the server replies.
                renameDevice(this.context!!,Cons.getModuleInfo().sn,dName)
                dialog.dismiss()
            }
        }
    }
    //删除设备
    private fun deleteDevice(){
        // The device is unbound by the serial number of the module currently stored in Cons.
        JYHttpDS1().unbindDevice(Cons.getModuleInfo().sn,object:JYHttpDS1.LorvirexCallBack<BaseResult<Any>>{
            override fun Success(dataBean: BaseResult<Any>?) {
                if (dataBean != null) {
                    // Only code 0 counts as success; the activity is finished first, then the
                    // event is posted and the module list is reloaded with that same activity.
                    if(dataBean.code == 0) {
                        this@SweeperSettingsFragment.activity!!.finish()
                        LiveEventBus.get<Boolean>("SWEEPER_PAGE_DESTORY").post(true)
                        DeviceUpdataUtils.getInstance().loadModules(this@SweeperSettingsFragment.activity)
                    }else{
                        // A non-zero code gets its own message, while a null body and a transport
                        // failure both show the network message.
                        T.showToast(this@SweeperSettingsFragment.activity,"删除设备失败，请稍后重试")
                    }
                } else {
                    T.showToast(this@SweeperSettingsFragment.activity,"网络不给力，请稍后尝试删除设备")
                }
            }

            override fun failed(msg: String) {
                T.showToast(this@SweeperSettingsFragment.activity,"网络不给力，请稍后尝试删除设备")
            }
        })

    }

    private fun renameDevice(context:Context,sn: String?,dName:String) {
        JYHttpDS1().renameDevice(sn,dName,object:JYHttpDS1.LorvirexCallBack<BaseResult<Any>>{
            override fun Success(dataBean: BaseResult<Any>?) {
                // The server's message is shown whatever its code, so a refused rename is reported
                // the same way as an accepted one.
                showToast(dataBean!!.msg)
            }

            override fun failed(msg: String) {
                // On failure, the raw failure text is shown to the user as is.
                showToast(msg)
            }
        })
    }
}
