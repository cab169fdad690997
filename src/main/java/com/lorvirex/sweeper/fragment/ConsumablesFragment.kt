/*
 * Shows the remaining life of three sweeper consumables as a list. loadConsumableLeftTime sends a
 * QUERY_LEFT_TIME request with module, device and user ids and shows a loading dialog while it
 * waits. On success it passes the brush, side brush and filter values to the adapter, in that
 * order. The fetch runs once during setup and again each time a true value arrives on the
 * SWEEPER_DELETE_TIMING event channel. That channel is observed with this fragment as lifecycle
 * owner, so delivery follows the fragment's lifecycle.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.adapters.ConsumablesAdapter
import com.lorvirex.sweeper.bean.ConsumableLeftTimeBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.LoadingDialog

class ConsumablesFragment : SweeperBaseFragment() {
    private lateinit var adapter: ConsumablesAdapter
    /**
     * Holds exactly three values in fixed order: brush, side brush, filter. The adapter's rows
     * follow that order.
     */
    private lateinit var list: MutableList<Int>

    companion object {

        fun newInstance() =
            ConsumablesFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTitle("耗材管理")
        loadConsumableLeftTime()

        resetTitleBar()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter = ConsumablesAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // reload the left times when a timing is deleted
        LiveEventBus
            .get("SWEEPER_DELETE_TIMING", Boolean::class.java)
            .observe(this) {
                // Only a true payload triggers a reload; a false one is ignored.
                if (it!!) {
                    loadConsumableLeftTime()
                }
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.consumables_fragment, container, false)
    }

    private fun loadConsumableLeftTime() {
        // The request identifies the device by module code and device id, and the caller by user
        // id.
        val parameters = HashMap<String, Any>()
        parameters["mdcode"] = Cons.getModuleInfo().mdcode
        parameters["dev_id"] = Cons.getModuleInfo().did
        parameters["user_id"] = Cons.userInfo.id
        parameters["method_name"] = "QUERY_LEFT_TIME"
        // The dialog is dismissed in both callbacks.
        LoadingDialog.showSafely(context)
        JYHttpDS1().httpQueryConsumableLeft(
            parameters,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<ConsumableLeftTimeBean?>?> {
                override fun Success(result: BaseResult<ConsumableLeftTimeBean?>?) {
                    LoadingDialog.dismissLoading()
                    val msg = result!!.msg
                    val valueLeft = result.data!!.info.brushLeftTime
                    // message is built but not written anywhere
                    val successMessage = " getLeftTime Success: $msg，brush_left_time值：$valueLeft"
                    // A fresh list is built on every success instead of appending to the old one.
                    // Repeated reloads therefore always show three rows, not a growing list.
                    list = java.util.ArrayList<Int>()
                    list.add(result.data!!.info.brushLeftTime)
                    list.add(result.data!!.info.sideBrushLeftTime)
                    list.add(result.data!!.info.filterLeftTime)
                    adapter.setNewData(list)
                }

                override fun failed(msg: String) {
                    // message is built but not written anywhere
                    val failMessage = "getLeftTime failed: $msg"
                    LoadingDialog.dismissLoading()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
