/*
 * Hosts a recipe web page in a WebView and turns events from the page's JS bridge into oven
 * actions: a simulated cook or a real start on a connected oven. A "cooking" event runs
 * startCooking, which checks for a stored device and a live BLE link and then reads the oven state
 * 3 s later. Depending on that state it shows an error or busy message, or calls
 * checkoutNetOrSign, which picks a prompt or a direct download from the network type. downloadStep
 * fetches the StepModel and gathers its media URLs; downloadLiveData then follows the download
 * status to drive a progress dialog and, on completion, either opens the cooking screen (simulate)
 * or hands off to the Bluetooth send. stepModel, isDebugUnConnect, akDialog and rxPermissions are
 * shared across these steps, and onResume uploads the newest cached cooking log.
 */
package kitchen.a.ak_oven

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.liulishuo.filedownloader.FileDownloadMonitor
import com.liulishuo.filedownloader.FileDownloader
import com.polidea.rxandroidble2.RxBleConnection
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import kitchen.a.ak_oven.api.AKLoadingDialog
import kitchen.a.ak_oven.api.AKNetworkUtil
import kitchen.a.ak_oven.api.ControllerCallbackListener
import kitchen.a.ak_oven.api.NetResponse
import kitchen.a.ak_oven.base.BaseActivity
import kitchen.a.ak_oven.callback.UpdateAppKeyCallback
import kitchen.a.ak_oven.drekkar.Drekkar
import kitchen.a.ak_oven.drekkar.EventBus
import kitchen.a.ak_oven.drekkar.WhenReady
import kitchen.a.ak_oven.model.CookingLogCacheRealm
import kitchen.a.ak_oven.model.DeviceModelRealm
import kitchen.a.ak_oven.model.DownLoadMutableLiveData
import kitchen.a.ak_oven.model.DownLoadViewModel
import kitchen.a.ak_oven.model.RecoveryViewMode
import kitchen.a.ak_oven.model.StepModel
import kitchen.a.ak_oven.model.StepResourceModelRealm
import kitchen.a.ak_oven.model.WebViewBaseModel
import kitchen.a.ak_oven.ovenparser.AKSendStepBin
import kitchen.a.ak_oven.ovenparser.BleData
import kitchen.a.ak_oven.promptbox.AKDialog
import kitchen.a.ak_oven.promptbox.JYErrorDialog
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKToast
import kitchen.a.ak_oven.util.AKitchenCode
import kitchen.a.ak_oven.util.DeviceErrorCode
import kitchen.a.ak_oven.util.DownLoadMediaUtils
import kitchen.a.ak_oven.util.FileUtils
import kitchen.a.ak_oven.util.RealmOperationHelper
import kitchen.a.ak_oven.util.RoundProgressBar
import kitchen.a.ak_oven.util.SkipUIManager

import kotlinx.android.synthetic.main.activity_recipe_detail.*

class RecipeDetailActivity : BaseActivity() {

    // Shared dialog builder for the network prompt and the download progress dialog; it must be
    // set in onCreate before checkoutNetOrSign or downloadLiveData run.
    lateinit var akDialog: AKDialog.Builder
    // Holds the download status stream that downloadLiveData observes and that
    // DownLoadMediaUtils.downloadMedia posts to; set in onCreate.
    lateinit var downLoadMutableLiveData: DownLoadMutableLiveData
    // Rebuilt on every startCooking call; the polling loop in onCreate checks isInitialized first
    // because it may never have been created.
    lateinit var akDialogData: AKDialog.Builder
    // Stays null until the 500 ms timer in onCreate fires, and that timer only starts when a
    // non-empty URL was passed; while it is null, the call-phone request in errorDialog does
    // nothing.
    var rxPermissions: RxPermissions? = null
    // Set only by the page's showRecipeDetail event and read by the cooking and simulate handlers,
    // so it stays 0 until the page reports a recipe.
    var recipeId = 0
    // Replaced by each successful download response; the completion branch of downloadLiveData
    // reads whatever model was stored last.
    var stepModel = StepModel()
    lateinit var jyErrorDialog: JYErrorDialog.Builder
    // Selects the path after the steps are loaded: true opens the cooking screen directly, false
    // goes through AKSendStepBin's Bluetooth permission check; cookingSimulate sets it to true,
    // and startCooking and the progID path in onCreate set it to false.
    var isDebugUnConnect = false
    // True only between onResume and onPause; it gates the polling loop built in onCreate.
    var isListenerRecovery = false
    // Last record loaded in onResume; addCookingLog and its success callback both read this same
    // instance.
    var cookingLogCache = CookingLogCacheRealm()
    var webSettings: WebSettings? = null
    // Receives the first entry (the code) of the error list shown by errorDialog.
    var deviceErrorName = ""
    // Assigned from Drekkar.get; the WhenReady callback reads this field, so the handlers are
    // registered on the bus stored here.
    var drekkarBus: EventBus? = null

    // Observes download status for the activity's lifetime; mediaNum is a local snapshot of the
    // remaining-media count, taken again when a download starts, so progress can be derived from
    // it.
    fun downloadLiveData(context: RxAppCompatActivity, akDialog: AKDialog.Builder, downLoadMutableLiveData: DownLoadMutableLiveData) {
        val aKitchen = AKitchenFactory.initKitchen
        var mediaNum = DownLoadMediaUtils.mediaNum
        downLoadMutableLiveData.downLoadViewModel.observe(context, Observer { downLoadViewModel ->
            when (downLoadViewModel?.status) {

                // Progress is the snapshot minus the current remaining count: with 6 files queued
                // and 4 left, the ring shows 2 of 6.
                DownLoadViewModel.DOWNLOAD_MEDIA_PROGRESS_LOADING -> {
                    if (null != akDialog.getDialog()) {
                        val pb = akDialog.getDialog()!!.findViewById<RoundProgressBar>(R.id.rpb_download)
                        pb.progress = mediaNum - DownLoadMediaUtils.mediaNum
                    }

                }

                // A new download resets the snapshot and rebuilds the dialog as type 5, with the
                // ring maximum equal to the number of files.
                DownLoadViewModel.DOWNLOAD_MEDIA_PROGRESS -> {
                    mediaNum = DownLoadMediaUtils.mediaNum
                    akDialog.dismiss()
                    akDialog.setType(5)
                            .setContentMessage(R.string.ak_dialog_msg12_1)
                            .setRoundProgressBarMax(mediaNum)
                            .setDialogLeftLayout(context.getString(R.string.dialog_cancel)) { dialog, _ ->
                                FileDownloader.getImpl().pauseAll()
                                // Cancel pauses every FileDownloader task and releases the global
                                // monitor; the cache folder and the stepModel are left as they
                                // are.
                                FileDownloadMonitor.releaseGlobalMonitor()
                                dialog.dismiss()
                            }.setDialogRightLayout(null, null).create(true)
                            ?.show()
                }

                // All media have arrived; the folder under cachePath/video-cache/<recipe id> is
                // recorded as a downloaded resource before cooking continues.
                DownLoadViewModel.DOWNLOAD_MEDIA_COMPLATED -> {
                    akDialog.dismiss()
                    val realmModel = StepResourceModelRealm()
                    realmModel.recipeID = stepModel.id
                    realmModel.recipeName = stepModel.name
                    realmModel.recipeImg = stepModel.img
                    var fileSize = 0L
                    try {
                        // If getFolderSize throws, fileSize stays 0 and the record is not saved,
                        // but the flow still goes on to cooking.
                        fileSize = FileUtils.getFolderSize(File(aKitchen.cachePath + "video-cache/" + stepModel.id))
                        realmModel.reSourceSize = fileSize
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    realmModel.reSourcePath = aKitchen.cachePath + "video-cache/" + stepModel.id
                    // Only a non-empty folder is written to Realm; addOrUpdate keeps repeat
                    // downloads of the same recipe from adding duplicates.
                    if (fileSize > 0L) {
                        RealmOperationHelper.getInstance(aKitchen.REALM_INSTANCE).addOrUpdate(realmModel)
                    }

                    // Simulate path: opens the cooking screen without the oven and keeps the
                    // recipe id as cacheRecipeID.
                    if (isDebugUnConnect) {//debug模式
                        SkipUIManager.SkipCookingActivity(context, stepModel, isDebugUnConnect)
                        aKitchen.cacheRecipeID = stepModel.id.toString()
                    } else {
                        AKSendStepBin.checkBluetoothPermission(rxPermissions, context, aKitchen, akDialog, stepModel)
                    }
                }
                // On any failed file, every remaining download is paused and the progress dialog
                // is closed.
                DownLoadViewModel.DOWNLOAD_MEDIA_ERROR -> {
                    AKToast.showToast(context, context.getString(R.string.ak_dialog_download_fail_msg))
                    FileDownloader.getImpl().pauseAll()
                    akDialog.dismiss()
                }
            }
        })

    }


    // Same path as a real start but with isSimulate set to true; the flag is only read later, in
    // the download callbacks.
    fun cookingSimulate(recipeId: Int) {
        checkoutNetOrSign(this, true, recipeId)
        isDebugUnConnect = true
    }


    /**
     * 加载烹饪数据
     */
    fun startCooking(recipeId: Int): Int {
        // A fresh builder each call, so a dialog from an earlier attempt is not reused.
        akDialogData = AKDialog.Builder(this@RecipeDetailActivity)
        isDebugUnConnect = false
        //本地无设备
        val localDevice = RealmOperationHelper.getInstance(aKitchen.REALM_INSTANCE).queryAllByDescending(DeviceModelRealm::class.java, "connTime")
        // No device saved locally: returns LOCAL_NO_DEVICE at once, with no dialog and no timer.
        if (localDevice.size < 1) {
            return AKitchenCode.LOCAL_NO_DEVICE
        }
        //连接失败
        if (aKitchen.akBleService?.bleD?.connectionState != RxBleConnection.RxBleConnectionState.CONNECTED) {
            // If the link is not CONNECTED (which includes a missing service or connection),
            // bleData is reset before CONNECT_FAILURE is returned.
            aKitchen.akBleService?.bleData = BleData()
            return AKitchenCode.CONNECT_FAILURE
        }
        //连接成功
        val aKLoadingDialog = AKLoadingDialog.loadingDialog(this, true, "加载中…")
        aKLoadingDialog.show()
        aKLoadingDialog.setCanceledOnTouchOutside(false)
        // Waits 3 s before reading the oven state, with a loading dialog shown; the subscription
        // ends on DESTROY, and doOnDispose closes the dialog. The method returns CONNECT_SUCCESS
        // right away, before this check runs.
        Observable.timer(3000, TimeUnit.MILLISECONDS).doOnDispose { aKLoadingDialog.dismiss() }.compose(this@RecipeDetailActivity.bindUntilEvent<Long>(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Both values fall back to 0 when the service or bleData is null; a 0 error code is
            // then looked up in the error table like any other code.
            val progID: Int = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0
            val errorCode: Int = aKitchen.akBleService?.bleData?.getInteger(99) ?: 0

            // IC1/IC81 and CJ_A1/CJ_A8 use separate error tables and separate busy ranges; any
            // other device ID only has its loading dialog closed.
            if (aKitchen.deviceID == AKConfig.IC1 || aKitchen.deviceID == AKConfig.IC81) {
                // IC1、81 执行错误码
                if (DeviceErrorCode.errorCodeIC.containsKey(errorCode)) {
                    errorDialog(DeviceErrorCode.errorCodeIC.getValue(errorCode))
                } else {
                    // Busy check: progID 10 or 17..69 (for example 30) shows a toast; 0 shows the
                    // msg7 dialog; anything else, such as 5 or 80, goes on to the download.
                    if ((progID in 17..69) || progID == 10) {
                        AKToast.showToast(this, "设备正在工作中")
                    } else {
                        when (progID) {
                            0 -> {//本地有设备 远程无设备
                                akDialogData.dismiss()
                                akDialogData.setType(1).setContentMessage(R.string.ak_dialog_msg7)
                                        .setDialogLeftLayout(null, null).setDialogRightLayout(null, null)
                                        ?.create(false)?.show()
                            }
                            else -> {//本地有设备 远程有设备
                                checkoutNetOrSign(this, false, recipeId)
                            }
                        }
                    }
                }

            } else if (aKitchen.deviceID == AKConfig.CJ_A1 || aKitchen.deviceID == AKConfig.CJ_A8){
                // CJ_A1、A8 执行错误码
                if (DeviceErrorCode.errorCodeCJ.containsKey(errorCode)) {
                    errorDialog(DeviceErrorCode.errorCodeCJ.getValue(errorCode))
                } else {
                    // For CJ devices the order is: 0 shows the msg7 dialog, 10 or 25..39 counts as
                    // busy, 40..42 (for example 41) shows msg_start_cooking, and every other value
                    // goes on to the download.
                    if (progID == 0) {
                        akDialogData.dismiss()
                        akDialogData.setType(1).setContentMessage(R.string.ak_dialog_msg7)
                                .setDialogLeftLayout(null, null).setDialogRightLayout(null, null)?.create(false)?.show()
                    } else if ((progID in 25..39) || progID == 10) {
                        AKToast.showToast(this, "设备正在工作中")
                    } else if((progID in 40..42)){
                        AKToast.showToast(this, getString(R.string.msg_start_cooking))
                    }else{
                        checkoutNetOrSign(this, false, recipeId)
                    }
                }
            }

            // Runs after every branch, so the loading dialog closes whatever outcome the check
            // had.
            aKLoadingDialog.dismiss()
        }
        return AKitchenCode.CONNECT_SUCCESS
    }

    /**
     * 下载步骤
     */
    @SuppressLint("CheckResult")
    fun downloadStep(context: RxAppCompatActivity, recipeId: Int, isSimulate: Boolean, akDialog: AKDialog.Builder, downLoadMutableLiveData: DownLoadMutableLiveData) {
        // Collects the URLs of every file that has to be cached before cooking can start.
        val mediaArray = arrayListOf<String>()
        val aKitchen = AKitchenFactory.initKitchen
        aKitchen.apiController.download(recipeId, context, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onFailure(errorEvent: String, message: String) {
                // Error 1004 goes to the host app's homeCallback; every other error is shown as a
                // toast.
                if (AKitchenCode.RESPONSE_NET_CODE1004.toString() == errorEvent) {
                    AKitchenFactory.initKitchen.homeCallback?.onStatus(context, AKitchenCode.RESPONSE_NET_CODE1004)
                } else {
                    AKToast.showToast(context, message)
                }
            }

            override fun onSuccess(data: NetResponse<*>) {
                // The response is stored before it is validated, so even a rejected model replaces
                // the previous stepModel.
                stepModel = data.data as StepModel
                // A model with an empty bin or no resource list stops here with a toast, and
                // nothing is downloaded.
                if (TextUtils.isEmpty(stepModel.bin)||stepModel.resources==null) {
                    AKToast.showToast(context, "加载烹饪信息失败")
                    return
                }

                // The id is overwritten with the requested recipe id; the completion branch uses
                // it as the cache folder name.
                stepModel.id = recipeId

                mediaArray.clear()
                if (stepModel.resources.size > 0) {
                    run {
                        // resourcesMap numbers resources from 1, so the third resource maps to 3;
                        // for each resource, video, voice and image URLs are queued in that order
                        // when they are not empty.
                        stepModel.resources.withIndex().forEach { (index, resources) ->
                            stepModel.resourcesMap[resources.id] = index+1
                            if (!TextUtils.isEmpty(resources.video)) {
                                mediaArray.add(resources.video!!)
                            }
                            if (!TextUtils.isEmpty(resources.voice)) {
                                mediaArray.add(resources.voice!!)
                            }
                            if (!TextUtils.isEmpty(resources.image)) {
                                mediaArray.add(resources.image!!)
                            }
                        }
                    }
                }
                // The loop ends with an unconditional break, so its body runs at most once;
                // voiceOnlyMap numbers entries from 0, unlike resourcesMap.
                voice_only@ while (stepModel.voice_only.size > 0 ){
                    stepModel.voice_only.withIndex().forEach { (index,voice_only) ->
                        if (!TextUtils.isEmpty(voice_only.voice)) {
                            mediaArray.add(voice_only.voice!!)
                        }
                        stepModel.voiceOnlyMap[voice_only.id]=index
                    }
                    break@voice_only
                }

                // With media, the flow continues in downloadLiveData once the download completes;
                // with none, it goes straight to cooking using the same debug/Bluetooth choice.
                if (mediaArray.size > 0) {
                    FileDownloader.setup(context)
                    DownLoadMediaUtils.downloadMedia(
                            recipeId,
                            mediaArray,
                            downLoadMutableLiveData.downLoadViewModel
                    )
                } else {
                    if (isDebugUnConnect) {//debug模式
                        SkipUIManager.SkipCookingActivity(context, stepModel, isDebugUnConnect)
                        aKitchen.cacheRecipeID = recipeId.toString()
                    } else {
                        AKSendStepBin.checkBluetoothPermission(rxPermissions, context, aKitchen, akDialog, stepModel)
                    }
                }

            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }


    /**
     * 加载web
     */
    fun loadURL(url: String) {
        // JavaScript must be on for the page to reach the Drekkar bridge.
        webview.settings.javaScriptEnabled = true
        webview.loadUrl(url)
    }

    /**
     * 根据网络类型弹出提示或直接下载步骤
     */
    @SuppressLint("CheckResult")
    fun checkoutNetOrSign(context: RxAppCompatActivity, isSimulate: Boolean, recipeId: Int) {
        // getAPNType above 1 asks the user first, exactly 1 downloads at once, and 0 or lower
        // shows a connection error.
        if (AKNetworkUtil.getAPNType(context) > 1) {
            showDialogToNetwork(context, recipeId, isSimulate)
        } else if (AKNetworkUtil.getAPNType(context) == 1) {
            downloadStep(context, recipeId, isSimulate, akDialog, downLoadMutableLiveData)
        } else {
            AKToast.showToast(context, context.getString(R.string.msg_connectexception))
        }
    }


    // value must hold at least three entries (code, cause, FAQ); a shorter list throws
    // IndexOutOfBoundsException.
    fun errorDialog(value: List<String>) {
        jyErrorDialog = JYErrorDialog.Builder(this@RecipeDetailActivity)
        deviceErrorName = value[0]
        jyErrorDialog.setErrorCode(value[0]).setErrorCauseMsg(value[1])
                .setErrorFaq(value[2]).setTelClickListener { _, _ ->
                    //授权检查
                    rxPermissions?.request(Manifest.permission.CALL_PHONE)
                        ?.subscribe { granted ->
                            if (granted) {
                                // After CALL_PHONE is granted, it opens the dialer on the
                                // error_tel string.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.error_tel)))
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }else{
                                AKToast.showToast(this, getString(R.string.permission_msg))
                            }
                        }
                }
                .setOkClickListener { dialog, _ -> dialog.dismiss() }
                ?.create()?.show()
    }

    // Continue runs downloadStep with the same arguments; cancel only closes the dialog.
    fun showDialogToNetwork(context: RxAppCompatActivity, recipeId: Int, isSimulate: Boolean) {
        akDialog.setType(0)
                .setContentMessage(R.string.ak_dialog_msg14)
                .setContentSubMessage(R.string.ak_dialog_msg15)
                .setDialogContentImg(R.mipmap.icon_wifi)
                .setDialogLeftLayout(context.getString(R.string.ak_dialog_btn_text_cancel)) { dialog, _ -> dialog.dismiss() }
                .setDialogRightLayout(context.getString(R.string.dialog_continue)) { dialog, _ ->
                    downloadStep(context, recipeId, isSimulate, akDialog, downLoadMutableLiveData)
                    dialog.dismiss()
                }
                ?.create(true)
                ?.show()
    }


    // The handlers are registered only once the bridge reports ready; systemTime must equal the
    // bridgeName that onCreate appends to the URL.
    fun eventBusRegister(systemTime: String) {
        // webView js 调用sdk
        drekkarBus = Drekkar.get(this, systemTime, webview, WhenReady {
            drekkarInit(drekkarBus)

            // 开始模拟就绪
            drekkarBus?.register("cookingSimulate") { _, _ ->
                runOnUiThread {
                    // Handlers switch to the UI thread because they open dialogs and start network
                    // calls.
                    cookingSimulate(recipeId)
                }
            }

            // 开始烹饪
            drekkarBus?.register("cooking") { _, _ ->
                runOnUiThread {
                    // startCooking's immediate result code (no device, connect failure or success)
                    // is passed to the host app's homeCallback.
                    AKitchenFactory.initKitchen.homeCallback?.onStatus(this, startCooking(recipeId))
                }

            }

            drekkarBus?.register("showRecipeDetail") { _, data ->
                // 预览美食
                val model: WebViewBaseModel = Gson().fromJson(data.toString(), object : TypeToken<WebViewBaseModel>() {}.type)
                // Throws if the payload has no contents or no id; the value is only stored here,
                // and a later cooking or simulate event uses it.
                recipeId = model.contents?.id!!

            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)
        // 沉浸式状态栏
        initImmersionBarAlpha()
        // The base class field must be set before any method that reads aKitchen.
        this.aKitchen = AKitchenFactory.initKitchen
        //获取当前web url

        val bundle = intent
        val weburl = bundle?.getStringExtra(AKConfig.WEB_URL)
        webSettings = webview.settings
        initWebSettings(webSettings, webview, view_progress, net_error_view)
        webview.isVerticalScrollBarEnabled = true
        // Enables WebView debugging for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true)
        val systemTime = System.currentTimeMillis().toString()
        //加载网络
        eventBusRegister(systemTime)
        // The URL loads after 500 ms; bridgeName is appended with "&" when a query already exists,
        // so "page?a=1" becomes "page?a=1&bridgeName=<time>".
        weburl?.takeIf { it.isNotEmpty() }?.let { url ->
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                loadURL(
                        url + if (url.contains("?")) {
                            "&bridgeName=" + systemTime
                        } else {
                            "?bridgeName=" + systemTime
                        }
                )
                // This is the only place rxPermissions is created.
                rxPermissions = RxPermissions(this@RecipeDetailActivity)
            }
        }
        val aKitchen = AKitchenFactory.initKitchen
        // The page is reloaded whenever the app key is updated.
        aKitchen.updateAppKeyCallback = object : UpdateAppKeyCallback {
            override fun onUpdate() {
                webview.reload()
            }
        }
        akDialog = AKDialog.Builder(this)
        // The ViewModel must exist before downloadLiveData subscribes to it and before any
        // downloadStep call posts to it.
        downLoadMutableLiveData = ViewModelProviders.of(this).get(DownLoadMutableLiveData::class.java)
        downloadLiveData(this, akDialog, downLoadMutableLiveData)
        var dis: Disposable? = null
        var issendProgID = false
        // A positive stored progID loads that recipe's steps directly; the polling loop and the
        // recovery observer are then never set up.
        val progID = AkBleService.progID
        if (progID > 0) {
            isDebugUnConnect = false
            downloadStep(this, progID, false, akDialog, downLoadMutableLiveData)

        } else {
            // Polls every 500 ms after a 1 s delay, only while the activity is resumed, and stops
            // at the end of the lifecycle.
            dis = Observable.interval(1000,500,TimeUnit.MILLISECONDS)
                    .compose(this.bindToLifecycle())
                    .filter {
                            isListenerRecovery
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // 设备已有程序时关闭对话框
                        val progID: Int = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0
                        // Any non-zero oven state closes the "no program" dialog from
                        // startCooking, if it is showing.
                        if (progID != 0) {
                            if (::akDialogData.isInitialized && akDialogData.isShowing) {
                                akDialogData.dismiss()
                            }
                        }
                        // A progID above 128 while no program id is stored and nothing has been
                        // sent: polling stops and the two-byte command 0x59 0x00 is written once.
                        if (progID > 128 && AkBleService.progID < 1 && !issendProgID) {
                            dis?.dispose()
                            aKitchen.akBleService?.onWrite(byteArrayOf(0x59, 0x00))
                        } else {
                            when (aKitchen.deviceID) {
                                AKConfig.IC1, AKConfig.IC81 -> {
                                    // The same busy ranges as in startCooking (10 or 17..69 for
                                    // IC, 10 or 25..39 for CJ) close this page and stop polling.
                                    if ((progID in 17..69) || progID == 10) {
                                        finish()
                                        dis?.dispose()
                                    }
                                }
                                AKConfig.CJ_A1, AKConfig.CJ_A8 -> {
                                    if ((progID in 25..39) || progID == 10) {
                                        finish()
                                        dis?.dispose()
                                    }
                                }
                            }
                        }
                    }

            aKitchen.bleStatusLiveData.recoveryViewMode.observe(this, Observer {
                // On recovery with a stored program, the page closes once; issendProgID blocks
                // both a repeat close and the later write branch.
                if (it?.status == RecoveryViewMode.IS_RECOVERY && AkBleService.progID > 0 && !issendProgID) {
                    issendProgID = true
                    finish()
                }
            })
        }

    }


    override fun onPause() {
        super.onPause()
        // Pausing the activity stops the polling loop from acting.
        isListenerRecovery = false
    }

    override fun onResume() {
        super.onResume()
        isListenerRecovery = true
        // Only the last cached record is uploaded on each resume; older records wait for later
        // resumes.
        val localData: ArrayList<CookingLogCacheRealm> = RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).queryAll(CookingLogCacheRealm::class.java) as ArrayList<CookingLogCacheRealm>
        if (localData.isNotEmpty()) {
            cookingLogCache = localData[localData.size - 1]
            val log = FileUtils.readFileSdcardFile(aKitchen.cachePath + cookingLogCache.fileName + ".txt")
            addCookingLog(log)
        }

    }


    fun addCookingLog(cookingLog: String) {
        // Uses the record's oven number, or AkBleService.serial_number when that is empty; the log
        // is sent Base64-encoded, and recipe_id must be non-null and numeric, or the call throws.
        aKitchen.apiController.cookingLog(if (TextUtils.isEmpty(cookingLogCache.oven_no)) AkBleService.serial_number else cookingLogCache.oven_no!!, Base64.encodeToString(cookingLog.toByteArray(), Base64.DEFAULT), cookingLogCache.recipe_id!!.toInt(), cookingLogCache.finished, this, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onSuccess(data: NetResponse<*>) {
                // On success the log file and its Realm record are deleted; on failure both
                // remain, so the next onResume sends them again.
                FileUtils.deleteFiles(File(aKitchen.cachePath + cookingLogCache.fileName + ".txt"))
                RealmOperationHelper.getInstance(aKitchen.REALM_INSTANCE).deleteByField(CookingLogCacheRealm::class.java, "fileName", cookingLogCache.fileName!!)
            }

            override fun onFailure(errorEvent: String, message: String) {

            }

            override fun onSubscribe(d: Disposable) {
            }

        })
    }
}
