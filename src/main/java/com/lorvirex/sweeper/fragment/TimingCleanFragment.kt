/*
 * Shows the device's timed cleaning plans in a list and opens an editor for adding or changing
 * one. onActivityCreated builds the adapter first, then starts the delete-event observer, which
 * also triggers the first load. loadClearPlans sends a request through JYHttpDS1 behind a loading
 * dialog, and its callback hands the returned plans to the adapter. clearPlanList is shared by
 * that callback and the item click handler, so a tapped position indexes the same list the adapter
 * shows.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.activity.MenuClickListener
import com.lorvirex.sweeper.adapters.ClockAdapter
import com.lorvirex.sweeper.bean.SweeperTimingCleanBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.replaceFragment
import kotlinx.android.synthetic.main.timing_clean_fragment.*

class TimingCleanFragment : SweeperBaseFragment() {

    lateinit var adapter: ClockAdapter
    // Replaced by the server's list after each successful load, so it matches whatever was last
    // passed to setNewData.
    var clearPlanList: MutableList<SweeperTimingCleanBean.InfoBean.ClearPlanListBean> = ArrayList()

    companion object {
        fun newInstance(): TimingCleanFragment {
            return TimingCleanFragment()
        }
    }

    private fun loadClearPlans() {

        val listResult = object :
            JYHttpDS1.LorvirexCallBack<BaseResult<SweeperTimingCleanBean>> {
            // Both branches end in setNewData, so a response without plans empties the list on
            // screen instead of leaving old entries; result!! throws if the callback passes null.
            override fun Success(result: BaseResult<SweeperTimingCleanBean>?) {
                result!!
                if (result.data.info.clear_plan_list == null) {
                    clearPlanList.clear()
                    adapter.setNewData(clearPlanList)
                } else {
                    clearPlanList = result.data.info.clear_plan_list

                    adapter.setNewData(clearPlanList)
                }

                // Dismissal appears in both callbacks, so the dialog shown before the request
                // closes on success and on failure alike.
                LoadingDialog.dismissLoading()
            }

            override fun failed(msg: String?) {
                LoadingDialog.dismissLoading()
            }
        }

        // The request names the operation through method_name and sends an empty args object; the
        // module code, device id and user id are read from Cons at call time.
        val args = JsonObject()
        val params = HashMap<String, Any>()
        params["mdcode"] = Cons.getModuleInfo().mdcode
        params["dev_id"] = Cons.getModuleInfo().did
        params["user_id"] = Cons.userInfo.id
        params["method_name"] = "TIMING_CLEAR_PLAN"
        params["args"] = args


        LoadingDialog.showSafely(context)
        val jyHttpDS1 =
            JYHttpDS1()
        jyHttpDS1.timingCleanSweeper(params, listResult)
    }

    private fun observeDeleteEvents() {
        // Bound to this fragment's view lifecycle; only a true value triggers a reload.
        LiveEventBus.get("SWEEPER_DELETE_TIMING", Boolean::class.java).observe(viewLifecycleOwner) {
            if (it) {
                loadClearPlans()
            }
        }


        // The initial load runs after the observer is registered, so the list is fetched once when
        // the view is set up and again on every true delete event.
        loadClearPlans()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.timing_clean_fragment, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        showTitle("编辑")
        showOption("添加")

        recyclerView.layoutManager =
            LinearLayoutManager(context)

        // The adapter has to exist before observeDeleteEvents runs, because the load it starts
        // calls setNewData in its callback.
        adapter = ClockAdapter()

        recyclerView.adapter = adapter

        observeDeleteEvents()

        // The option button opens the editor without arguments, while tapping an item passes that
        // plan in a bundle.
        setMenuClickListener(object : MenuClickListener {
            override fun onMenuItemClick(item: MenuItem) {

                this@TimingCleanFragment.replaceFragment(R.id.fragment,
                    TimingEditFragment.newInstance(),
                    true, TimingEditFragment::class.java.simpleName
                )
            }
        })

        adapter.setOnItemChildClickListener { adapter, view, position ->

            if (view.id == R.id.cl_item_clock_content) {
                val cleanPlanBean = clearPlanList!![position]
                val bundle = Bundle()
                // The plan reaches TimingEditFragment as a Serializable under the key
                // cleanPlanBean.
                bundle.putSerializable("cleanPlanBean", cleanPlanBean)

                this@TimingCleanFragment.replaceFragment(R.id.fragment,
                    TimingEditFragment.newInstance(bundle),
                    true, TimingEditFragment::class.java.simpleName
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
