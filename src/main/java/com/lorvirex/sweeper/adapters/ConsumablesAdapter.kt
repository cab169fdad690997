/*
 * Shows three consumable rows, side brush, mop and filter, chosen by row position, each with the
 * remaining hours and a progress bar whose maximum is 5. Reset buttons call companion handlers
 * that pass this adapter and a consumable code to setConsumable, which sends RESET_LEFT_TIME
 * through JYHttpDS1. On success it posts true on the "SWEEPER_DELETE_TIMING" channel, the same
 * event the clock adapter's deletion posts. The buy handlers have empty bodies.
 */
package com.lorvirex.sweeper.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons

class ConsumablesAdapter(dataList: List<Int>? = null) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.consumables_item, dataList) {

    /**
     * Which consumable a row shows depends on layoutPosition, not on the data, so the list must be
     * ordered side brush, mop, filter; rows past position 2 get no content, and a null value
     * throws at the !! below.
     */
    override fun convert(helper: BaseViewHolder, integer: Int?) {
        if (helper.layoutPosition == 0) { //边刷
            // 设置边刷item
            helper.setText(R.id.itemName, "边刷") // 消耗品名称
            helper.setText(R.id.timeLeft, "剩余" + integer + "小时") // 剩余时间
            // The bar tops out at 5, so 8 remaining hours shows a full bar while the text still
            // reads "剩余8小时".
            helper.setMax(R.id.progressBar, 5) // 进度条最大值
            helper.setProgress(R.id.progressBar, integer!!) // 进度条当前值
            // 点击相关事件
            helper.setOnClickListener(R.id.tvReset) { onSideBrushResetClick(this, it) }
            helper.setOnClickListener(R.id.tvBuyNow) { onSideBrushBuyClick(it) }
        } else if (helper.layoutPosition == 1) { //抹布
            helper.setText(R.id.itemName, "抹布")
            helper.setText(R.id.timeLeft, "剩余" + integer + "小时") // 剩余时间
            helper.setMax(R.id.progressBar, 5) // 进度条最大值
            helper.setProgress(R.id.progressBar, integer!!) // 进度条当前值
            // 点击相关事件
            helper.setOnClickListener(R.id.tvReset) { onMopResetClick(this, it) }
            helper.setOnClickListener(R.id.tvBuyNow) { onMopBuyClick(it) }
        } else if (helper.layoutPosition == 2) { //滤芯
            helper.setText(R.id.itemName, "滤芯")
            helper.setText(R.id.timeLeft, "剩余" + integer + "小时") // 剩余时间
            helper.setMax(R.id.progressBar, 5) // 进度条最大值
            helper.setProgress(R.id.progressBar, integer!!) // 进度条当前值
            // 点击相关事件
            helper.setOnClickListener(R.id.tvReset) { onFilterResetClick(this, it) }
            helper.setOnClickListener(R.id.tvBuyNow) { onFilterBuyClick(it) }
        }
    }

    /**
     * Builds the same module, device and user fields as other sweeper calls, with the consumable
     * code as the only argument.
     */
    private fun setConsumable(consumable: Int) { // 1边刷 3抹布 2滤芯
        val params: MutableMap<String, Any> = HashMap()
        params["mdcode"] = Cons.getModuleInfo().mdcode
        params["dev_id"] = Cons.getModuleInfo().did
        params["user_id"] = Cons.userInfo.id
        params["method_name"] = "RESET_LEFT_TIME"
        val args = JsonObject()
        args.addProperty("consumable", consumable)
        params["args"] = args
        JYHttpDS1().excuteSweeperMethod(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
                override fun Success(result: BaseResult<Any>?) {
                    val msg = "consumable Success: " + result!!.msg + "，值：" + result.data
                    // Any observer of this timing channel also reacts to consumable resets.
                    LiveEventBus
                        .get<Boolean>("SWEEPER_DELETE_TIMING").post(true)
                }

                // A failed reset shows nothing to the user and leaves the rows unchanged.
                override fun failed(msg: String) {
                    val msg = "consumable failed: $msg"
                }
            })
    }

    companion object {
        /**
         * 边刷重置按钮监听：请求服务器重置剩余时间
         * @param view 边刷重置按钮
         */
        fun onSideBrushResetClick(adapter: ConsumablesAdapter, view: View) {
            adapter.setConsumable(1)
        }

        /**
         * 抹布重置按钮监听：请求服务器重置剩余时间
         * @param view 抹布重置按钮
         */
        fun onMopResetClick(adapter: ConsumablesAdapter, view: View) {
            adapter.setConsumable(3)
        }

        /**
         * 滤芯重置按钮监听：请求服务器重置剩余时间
         * @param view 滤芯重置按钮
         */
        fun onFilterResetClick(adapter: ConsumablesAdapter, view: View) {
            adapter.setConsumable(2)
        }

        /**
         * 边刷购买按钮：无操作
         * @param view 边刷购买按钮
         */
        fun onSideBrushBuyClick(view: View) {
        }

        /**
         * 抹布购买按钮：无操作
         * @param view 抹布购买按钮
         */
        fun onMopBuyClick(view: View) {
        }

        /**
         * 滤芯购买按钮：无操作
         * @param view 滤芯购买按钮
         */
        fun onFilterBuyClick(view: View) {
        }
    }
}
