/*
 * Fills one device-list row per ModuleInfo with the name, mcode, optional selection box,
 * online/offline badge and added date. The base adapter calls convert for each bound row, and
 * refreshModules swaps the row data in place and redraws.
 */
package com.ixvatia.activity

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvirex.bribenex.R
import com.ixvatia.smart.ModuleInfo

class MyNewDeviceManagerAdapter(usableList: MutableList<ModuleInfo>,var showSelect:Boolean) :
    BaseQuickAdapter<ModuleInfo, BaseViewHolder>(R.layout.my_device_mannager_list_item,usableList ) {
    var modules = usableList
    /**
     * Clears and refills modules, the list handed to the base class at construction, instead of
     * assigning a new list, then notifyDataSetChanged rebinds every row.
     */
    fun refreshModules(modelList:List<ModuleInfo>){
        modules.clear()
        modules.addAll(modelList)
        notifyDataSetChanged()
    }
    override fun convert(helper: BaseViewHolder, item: ModuleInfo) {
        val deviceMenuBox = helper.getView<CheckBox>(R.id.device_menu_box)

        // showSelect is a public var read on each bind, so a change shows only after rows are
        // rebound; the box mirrors item.isChoose, and nothing here writes a click back to the
        // item.
        if (showSelect) {
            deviceMenuBox.visibility = View.VISIBLE
            deviceMenuBox.isChecked = item.isChoose
        } else {
            deviceMenuBox.visibility = View.GONE
        }

        helper.getView<TextView>(R.id.dev_usable_tv_name).text = item.name
        helper.getView<TextView>(R.id.dev_usable_tv_descript).text = item.mcode
        val textViewOnType =  helper.getView<TextView>(R.id.dev_usable_tv_status)
        if (item.isonline != null && item.isonline == "1") {
            //在线
            textViewOnType.setBackgroundResource(R.drawable.v2_kitchen_icon_but1)
            textViewOnType.setTextColor(ContextCompat.getColor(mContext,R.color.White))
            item.devstatus?.let {
                textViewOnType.text = it
            }
            textViewOnType.text = "在线"
            textViewOnType.visibility = View.VISIBLE
        } else {
            //设备版本是不支持显示
            if(item.mdcode == "38526"
                || item.mdcode == "40094"
                || item.is_intell == 2
                || item.mdcode == "41657"
                || item.mdcode == "41929"
                || item.mdcode == "42010") {

                // Reached for a device that is not online when its mdcode is one of the five
                // listed values or is_intell is 2: the badge is hidden instead of taking the
                // offline style.
                textViewOnType.visibility = View.GONE
            } else {
                //离线
                textViewOnType.setBackgroundResource(R.drawable.v2_kitchen_icon_but2)
                textViewOnType.setTextColor(ContextCompat.getColor(mContext,R.color.v1_text_color))
                textViewOnType.text = "离线"
                textViewOnType.visibility = View.VISIBLE
            }
        }

        // 添加时间
        helper.getView<TextView>(R.id.device_add_time).text = item.createdate + "添加"

        // Runs after the status branch, so a Bluetooth device gets the Bluetooth label in the
        // badge and its alias as the name; the badge's visibility stays as set above, so a hidden
        // badge remains hidden.
        if (item.isBluetoothDevice) {
            textViewOnType.text = "蓝牙设备"
            helper.getView<TextView>(R.id.dev_usable_tv_name).text = item.alias
        }
    }
}
