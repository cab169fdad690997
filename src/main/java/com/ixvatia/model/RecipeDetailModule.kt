/*
 * Connects a Weex recipe-detail page to native Android screens. Each JS-callable method decodes
 * the page's JSON string with Gson and looks up the device by id in DeviceUpdataUtils' display
 * list. It stores the matching ModuleInfo through Cons before it starts MainActivity, a parameter
 * dialog or a device page, and those screens read that shared state later. Results go back to the
 * page through mWXSDKInstance.fireGlobalEventCallback events ("finish", "resizeImage",
 * "hasDevices"), not through return values. Sharing is a two-stage flow: a server prepareShare
 * call comes first, then the Umeng share board, whose callbacks are translated into the app's own
 * SHARE_MEDIA listener.
 */
package com.ixvatia.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.lorvirex.airburst.dialog.ReservationDialog
import com.lorvirex.airburst.dialog.UpdateParamStartDialog
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.activity.AddDeviceActivity
import com.ixvatia.activity.KT06dActivity
import com.ixvatia.activity.MainActivity
import com.ixvatia.application.UmShareListener
import com.ixvatia.data.UpGradeBean
import com.ixvatia.data.jsondata.MenuDetail
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.smart.MenuModule
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.AppManager
import com.ixvatia.util.Cons
import com.ixvatia.util.ConverUtils
import com.ixvatia.util.DevUtils
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.FileUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.SPUtils
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.getResizedUrl
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.openMiniProgram
import com.ixvatia.util.kotlin.showToast
import com.ixvatia.util.kotlin.ResizeType
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import org.greenrobot.eventbus.EventBus

/**
 * mWXSDKInstance, inherited from WXModule, supplies both the Android context and the global event
 * channel that every method below uses.
 */
class RecipeDetailModule : WXModule() {


    /**
     * Builds a MenuModule in one of three ways, chosen by productType. "12289" fetches the menu
     * detail from the server and converts it; any other value copies the page's fields directly.
     * Every path that succeeds starts MainActivity with the module and STARTCOOK=true, then fires
     * "finish".
     */
    @JSMethod(uiThread = true)
    fun clickStartButton(data: String) {
        logFileName("clickStartButton dcode=" + data)
        val dataBean = Gson().fromJson(data, RecipeInfo::class.java)
        if (dataBean.productType == "12289") {
            JYHttpDS1().getMenuInfo(dataBean.menuCode, dataBean.productType, object : JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>> {
                override fun Success(result: BaseResult<MenuDetail>?) {
                    if (result != null && result.code == 0) {
                        // productType is overwritten with mdcode, so the launched module carries
                        // that value instead of the page's productType.
                        val module = result.data.toMenuModule().apply {
                            productType = mdcode
                        }
                        // Every device whose did matches is written to Cons, so with duplicate ids
                        // the last match wins. With no match, Cons keeps whatever module info it
                        // held before.
                        DeviceUpdataUtils.getInstance().getDisplayModuleList().forEach { info ->
                            if (dataBean.deviceId == info.did) {
                                Cons.setModuleInfo(info)
                            }
                        }
                        val intent = Intent(mWXSDKInstance.context, MainActivity::class.java).apply {
                            putExtra("DevUtils.MenuModule", module)
                            putExtra("DevUtils.STARTCOOK", true)
                        }
                        // Existing MainActivity instances are closed before the new intent starts,
                        // so the cooking start is handled by a fresh instance.
                        AppManager.getInstance().finishActivitiesOfClass(MainActivity::class.java)
                        mWXSDKInstance.context.startActivity(intent)
                        // The empty-map "finish" event is the page's cue to close; it fires only
                        // after startActivity has been requested.
                        mWXSDKInstance.fireGlobalEventCallback("finish", mapOf<String, Any>())
                    }
                }

                // A failed fetch shows a message, so nothing starts and no "finish" event reaches
                // the Weex page.
                override fun failed(msg: String?) {
                    mWXSDKInstance.context.showToast(if (msg.isNullOrEmpty()) "获取菜谱失败" else msg)
                }
            })
        } else if (dataBean.productType == "12293" ||
                dataBean.productType == "12291") {
            val menuModule = MenuModule().also {
                it.id = dataBean.id
                it.name = dataBean.name
                it.productType = dataBean.productType
                it.menuCode = dataBean.menuCode
                it.mtype = dataBean.mtype
                it.param = dataBean.param
                // A one-character param is parsed as the drink type: "3" gives 3, while "0A" or ""
                // gives 0.
                it.drinktype = if (dataBean.param.length == 1)
                    dataBean.param.toInt()
                else
                    0
            }

            DeviceUpdataUtils.getInstance().getDisplayModuleList().forEach { info ->
                if (dataBean.deviceId == info.did) {
                    Cons.setModuleInfo(info)
                }
            }
            val intent = Intent(mWXSDKInstance.context, MainActivity::class.java).apply {
                putExtra("DevUtils.MenuModule", menuModule)
                // This runs inside apply, before the STARTCOOK extra is added, but still before
                // startActivity, so the old MainActivity is gone by launch time.
                AppManager.getInstance().finishActivitiesOfClass(MainActivity::class.java)
                putExtra("DevUtils.STARTCOOK", true)
            }
            mWXSDKInstance.context.startActivity(intent)
            mWXSDKInstance.fireGlobalEventCallback("finish", mapOf<String, Any>())
        } else {
            // Unlike the 12293/12291 branch, existing MainActivity instances are not finished here
            // before the new one starts.
            val menuModule = MenuModule().also {
                it.id = dataBean.id
                it.name = dataBean.name
                it.productType = dataBean.productType
                it.menuCode = dataBean.menuCode
                it.mtype = dataBean.mtype
                it.param = dataBean.param
                it.drinktype = if (dataBean.param.length == 1)
                    dataBean.param.toInt()
                else
                    0
            }

            DeviceUpdataUtils.getInstance().getDisplayModuleList().forEach { info ->
                if (dataBean.deviceId == info.did) {
                    Cons.setModuleInfo(info)
                }
            }
            val intent = Intent(mWXSDKInstance.context, MainActivity::class.java).apply {
                putExtra("DevUtils.MenuModule", menuModule)
                putExtra("DevUtils.STARTCOOK", true)

            }
            mWXSDKInstance.context.startActivity(intent)
            mWXSDKInstance.fireGlobalEventCallback("finish", mapOf<String, Any>())
        }
    }

    /**
     * Only the first device with a matching deviceId is used. If none matches, nothing starts and
     * no "finish" event is sent. The intent carries no extras, so MainActivity relies entirely on
     * the Cons values set just before.
     */
    @JSMethod(uiThread = true)
    fun jumpWorkPage(recipeInfo: String) {
        logFileName("需要跳转到工作页" + recipeInfo)
        val dataBean = Gson().fromJson(recipeInfo, RecipeInfo::class.java)
        val fromWeexStart = dataBean.fromWeexStart
        val moduleInfo = DeviceUpdataUtils.getInstance().getDisplayModuleList()
                .firstOrNull { dataBean.deviceId == it.did }
        moduleInfo?.let {
            // ismain and isnew are copied into Cons alongside the module info, so they describe
            // the same device.
            Cons.setIsMain(moduleInfo.ismain)
            Cons.setIsNew(moduleInfo.isnew)
            Cons.setModuleInfo(moduleInfo)
            val intent = Intent(mWXSDKInstance.context, MainActivity::class.java)
            mWXSDKInstance.context.startActivity(intent)
            mWXSDKInstance.fireGlobalEventCallback("finish", mapOf<String, Any>())
        }

    }

    /**
     * Maps WorkData fields onto a MenuModule: recipeId becomes id, mname becomes name, mdcode
     * becomes productType and cmd becomes param. A reservation dialog then opens for each matching
     * device, so duplicate ids would open several dialogs.
     */
    @JSMethod(uiThread = true)
    fun clickOrderBtn(data: String) {
        logFileName("clickOrderBtn orderData=" + data)
        val workData = Gson().fromJson(data, WorkData::class.java)
        val menuModule = MenuModule().also {
            it.id = workData.recipeId
            it.name = workData.mname
            it.productType = workData.mdcode
            it.menuCode = workData.menuCode
            it.param = workData.cmd
        }
        DeviceUpdataUtils.getInstance().getDisplayModuleList().forEach { moduleInfo ->
            if (workData.deviceId == moduleInfo.did) {
                Cons.setModuleInfo(moduleInfo)
                reservationStart(mWXSDKInstance.context, menuModule, moduleInfo)
            }
        }
    }

    /**
     * Same mapping as clickOrderBtn, but it opens the parameter-editing dialog instead of the
     * reservation dialog.
     */
    @JSMethod(uiThread = true)
    fun clickParamsBtn(data: String) {
        logFileName("clickParamsBtn paramsData=" + data)
        val workData = Gson().fromJson(data, WorkData::class.java)
        val menuModule = MenuModule().also {
            it.id = workData.recipeId
            it.name = workData.mname
            it.productType = workData.mdcode
            it.menuCode = workData.menuCode
            it.param = workData.cmd
        }
        DeviceUpdataUtils.getInstance().getDisplayModuleList().forEach { moduleInfo ->
            if (workData.deviceId == moduleInfo.did) {
                Cons.setModuleInfo(moduleInfo)
                updateParamStart(mWXSDKInstance.context, menuModule, moduleInfo)
            }
        }
    }


    /**
     * First registers the share with the server (subject_id, type "0", dcode). Only on a code-0
     * reply does it build the media and open a share board offering WeChat, WeChat Moments and QQ.
     * Any other code shows nothing at all.
     */
    @JSMethod(uiThread = true)
    fun sharePlatform(shareData: String) {
        val shareBean = Gson().fromJson(shareData, ShareData::class.java)
        val map: HashMap<String, String> = hashMapOf("subject_id" to shareBean.subjectId,
                "type" to "0", "dcode" to shareBean.mdcode)
        JYHttpDS1().prepareShare(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData>> {
            override fun failed(msg: String?) {
                mWXSDKInstance.context.showToast("分享失败")
            }

            override fun Success(result: BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData>) {
                val toString = result.toString()
                logFileName(toString)
                if (result.code == 0) {
                    val data = result.data
                    // The "$" sits at the end of a plain literal, so it is kept as-is. For a
                    // recipe named "Soup" the event is "Recipe_details_page_$Soup_Share".
                    JYUmOnlineStatistics.logEventWithParam(mWXSDKInstance.context, "Total", "RecipeDetailsPage", "Recipe_details_page_$" + data.name + "_Share")
                    // The same web URL backs both the mini-program fallback and the web-page
                    // share. For id 42 it ends in "#/recipe?type=1&menuId=42".
                    val webUrl = Cons.baseUrl + "recipe/icook/template/menu/index.html#/recipe?type=1&menuId=" + data.id
                    val min = UMMin(webUrl).apply {
                        path = "page/detail/recipe/recipe?menuId=${data.id}&byShare=1"
                        userName = "YOUR_MINI_PROGRAM_ID"
                        title = data.name
                        description = data.introduction
                        // The mini-program thumbnail goes through getResizedUrl, while the web
                        // share below uses the raw image_url.
                        val resizedUrl = getResizedUrl(data.image_url, 375, ResizeType.MFill, 300, true)
                        setThumb(UMImage(mWXSDKInstance.context, resizedUrl))
                    }
                    val umWEb = UMWeb(webUrl).apply {
                        title = data.name
                        description = data.introduction
                        setThumb(UMImage(mWXSDKInstance.context, data.image_url))
                    }

                    // Reports a completed share to the server. The platform maps to sharetype "1"
                    // for weixin, "2" for weixincircle and "3" for qq, and to "0" for anything
                    // else, including null.
                    val shareListener: UmShareListener = object : UmShareListener {
                        override fun onComplete(share_MEDIA: com.ixvatia.umenum.SHARE_MEDIA?) {
                            val medium = when (share_MEDIA) {
                                com.ixvatia.umenum.SHARE_MEDIA.weixin -> 1
                                com.ixvatia.umenum.SHARE_MEDIA.weixincircle -> 2
                                com.ixvatia.umenum.SHARE_MEDIA.qq -> 3
                                else -> 0
                            }
                            val sharetype = when (medium) {
                                1 -> "1"
                                2 -> "2"
                                3 -> "3"
                                else -> "0"
                            }
                            Utils.postRequest(shareBean.subjectId, shareBean.contentType, sharetype, shareBean.title, shareBean.createUserId)
                        }

                        override fun onError(share_MEDIA: com.ixvatia.umenum.SHARE_MEDIA?) {
                            mWXSDKInstance.context.showToast("系统没有找到可分享的程序，请安装")
                        }

                        override fun onCancel(share_MEDIA: com.ixvatia.umenum.SHARE_MEDIA?) {

                        }
                    }

                    // Translates Umeng's callbacks into the app listener through the three
                    // setShare* helpers. onStart is ignored.
                    val umShareListener = object : UMShareListener {
                        override fun onResult(share_MEDIA: SHARE_MEDIA) {
                            setShareMeDia(share_MEDIA, shareListener)
                        }

                        override fun onError(share_MEDIA: SHARE_MEDIA, t: Throwable?) {
                            setShareMediaError(share_MEDIA, shareListener)
                        }

                        override fun onCancel(share_MEDIA: SHARE_MEDIA) {
                            setShareMediaCancel(share_MEDIA, shareListener)
                        }

                        override fun onStart(share_MEDIA: SHARE_MEDIA) {

                        }
                    }

                    // The cast requires the Weex instance to be hosted in an Activity; any other
                    // context throws ClassCastException.
                    val activity = mWXSDKInstance.context as Activity
                    ShareAction(activity)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                            .setShareboardclickCallback { _, share_media ->
                                // WeChat gets the mini program, the other platforms get the web page
                                when (share_media) {
                                    SHARE_MEDIA.WEIXIN -> ShareAction(activity)
                                            .setPlatform(share_media)
                                            .withMedia(min)
                                            .setCallback(umShareListener)
                                            .share()
                                    else -> ShareAction(activity)
                                            .setPlatform(share_media)
                                            .withMedia(umWEb)
                                            .setCallback(umShareListener)
                                            .share()
                                }
                            }.open()
                }
            }

        })

    }

    /**
     * Only the three platforms offered on the share board are forwarded; any other platform
     * produces no callback.
     */
    fun setShareMediaError(share_MEDIA: SHARE_MEDIA, listener: UmShareListener) {
        when (share_MEDIA) {
            SHARE_MEDIA.WEIXIN ->
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixin)
            SHARE_MEDIA.WEIXIN_CIRCLE ->
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.weixincircle)
            SHARE_MEDIA.QQ ->
                listener.onError(com.ixvatia.umenum.SHARE_MEDIA.qq)
            else -> {
            }
        }
    }

    fun setShareMediaCancel(share_MEDIA: SHARE_MEDIA, listener: UmShareListener) {
        when (share_MEDIA) {
            SHARE_MEDIA.WEIXIN ->
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixin)
            SHARE_MEDIA.WEIXIN_CIRCLE ->
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.weixincircle)
            SHARE_MEDIA.QQ ->
                listener.onCancel(com.ixvatia.umenum.SHARE_MEDIA.qq)
            else -> {
            }
        }
    }

    /**
     * Forwards a successful Umeng result, which for the three board platforms ends in the server
     * report inside shareListener.onComplete.
     */
    fun setShareMeDia(share_MEDIA: SHARE_MEDIA, listener: UmShareListener) {
        when (share_MEDIA) {
            SHARE_MEDIA.WEIXIN ->
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixin)
            SHARE_MEDIA.WEIXIN_CIRCLE ->
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.weixincircle)
            SHARE_MEDIA.QQ ->
                listener.onComplete(com.ixvatia.umenum.SHARE_MEDIA.qq)
            else -> {
            }
        }
    }


    /**
     * The param hex string is decoded to bytes and re-expanded into a hex list for the dialog to
     * display. On confirm, Cons is set again so this device is current at launch time, and the
     * dialog's string replaces param before launching.
     */
    fun reservationStart(context: Context, menuModule: MenuModule, moduleInfo: ModuleInfo) {
        val startparams = ConverUtils.hexStringToBytes(menuModule.param)
        val showParams = ConverUtils.bytesToHexList(startparams, startparams.size)
        ReservationDialog.showByParams(context, showParams) { s ->
            Cons.setModuleInfo(moduleInfo)
            menuModule.param = s
            DevUtils.launchMenuModule(context, menuModule)
        }
    }


    /**
     * Same confirm-then-launch order as reservationStart, but the dialog receives the whole
     * MenuModule rather than a decoded parameter list.
     */
    private fun updateParamStart(context: Context, menuModule: MenuModule, moduleInfo: ModuleInfo) {
        UpdateParamStartDialog.show(context, menuModule) { s ->
            Cons.setModuleInfo(moduleInfo)
            menuModule.param = s
            DevUtils.launchMenuModule(context, menuModule)
        }
    }

    @JSMethod(uiThread = true)
    fun logString(log: String) {

    }

    /**
     * The resized URL is not returned; the page receives it as the "url" entry of a "resizeImage"
     * event.
     */
    @JSMethod(uiThread = true)
    fun getResizeImage(originUrl: String) {
        val resizedUrl = getResizedUrl(originUrl, 750, ResizeType.MFill, 564, true)
        val map: MutableMap<String, Any> = HashMap()
        map["url"] = resizedUrl
        mWXSDKInstance.fireGlobalEventCallback("resizeImage", map)
    }


    @JSMethod(uiThread = true)
    fun closeWeexPage(fromNotification: String) {
    }

    /**
     * Runs off the UI thread. It sorts the list returned by getDisplayModuleList in place, keeps
     * only devices whose mdcode equals dcode, and sends them as a JSON string under "list". With
     * no matches the page gets "[]".
     */
    @JSMethod(uiThread = false)
    fun checkDevice(dcode: String) {
        val moduleList = DeviceUpdataUtils.getInstance().getDisplayModuleList().apply {
            smartListSort(this)
        }
        val deviceList = moduleList.filter {
            it.mdcode == dcode
        }.map {
            // isnew and operation_source are turned into strings so that every DevData field
            // serializes as text.
            DevData(it.name, it.did, it.mdcode, it.isnew.toString(), it.operation_source.toString())
        }
        val payload = mapOf<String, Any>("list" to Gson().toJson(deviceList))
        logFileName(payload.toString())
        mWXSDKInstance.fireGlobalEventCallback("hasDevices", payload)
    }

    // Sorts by isonline, descending
    private fun smartListSort(list: MutableList<ModuleInfo>) {
        // With isonline values "1" and "0", online devices come first. sortWith is stable, so
        // devices with equal status keep their original order.
        val comparisonChain = Comparator<ModuleInfo> { o1, o2 ->
            o2.isonline.compareTo(o1.isonline)
        }
        list.sortWith(comparisonChain)
    }

    /**
     * Starts AddDeviceActivity for the given dcode, then finishes the hosting Activity, so the
     * Weex page does not stay on the back stack.
     */
    @JSMethod(uiThread = true)
    fun addDevice(dcode: String) {

        logFileName(dcode)
        val context = mWXSDKInstance.context
        context.startActivity(Intent(context, AddDeviceActivity::class.java).apply {
            putExtra("dcode", dcode)
        })
        (context as Activity).finish()
    }

    @JSMethod(uiThread = true)
    fun weexMachineNavigate(fromMachine: String, devId: String) {
        logFileName("zc2echo fromMachine=" + fromMachine + "devId:" + devId)
        // TextUtils.equals tolerates null, so a null fromMachine takes the server branch.
        if (TextUtils.equals(fromMachine, "2")) {
            (mWXSDKInstance.context as Activity).finish()
        } else {
            // Each device that matches devId and is online ("1") is written to Cons. Only devices
            // with appcodetype 1 go on to the Weex device page. The MsgEvent is posted after the
            // loop on every code-0 reply, whether or not a device matched.
            JYHttpDS1().getUserDevices(object : JYHttpDS1.LorvirexCallBack<BaseResult<List<ModuleInfo>>> {
                override fun Success(result: BaseResult<List<ModuleInfo>>?) {
                    if (result == null)
                        return
                    if (result.code == 0) {
                        val data = result.data
                        data!!.forEach { moduleInfo ->
                            if (devId == moduleInfo!!.did && moduleInfo.isonline == "1") {
                                Cons.setIsMain(moduleInfo.ismain)
                                Cons.setIsNew(moduleInfo.isnew)
                                Cons.setModuleInfo(moduleInfo)
                                if (moduleInfo.appcodetype == 1) {
                                    startWeexDev(moduleInfo)
                                }
                            }

                        }
                        EventBus.getDefault().post(MsgEvent(57446, null))
                    }
                }

                override fun failed(msg: String?) {
                    mWXSDKInstance.context.showToast(if (msg.isNullOrEmpty()) "获取设备失败" else msg)
                }
            })


        }
    }

    /**
     * Looks up a cached UpGradeBean under "SP_BASE_UPGRADEBEAN_" plus mdcode; mdcode "X" gives key
     * "SP_BASE_UPGRADEBEAN_X". The device page opens only if that cache exists and FileUtils
     * reports an index.js. Otherwise an upgrade check is started instead.
     */
    fun startWeexDev(dev: ModuleInfo) {
        val spObject = SPUtils.getObject(mWXSDKInstance.context, "SP_BASE_UPGRADEBEAN_" + dev.mdcode)
        if (spObject is UpGradeBean) {
            if (FileUtils.hasIndexJs(spObject)) {
                gotoWeexDev(dev.mdcode, spObject, true, dev.did, dev.dname)
            } else {
                DeviceUpdataUtils.getInstance().checkUpgrade(mWXSDKInstance.context, dev.mdcode)
            }
        } else {
            DeviceUpdataUtils.getInstance().checkUpgrade(mWXSDKInstance.context, dev.mdcode)
        }
    }


    @JSMethod(uiThread = true)
    fun JumpWxApplet() {
        // The non-null assertion makes a missing context throw before the mini program is opened.
        openMiniProgram("pages/index/index?userName=YOUR_MINI_PROGRAM_ID&appId=YOUR_WECHAT_APP_ID", mWXSDKInstance.context!!)
    }

    /**
     * Finishes the current Activity first, then still uses its context to start KT06dActivity.
     * Device id, type, name and isNeedReq travel in a Bundle under "APP_TYPE_WEEX_BUNDLE", and the
     * bundle directory path becomes the intent's data URI. startWeexDev always passes isNeedReq as
     * true.
     */
    private fun gotoWeexDev(devType: String, upGradeBean: UpGradeBean, isNeedReq: Boolean, devId: String, devName: String) {
        (mWXSDKInstance.context as Activity).finish()
        val filePath = FileUtils.getBundleDirPath(upGradeBean)
        val intent = Intent(mWXSDKInstance.context, KT06dActivity::class.java)
        val bundle = Bundle()
        bundle.putString("id", devId)
        bundle.putString("type", devType)
        bundle.putString("DevName", devName)
        bundle.putBoolean("isNeedReq", isNeedReq)
        intent.putExtra("APP_TYPE_WEEX_BUNDLE", bundle)
        intent.data = Uri.parse(filePath)
        mWXSDKInstance.context.startActivity(intent)
    }

}
