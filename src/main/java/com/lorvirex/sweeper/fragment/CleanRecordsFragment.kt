/*
 * Shows the sweeper's cleaning history as a list of log entries fetched from the server. Above the
 * list sits a header with total area, count and time, taken from the cached sweeper response
 * rather than from the fetched entries. onActivityCreated starts the fetch, sets up the
 * RecyclerView and adapter, and installs a click handler. That handler looks up the tapped entry
 * in list and opens a detail fragment with the entry passed as a serializable argument.
 */
package com.lorvirex.sweeper.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sweeper.adapters.CleanRecordsAdapter
import com.lorvirex.sweeper.bean.CleanLogBean
import com.lorvirex.sweeper.bean.SweeperCMDResPonse
import com.lorvirex.sweeper.bean.SweeperFinishLog
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.replaceFragment

class CleanRecordsFragment : SweeperBaseFragment() {
    private lateinit var adapter: CleanRecordsAdapter
    /**
     * Assigned in the fetch's success callback and read by the click handler, which picks the
     * tapped entry by position.
     */
    private lateinit var list: List<CleanLogBean>

    companion object {
        fun newInstance() =
            CleanRecordsFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val did = Cons.getModuleInfo().did
        loadCleanRecords(did)

        // Read here and passed to createHeaderView, which runs after the adapter exists because
        // the header is attached to that adapter.
        val response = Cons.getSweeperResponse()

        showTitle("清洁记录")
        resetTitleBar()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter = CleanRecordsAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            logFileName("clicked CleanRecords adapter $position")
            // When the server returned no entries, a tap opens nothing.
            if (list.size != 0) {
                val cleanLogBean = list[position]
                // The detail fragment receives the entry under the key cleanLogBean.
                val bundle = Bundle()
                bundle.putSerializable("cleanLogBean", cleanLogBean)
                replaceFragment(
                    R.id.fragment,
                    CleanRecordDetailFragment.newInstance(bundle),
                    true,
                    "CleanRecordDetailFragment"
                )
            }
        }
        val headerView = createHeaderView(response)
        adapter.addHeaderView(headerView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.clean_records_fragment, container, false)
    }

    /**
     * Inflates the header against the RecyclerView's parent so it gets matching layout params, but
     * does not attach it; adapter.addHeaderView does that. The area value is divided by 100 and
     * printed with two decimals, so 1234 is shown as 12.34. The count and time are shown as
     * received.
     */
    private fun createHeaderView(response: SweeperCMDResPonse?): View {
        val inflater = layoutInflater
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val headerView = inflater.inflate(
            R.layout.clean_records_header,
            recyclerView.parent as ViewGroup, false
        )
        val tvValue1 = headerView.findViewById<TextView>(R.id.tvValue1)
        val tvValue2 = headerView.findViewById<TextView>(R.id.tvValue2)
        val tvValue3 = headerView.findViewById<TextView>(R.id.tvValue3)
        val squareMeter = response!!.totalCleanArea.toDouble() / 100
        val squareMeterText = String.format("%.2f", squareMeter)
        tvValue1.text = "$squareMeterText"
        tvValue2.text = "${response.totalCleanCount}"
        tvValue3.text = "${response.totalCleanTime}"

        return headerView

    }

    /**
     * Asks for page 1 with a page size of 500 for the module's device id, and no further pages are
     * requested. On success the returned entries replace the adapter's data. On failure a toast
     * shows the server message, or a default text if it is null, but only while the fragment still
     * has a context.
     */
    fun loadCleanRecords(devId: String) {
        val params = HashMap<String, Any>()
        params["dev_id"] = Cons.getModuleInfo().did
        params["page_num"] = 1
        params["page_size"] = 500
        JYHttpDS1().queryFinishLog(
            params,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<SweeperFinishLog>> {
                override fun Success(result: BaseResult<SweeperFinishLog>?) {
                    list = result!!.data.cleanLogs
                    adapter.setNewData(list)
                }

                override fun failed(msg: String?) {
                    context?.let { Toast.makeText(it, msg ?: "加载失败", Toast.LENGTH_SHORT).show() }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
