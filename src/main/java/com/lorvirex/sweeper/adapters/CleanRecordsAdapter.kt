/*
 * Binds each clean-log entry to one row of the clean records list: convert reads the entry's
 * payload strings and fills a status label with icon, a cleaning-mode label, and one combined
 * area/duration line.
 */
package com.lorvirex.sweeper.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.bean.CleanLogBean

class CleanRecordsAdapter(dataList: List<CleanLogBean>? = null) :
    BaseQuickAdapter<CleanLogBean, BaseViewHolder>(R.layout.clean_records_item, dataList) {

    override fun convert(helper: BaseViewHolder, item: CleanLogBean) {
        // 设定清扫状态文字和图标
        if ("0" == item.payload.clean_status) { // 0完成 其他为中断
            helper.setText(R.id.ivTaskTime, "清扫完成")
            helper.setImageResource(R.id.ivState, R.drawable.icon_sweeper_state_done)
        } else {
            helper.setText(R.id.ivTaskTime, "清扫中断")
            helper.setImageResource(R.id.ivState, R.drawable.icon_sweeper_state_error)
        }
        // 设定清扫模式
        if ("0" == item.payload.clean_type) {
            helper.setText(R.id.tvTaskMode, "全局清洁")
        } else if ("1" == item.payload.clean_type) {
            helper.setText(R.id.tvTaskMode, "划区清洁")
        } else if ("2" == item.payload.clean_type) {
            helper.setText(R.id.tvTaskMode, "选区清洁")
        } else if ("3" == item.payload.clean_type) {
            helper.setText(R.id.tvTaskMode, "定点清洁")
        }
        // 格式化清扫面积
        var area: Double = item.payload.clean_area.toLong().toDouble() / 100f
        var s = String.format("%.2f", area)
        // 拼接清扫面积与清扫时间
        helper.setText(R.id.tvTaskSpend, s + "㎡/" + item.payload.clean_length.toInt() + "min")
    }
}
