/*
 * Builds the failure page's content: a title naming the device, a retry button that returns to the
 * previous screen, and a tip text with two clickable ranges for dialing support and opening
 * feedback. onViewCreated styles the toolbar first. onActivityCreated then reads the device item
 * from the arguments, fills the title, installs the tip spans and sets the retry listener.
 * itemInfo is the state the handlers share: each analytics event checks it for null and appends
 * its dcode. Answers from the support dialog are routed through selectCallBack.
 */
package com.lorvirex.fragment.smartlinkadddev.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorvirex.fragment.BaseFragment
import com.lorvirex.bribenex.R
import com.ixvatia.activity.OpinionActivity
import com.ixvatia.data.newiotbean.devicebean.GroupedAddDevBean
import com.ixvatia.util.ExceptionDialogUtil
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.widget.BaseToolbar

/**
 * 设备连接wifi失败页
 */
class DevConnectFailedFragment : BaseFragment() {

    /**
     * Null until onActivityCreated reads it from the arguments; the click handlers and onResume
     * skip logging while it is null.
     */
    private var itemInfo: GroupedAddDevBean.ItemInfo? = null
    /**
     * Holds -1 until onActivityCreated copies adapt_network_mode from itemInfo.
     */
    private var adaptNetworkMode = -1
    /**
     * Replaced in onActivityCreated with either mname or open_name followed by mcode.
     */
    private var devName: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dev_connect_failed_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires a nested bundle under "SELECT_WIFI_DEVICE_BUNDLE" that holds an ItemInfo under
        // "DEVICE_ITEM"; the non-null cast throws if that item is absent.
        arguments?.let { bundle ->
            val wifiDeviceItem = bundle.getBundle("SELECT_WIFI_DEVICE_BUNDLE")
            itemInfo = wifiDeviceItem?.getSerializable("DEVICE_ITEM") as GroupedAddDevBean.ItemInfo
            adaptNetworkMode = itemInfo!!.adapt_network_mode
            // A null or empty open_name falls back to mname; otherwise the two fields are
            // concatenated, so open_name "Plug" with mcode "A1" gives "PlugA1".
            devName = if (itemInfo!!.open_name == null || itemInfo!!.open_name!!.isEmpty()) {
                itemInfo!!.mname
            } else {
                itemInfo!!.open_name + itemInfo!!.mcode
            }
            val format =
                getString(R.string.dev_connect_failed_title, devName)
            requireView().findViewById<TextView>(R.id.tv_title_tips).text = format
            setupCustomerServiceTips()
        }
        // Set outside the arguments block, so retry works even without arguments; only the
        // analytics event depends on itemInfo.
        requireView().findViewById<Button>(R.id.btn_recheck_ok).setOnClickListener {
            if (itemInfo != null) {
                JYUmOnlineStatistics.logEventWithParam(
                    context,
                    "Smart",
                    "new_SmartAddDevice",
                    "connect_wifi_failed_again&" + itemInfo!!.dcode
                )
            }
            goBack()
        }
    }

    /**
     * Runs before onActivityCreated, so the toolbar is styled before the title and tips are filled
     * in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view);
    }


    private fun setupToolbar(view : View?) {
        val tbar = view?.findViewById<BaseToolbar>(R.id.basetoolbar_fragment)
        tbar?.setBottomDivider(getColorId(R.color.gray), 2)
        tbar?.setTitleMode(0)
        tbar?.setSubTextColor(Color.BLACK)
        tbar?.setBackgroundColor(getColorId(R.color.White))
        tbar?.setStatusBarTransparent();
        tbar?.setStatusBarColor(getColorId(R.color.White))
        // A light status bar gives dark icons on the white bar, and LAYOUT_FULLSCREEN lets content
        // draw behind the status bar.
        activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        tbar?.title = "连接失败"
        tbar?.setBackButton(R.drawable.back_icon)
        (activity as AppCompatActivity).setActionBar(tbar);
    }



    /**
     * Passed to the support dialog in setupCustomerServiceTips; confirm opens the dialer, cancel
     * only logs, and the neutral choice does nothing.
     */
    var selectCallBack: ExceptionDialogUtil.SelectCallBack =
        object : ExceptionDialogUtil.SelectCallBack {
            override fun selectYes() {
                JYUmOnlineStatistics.logEventWithParam(
                    activity,
                    "AddDevice",
                    "ConnectFailpage",
                    "HelpCallconfirm"
                )
                // ACTION_DIAL only pre-fills the dialer and does not place the call itself.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            override fun selectNo() {
                JYUmOnlineStatistics.logEventWithParam(
                    activity,
                    "AddDevice",
                    "ConnectFailpage",
                    "HelpCallCancel"
                )
            }

            override fun selectNormal() {}
        }

    private fun setupCustomerServiceTips() {
        // The spans use fixed character offsets into this string resource, so editing the text
        // requires moving the ranges to match.
        val msp: SpannableString = SpannableString(getString(R.string.tips_call_telphone))
        msp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (itemInfo != null) {
                    JYUmOnlineStatistics.logEventWithParam(
                        context,
                        "Smart",
                        "new_SmartAddDevice",
                        "connect_wifi_failed_tel_number&" + itemInfo!!.dcode
                    )
                }
                // Shows the contact dialog and hands it selectCallBack, which handles the user's
                // answer.
                ExceptionDialogUtil.getInstance(activity).showToasterDialog(
                    activity, 1, selectCallBack, "联系客服",
                    false, 30, "400 0000 000", null
                )
            }

            // Replaces the default link styling with bold grey text and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                ds.setColor(Color.parseColor("#999999"))
                ds.isUnderlineText = false
            }
        }, 15, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The second range opens OpinionActivity directly, with no dialog and no analytics.
        msp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, OpinionActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                ds.setColor(Color.parseColor("#999999"))
                ds.isUnderlineText = false
            }
        }, 31, 35, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
// 设置文字
        requireView().findViewById<TextView>(R.id.tv_tips_customerservice).setText(msp)
// 设置为可点击文本的移动方式
        requireView().findViewById<TextView>(R.id.tv_tips_customerservice).setMovementMethod(
            LinkMovementMethod.getInstance()
        )
// 设置点击后文字颜色为透明色
        requireView().findViewById<TextView>(R.id.tv_tips_customerservice)
            .setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Uses the activity's back handling, so the back stack decides which screen the user returns
     * to.
     */
    private fun goBack() {
        activity?.onBackPressed()
    }

    /**
     * Logs a page view on every resume; itemInfo is already set by then because onActivityCreated
     * runs first.
     */
    override fun onResume(){
        super.onResume()
        if (itemInfo != null) {
            JYUmOnlineStatistics.logEventWithParam(
                context,
                "Smart",
                "new_SmartAddDevice",
                "page_connect_wifi_failed&" + itemInfo!!.dcode
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    companion object {
        /**
         * Stores the caller's bundle as arguments, so it must carry the nested device bundle that
         * onActivityCreated reads.
         */
        fun newInstance(bundle: Bundle): DevConnectFailedFragment {
            val fragment = DevConnectFailedFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
