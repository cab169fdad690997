/*
 * Shows and edits a sweeper device's do-not-disturb window: an on/off switch plus start and end
 * times shown as "HH:mm" on two list tiles. When the view is ready, the current settings are
 * fetched with a QUERY_BOTHER request and copied onto the switch and tiles. Tapping a tile opens a
 * bottom-sheet time picker that writes the chosen time back onto that tile. The save menu item
 * reads the tiles and switch again, turns the times into epoch milliseconds and sends them with
 * SET_BOTHER, leaving the screen on success.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.lorvirex.cooker.dto.Time
import com.lorvirex.et05.widget.ToastUtils
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.bean.SweeperBotherBean
import com.lorvirex.sweeper.customview.ListTile
import com.lorvirex.widget.TimePicker
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.kotlin.setThrottledClickListener
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class NoDisturbFragment : SweeperBaseFragment() {
    /**
     * The three lateinit fields are assigned anew each time showTimePickerDialog runs, so they
     * only hold the most recently opened dialog and must not be read before the first one opens.
     */
    lateinit var timePicker: TimePicker
    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var dialogView: View

    private fun loadSettings() {
        queryBotherSettings()
    }

    /**
     * Every request carries the same module code, device id and user id from Cons, with
     * method_name choosing the server operation.
     */
    private fun queryBotherSettings() {
        val queryParams: MutableMap<String, Any> = HashMap()
        queryParams["mdcode"] = Cons.getModuleInfo().getMdcode()
        queryParams["dev_id"] = Cons.getModuleInfo().getDid()
        queryParams["user_id"] = Cons.userInfo.getId()
        queryParams["method_name"] = "QUERY_BOTHER"

        JYHttpDS1().queryBother(queryParams, object :
            JYHttpDS1.LorvirexCallBack<BaseResult<SweeperBotherBean>> {
            override fun Success(result: BaseResult<SweeperBotherBean>?) {
                result!!.msg
                val start_time: String = result.getData()!!.getInfo().getStart_time()
                val end_time: String = result.getData()!!.getInfo().getEnd_time()
                // Times come back as epoch milliseconds in decimal text. An empty value or "0"
                // leaves the tile's current description unchanged.
                if (!TextUtils.isEmpty(start_time) && "0" != start_time) {
                    val startTimeBigInteger = BigInteger(start_time, 10)
                    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    // DateFormat.format accepts a Number and treats it as milliseconds, so only
                    // the time of day in the default time zone is shown, for example "08:30".
                    val startTimeStr: String = timeFormat.format(startTimeBigInteger)
                    requireView().findViewById<ListTile>(R.id.ltIndex1).setDescription(startTimeStr)
                }
                if (!TextUtils.isEmpty(end_time) && "0" != end_time) {
                    val endTimeBigInteger = BigInteger(end_time, 10)
                    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    val endTimeStr: String = timeFormat.format(endTimeBigInteger)
                    requireView().findViewById<ListTile>(R.id.ltIndex2).setDescription(endTimeStr)
                }
                // Exactly "0" means off and any other value means on; the switch is only toggled
                // when its state differs, so it ends up matching the server.
                if ("0" == result.getData()!!.getInfo().getNo_bother()) {
                    if (requireView().findViewById<Switch>(R.id.vSwitch).isChecked()
                    ) {
                        requireView().findViewById<Switch>(R.id.vSwitch).toggle()
                    }
                } else {
                    if (!requireView().findViewById<Switch>(R.id.vSwitch).isChecked()) {
                        requireView().findViewById<Switch>(R.id.vSwitch).toggle()
                    }
                }
            }

            // A failed query is ignored, and the tiles and switch keep their layout defaults.
            override fun failed(msg: String) {
            }
        })

    }

    /**
     * Both tile descriptions must be non-empty. Otherwise a toast is shown and nothing is sent,
     * because the parse below needs a time on each tile.
     */
    private fun saveBotherSettings() {
        // Validate start time
        if (TextUtils.isEmpty(requireView().findViewById<ListTile>(R.id.ltIndex1).getDescription())) {
            ToastUtils.showToast(getActivity(), "开始时间不能为空")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<ListTile>(R.id.ltIndex2).getDescription())) {
            ToastUtils.showToast(getActivity(), "结束时间不能为空")
            return
        }
        // Prefixing a fixed calendar day makes the two timestamps differ only by time of day, so
        // "08:30" and "22:00" are 13.5 hours apart.
        val startTime: String = "2020-1-1 " + requireView().findViewById<ListTile>(R.id.ltIndex1).getDescription()
        val endTime: String = "2020-1-1 " + requireView().findViewById<ListTile>(R.id.ltIndex2).getDescription()


        // No locale or zone is given, so parsing uses the device defaults; the "HH:mm" text
        // written by the picker always matches this pattern.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date1: Date = simpleDateFormat.parse(startTime)
        val date2: Date = simpleDateFormat.parse(endTime)
        val timestamp1 = date1.time
        val timestamp2 = date2.time
        // Prepare request parameters
        val queryParams: MutableMap<String, Any> = HashMap()
        queryParams["mdcode"] = Cons.getModuleInfo().getMdcode()
        queryParams["dev_id"] = Cons.getModuleInfo().getDid()
        queryParams["user_id"] = Cons.userInfo.getId()
        queryParams["method_name"] = "SET_BOTHER"

        val argsJson = JsonObject()
        // The switch state is sent as 1 or 0, inside a nested JSON object under "args" alongside
        // the two millisecond timestamps.
        argsJson.addProperty("no_bother", if (requireView().findViewById<Switch>(R.id.vSwitch).isChecked) 1 else 0)
        argsJson.addProperty("start_time", timestamp1)
        argsJson.addProperty("end_time", timestamp2)
        queryParams["args"] = argsJson

        JYHttpDS1().excuteSweeperMethod(queryParams, object :
            JYHttpDS1.LorvirexCallBack<BaseResult<Any>> {
            // On success the server message is shown and the fragment is popped off the back
            // stack. On failure only the message is shown and the user stays on the screen to
            // retry.
            override fun Success(result: BaseResult<Any>?) {
                val activity = getActivity()
                ToastUtils.showToast(activity, result!!.msg)
                fragmentManager!!.popBackStack()
            }

            override fun failed(msg: String) {
                ToastUtils.showToast(getActivity(), msg)
            }
        })
    }

    /**
     * By this point onCreateView has returned, so requireView() can find the tiles and switch that
     * loadSettings and the listeners rely on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("勿扰模式")
        showOption("保存")
        // Each tile passes itself to the picker, so confirming a time writes only to the tile that
        // was tapped.
        requireView().findViewById<ListTile>(R.id.ltIndex1).setThrottledClickListener {
            showTimePickerDialog(requireView().findViewById<ListTile>(R.id.ltIndex1))
        }
        requireView().findViewById<ListTile>(R.id.ltIndex2).setThrottledClickListener {
            showTimePickerDialog(requireView().findViewById<ListTile>(R.id.ltIndex2))
        }
        loadSettings()
        setMenuClickListener(object : MenuClickListener{
            override fun onMenuItemClick(view: MenuItem) {
                saveBotherSettings()
            }
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.no_disturb_fragment, container, false)
    }

    /**
     * A fresh dialog, view and picker are built on every call rather than reused.
     */
    private fun showTimePickerDialog(tile: ListTile?) {
        bottomSheetDialog = BottomSheetDialog(getConfigActivity(), R.style.CustomBottomSheetStyle)
        dialogView = getLayoutInflater().inflate(R.layout.dialog_sweeper_bottom, null)
        bottomSheetDialog.setContentView(dialogView)
        timePicker = dialogView.findViewById(R.id.timepicker)
        dialogView.findViewById<TextView>(R.id.tvCancel).setThrottledClickListener {
            bottomSheetDialog.dismiss()
        }
        // The picker is preset to one hour from now, for example 14:25 becomes 15:25, and 23:40
        // wraps to 00:40 because only the hour and minute are taken.
        val currentTimestamp: Long = System.currentTimeMillis() + 60 * 60 * 1000
        val instance = Calendar.getInstance()
        instance.timeInMillis = currentTimestamp
        val hour = instance.get(Calendar.HOUR_OF_DAY)
        val minute = instance.get(Calendar.MINUTE)
        val nextHourTime = Time(hour, minute)
        timePicker.setCurrTime(nextHourTime)
        timePicker.setOnTimePickerValueChangeEvent(this::onTimePickerValueChanged)

        dialogView.findViewById<TextView>(R.id.tvEnsure).setThrottledClickListener {
            // "%2d" pads with a space, and replacing it with "0" gives two digits: hour 7 and
            // minute 5 become "07:05", the form saveBotherSettings parses.
            tile!!.setDescription(
                (String.format("%2d", timePicker.getHour().getValue()).replace(" ", "0")
                        + ":" + String.format("%2d", timePicker.getMin().getValue())
                    .replace(" ", "0"))
            )
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    fun onTimePickerValueChanged(time12: Time) {
        // The picked values are read when the dialog is confirmed.
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all state is loaded from the server once the
         * view exists.
         */
        fun newInstance(): NoDisturbFragment {
            return NoDisturbFragment()
        }
    }

}
