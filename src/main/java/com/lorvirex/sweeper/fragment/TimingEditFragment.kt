/*
 * Builds or edits a timed cleaning plan for a sweeper device and sends it to the server as a
 * SET_TIMING_CLEAR_PLAN call. The plan holds a start time, repeat days, cleaning mode, suction
 * level and water level. onCreate picks add or edit mode from the arguments, seeds the four
 * selection lists and the start time, and mirrors them into SPUtils under fixed keys.
 * onActivityCreated then fills the tiles either from the passed plan bean or from those stored
 * values. Each tile opens a child screen with the current list, and that screen's answer returns
 * through LiveEventBus, which writes SPUtils and clears editMode so the next onActivityCreated
 * reads the stored values.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.cooker.dto.Time
import com.lorvirex.et05.widget.ToastUtils
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean
import com.lorvirex.sweeper.customview.ListTile
import com.lorvirex.widget.TimePicker
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.util.kotlin.setThrottledClickListener
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimingEditFragment : SweeperBaseFragment() {
    /**
     * Selected codes per setting. Mode, suction and water use only index 0 once set. Days hold
     * weekday numbers 1 to 7, with 1 shown as Monday. An empty list means nothing is chosen, and
     * savePlan refuses to send.
     */
    private var dayList = arrayListOf<Int>()
    private var modeList = arrayListOf<Int>()
    private var suctionList = arrayListOf<Int>()
    private var waterList = arrayListOf<Int>()
    /**
     * Zero-padded "HH:mm", or empty when no time is chosen; the picker then defaults to one hour
     * from now.
     */
    private var startTime = ""

    /**
     * addMode only affects the title text. editMode starts true when arguments exist, and any
     * LiveEventBus result clears it.
     */
    private var addMode = true
    private var editMode = false

    /**
     * Stays default-constructed in add mode; the save menu chooses update or create from its
     * timing_clear_plan_id.
     */
    private var clearPlan = SweeperTimingCleanBean.InfoBean.ClearPlanListBean()

    private var listsRestored = false

    /**
     * Created anew on every start-time tap by initBottomSheetDialog, so these are unset until the
     * first tap.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var dialogView: View
    private lateinit var picker: TimePicker

    companion object {
        const val titleKey = "title"

        /**
         * Each key is both a LiveEventBus channel and an SPUtils key. Child screens post to the
         * channel, and this fragment stores what arrives under the same key.
         */
        private const val DAY_LIST = "SWEEPER_DAY_LIST"
        private const val MODE_LIST = "SWEEPER_MODE"
        private const val SUCTION_LIST = "SWEEPER_SUCTION"
        private const val WATER_LIST = "SWEEPER_WATER"

        /**
         * A null bundle gives add mode. Any non-null bundle puts onCreate in edit mode, and the
         * bundle must then carry a serializable "cleanPlanBean".
         */
        fun newInstance(bundle: Bundle? = null): TimingEditFragment {
            val fragment = TimingEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Shows a bottom sheet with a time picker preset to the current start time. Only the Ensure
     * button writes the choice back into startTime, the first tile and SPUtils; Cancel leaves them
     * unchanged.
     */
    private fun initBottomSheetDialog() {
        bottomSheetDialog = BottomSheetDialog(
            getConfigActivity(),
            R.style.CustomBottomSheetStyle
        )

        dialogView = layoutInflater.inflate(R.layout.dialog_sweeper_bottom, null)

        bottomSheetDialog.setContentView(dialogView)

        picker = dialogView.findViewById(R.id.timepicker)

        dialogView.findViewById<TextView>(R.id.tvCancel).setThrottledClickListener { bottomSheetDialog.dismiss() }
        // The default is one hour from now, and Calendar rolls over the day: at 23:30 the picker
        // opens at 00:30.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis() + 60 * 60 * 1000
        val calendarTime = Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        if(TextUtils.isEmpty(startTime)){
            picker.setCurrTime(calendarTime)
        }else{
            // Expects "HH:mm". A value without a colon leaves the picker at its own initial time.
            val split = startTime.split(":")
            if (split.size >= 2) {
                val time = Time(split[0].toInt(), split[1].toInt())
                picker.setCurrTime(time)
            }
        }


        // Only receives live changes while scrolling; nothing here commits them.
        picker.setOnTimePickerValueChangeEvent { time12 -> onTimeSelected(time12) }

        dialogView.findViewById<TextView>(R.id.tvEnsure).setThrottledClickListener {
            val showTime = "${picker.hour.value}小时${picker.min.value}分钟"
            val message = "initBottomSheetDialog: $showTime"
            // %2d pads with a space and the replace turns it into a zero, so hour 7 and minute 5
            // become "07:05".
            startTime = "${String.format("%2d", picker.hour.value ).replace(" ","0")}:${String.format("%2d", picker.min.value).replace(" ","0")}"
            requireView().findViewById<ListTile>(R.id.ltIndex1).setDescription(startTime)
            // Saved so that a later onActivityCreated outside edit mode can restore it from
            // SPUtils.
            SPUtils.putPreference(activity,"SWEEPER_TIME",startTime)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    private fun onTimeSelected(time12: Time) {
        val message = "initBottomSheetDialog: $time12"
    }

    /**
     * Registered against this fragment's lifecycle in onCreate, so results from child screens are
     * caught even while this view is replaced.
     */
    private fun observeLiveEvents() {
        LiveEventBus.get(DAY_LIST, ArrayList::class.java).observe(this, onDayListChanged(this))
        LiveEventBus.get(MODE_LIST, ArrayList::class.java).observe(this, onModeListChanged(this))
        LiveEventBus.get(SUCTION_LIST, ArrayList::class.java).observe(this, onSuctionListChanged(this))
        LiveEventBus.get(WATER_LIST, ArrayList::class.java).observe(this, onWaterListChanged(this))

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        resetTitleBar()
        // True on the first display of an existing plan. After any child screen posts a result,
        // this falls to the SPUtils branch, so the user's new picks are not overwritten by the
        // original plan.
        if (editMode) {
            showTitle("编辑")

            // Relies on the bundle that made onCreate enter edit mode; without arguments the !!
            // throws.
            clearPlan = arguments!!.getSerializable("cleanPlanBean") as SweeperTimingCleanBean.InfoBean.ClearPlanListBean
            val daylist =
                decodeDays(Integer.parseInt(clearPlan.timing_repetion))
            val dayText =
                describeDays(Integer.parseInt(clearPlan.timing_repetion))

            // listsRestored is false, so this branch runs and dayList is rebuilt from the plan's
            // bit mask.
            if (!listsRestored) {
                dayList.clear()
                dayList.addAll(daylist)
                SPUtils.saveObject(activity,DAY_LIST,dayList)
            }

            requireView().findViewById<ListTile>(R.id.ltIndex2).setDescription(dayText)

            // Mode, suction and water arrive as single numeric strings and become one-element
            // lists, stored again so later restores agree.
            modeList.clear()
            modeList.add(clearPlan.clean_model.toInt())
            SPUtils.saveObject(activity,MODE_LIST,modeList)
            updateModeText(modeList)

            suctionList.clear()
            suctionList.add(clearPlan.clean_power.toInt())
            SPUtils.saveObject(activity,SUCTION_LIST,suctionList)
            updateSuctionText(suctionList)

            waterList.clear()
            waterList.add(clearPlan.humidity.toInt())
            SPUtils.saveObject(activity,WATER_LIST,waterList)
            updateWaterText(waterList)

            // start_time is in epoch seconds and is shown in the device's time zone. For example,
            // 1598934600 seconds becomes 12:30 in a UTC+8 zone.
            val date = Date(clearPlan.start_time.toBigInteger().toInt().toLong() * 1000)
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            startTime = format.format(date)
            SPUtils.putPreference(activity,"SWEEPER_TIME",startTime)
            requireView().findViewById<ListTile>(R.id.ltIndex1).setDescription(startTime)

        } else {
            // Add mode, or edit mode after a child result; the lists come from SPUtils, where an
            // empty string marks a cleared value.
            showTitle(if (addMode) "添加" else "编辑")
            val daylist = SPUtils.getObject(activity,DAY_LIST)
            if(daylist != null && daylist != "") {
                dayList = daylist as ArrayList<Int>
                updateDayText(dayList)
            }

            val modelist = SPUtils.getObject(activity,MODE_LIST)
            if(modelist != null && modelist != ""){
                modeList = modelist as ArrayList<Int>
                updateModeText(modeList)
            }
            val suctionlist = SPUtils.getObject(activity,SUCTION_LIST)
            if(suctionlist != null && suctionlist != ""){
                suctionList = suctionlist as ArrayList<Int>
                updateSuctionText(suctionList)
            }
            val waterlist = SPUtils.getObject(activity,WATER_LIST)
            if(waterlist != null && waterlist != ""){
                waterList = waterlist as ArrayList<Int>
                updateWaterText(waterList)
            }

            // Restores the time chosen through the picker or seeded by onCreate.
            val time = SPUtils.getPreference(activity,"SWEEPER_TIME","")
            if(time != null && time != ""){
                startTime = time as String
                requireView().findViewById<ListTile>(R.id.ltIndex1).setDescription(startTime)
            }

        }

        showOption("保存")
        // A non-empty plan id sends an update of that plan; otherwise id 0 is sent to create a new
        // one.
        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(view: MenuItem) {
                if (!TextUtils.isEmpty(clearPlan.timing_clear_plan_id)) {
                    savePlan(true)
                } else {
                    savePlan()
                }
            }
        })

        requireView().findViewById<ListTile>(R.id.ltIndex1).setThrottledClickListener {
            initBottomSheetDialog()
        }

        // Each child screen gets a copy of the current list under its own bundle key and reports
        // back through the matching LiveEventBus channel.
        requireView().findViewById<ListTile>(R.id.ltIndex2).setThrottledClickListener {
            replaceFragment(
                R.id.fragment,
                WeekDaysFragment.newInstance(Bundle().apply { putIntegerArrayList("localdaylist", dayList) }),
                true,
                "TimingEditFragment"
            )
        }

        requireView().findViewById<ListTile>(R.id.ltIndex4).setThrottledClickListener {
            replaceFragment(
                R.id.fragment,
                SweeperModeFragment.newInstance(Bundle().apply {
                    putIntegerArrayList(
                        "modellist",
                        modeList
                    )
                }), true, "SweeperModeFragment"
            )
        }

        requireView().findViewById<ListTile>(R.id.ltIndex5).setThrottledClickListener {
            replaceFragment(
                R.id.fragment,
                SuctionFragment.newInstance(Bundle().apply {
                    putIntegerArrayList(
                        "suctionlist",
                        suctionList
                    )
                }), true, "SuctionFragment"
            )
        }

        requireView().findViewById<ListTile>(R.id.ltIndex6).setThrottledClickListener {
            replaceFragment(
                R.id.fragment,
                WaterVolumeFragment.newInstance(Bundle().apply {
                    putIntegerArrayList(
                        "waterlist",
                        waterList
                    )
                }), true, "WaterVolumeFragment"
            )
        }


    }


    /**
     * Observers are attached before the mode is decided. With arguments, the plan is unpacked into
     * the lists and SPUtils; without them, every stored key is reset to an empty string so
     * leftovers from an earlier plan are not shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeLiveEvents()
        val arguments = arguments
        if (arguments != null) {
            addMode = false
            editMode = true

            // The cast throws if "cleanPlanBean" is missing or of another type.
            clearPlan = arguments.getSerializable("cleanPlanBean") as SweeperTimingCleanBean.InfoBean.ClearPlanListBean

            val daylist =
                decodeDays(Integer.parseInt(clearPlan.timing_repetion))
            val dayText =
                describeDays(Integer.parseInt(clearPlan.timing_repetion))

            dayList.clear()
            dayList.addAll(daylist)
            SPUtils.saveObject(activity,DAY_LIST,dayList)

            modeList.clear()
            modeList.add(clearPlan.clean_model.toInt())
            SPUtils.saveObject(activity,MODE_LIST,modeList)

            suctionList.clear()
            suctionList.add(clearPlan.clean_power.toInt())
            SPUtils.saveObject(activity,SUCTION_LIST,suctionList)

            waterList.clear()
            waterList.add(clearPlan.humidity.toInt())
            SPUtils.saveObject(activity,WATER_LIST,waterList)

            // Same conversion as in onActivityCreated: seconds times 1000, formatted as "HH:mm" in
            // the default time zone.
            val date = Date(clearPlan.start_time.toBigInteger().toInt().toLong() * 1000)
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            startTime = format.format(date)
            SPUtils.putPreference(activity,"SWEEPER_TIME",startTime)
        }else{
            SPUtils.saveObject(activity,DAY_LIST,"")
            SPUtils.saveObject(activity,MODE_LIST,"")
            SPUtils.saveObject(activity,SUCTION_LIST,"")
            SPUtils.saveObject(activity,WATER_LIST,"")
            SPUtils.putPreference(activity,"SWEEPER_TIME","")
            Thread.sleep(500)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.timing_edit_fragment, container, false)
    }

    /**
     * save chooses between sending the existing plan id and 0. Checks run in this order: mode,
     * suction, water, days, then time. The first empty one shows a toast and stops the call, so no
     * partial plan is sent.
     */
    private fun savePlan(save:Boolean = false) {
        val params = HashMap<String, Any>()
        params["mdcode"] = Cons.getModuleInfo().mdcode
        params["dev_id"] = Cons.getModuleInfo().did
        params["user_id"] = Cons.userInfo.id
        params["method_name"] = "SET_TIMING_CLEAR_PLAN"
        val args = JsonObject()
        when (save) {
            true -> args.addProperty("timing_clear_plan_id", clearPlan.timing_clear_plan_id)
            false -> args.addProperty("timing_clear_plan_id", 0)
        }
        if (modeList.size > 0) {
            args.addProperty("clean_model", modeList[0])
        } else {
            ToastUtils.showToast(activity, "请选择模式")
            return
        }

        if (suctionList.size > 0) {
            args.addProperty("clean_power", suctionList[0])
        } else {
            ToastUtils.showToast(activity, "请选择吸力")
            return
        }

        if (waterList.size > 0) {
            args.addProperty("humidity", waterList[0])
        } else {
            ToastUtils.showToast(activity, "请选择拖地强度")
            return
        }

        // The days are packed into a bit mask by encodeDays, so [1, 3, 7] is sent as 69.
        if (dayList.size > 0) {
            args.addProperty(
                "timing_repetion",
                encodeDays(dayList)
            )
        } else {
            ToastUtils.showToast(activity, "请选择重复")
            return
        }

        if(TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast(activity, "请选择开始时间")
            return
        }else{
            // The time is parsed onto a fixed calendar day in the device's time zone and sent as
            // seconds. Only the hour and minute matter, because the edit path formats just "HH:mm"
            // back out.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-09-01 $startTime:00", ParsePosition(0)).time
            args.addProperty("start_time",timestamp /1000)
        }

        // Always sent as 1; no tile sets it.
        args.addProperty("clear_area", 1)

        params["args"] = args
        JYHttpDS1().excuteSweeperMethod(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<Any?>>{
            override fun Success(t: BaseResult<Any?>?) {
                val message = "addTimingItem Success: ${t?.data}"
                // On success the screen closes. On failure a toast is shown only if the fragment
                // is still attached to an activity.
                fragmentManager?.popBackStack()
            }

            override fun failed(error: String?) {
                val message = "addTimingItem failed: $error"
                activity?.let { ToastUtils.showToast(it, "保存失败") }
            }
        })

    }

    /**
     * Takes the fragment explicitly and writes the posted list to SPUtils. It does not touch the
     * in-memory lists, which are reloaded from SPUtils on the next onActivityCreated because
     * editMode is set to false.
     */
    private fun onDayListChanged(fragment: TimingEditFragment): Observer<ArrayList<*>> {
        return Observer { result ->
            val message = "daylist: $result"
            SPUtils.saveObject(fragment.activity,DAY_LIST,result)
            fragment.editMode = false
        }
    }

    private fun onModeListChanged(fragment: TimingEditFragment): Observer<ArrayList<*>> {
        return Observer { result ->
            val message = "modelist: $result"
            SPUtils.saveObject(fragment.activity,MODE_LIST,result)
            fragment.editMode = false
        }
    }

    private fun onSuctionListChanged(fragment: TimingEditFragment): Observer<ArrayList<*>> {
        return Observer { result ->
            val message = "suctionlist: $result"
            SPUtils.saveObject(fragment.activity,SUCTION_LIST,result)
            fragment.editMode = false
        }
    }

    private fun onWaterListChanged(fragment: TimingEditFragment): Observer<ArrayList<*>> {
        return Observer { result ->
            val message = "suctionlist: $result"
            SPUtils.saveObject(fragment.activity,WATER_LIST,result)
            fragment.editMode = false
        }
    }


    /**
     * Turns weekday numbers 1 to 7 into labels Monday to Sunday, each followed by a space, in list
     * order. Other values are skipped, and a null list throws.
     */
    private fun updateDayText(result: ArrayList<*>?) {
        val daySb = StringBuilder()

        result!!.forEach {
            when {
                it == 1 -> daySb.append("周一 ")
                it == 2 -> daySb.append("周二 ")
                it == 3 -> daySb.append("周三 ")
                it == 4 -> daySb.append("周四 ")
                it == 5 -> daySb.append("周五 ")
                it == 6 -> daySb.append("周六 ")
                it == 7 -> daySb.append("周日 ")
            }
        }
        requireView().findViewById<ListTile>(R.id.ltIndex2).setDescription(daySb.toString())
    }

    /**
     * Mode codes: 0 is sweep and mop, 1 is sweep only, 2 is mop only. Any other code adds nothing.
     */
    private fun updateModeText(result: ArrayList<*>?) {
        val daySb = StringBuilder()
        result!!.forEach {
            when (it) {
                0 -> {
                    daySb.append("扫拖模式 ")
                }
                1 -> {
                    daySb.append("扫地模式 ")
                }
                2 -> {
                    daySb.append("拖地模式 ")
                }
            }
        }
        requireView().findViewById<ListTile>(R.id.ltIndex4).setDescription(daySb.toString())
    }

    /**
     * Suction codes: 0 is standard, 1 is quiet, 2 is strong.
     */
    private fun updateSuctionText(result: ArrayList<*>?) {
        val daySb = StringBuilder()
        result!!.forEach {
            when (it) {
                0 -> {
                    daySb.append("标准 ")
                }
                1 -> {
                    daySb.append("安静 ")
                }
                2 -> {
                    daySb.append("强劲 ")
                }
            }
        }
        requireView().findViewById<ListTile>(R.id.ltIndex5).setDescription(daySb.toString())
    }

    /**
     * Water codes: 0 is gentle, 1 is standard, 2 is strong.
     */
    private fun updateWaterText(result: ArrayList<*>?) {
        val daySb = StringBuilder()
        result!!.forEach {
            when (it) {
                0 -> {
                    daySb.append("轻缓 ")
                }
                1 -> {
                    daySb.append("标准 ")
                }
                2 -> {
                    daySb.append("强劲 ")
                }
            }
        }
        requireView().findViewById<ListTile>(R.id.ltIndex6).setDescription(daySb.toString())
    }

    /**
     * Weekday n sets bit n-1, and duplicates or values outside 1 to 7 change nothing. For example,
     * [1, 3, 7] gives 0x01 | 0x04 | 0x40 = 69.
     */
    private fun encodeDays(result: ArrayList<Int>): Int {
        var week = 0
        result.forEach {
            when {
                it == 1 -> week = week or 0x01
                it == 2 -> week = week or 0x02
                it == 3 -> week = week or 0x04
                it == 4 -> week = week or 0x08
                it == 5 -> week = week or 0x10
                it == 6 -> week = week or 0x20
                it == 7 -> week = week or 0x40
            }
        }
        return week
    }

    /**
     * Inverse of encodeDays, reading only the low eight bits. 69 becomes "01000101" from the high
     * bit down, which reverses to "10100010". Indexes 0, 2 and 6 are set, giving [1, 3, 7]; bit
     * 0x80 at index 7 is ignored.
     */
    private fun decodeDays(i: Int): ArrayList<Int> {
        val sb = StringBuilder()
        var i = i

        // Each pass tests bit 0x80 and then shifts left, so bits 7 down to 0 of the input are read
        // in order.
        for (n in 0..7) {
            sb.append(
                if ((i and 0x80) != 0) 1 else 0
            )
            i = i shl 1
        }
        val daylist = arrayListOf<Int>()
        sb.toString().reversed().forEachIndexed { index, c ->
            when (index) {
                0 -> if (c == '1') daylist.add(1)
                1 -> if (c == '1') daylist.add(2)
                2 -> if (c == '1') daylist.add(3)
                3 -> if (c == '1') daylist.add(4)
                4 -> if (c == '1') daylist.add(5)
                5 -> if (c == '1') daylist.add(6)
                6 -> if (c == '1') daylist.add(7)
            }
        }
        return daylist
    }

    /**
     * Same bit walk as decodeDays, but it returns the weekday labels directly. For example, 69
     * gives Monday, Wednesday and Sunday, each followed by a space.
     */
    private fun describeDays(n: Int): String {
        val sb = StringBuilder()
        var i = n
        for (it in 0..7) {
            sb.append(
                if ((i and 0x80) == 0) 0 else 1
            )
            i = i shl 1
        }
        val daysb = StringBuilder()
        val s = sb.toString()
        val reversed = s.reversed()
        reversed.forEachIndexed { index, c ->
            when (index) {
                0 -> if (c == '1') daysb.append("周一 ")
                1 -> if (c == '1') daysb.append("周二 ")
                2 -> if (c == '1') daysb.append("周三 ")
                3 -> if (c == '1') daysb.append("周四 ")
                4 -> if (c == '1') daysb.append("周五 ")
                5 -> if (c == '1') daysb.append("周六 ")
                6 -> if (c == '1') daysb.append("周日 ")
            }
        }
        return daysb.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
