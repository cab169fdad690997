/*
 * Extension helpers and top-level utilities used across the app: click throttling for views,
 * fragment replacement, toasts, dp-to-pixel conversion, resolving an Activity from a Context,
 * image URL resizing parameters, a JSON header string for requests, and banner click routing.
 * Click throttling keeps per-view state in two weak-keyed maps that setThrottledClickListener
 * writes and isClickAllowed reads and updates on every click. Banner routing chooses a target
 * screen from the banner's type and logs analytics events along the way. Health-type banners go
 * through openHealthRoute, which fetches records asynchronously, sends a route message built with
 * buildRequestHeaders, and then opens the Flutter bridge screen.
 */
@file:JvmName("ExtensionFunctionKt")
package com.ixvatia.util.kotlin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.annotation.IntRange
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.common.primitives.Bytes
import com.lorvirex.fragment.WeexRecipeDetailActivity
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil
import com.lorvirex.sdk.config.Cons_Sdk
import com.ixvatia.activity.FlutterBridgeActivity
import com.ixvatia.activity.SynopsisActivity
import com.ixvatia.activity.WebBarActivity
import com.ixvatia.activity.WebBarForVueActivity
import com.ixvatia.application.LorvirexApplication
import com.ixvatia.aspectwifi.internal.WifiWatchManager
import com.ixvatia.data.HealthBean
import com.ixvatia.data.newiotbean.userbean.BannerData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.model.JyUser
import com.ixvatia.util.AppUtils
import com.ixvatia.util.Cons
import com.ixvatia.util.FileUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.SPUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.flutter.embedding.android.FlutterActivity

import java.io.IOException
import java.util.WeakHashMap

import org.json.JSONObject

/**
 * The four log helpers below run their bodies only when this flag is true, and it is a constant
 * false val.
 */
@JvmField
val debug = false

/**
 * Stores the interval for this view and then replaces any existing click listener; the block runs
 * only when isClickAllowed passes, and it receives the clicked view cast back to T.
 */
fun <T : View> T.setThrottledClickListener(interval: Long = 600, block: (T) -> Unit) {
    this.setClickInterval(interval)
    this.setOnClickListener {
        if (isClickAllowed()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/**
 * The last click time is updated even when the click is rejected, so rapid taps keep pushing the
 * window forward. Example with interval 600: last=1000, a tap at 1400 gives 400<600 and is
 * rejected with last=1400, and a tap at 1900 gives 500 and is also rejected. A view with no
 * recorded time uses 0, so its first tap passes.
 */
fun <T : View> T.isClickAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    val allowed = currentTime - this.getLastClickTime() >= this.getClickInterval()
    this.setLastClickTime(currentTime)
    return allowed
}

// 点击间隔与上次点击时间按 View 存于弱引用表
private val clickIntervals = WeakHashMap<View, Long>()
/**
 * Keys are weak, so an entry disappears once its View is garbage collected and no cleanup call is
 * needed.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Overwrites any earlier interval for the same view; only setThrottledClickListener calls this
 * here.
 */
fun <T : View> T.setClickInterval(interval: Long) {
    clickIntervals[this] = interval
}

fun <T : View> T.getClickInterval(): Long {
    // The default of 600 matches the default of setThrottledClickListener.
    return clickIntervals[this] ?: 600L
}

/**
 * Written by isClickAllowed on every click, whether or not the click was allowed.
 */
fun <T : View> T.setLastClickTime(time: Long) {
    lastClickTimes[this] = time
}

/**
 * A missing entry gives 0, so a view's first click is always compared against time zero.
 */
fun <T : View> T.getLastClickTime(): Long {
    return lastClickTimes[this] ?: 0L
}

/**
 * Uses the host activity's fragment manager, not this fragment's child manager, so containerId
 * must be a view in the activity layout; nothing happens when the fragment is detached or the
 * activity is finishing.
 */
fun Fragment.replaceFragment(containerId:Int,fragment: Fragment,addToBackStack:Boolean = true,tag:String? = null){
    activity?.let {
        if (!it.isFinishing) {
            val transaction = it.supportFragmentManager.beginTransaction().replace(containerId,fragment)
            if (addToBackStack)
                transaction.addToBackStack(tag)
            transaction.commit()
        }
    }
}

/**
 * Unlike the Fragment version, this does not check isFinishing before committing.
 */
fun AppCompatActivity.replaceFragment(containerId:Int,fragment: Fragment,addToBackStack:Boolean = true,tag:String? = null){
    val transaction = this.supportFragmentManager.beginTransaction().replace(containerId,fragment)
    if (addToBackStack)
        transaction.addToBackStack(tag)
    transaction.commit()
}

fun logCurrentClass(msg: String) {
    if (debug) {
        val className = "当前类${Thread.currentThread().stackTrace[1].className}"
    }
}

fun logClassName(msg: String) {
    if (debug) {
        val className = "当前类${Thread.currentThread().stackTrace[1].className}"
    }
}

fun logFileName(msg: String) {
    if (debug) {
        val fileName = "当前类${Thread.currentThread().stackTrace[3].fileName}"
    }
}

fun logCallerClass(msg: String) {
    if (debug) {
        val className = "当前类${Thread.currentThread().stackTrace[3].className}"
    }
}

/**
 * Strips every hyphen, e.g. "a1-b2-c3" becomes "a1b2c3".
 */
fun removeDashes(str: String): String = str.replace("-", "")

/**
 * Returns "" when the monitor has no info, and returns null or empty values unchanged before any
 * other processing.
 */
fun getWifiSsid(context: Context): String? {
    val wifiMonitorInfoBean = WifiWatchManager.getWifiMonitorInfo(context)
    var ssid: String? = if (wifiMonitorInfoBean != null) wifiMonitorInfoBean.wifi_ssid else ""
    if (ssid.isNullOrEmpty() || ssid.equals("", ignoreCase = true)) {
        return ssid
    }
    // Removes surrounding quotes, e.g. "\"HomeNet\"" becomes HomeNet.
    ssid = ssid.replace("\"", "")
    val unknownSsid = "unknown ssid"
    // This tests whether the placeholder text contains the SSID, so any SSID that is a substring
    // of "unknown ssid", such as "unknown ssid" itself or "ssid", is cleared to "".
    if (unknownSsid.contains(ssid)) {
        ssid = ""
    }
    return ssid
}

fun Context.showToast(text: CharSequence){
    Toast.makeText(this,text,Toast.LENGTH_SHORT).show()
}

fun Context.showToastResId(@androidx.annotation.StringRes stringResId: Int){
    Toast.makeText(this,stringResId,Toast.LENGTH_SHORT).show()
}

/**
 * Uses the fragment's context, which is null when the fragment is not attached.
 */
fun Fragment.showToast(text: CharSequence){
    Toast.makeText(this.context,text,Toast.LENGTH_SHORT).show()
}

fun Fragment.showToastResId(@androidx.annotation.StringRes stringResId: Int){
    Toast.makeText(this.context,stringResId,Toast.LENGTH_SHORT).show()
}

// 优先提示 error，其次 msg，都为空时提示默认文案
fun showResultMessage(context: Context, result: BaseResult<*>) {
    if (!TextUtil.isEmpty(result.error)) {
        context.showToast(result.error)
    } else if (!TextUtil.isEmpty(result.msg)) {
        context.showToast(result.msg)
    } else {
        context.showToast("请求参数错误")
    }
}

/**
 * Truncates toward zero: with density 2.625, 3dp gives 7.875, which becomes 7.
 */
fun dpToPx(context: Context, dp: Int): Int {
    val density = context.resources.displayMetrics.density
    return (dp * density).toInt()
}

/**
 * With density 2.625, 3dp gives 7.875+0.5=8.375, which becomes 8.
 */
fun dpToPxRounded(context: Context, dp: Int): Int {
    val density = context.resources.displayMetrics.density
    return (dp * density + 0.5f).toInt()  // +0.5f 实现四舍五入
}

/**
 * Unwraps ContextWrapper layers recursively until it reaches an Activity. Application is checked
 * first because it is itself a ContextWrapper, so an application context yields null instead of
 * being unwrapped.
 */
fun getActivity(context: Context?): Activity? {
    return when (context) {
        is Application -> null
        else -> {
            when (context) {
                is Activity -> context
                is ContextWrapper -> context.baseContext?.let(::getActivity)
                else -> null
            }
        }
    }
}

/**
 * Drops any existing query string and appends an image processing parameter. Example:
 * ("img.jpg?v=1", 200) gives "img.jpg?x-oss-process=image/resize,w_200". MFill uses longSide as
 * the height and defaults it to scale, and limit appends ",limit_0".
 */
@JvmOverloads
fun getResizedUrl(originUrl: String, @IntRange(from = 1, to = 4096) scale: Int, type:ResizeType = ResizeType.Width, @IntRange(from = 1, to = 4096)longSide:Int = scale, limit:Boolean = false): String {
    val urlArr = originUrl.split("?")
    val baseUrl = urlArr[0]
    val resizeParam = when(type){
        ResizeType.Width -> "resize,w_$scale"
        // Height, Long and Short build the same "resize,<letter>_<scale>" form as Width; the
        // result is later appended as text either way.
        ResizeType.Height -> StringBuilder().append("resize,h_").append(scale)
        ResizeType.Long -> StringBuilder().append("resize,l_").append(scale)
        ResizeType.Short -> StringBuilder().append("resize,s_").append(scale)
        ResizeType.MFill -> "resize,m_fill,w_${scale},h_${longSide}"
    }
    return StringBuilder().apply {
        append(baseUrl)
        append("?x-oss-process=image/")
        append(resizeParam)
        if (limit){
            append(",limit_0")
        }
    }.toString()
}

/**
 * Builds a flat JSON object string of device, app and user fields. The two branches differ only in
 * whether sessionId is included, which happens only when Cons_Sdk.sessionId is non-null. context
 * must be non-null in both branches because of the !! when reading the app version.
 */
fun buildRequestHeaders(context: Context?): String {
    val map = HashMap<String, Any?>()
    if (Cons_Sdk.sessionId != null) {
        map["sessionId"] = Cons_Sdk.sessionId
        map["mobileid"] = Cons.mobileId
        map["model"] = "${Build.MANUFACTURER}${Build.MODEL}"
        if (AppUtils.isHarmonyOs()) {
            map["localsizeModel"] = "HarmonyOs"
            map["systemName"] = "HarmonyOs"
        } else {
            map["localsizeModel"] = "Android"
            map["systemName"] = "Android" + Build.VERSION.RELEASE
        }
        map["systemVersion"] = android.os.Build.VERSION.SDK_INT.toString()
        map["mobileName"] = "${Build.MANUFACTURER}"
        // Throws NullPointerException here when context is null.
        map["appVersion"] = AppUtils.getVersion(context!!.applicationContext)
        map["appauthtoken"] = AppUtils.getAppToken(context.applicationContext)
        if (Cons.userInfo != null) {
            map["userId"] = Cons.userInfo.getId()
        } else {
            // Without a current user or a saved "savelogin" JyUser, userId is null.
            map["userId"] =
                (SPUtils.getObject(context, "savelogin") as? JyUser)?.getId()
        }
    } else {
        // Same fields as above minus sessionId; keep both branches in sync when adding a field.
        map["mobileid"] = Cons.mobileId
        map["model"] = "${Build.MANUFACTURER}${Build.MODEL}"
        if (AppUtils.isHarmonyOs()) {
            map["localsizeModel"] = "HarmonyOs"
            map["systemName"] = "HarmonyOs"
        } else {
            map["localsizeModel"] = "Android"
            map["systemName"] = "Android" + Build.VERSION.RELEASE
        }
        map["systemVersion"] = android.os.Build.VERSION.SDK_INT.toString()
        map["mobileName"] = "${Build.MANUFACTURER}"
        map["appVersion"] = AppUtils.getVersion(context!!.applicationContext)
        map["appauthtoken"] = AppUtils.getAppToken(context.applicationContext)
        if (Cons.userInfo != null) {
            map["userId"] = Cons.userInfo.getId()
        } else {
            map["userId"] =
                (SPUtils.getObject(context, "savelogin") as? JyUser)?.getId()
        }
    }
    // Null values such as a missing userId are dropped from the output by org.json's map
    // constructor.
    return JSONObject(map as Map<*, *>?).toString()
}

/**
 * Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned: [0x0A, -1]
 * gives "0aff", and an empty array gives "".
 */
@Throws(IOException::class)
fun ByteArray.toHexString(): String {
    return this.joinToString("") { "%02x".format(it) }
}

/**
 * Expects "path?key=id&..." and takes the value of the first query parameter as the mini program
 * user name. Example: "pages/home?id=gh_x&a=1" gives path "pages/home" and id "gh_x". A URL
 * without "?" or without "=" in its first parameter makes the indexing throw.
 */
fun openMiniProgram(targetUrl:String, context: Context){
    val parts = targetUrl.split("?")
    val path = parts[0]
    val queryParams = parts[1].split("&")
    val paramSegment = queryParams[0].split("=")
    val miniProgramId = paramSegment[1]
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
    val req = WXLaunchMiniProgram.Req()
    req.userName = miniProgramId
    // The other query parameters are dropped; only the user's unionid, or "" without a user, is
    // passed to the path.
    req.path = "$path?unionid=${Cons.userInfo?.unionid ?: ""}"
    // 0 selects the release build in the WeChat SDK's mini program type values.
    req.miniprogramType = 0
    wxApi.sendReq(req)
}

/**
 * position only selects the analytics keys: "splash" and "footer" override the defaults, and any
 * other value keeps the top banner keys. The banner's type then selects the destination. index
 * must be within bounds, and types that are not listed, including "1", do nothing.
 */
fun handleBannerClick(bannerDataList: List<BannerData>, position: String, context: Context?, index: Int) {
    var umPageKey = "SmartBanner"
    var umEventKey = "smart_banner_top"
    var umMenuName = "Smart_banner"
    var umPageName = "Smart"
    when (position) {
        "splash" -> {
            umPageName = "AdvertisementPage"
            umEventKey = "smart_splash"
            umMenuName = "Smart_AdvertisementPage"
            umPageKey = "AdvertisementPage"
        }
        "footer" -> {
            umPageName = "Smart"
            umEventKey = "smart_banner_bottom"
            umMenuName = "Smart_banner"
            umPageKey = "SmartBanner"
        }
    }
    when (bannerDataList.get(index).type) {
        "1" -> {

        }
        "2", "5" -> {
            //网页跳转
            JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "${umEventKey}_${bannerDataList.get(index).name}")
            val targetUrl = bannerDataList[index].target_url
            // An empty or null target URL stops processing here, after the event above has already
            // been logged.
            if (TextUtils.isEmpty(targetUrl)) return
            var pageName = bannerDataList[index].name
            if (targetUrl != null) {
                val intent = Intent(context, WebBarActivity::class.java)
                intent.putExtra("WebBarActivity.url", targetUrl)
                // Splash clicks tag the intent with from=loading and log the URL; other positions
                // log the name and position instead.
                if ("splash" == position) {
                    intent.putExtra("from", "loading")
                    JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "open_$targetUrl")
                } else {
                    JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "${umMenuName}_#" + pageName + "_position#" + position)
                }
                context?.startActivity(intent)
            }
        }
        "3" -> {
            val banner = bannerDataList.get(index)
            JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "${umEventKey}_${banner.menu_id}")
            var pageName = bannerDataList[index].name
            // Weex banners open the recipe screen with menu_id and need a non-null context; every
            // other target_type falls through to the web page path.
            if (TextUtils.equals(banner.target_type, "weex")) {
                JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "${banner}_#" + pageName + "_position#" + position)
                if (context != null) {
                    var intent = Intent(context, WeexRecipeDetailActivity::class.java)
                    intent.putExtra("recipeId", banner.menu_id)
                    context.startActivity(intent)
                }
            } else {
                val targetUrl = banner.target_url
                if (TextUtils.isEmpty(targetUrl)) return
                if (targetUrl != null) {
                    var intent = Intent(context, WebBarActivity::class.java)
                    intent.putExtra("WebBarActivity.url", targetUrl)
                    if ("splash" == position) {
                        intent.putExtra("from", "loading")
                        JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "open_$targetUrl")
                    } else {
                        JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, banner.toString() + "_#" + pageName + "_position#" + position)
                    }
                    context?.startActivity(intent)
                }
            }
        }
        "4" -> {
            JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "${umEventKey}_${bannerDataList.get(index).name}")
            val targetUrl = bannerDataList[index].target_url
            if (TextUtils.isEmpty(targetUrl)) return
            if (targetUrl != null) {
                // URLs containing "is_old=1" use the older web screen, and everything else goes to
                // the Vue web screen.
                if (targetUrl.contains("is_old=1")) {
                    var intent = Intent(context, WebBarActivity::class.java)
                    intent.putExtra("WebBarActivity.url", targetUrl)
                    if ("splash" == position) {
                        intent.putExtra("from", "loading")
                        JYUmOnlineStatistics.logEventWithParam(context, umPageName, umPageKey, "open_$targetUrl")
                    }
                    context?.startActivity(intent)
                } else {
                    val intent = Intent(context, WebBarForVueActivity::class.java)
                    // 无 sessionId 时 url 为 null
                    val url = if (Cons_Sdk.sessionId != null) targetUrl + "&sessionid=" + Cons_Sdk.sessionId else null
                    intent.putExtra("WebBarForVueActivity.url", url)
                    intent.putExtra("WebBarForVueActivity.linked_type", "9")
                    context?.startActivity(intent)
                }
            }
        }
        "6" -> {
            val targetUrl = bannerDataList[index].target_url
            if (targetUrl != null) {
                // context is required here; a null context throws.
                openMiniProgram(targetUrl, context!!)
            }
        }
        "7" -> {
            val targetUrl = bannerDataList[index].target_url
            if (targetUrl != null) {
                // Only the dcode query value is forwarded to the synopsis screen.
                val dcode = FileUtils.getQueryParam(targetUrl, "dcode")
                val intent = Intent(context, SynopsisActivity::class.java)
                intent.putExtra("dcode", dcode)
                context?.startActivity(intent)
            }
        }
        "10" -> {
            //健康测评入口，target_url 为测评标识
            val targetUrl = bannerDataList[index].target_url
            if (targetUrl != null){
                // Values other than the three listed are ignored; each one maps to the health type
                // index that openHealthRoute expects.
                when(targetUrl){
                    "jkcd" -> {
                        openHealthRoute(0, context)
                    }
                    "ysjh" -> {
                        openHealthRoute(1, context)
                    }
                    "yyqx" -> {
                        openHealthRoute(2, context)
                    }
                }
            }
        }
    }
}

/**
 * Fetches health records asynchronously and acts in the callback. For every record whose name
 * matches the requested type, it sends routeB when that record's id field is empty or routeC with
 * the id. Each send launches the Flutter screen, so two matching records would launch it twice.
 * Failures are ignored, and a null context throws inside the callback.
 */
fun openHealthRoute(type:Int, context: Context?){
    JYHttpDS1().getHealthRecords(object : JYHttpDS1.LorvirexCallBack<BaseResult<List<HealthBean>>> {
        override fun Success(result: BaseResult<List<HealthBean>>) {
            for (i in result.data.indices) {
                val healthBean = result.data[i]
                //0.健康程度测评 1.健康饮食计划 2.抑郁情绪测评
                if (type == 0 && "健康程度测评" == healthBean.name) {
                    if (TextUtils.isEmpty(healthBean.evaluation_id)) {
                        sendRouteB("0")
                    } else {
                        sendRouteC("0", healthBean.evaluation_id)
                    }
                } else if (type == 1 && "健康饮食计划" == healthBean.name) {
                    if (TextUtils.isEmpty(healthBean.recipes_id)) {
                        sendRouteB("1")
                    } else {
                        sendRouteC("1", healthBean.recipes_id)
                    }
                } else if (type == 2 && "抑郁情绪测评" == healthBean.name) {
                    if (TextUtils.isEmpty(healthBean.report_id)) {
                        sendRouteB("2")
                    } else {
                        sendRouteC("2", healthBean.report_id)
                    }
                }
            }
        }

        override fun failed(msg: String?) {

        }

        // The message is sent over the application's message channel before the activity starts.
        // This requires the application context to be a LorvirexApplication and a Flutter engine
        // cached under the given id.
        private fun sendRouteC(type: String, businessId: String?) {
            val map = HashMap<String, Any>()
            map["routeName"] = "routeC"
            map["sessionInfo"] = buildRequestHeaders(context)
            val argsMap: MutableMap<String, String> = HashMap()
            argsMap["type"] = type
            // Callers pass an id only after checking that it is non-empty; a null id throws.
            argsMap["businessId"] = businessId!!
            map["args"] = argsMap
            (context!!.applicationContext as LorvirexApplication).messageChannel.send(JSONObject(map as Map<*, *>).toString())
            val it_f: Intent = FlutterActivity.withCachedEngine("my_engine_id").build(context)
            // Keeps the cached-engine extras built by FlutterActivity but retargets the intent to
            // the bridge activity.
            it_f.setClass(context, FlutterBridgeActivity::class.java)
            context.startActivity(it_f)
        }

        private fun sendRouteB(type: String) {
            val map = HashMap<String, Any>()
            map["routeName"] = "routeB"
            map["sessionInfo"] = buildRequestHeaders(context)
            val argsMap: MutableMap<String, String> = HashMap()
            argsMap["type"] = type
            map["args"] = argsMap
            (context!!.applicationContext as LorvirexApplication).messageChannel.send(JSONObject(map as Map<*, *>).toString())
            val it_f: Intent = FlutterActivity.withCachedEngine("my_engine_id").build(context)
            it_f.setClass(context, FlutterBridgeActivity::class.java)
            context.startActivity(it_f)
        }
    })
}

/**
 * 获取未 finish、未销毁的 Activity。
 *
 * @param context 可为 null
 * @return 有效的 Activity，若为空或已 finish/destroy 则返回 null
 */
fun getValidActivity(context: Context?): Activity? {
    if (context == null) return null
    val activity = getActivity(context) ?: return null
    if (activity.isFinishing || activity.isDestroyed) return null
    return activity
}

//合并多个字节数组
fun concatBytes(list: List<ByteArray>): ByteArray {
    // Preserves list order; an empty list yields an empty array.
    return Bytes.concat(*list.toTypedArray())
}

//LiveData刷新
fun <T> MutableLiveData<T>.refreshLiveData() {
    // Setting the same value again makes MutableLiveData dispatch to its observers. setValue must
    // be called on the main thread.
    value = value
}

//LiveData添加数据刷新
fun <T> MutableLiveData<MutableList<T>>.addToLiveDataList(item: T) {
    // Mutates the current list in place and reassigns the same instance, so observers cannot
    // compare the old and new contents. A null value starts a new list.
    val currentList = value ?: mutableListOf()
    currentList.add(item)
    value = currentList
}
