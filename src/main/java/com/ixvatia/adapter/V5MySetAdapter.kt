/*
 * Builds the "my" page menu from two parallel top-level lists of titles and icons.
 */
package com.ixvatia.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvirex.bribenex.R

// 我的页菜单：顺序与 V5MySetFragment 的点击位置 0–3 一致
val menuTitles = mutableListOf("我的设备", "设备共享", "意见反馈", "设置")
val menuIcons = intArrayOf(R.drawable.icon_my_device, R.drawable.icon_my_share, R.drawable.icon_my_feedback, R.drawable.icon_my_setting)

class V5MySetAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.v5_my_set_fragment_item, menuTitles){

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.v5setItemText,item)
        // The icon is chosen by layout position, so both lists must keep the same length and
        // order, and the row position must match the list index.
        helper.setImageResource(R.id.v5setIconImg,menuIcons[helper.layoutPosition])
    }

}
