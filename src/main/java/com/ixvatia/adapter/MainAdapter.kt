/*
 * Binds device cards on the main page. A did of "0" marks the add-device placeholder, which shows
 * only addDevGroup. Any other row chooses its name and status badge by branch: Bluetooth devices
 * show the alias with no badge, four model codes show a fixed NFC badge styled like "order",
 * is_intell 2 shows no badge, and the rest map isonline through the MainAdapterKt helpers. The
 * place text, a badge clear for model 42010 and the image load then follow for every
 * non-placeholder row.
 */
package com.ixvatia.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualania.ImageLoader
import com.lorvirex.bribenex.R
import com.ixvatia.smart.ModuleInfo

/**
 * The list defaults to null when none is passed.
 */
class MainAdapter(usableList: List<ModuleInfo>? = null) : BaseQuickAdapter<ModuleInfo, BaseViewHolder>(R.layout.v5_main_fragment_item,usableList) {
    override fun convert(helper: BaseViewHolder, item: ModuleInfo) {
        if (item.did == "0"){
            helper.getView<Group>(R.id.addDevGroup).visibility = View.VISIBLE
            helper.getView<Group>(R.id.defaultGroup).visibility = View.GONE
        } else {
            // Only an explicit true selects the Bluetooth branch; it shows the alias rather than
            // dname and blanks the badge.
            if (item.isBluetoothDevice == true) {
                helper.setText(R.id.itemNameText,item.alias)
                helper.setText(R.id.itemStatusText,"")
                helper.setBackgroundRes(R.id.itemStatusText, 0)
                helper.setChecked(R.id.itemStatusText, false)
            } else if(item.mdcode == "38526"||item.mdcode=="40094"||item.mdcode=="41657"||item.mdcode =="41929"){
                // 这些型号固定显示 NFC 状态
                helper.setText(R.id.itemNameText,item.dname)
                helper.setChecked(R.id.itemStatusText, false)
                helper.setText(R.id.itemStatusText, "NFC")
                helper.setBackgroundRes(R.id.itemStatusText, statusBackgroundRes("order"))
                helper.setTextColor(R.id.itemStatusText, statusColor("order"))
            } else {
                if (item.is_intell == 2){
                    helper.setChecked(R.id.itemStatusText, false)
                    helper.setText(R.id.itemNameText,item.dname)
                    helper.setText(R.id.itemStatusText,"")
                    helper.setBackgroundRes(R.id.itemStatusText, 0)
                } else {
                    helper.setChecked(R.id.itemStatusText, false)
                    helper.setText(R.id.itemNameText,item.dname)
                    //根据状态给出不同的状态显示以及背景颜色
                    val status = item.isonline
                    // For example, isonline "1" gives 在线 on the online background in #0083f3, and
                    // "0" gives 离线 on the offline background in grey.
                    helper.setText(R.id.itemStatusText, statusLabel( status))
                    helper.setBackgroundRes(R.id.itemStatusText, statusBackgroundRes( status))
                    helper.setTextColor(R.id.itemStatusText,  statusColor( status))
                }
            }
            helper.setText(R.id.itemCategoryText,item.place)
            // is_intell 2 overwrites the place just set with empty text, matching the missing
            // badge above.
            if (item.is_intell == 2){
                helper.setText(R.id.itemCategoryText,"")
            }
            // Runs after every branch, so model 42010 always ends with an empty, unchecked badge
            // without a background, whatever the branch set.
            if (item.mdcode.equals("42010"))
            {
                helper.setText(R.id.itemStatusText,"")
                helper.setBackgroundRes(R.id.itemStatusText, 0)
                helper.setChecked(R.id.itemStatusText, false)
            }
            ImageLoader.getInstance().loadImageWithSize(mContext, item.modelimage, helper.getView<ImageView>(R.id.deviceImg), R.drawable.home_content1, 10)
            helper.getView<Group>(R.id.addDevGroup).visibility = View.GONE
            helper.getView<Group>(R.id.defaultGroup).visibility = View.VISIBLE
        }
    }
}
