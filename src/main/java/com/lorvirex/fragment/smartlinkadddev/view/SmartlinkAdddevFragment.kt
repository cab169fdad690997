/*
 * Shows the pairing step where the user confirms that the device's Wi-Fi light is flashing before
 * choosing a network. The device ItemInfo arrives in the arguments under "DEVICE_ITEM".
 * onViewCreated passes it through a tracing wrapper, which records its dcode on the shared
 * TraceAspect and then binds the image, tip text, manual link and title. Only after that does it
 * set up the toolbar, so the title is ready. The checkbox gates the Next button, which hands the
 * same arguments to SelectWifiFragment; views come from a per-view cache that is emptied when the
 * view is destroyed.
 */
package com.lorvirex.fragment.smartlinkadddev.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.qualania.ImageLoader
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.bribenex.R
import com.ixvatia.activity.SynopsisActivity
import com.ixvatia.aspectwifi.aspect.TraceAspect
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean.ItemInfo
import com.ixvatia.data.newiotbean.devicebean.WifiMonitorBean
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.kotlin.replaceFragment
import com.ixvatia.widget.BaseToolbar
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class SmartlinkAdddevFragment : BaseFragment() {


    companion object {
        /**
         * Static join point describing displayConnectWifiImg, built once when the companion is
         * initialized and reused on every call.
         */
        private lateinit var tracePart: JoinPoint.StaticPart

        /**
         * The bundle must carry the ItemInfo under "DEVICE_ITEM"; onViewCreated reads it, and the
         * Next step forwards the whole bundle.
         */
        fun newInstance(bundle: Bundle): SmartlinkAdddevFragment {
            val fragment = SmartlinkAdddevFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Runs when the class is initialized, so tracePart is set before any instance can call
         * displayConnectWifiImg.
         */
        init {
            createTracePoints()
        }

        private fun createTracePoints() {
            val factory = Factory("SmartlinkAdddevFragment.kt", SmartlinkAdddevFragment::class.java)
            tracePart = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                    "12",
                    "displayConnectWifiImg",
                    "com.lorvirex.fragment.smartlinkadddev.view.SmartlinkAdddevFragment",
                    "com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean\$ItemInfo",
                    "iteminfo",
                    "",
                    "void"
                ),
                52
            )
        }
    }

    /**
     * Set by bindItemInfo and read by setupToolbar for the toolbar title; stays null until
     * bindItemInfo runs.
     */
    private var wifiTitle: String? = null
    /**
     * Holds the state applied by the last tap on the Wi-Fi name; onNextClick reads the checkbox
     * itself, not this field.
     */
    private var wifiChecked = false
    private var itemInfo: ItemInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.smartlink_adddev_fragment, container, false)
    }

    /**
     * onActivityCreated runs after onViewCreated, so the root view exists and getCachedView can
     * find these widgets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getCachedView(R.id.tv_wifi_name) as TextView).setOnClickListener {
            onWifiCheckToggle(it)
        }
        (getCachedView(R.id.btn_wifi_next) as Button).setOnClickListener {
            onNextClick(it)
        }
        (getCachedView(R.id.cb_wifi_select) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            onWifiCheckChanged(buttonView, isChecked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // displayConnectWifiImg must run before setupToolbar because it fills wifiTitle, which
        // setupToolbar copies into the toolbar title.
        itemInfo = arguments?.getSerializable("DEVICE_ITEM") as ItemInfo
        displayConnectWifiImg(itemInfo!!)
        setupToolbar(view)
    }

    private fun displayConnectWifiImg(iteminfo: ItemInfo) {
        // Builds a runtime join point whose this and target are the fragment and whose single
        // argument is iteminfo, which traceDisplayConnectWifi reads back as args[0].
        val connectWifiImgPoint = Factory.makeJP(tracePart, this, this, iteminfo)
        traceDisplayConnectWifi(
            iteminfo,
            connectWifiImgPoint,
            TraceAspect.aspectOf(),
            connectWifiImgPoint as ProceedingJoinPoint
        )
    }

    /**
     * Fills the page from the device entry. If open_name is null or empty, the title is mname;
     * otherwise it is open_name followed directly by mcode, so "Plug" and "A1" give "PlugA1".
     */
    private fun bindItemInfo(iteminfo: ItemInfo, connectWifiImgPoint: JoinPoint) {
        val configimage = iteminfo.configimage
        val openName = iteminfo.open_name
        if (openName.isNullOrEmpty()) {
            wifiTitle = iteminfo.mname

        } else {
            wifiTitle = openName + iteminfo.mcode
        }

        // Loads configimage into iv_bind_wifi through ImageLoader, using the hosting activity as
        // context.
        ImageLoader.getInstance().displayImage(
            activity,
            configimage,
            getCachedView(R.id.iv_bind_wifi) as ImageView?
        )

        // 没有适配说明时显示默认提示
        val tips = iteminfo.adapt_net_comment
        // A null or an empty adapt_net_comment both fall back to add_connect_tips; any other text
        // is shown as is.
        if (tips != null) {
            if (tips.isNotEmpty()) {
                (getCachedView(R.id.tv_addble_warnings) as TextView).text =
                    iteminfo.adapt_net_comment
            } else {
                (getCachedView(R.id.tv_addble_warnings) as TextView).text = getString(R.string.add_connect_tips)
            }
        } else {
            (getCachedView(R.id.tv_addble_warnings) as TextView).text = getString(R.string.add_connect_tips)
        }


        (getCachedView(R.id.product_manual_tv) as TextView).setOnClickListener {
            // The listener captures this iteminfo, so the click logs and opens the manual for the
            // device bound here.
            onInstructionsClick(
                iteminfo,
                it
            )
        }
    }

    /**
     * Logs the next-step event, then advances only when the flashing checkbox is ticked; otherwise
     * it shows a short toast and stays on this page.
     */
    private fun onNextClick(view: View?) {

        itemInfo?.let {
            JYUmOnlineStatistics.logEventWithParam(
                activity,
                "Smart",
                "new_SmartAddDevice",
                "wifi_flashing_nextstep&" + it.dcode
            )
        }
        if ((getCachedView(R.id.cb_wifi_select) as CheckBox).isChecked) {
            // requireArguments throws IllegalStateException when there are no arguments; the same
            // bundle, including DEVICE_ITEM, goes to SelectWifiFragment.
            val mBundle: Bundle = requireArguments()
            val selectWifiFragment = SelectWifiFragment.newInstance(mBundle)

            // Swaps this page out of the activity's fl_container_activity container.
            replaceFragment(
                R.id.fl_container_activity,
                selectWifiFragment
            )
        } else {
            Toast.makeText(activity, "请确保wifi在闪烁状态", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Logs the instructions event with the device dcode before opening the manual.
     */
    private fun onInstructionsClick(iteminfo: ItemInfo, view: View?) {
        JYUmOnlineStatistics.logEventWithParam(
            context,
            "Smart",
            "new_SmartAddDevice",
            "wifi_flashing_instructions&" + iteminfo.dcode
        )
        openSynopsis(iteminfo)
    }

    /**
     * 打开说明书
     */
    private fun openSynopsis(iteminfo: ItemInfo) {
        // SynopsisActivity receives only the device dcode, under the "dcode" extra.
        val intent = Intent(activity, SynopsisActivity::class.java)
        intent.putExtra("dcode", iteminfo.dcode)
        startActivity(intent)
    }

    /**
     * 设置toolbar
     */
    private fun setupToolbar(view: View?) {
        // Each toolbar call is null-safe, so a layout without basetoolbar_fragment skips the
        // styling; the system UI flags below are still applied.
        val toolbar = view?.findViewById<BaseToolbar>(R.id.basetoolbar_fragment)
        toolbar?.setBottomDivider(getColorId(R.color.gray), 2)
        toolbar?.setTitleMode(0)
        toolbar?.setSubTextColor(Color.BLACK)
        toolbar?.setBackgroundColor(getColorId(R.color.White))
        toolbar?.setStatusBarTransparent()
        toolbar?.setStatusBarColor(getColorId(R.color.White))
        // Lays content out behind the status bar and switches it to dark icons, matching the white
        // bar color set above.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Keeps the layout's own title when bindItemInfo did not set one.
        if (wifiTitle != null) {
            toolbar?.title = wifiTitle
        }
        toolbar?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(toolbar)
    }

    /**
     * Tapping the Wi-Fi name flips the checkbox; setting isChecked fires onWifiCheckChanged, so
     * the tap is logged like a direct check.
     */
    private fun onWifiCheckToggle(view: View?) {
        wifiChecked = !(getCachedView(R.id.cb_wifi_select) as CheckBox).isChecked
        (getCachedView(R.id.cb_wifi_select) as CheckBox).isChecked = wifiChecked
    }

    /**
     * Logs every change of the check state, whether it is ticked or cleared; isChecked is not
     * consulted.
     */
    private fun onWifiCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        itemInfo?.let {
            JYUmOnlineStatistics.logEventWithParam(
                context,
                "Smart",
                "new_SmartAddDevice",
                "wifi_flashing_check_mark&" + it.dcode
            )
        }
    }

    /**
     * Destroying this fragment also finishes its host activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.finish()
    }

    override fun onResume() {
        super.onResume()

        // Logs a page view each time the fragment resumes, once itemInfo is set.
        itemInfo?.let {
            JYUmOnlineStatistics.logEventWithParam(
                context,
                "Smart",
                "new_SmartAddDevice",
                "page_wifi_flashing_nextstep&" + it.dcode
            )
        }
    }

    /**
     * 埋点
     */
    private fun traceDisplayConnectWifi(
        iteminfo: ItemInfo,
        connectWifiImgPoint: JoinPoint,
        aspectBindWifi: TraceAspect,
        joinPoint: ProceedingJoinPoint
    ): Any? {
        // Nothing assigns result, so the method returns null.
        var result: Any? = null
        // monitorBean and traceBuffer live on the single TraceAspect instance and are created on
        // first use, so later calls share them.
        if (null == aspectBindWifi.monitorBean) {
            aspectBindWifi.monitorBean = WifiMonitorBean()
        }
        if (null == aspectBindWifi.traceBuffer) {
            aspectBindWifi.traceBuffer = StringBuffer()
        }
        // Reads the device back from the join point arguments; only an ItemInfo updates
        // mdcode_req, which is stored as the string form of dcode.
        val obj = joinPoint.args[0]
        if (obj is ItemInfo) {
            aspectBindWifi.monitorBean!!.mdcode_req = java.lang.String.valueOf(obj.dcode)
        }
        // Binding runs only after the dcode has been recorded.
        bindItemInfo(iteminfo, joinPoint)
        return result
    }

    /**
     * Maps view ids to views already found in the current view hierarchy.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Returns the cached view or looks it up in the fragment's root view. It returns null before
     * onCreateView and after the view is gone. Misses are not cached, so a later call tries again.
     */
    fun getCachedView(viewId: Int): View? {
        var cachedView = viewCache[viewId]

        if (cachedView == null) {
            val rootView = view
            if (rootView != null) {
                cachedView = rootView.findViewById<View>(viewId)
                if (cachedView != null) {
                    viewCache[viewId] = cachedView
                }
            }
        }
        return cachedView
    }

    // 清空缓存
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy, so a recreated view is not handed stale widgets.
        clearViewCache()
    }


}
