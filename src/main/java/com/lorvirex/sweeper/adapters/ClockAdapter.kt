/*
 * Renders each timed cleaning plan as a row: convert turns the plan's epoch-seconds start time
 * into an HH:mm label, maps the suction and water codes to text, and expands the repeat bitmask
 * into weekday names. Its delete button sends a DELETE_TIMING_CLEAR_PLAN request through
 * JYHttpDS1, and on success it posts true on the "SWEEPER_DELETE_TIMING" LiveEventBus channel for
 * listeners to act on. Clicks on the row content go to the adapter's child-click listener through
 * addOnClickListener.
 */
package com.lorvirex.sweeper.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClockAdapter(dataList: List<SweeperTimingCleanBean.InfoBean.ClearPlanListBean>? = null) :
    BaseQuickAdapter<SweeperTimingCleanBean.InfoBean.ClearPlanListBean, BaseViewHolder>(R.layout.clock_item, dataList) {

    override fun convert(helper: BaseViewHolder, bean: SweeperTimingCleanBean.InfoBean.ClearPlanListBean?) {
        // 将start_time（字符串）转换为int
        val start_time = bean!!.start_time
        // The start time is parsed as a decimal string; an empty or non-numeric value throws
        // NumberFormatException, and toInt keeps only the low 32 bits of a larger number.
        val intValue = BigInteger(start_time, 10).toInt()
        // 转日期
        val date = Date(intValue.toLong() * 1000)
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        val time = format.format(date) // 获取定时时间
        // 显示定时时间
        helper.setText(R.id.tvModeTime,time)

        // 显示运行模式
        val clean_power = bean.clean_power
        // Codes other than "0", "1" and "2" set no text, so a recycled row keeps the old label;
        // the same holds for the water mode below.
        when (clean_power) {
            "0" -> helper.setText(R.id.tvRunMode, "标准")
            "1" -> helper.setText(R.id.tvRunMode, "静音")
            "2" -> helper.setText(R.id.tvRunMode, "强劲")
        }
        // 显示水箱模式
        val humidity = bean.humidity
        when (humidity) {
            "0" -> helper.setText(R.id.tvWaterMode, "轻缓")
            "1" -> helper.setText(R.id.tvWaterMode, "标准")
            "2" -> helper.setText(R.id.tvWaterMode, "强劲")
        }
        // The label shows the plan id itself, not the row position, for example "定时7".
        val clearPlanSort = bean.timing_clear_plan_id
        // 显示定时模式说明
        helper.setText(R.id.tvModeName, "定时" + clearPlanSort)
        // 显示每周重复的日期
        val timing_repetion = bean.timing_repetion
        // timing_repetion must be a decimal integer string, or toInt throws.
        helper.setText(R.id.tvModeDate,formatRepeatDays(timing_repetion.toInt()))

        // 删除定时
        helper.setOnClickListener(R.id.btn_delete, View.OnClickListener {
            // This adapter does not remove the row; any refresh happens only through listeners of
            // the event posted on success.
            deleteTimingPlan(bean, it)
        })
        // 条目点击事件
        helper.addOnClickListener(R.id.cl_item_clock_content) }

    /**
     * 每周重复日期的字符串 0101010 -> 周二 周四 周六
     */
    private fun formatRepeatDays(i: Int): String {
        // The first loop writes bits 7 down to 0 of i, highest first, by testing bit 7 and
        // shifting left; later shifts leave bits above 8 that the 0x80 mask ignores.
        val binaryString = StringBuilder()
        var weekNumber = i
        val len = 8 // 取低8位，最高位不使用
        for (j in 0 until len) { // 取当前最高位
            // Infix and binds tighter than ==, so this tests (0x80 and weekNumber) == 0.
            binaryString.append(if (0x80 and weekNumber == 0) 0 else 1)
            // 左移一位
            weekNumber = weekNumber shl 1
        }
        // 周几的字符串拼接
        val stringBuilder = StringBuilder()
        // Reversing puts bit 0 at index 0, so bit 0 maps to 周一 through bit 6 to 周日, and bit 7 is
        // skipped; for example 42 (binary 0101010) yields "周二 周四 周六 ".
        for ((index, value) in binaryString.toString().reversed().withIndex()) {
            when (index) {
                0 -> if (value == '1') {
                    stringBuilder.append("周一 ")
                }
                1 -> if (value == '1') {
                    stringBuilder.append("周二 ")
                }
                2 -> if (value == '1') {
                    stringBuilder.append("周三 ")
                }
                3 -> if (value == '1') {
                    stringBuilder.append("周四 ")
                }
                4 -> if (value == '1') {
                    stringBuilder.append("周五 ")
                }
                5 -> if (value == '1') {
                    stringBuilder.append("周六 ")
                }
                6 -> if (value == '1') {
                    stringBuilder.append("周日 ")
                }
            }
        }
        // Each day keeps a trailing space, and an input with none of bits 0 to 6 set yields an
        // empty string.
        return stringBuilder.toString()
    }

    companion object {
        /**
         * 点击删除定时清洁计划
         * @param data bean 定时清洁计划实例
         * @param view view视图
         */
        private fun deleteTimingPlan(
            data: SweeperTimingCleanBean.InfoBean.ClearPlanListBean,
            view: View
        ) {
            // The request names the current module, device and user from Cons and carries the plan
            // id as its only argument.
            val params: MutableMap<String, Any> = HashMap()
            params["mdcode"] = Cons.getModuleInfo().mdcode
            params["dev_id"] = Cons.getModuleInfo().did
            params["user_id"] = Cons.userInfo.id
            params["method_name"] = "DELETE_TIMING_CLEAR_PLAN"
            val args = JsonObject()
            args.addProperty("timing_clear_plan_id", data.timing_clear_plan_id)
            params["args"] = args
            // The result is asserted non-null on success; on failure nothing is posted, so the
            // list stays as it was.
            JYHttpDS1().excuteSweeperMethod(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
                    override fun Success(result: BaseResult<Any>?) {
                        val msg = "timing_clear_plan Success: " + result!!.msg + "，值：" + result.data
                        LiveEventBus
                            .get<Boolean>("SWEEPER_DELETE_TIMING").post(true)
                    }

                    override fun failed(msg: String) {
                        val msg = "timing_clear_plan failed: $msg"
                    }

                })
        }
    }
}
