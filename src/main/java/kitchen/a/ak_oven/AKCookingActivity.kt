/*
 * Runs one recipe cooking session: it shows the recipe steps as a scrolling list, plays each
 * step's video, image and voice, and follows the oven state pushed through AkBleService into
 * notifyBle. onCreate reads the StepModel from the intent, builds the list, creates dialogs, the
 * video cache proxy and a cooking log record, then either waits for cooking to start (dataRun) or,
 * in the unconnected debug entry, lets the user step through manually with setRunStepDebug. Both
 * paths change the shared step index pos, set netUrl/videoUrl and playerNum, and post message 9 to
 * AKHandler, which starts playback; AKHandler also handles the exit dialog, thumbnails and video
 * switching. stepModel must be set before initView, initThread before any frame grab, and
 * assetManager before the first countdown voice.
 */
package kitchen.a.ak_oven

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZVideoPlayer

import com.danikula.videocache.HttpProxyCacheServer
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kitchen.a.ak_oven.adapter.AKCookingAdapter
import kitchen.a.ak_oven.api.ControllerCallbackListener
import kitchen.a.ak_oven.api.NetResponse
import kitchen.a.ak_oven.base.BaseActivity
import kitchen.a.ak_oven.model.BleStatusViewModel
import kitchen.a.ak_oven.model.CookingLogCacheRealm
import kitchen.a.ak_oven.model.CookingStepModel
import kitchen.a.ak_oven.model.DeviceModelRealm
import kitchen.a.ak_oven.model.StepModel
import kitchen.a.ak_oven.model.StepResources
import kitchen.a.ak_oven.ovenparser.BleData
import kitchen.a.ak_oven.promptbox.AKCookingTipDialog
import kitchen.a.ak_oven.promptbox.AKDialog
import kitchen.a.ak_oven.promptbox.AKPauseDialog
import kitchen.a.ak_oven.promptbox.JYErrorDialog
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKDisplayUtil
import kitchen.a.ak_oven.util.AKFileNameGenerator
import kitchen.a.ak_oven.util.AKToast
import kitchen.a.ak_oven.util.AkGlide
import kitchen.a.ak_oven.util.DateUtil
import kitchen.a.ak_oven.util.DeviceErrorCode
import kitchen.a.ak_oven.util.JCVideoPlayerAK
import kitchen.a.ak_oven.util.MediaPlayerUtils
import kitchen.a.ak_oven.util.RealmOperationHelper

/**
 * 菜谱蓝牙烹饪activity
 */
class AKCookingActivity : BaseActivity(), AkBleService.ServiceCallback {

    /**
     * Taken from AKitchenFactory in onCreate; destroy() clears its serviceCallback and replaces
     * its bleData, so updates stop reaching this activity.
     */
    var akBleService: AkBleService? = null

    //异常弹框
    private var akPauseDialog: AKPauseDialog.Builder? = null

    //权限相关
    var rxPermissions: RxPermissions? = null
    //提示框
    internal var akDialog: AKDialog.Builder? = null
    //提示框
    internal var JYErrorDialog: JYErrorDialog.Builder? = null

    /**
     * Gap in pixels put above every list item except position 0 by the item decoration added in
     * initView.
     */
    val ITEM_DECORATION = AKDisplayUtil.convertDIP2PX(30f)

    /**
     * Message codes it handles: 2 switch video, 3 exit dialog, 4 destroy, 6 thumbnail, 7/8
     * connection dialog, 9 start step playback.
     */
    var akHandler: AKHandler = AKHandler(this)
    //是否在烹饪中
    private var isCooking: Boolean = false
    /**
     * When true there is no device: no BLE commands are written on exit, no cooking log is
     * created, and the up/down buttons replace the status button.
     */
    internal var isDebugUnConnect: Boolean = false//是否为未连接入口debug
    /**
     * Set when the device prompt reaches the last-step value or when the debug down button passes
     * the last step; copied into cookingLogCache.finished.
     */
    internal var isCookingFinish: Boolean = false//是否烹饪完成
    /**
     * Only initialised when not in debug mode; written to Realm in onCreate and again when the
     * session is marked finished.
     */
    internal lateinit var cookingLogCache: CookingLogCacheRealm//缓存文件db

    /**
     * Read from the intent extra AKConfig.BASE_MODEL in onCreate; its resources become the list
     * rows and its resourcesMap and voiceOnlyMap turn device prompts into rows or voice clips.
     */
    lateinit var stepModel: StepModel
    /**
     * Adapter data: one empty placeholder, one row per step resource, then the same placeholder
     * object again; with 3 resources the size is 5 and real steps sit at indices 1 to 3.
     */
    internal lateinit var cookingStepModels: MutableList<CookingStepModel>
    var cookingAdapter: AKCookingAdapter? = null
    internal lateinit var assetManager: AssetManager
    /**
     * Reopened from assets for each countdown voice played by playerAssets.
     */
    internal lateinit var afd: AssetFileDescriptor
    var linearLayoutManager: LinearLayoutManager? = null// 当前需要的layoutManager
    internal lateinit var akCookingTipDialog: AKCookingTipDialog// 烹饪中提示dialog
    var disposable: Disposable? = null

    /**
     * Raw video URL of the current step; videoUrl is the same address passed through the local
     * cache proxy and is what the player and frame grabber use.
     */
    var netUrl: String? = null//video url
    internal lateinit var videoUrl: String//video url
    var voiceStr: String? = null//语音 url
    /**
     * Written by the frame-grabbing thread and shown as the player thumbnail when message 6
     * arrives; stays null if extraction failed.
     */
    internal var bitmap: Bitmap? = null// video fist img
    internal var retriever: MediaMetadataRetriever? = null// video fist img
    /**
     * Millisecond timestamp as text; passed to the service as the log file name and stored in
     * cookingLogCache.fileName.
     */
    internal lateinit var nameStr: String// 缓存用的文件名 at系统当先时间
    /**
     * Built once by initThread; getFrameAtTime1 starts a new Thread on it each time, reading
     * videoUrl when it runs.
     */
    internal lateinit var runnable: Runnable// thread to first video frame

    /**
     * Becomes true when scrolling goes idle and false on drag or settle, so a re-centre queued
     * after idle is dropped if the user scrolls again.
     */
    private var mShouldScroll: Boolean = false// UI 滑动自动顶起控制值
    /**
     * True after the finger lifts from the list; it delays the re-centre by 1000 ms so a fling can
     * finish.
     */
    private var up: Boolean = false
    /**
     * Visible list height used to centre a row: screen height minus 330 dp, set in initView.
     */
    private var height: Int = 0
    /**
     * Index into the adapter data of the selected step; 0 is the leading placeholder, so the first
     * real step is 1.
     */
    internal var pos: Int = 0// 步骤显示第几步，传入的走第几步
    /**
     * Last recipe prompt seen at key -126; a repeated value is ignored, so a step change is
     * handled once.
     */
    internal var rspPrompt: Int = 0// mcu 请求点 -126
    /**
     * Set by dataRun once the polled mode reaches 0xC1, which stops its filter from firing again.
     */
    var isReadingCooking: Boolean = false // 是否 检测 到烹饪。
    /**
     * Last mode value (key 45) seen while cooking; the status button reads it to pick the tip
     * dialog.
     */
    internal var CMD_MODE: Int = 0//命令型 处理
    /**
     * Last timer value (key 40); only a change redraws the button and may play a countdown voice.
     */
    internal var CMD_TIMER_LO: Int = 0//计时器值
    /**
     * First timer value after the latest prompt change (reset to 0 there); playerAssets uses it to
     * choose the countdown window.
     */
    internal var cmdTimer: Int = 0//当前命令行计时器初始数值
    var errorCode: Int = 0//当前设备故障码
    /**
     * Compared with errorCode so the fault dialog is shown only when the code changes.
     */
    var errorCodeOld: Int = 0//旧故障码，用于比较

    /**
     * Persisted under AKConfig.KNOW_PAUSE; once true, the pause explanation dialog is skipped on
     * entry.
     */
    private var isknowPause: Boolean = false//是否知道异常暂停的建议了
    /**
     * Time of the last message 9 run; repeats within 1000 ms are ignored.
     */
    private var runTimer: Long = 0//开始执行step run的时间 避免重复执行
    /**
     * Starts at 3, which makes message 2 do nothing; a step change sets 0, then message 2 reloads
     * the URL (0 to 1) and reloads again with repeat off (1 to 2).
     */
    internal var playerNum: Int = 3//0、1 时由 handler 切换视频
    /**
     * Local caching proxy; created lazily by getProxyUrl/getProxy and reused for every step.
     */
    var proxy: HttpProxyCacheServer? = null

    private fun addRecipeCooked() {
        aKitchen.apiController.addRecipeCooked(stepModel.id, this, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onFailure(errorEvent: String, message: String) {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(data: NetResponse<*>) {
            }
        })
    }

    /**
     * Reads a flag from defaultSp, false when absent.
     */
    fun getKey(key: String): Boolean {
        return defaultSp.getBoolean(key, false)
    }

    /**
     * Stores true only; nothing in this activity clears a key once set.
     */
    fun setKey(key: String) {
        defaultSp.edit().putBoolean(key, true).apply()
    }

    /**
     * Null or empty input gives "" without touching the proxy; otherwise the proxy is created on
     * first use and maps the remote URL to its local cached address.
     */
    fun getProxyUrl(strUrl: String?): String {
        if (TextUtils.isEmpty(strUrl)) {
            return ""
        }
        //得到全局的 视频缓存代理
        if (proxy == null) {
            proxy = getProxy(applicationContext)
        }
        return proxy?.getProxyUrl(strUrl)!!
    }

    /**
     * Returns the activity's single proxy, creating it on the first call.
     */
    fun getProxy(context: Context): HttpProxyCacheServer {
        if (proxy == null) {
            proxy = newProxy()
        }
        return proxy!!
    }

    /**
     * Cache limit is 512 * 1024 * 1024 = 536,870,912 bytes, which still fits an Int before the
     * widening to Long; cached file names come from AKFileNameGenerator.
     */
    fun newProxy(): HttpProxyCacheServer {
        //建立一个代理，所有的视频播放都由本地次代理完成，代理会判断本地换存是否有，没有则网络请求
        return HttpProxyCacheServer.Builder(getApplication())
                .fileNameGenerator(AKFileNameGenerator())
                .maxCacheSize((512 * 1024 * 1024).toLong()).build()
    }

    /**
     * Stores the screen size so screenW is the short side and screenH the long side; a 1920x1080
     * landscape display gives screenW 1080 and screenH 1920. The density goes into scale.
     */
    fun initDIsplay(activity: Activity) {
        val display = activity.windowManager.defaultDisplay
        val widthPixels = display.width
        val heightPixels = display.height
        // 赋值方式要注意 , 防止横屏时 ，保正 screenW 永远是小边 ，screenH 永远是大边
        if (widthPixels > heightPixels) {
            AKDisplayUtil.screenW = heightPixels
            AKDisplayUtil.screenH = widthPixels
        } else {
            AKDisplayUtil.screenW = widthPixels
            AKDisplayUtil.screenH = heightPixels
        }
        AKDisplayUtil.scale = activity.resources.displayMetrics.density
    }

    private fun initView() {
        // The status button starts disabled in its dark colours; notifyBle and setBtnLight enable
        // it later.
        findViewById<Button>(R.id.btn_cooking_sure).isEnabled = false
        findViewById<Button>(R.id.btn_cooking_sure).setBackgroundColor(ContextCompat.getColor(this, R.color.ak_color_1a))
        findViewById<Button>(R.id.btn_cooking_sure).setTextColor(ContextCompat.getColor(this, R.color.ak_color_ff))
        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn7)
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(linearLayoutManager)
        cookingAdapter = AKCookingAdapter(this)

        // The placeholder uses a fresh StepResources, so rows read from it get an empty model
        // rather than a null one.
        cookingStepModels = ArrayList()
        val stepResources = StepResources()//初始化，防止空model
        val cookingStepModel1 = CookingStepModel(false, stepResources)
        cookingStepModel1.isEmpty = true
        cookingStepModels.add(cookingStepModel1)
        for (stepResource in stepModel.resources) {
            val cookingStepModel = CookingStepModel(false, stepResource)
            cookingStepModels.add(cookingStepModel)
        }
        // The trailing placeholder lets the last real step scroll to the centre; the prompt and
        // debug rules rely on size being resources + 2.
        cookingStepModels.add(cookingStepModel1)

        cookingAdapter?.setNewData(cookingStepModels)
        findViewById<RecyclerView>(R.id.recyclerview).setAdapter(cookingAdapter)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                //不是第一个的格子都设一个顶部的间距
                val position = parent.getChildAdapterPosition(view)
                // Position 0 gets no top gap, so the first row sits flush with the top.
                if (position != 0) {
                    outRect.top = ITEM_DECORATION
                }
            }
        })
        // Posted so it runs after layout, when child views exist for smoothMoveToPosition to
        // measure.
        findViewById<RecyclerView>(R.id.recyclerview).postDelayed({ smoothMoveToPosition(pos) }, 1)

        findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // On idle, re-centre the selected step after 1000 ms if the finger was just
                    // lifted, else at once; only for rows strictly between the placeholders (0 <
                    // pos < size - 1).
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        mShouldScroll = true
                        recyclerView.postDelayed({
                            up = false
                            if (mShouldScroll && this@AKCookingActivity.pos > 0 && this@AKCookingActivity.pos < cookingAdapter!!.getData().size - 1) {
                                smoothMoveToPosition(this@AKCookingActivity.pos)
                            }
                        }, (if (up) 1000 else 0).toLong())
                    }
                    // Any new drag or settle cancels a pending re-centre through mShouldScroll.
                    RecyclerView.SCROLL_STATE_DRAGGING -> mShouldScroll = false
                    RecyclerView.SCROLL_STATE_SETTLING -> mShouldScroll = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Only records whether the finger is down or up; returning false leaves the touch to the
        // RecyclerView.
        findViewById<RecyclerView>(R.id.recyclerview).setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                //没有按起来
                up = false
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                //手指抬起了
                up = true
            }
            false
        })
        //居中
        height = AKDisplayUtil.screenH - AKDisplayUtil.convertDIP2PX(330f)
        // Second delayed scroll, to index 1, so the first real step is centred once layout is
        // done.
        findViewById<RecyclerView>(R.id.recyclerview).postDelayed({ smoothMoveToPosition(1) }, 20)
        // 1：显示错误界面；6：交给 handler 切换视频
        JZVideoPlayer.setJzUserAction { id, url, screen, objects ->
            when (id) {
                // Player action 1 switches the player to its error UI and releases all players.
                1 -> {
                    findViewById<JCVideoPlayerAK>(R.id.jc_video).changeUiToError()
                    JZVideoPlayer.releaseAllVideos()
                }
                // Player action 6 hands video switching to the handler as message 2.
                6 -> akHandler.sendEmptyMessage(2)
            }
        }
    }

    /**
     * 创建异常弹框
     *
     * @param errorCode
     * @param value
     */
    fun errorDialog(errorCode: Int, value: List<String>) {
        // value is read at indices 0, 1 and 2 (code text, cause, FAQ) from the DeviceErrorCode map
        // entry for this code.
        JYErrorDialog!!.setErrorCode(value[0])
                .setErrorCauseMsg(value[1])
                .setErrorFaq(value[2])
                .setTelClickListener { dialogInterface, i ->
                    rxPermissions?.request(Manifest.permission.CALL_PHONE)?.subscribe { aBoolean ->
                        if (aBoolean) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it runs
                            // only after the CALL_PHONE request is granted, otherwise a toast
                            // explains the permission.
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("" + getString(R.string.error_tel)))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } else {

                            AKToast.showToast(this@AKCookingActivity, getString(R.string.permission_msg))
                        }
                    }
                }
                .setOkClickListener { dialog, which -> dialog.dismiss() }
                .create().show()
    }

    /**
     * notifyBle后把 胶囊 或 倒计时 换掉一份
     */
    override fun notifyBle() {
        // Key 99 holds the device fault code; 0 when there is no service or data.
        errorCode = akBleService?.bleData?.getInteger(99) ?: 0
        // A change from 0 to 5 dismisses any open fault dialog and shows the one for 5; another 5
        // does nothing; a later 0 only dismisses unless 0 is a key in the map.
        if (errorCodeOld != errorCode) {
            errorCodeOld = errorCode
            if (JYErrorDialog?.isShowing == true) {
                JYErrorDialog?.dismiss()
            }
            // The device family picks the fault table: IC1/IC81 use errorCodeIC, CJ_A1/CJ_A8 use
            // errorCodeCJ; other types show no fault dialog.
            val type = aKitchen.deviceID
            if (type == AKConfig.IC1 || type == AKConfig.IC81) {
                if (DeviceErrorCode.errorCodeIC.containsKey(errorCode)) {
                    errorDialog(errorCode, DeviceErrorCode.errorCodeIC.getValue(errorCode))
                }
            } else if (type == AKConfig.CJ_A1 || type == AKConfig.CJ_A8) {
                if (DeviceErrorCode.errorCodeCJ.containsKey(errorCode)) {
                    errorDialog(errorCode, DeviceErrorCode.errorCodeCJ.getValue(errorCode))
                }
            }
        }
        //收到订阅数据后 写入日志
        akBleService?.writeFile(this)
        // Everything below touches views, so it is moved onto the main thread.
        runOnUiThread {
            //模式值小于 128 时烹饪已结束或中断
            if (akBleService!!.bleData.getInteger(45) < 128) {
                //是否是烹饪模式，还是预约完成。
                if (!isCooking) {
                    // Below 128 before cooking was ever seen (for example just after entry) is
                    // ignored, so the session does not close straight away.
                    return@runOnUiThread
                }
                // Cooking has stopped after running: light the button, show the end text, send an
                // empty command, and close the activity one second later.
                setBtnLight()
                findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn6)
                akBleService?.onWrite(byteArrayOf())
                // The timer is bound to the activity lifecycle, so it does not fire after the
                // activity is destroyed.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(this@AKCookingActivity.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { this@AKCookingActivity.destroy() }
                return@runOnUiThread
            }
            //烹饪
            if (akBleService!!.bleData.getInteger(45) in 194..207) {
                // Remembered so that a later mode value below 128 ends the session.
                isCooking = true
                // The run block lets a matched step return early, skipping voice-only parsing
                // while still handling the timer and mode below.
                run {
                    // Key -126 carries the device's recipe prompt; 0 or less means none.
                    if (akBleService!!.bleData.getInteger(-126) > 0) {//是否有菜谱信息，胶囊信息要放后边
                        if (rspPrompt != akBleService!!.bleData.getInteger(-126)) {//ble 返回参数值 是否变化
                            rspPrompt = akBleService!!.bleData.getInteger(-126)
                            // Reaching size - 3 marks the cook finished; with 3 resources the size
                            // is 5, so prompt 2 does it, and the log record is updated in Realm.
                            if (rspPrompt == cookingAdapter!!.getData().size - 3) {//调到倒数第3步->烹饪结束
                                isCookingFinish = true
                                cookingLogCache.finished = isCookingFinish
                                RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).addOrUpdate(cookingLogCache)
                            }
                            // A new prompt restarts timing, so the next timer value becomes
                            // cmdTimer.
                            cmdTimer = 0//命令行计时器刚开始
                            // resourcesMap turns a prompt into a list index; if that index is
                            // already selected, nothing changes and voice-only parsing still runs.
                            if (stepModel.resourcesMap.containsKey(rspPrompt)) {
                                if (pos == stepModel.resourcesMap[rspPrompt]) {
                                    //当前的画面 与 请求值 设定的 画面相同
                                } else {
                                    // Moves the selection: clear the old row, set the new one,
                                    // redraw, and centre it after layout.
                                    cookingAdapter!!.getData()[pos].isSelected = false
                                    pos = stepModel.resourcesMap[rspPrompt]!!
                                    cookingAdapter!!.getData()[pos].isSelected = true
                                    cookingAdapter?.notifyDataSetChanged()
                                    findViewById<RecyclerView>(R.id.recyclerview).postDelayed({ smoothMoveToPosition(pos) }, 20)
                                    // playerNum 0 lets the next player action 6 reload the video
                                    // through message 2.
                                    playerNum = 0
                                    netUrl = cookingAdapter!!.getData()[pos].stepResources.video
                                    videoUrl = getProxyUrl(netUrl)
                                    // Message 9 releases the current player and starts this step's
                                    // video, or the default clip.
                                    akHandler.sendEmptyMessageAtTime(9, 1000)
                                    // The step's voice plays from the proxy, telling
                                    // MediaPlayerUtils whether it is cached.
                                    voiceStr = cookingAdapter!!.getData()[pos].stepResources.voice
                                    if (!voiceStr.isNullOrEmpty()) {
                                        //播放音频文件
                                        MediaPlayerUtils.playUrl(proxy!!.isCached(voiceStr), getProxyUrl(voiceStr!!), this@AKCookingActivity)
                                    }
                                    // The matched step already played its voice, so a voice-only
                                    // entry for the same prompt is not also played.
                                    return@run
                                }
                            }
                            //对voice_only的解析
                            if (stepModel.voiceOnlyMap?.isNotEmpty()!!) {
                                if (stepModel.voiceOnlyMap!!.containsKey(rspPrompt)) {
                                    val voiceOnlyModels = stepModel.voice_only
                                    val arrIndex = stepModel.voiceOnlyMap!![rspPrompt]!!
                                    voiceStr = voiceOnlyModels[arrIndex].voice
                                    if (!voiceStr.isNullOrEmpty()) {
                                        //播放音频文件
                                        MediaPlayerUtils.playUrl(proxy!!.isCached(voiceStr), getProxyUrl(voiceStr), this@AKCookingActivity)
                                    }
                                }
                            }
                        }
                    }
                }//end 菜谱步骤信息
                // Key 40 is the timer value; 0 or less leaves the button alone.
                if (akBleService!!.bleData.getInteger(40) > 0) {//计时器
                    if (CMD_TIMER_LO != akBleService!!.bleData.getInteger(40)) {
                        CMD_TIMER_LO = akBleService!!.bleData.getInteger(40)
                        // Only the first timer value after a prompt change is kept; for example
                        // 120 then 119 leaves cmdTimer at 120.
                        if (cmdTimer < 1) {
                            cmdTimer = CMD_TIMER_LO
                        }
                        //显示计时器数字
                        findViewById<Button>(R.id.btn_cooking_sure).isEnabled = false
                        findViewById<Button>(R.id.btn_cooking_sure).setBackgroundColor(ContextCompat.getColor(this@AKCookingActivity, R.color.ak_color_1a))
                        findViewById<Button>(R.id.btn_cooking_sure).setTextColor(ContextCompat.getColor(this@AKCookingActivity, R.color.ak_color_ff))
                        // The button is disabled and shows the remaining time formatted by
                        // DateUtil.onTimer1.
                        findViewById<Button>(R.id.btn_cooking_sure).text = DateUtil.onTimer1(CMD_TIMER_LO, ":", "")
                        //剩余时间播放语音
                        playerAssets(CMD_TIMER_LO)
                    }
                }//end 胶囊倒计时信息
                // Mode values 197, 201, 203, 204, 206 and 207 light the button with a matching
                // label; any other value leaves it as it was.
                CMD_MODE = akBleService!!.bleData.getInteger(45)
                when (CMD_MODE) {
                    197 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn10)
                    }
                    201 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn)
                    }
                    206 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn3)
                    }
                    204 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn4)
                    }
                    207 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn5)
                    }
                    203 -> {
                        setBtnLight()
                        findViewById<Button>(R.id.btn_cooking_sure).text = getString(R.string.activity_cooking_btn9)
                    }

                }
            }
        }
    }

    /**
     * Enables the status button in the light colours; every caller then sets its text.
     */
    private fun setBtnLight() {
        findViewById<Button>(R.id.btn_cooking_sure).isEnabled = true
        findViewById<Button>(R.id.btn_cooking_sure).setBackgroundColor(ContextCompat.getColor(this, R.color.ak_color_ffe))
        findViewById<Button>(R.id.btn_cooking_sure).setTextColor(ContextCompat.getColor(this, R.color.ak_color_1a))
    }

    /**
     * Plays the spoken countdown from an asset named by the number, only once
     * AkBleService.isVoiceFinish is true. If timing started at 60 or more, values 10 to 1 are
     * spoken; from 11 to 59, only 5 to 1. With cmdTimer 120 and value 7 the asset "7" plays; with
     * cmdTimer 30 and value 7 nothing plays, but 3 plays "3"; with cmdTimer 10 or less nothing
     * plays.
     */
    private fun playerAssets(CMD_TIMER_LO: Int) {
        if (!AkBleService.isVoiceFinish) {
            return
        }
        if (cmdTimer >= 60 && CMD_TIMER_LO <= 10 && CMD_TIMER_LO >= 1) {//倒数
            try {
                // A missing asset is logged and skipped; no voice plays for that tick.
                afd = assetManager.openFd("" + CMD_TIMER_LO)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            MediaPlayerUtils.playFileDescriptor(afd.fileDescriptor, afd, this)
        }
        if (cmdTimer in 11..59 && CMD_TIMER_LO <= 5 && CMD_TIMER_LO >= 1) {//中间点的倒数
            try {
                afd = assetManager.openFd("" + CMD_TIMER_LO)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            MediaPlayerUtils.playFileDescriptor(afd.fileDescriptor, afd, this)
        }
    }

    /**
     * Back does not close at once: message 3 asks whether to end cooking.
     */
    override fun onBackPressed() {
        akHandler.sendEmptyMessage(3)
    }

    /**
     * Common exit path: send an empty command (unless debug), drop keep-screen-on, detach from the
     * service, stop and clear the shared media player, give the service a fresh BleData, then
     * finish.
     */
    override fun destroy() {
        if (!isDebugUnConnect) {
            //退出时清空指令
            akBleService?.onWrite(byteArrayOf())
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//屏幕取消常亮
        akBleService?.serviceCallback = null
        //删除mediaPlayer对象
        if (MediaPlayerUtils.getMediaPlayer() != null) {
            MediaPlayerUtils.stop()
            MediaPlayerUtils.setMediaPlayer(null)
        }
        akBleService?.bleData = BleData()
        finish()
    }

    /**
     * 使用线程来提取视频第一帧
     */
    private fun getFrameAtTime1() {
        // Grabs the frame off the main thread; the result comes back through message 6.
        Thread(runnable).start()
    }

    /**
     * 创建线程异步
     */
    private fun initThread() {
        // Opens videoUrl as read when the thread runs and takes the sync frame closest to
        // 1,000,000 microseconds (1 s). Message 6 is sent even when extraction failed, so the
        // thumbnail may be set to null.
        runnable = Runnable {
            val retriever = MediaMetadataRetriever()
            try {
                retriever?.setDataSource(this@AKCookingActivity, Uri.parse(videoUrl))
                // 参数为开始时间 单位为微妙 1000000 = 1s
                bitmap = retriever?.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } finally {
                retriever?.release()
            }
            //结束后 发送消息 显示
            akHandler.sendEmptyMessage(6)
        }
    }

    /**
     * 把指定位置的条目滚动到列表中间
     *
     * @param position
     */
    private fun smoothMoveToPosition(position: Int) {
        // 第一个可见位置
        val firstItem = findViewById<RecyclerView>(R.id.recyclerview).getChildLayoutPosition(findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0))
        // 最后一个可见位置
        val lastItem = findViewById<RecyclerView>(R.id.recyclerview).getChildLayoutPosition(findViewById<RecyclerView>(R.id.recyclerview).getChildAt(findViewById<RecyclerView>(R.id.recyclerview).getChildCount() - 1))
        // 然后区分情况
        if (position < firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时
            findViewById<RecyclerView>(R.id.recyclerview).smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            val movePosition = position - firstItem
            // When the row is on screen, its child index is position - firstItem.
            if (movePosition >= 0 && movePosition < findViewById<RecyclerView>(R.id.recyclerview).getChildCount()) {
                val child = findViewById<RecyclerView>(R.id.recyclerview).getChildAt(movePosition)
                val height = child.height
                val top = child.top
                // Scroll so the row's centre meets the list's centre; with height 1000, a 300 px
                // row at top 600 scrolls by 600 - 350 = 250, leaving the row at 350 to 650.
                findViewById<RecyclerView>(R.id.recyclerview).smoothScrollBy(0, top - (this.height - height) / 2)
            }
        } else {
            // A row below the screen is only scrolled into view; the idle scroll listener then
            // re-centres it.
            findViewById<RecyclerView>(R.id.recyclerview).smoothScrollToPosition(position)
            // 当要置顶的项在当前显示的最后一项的后面时
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the screen on for the whole session; destroy() clears the flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//屏幕常亮
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cooking_ak)

        initImmersionBarAlpha()
        //获取屏幕参数
        initDIsplay(this)

        // Reads whether the pause explanation was already acknowledged.
        isknowPause = getKey(AKConfig.KNOW_PAUSE)
        akPauseDialog = AKPauseDialog.Builder(this)

        //是否为未连接入口，需先判断
        stepModel = intent.getSerializableExtra(AKConfig.BASE_MODEL) as StepModel
        // The intent decides between device mode and the unconnected debug entry.
        isDebugUnConnect = intent.getBooleanExtra(AKConfig.IS_DEBUG_UNCONNECT, false)

        akBleService = AKitchenFactory.initKitchen.akBleService
        //进来的时候就问一下是否知道异常，
        if (!isDebugUnConnect) {
            // Already acknowledged: start watching for cooking now. Otherwise the pause dialog for
            // the device family is shown and its left button saves the flag and calls dataRun;
            // other device types get neither.
            if (isknowPause) {//已知
                dataRun()
            } else {//未知
                val type = aKitchen.deviceID
                if (type == AKConfig.IC1 || type == AKConfig.IC81) {
                    akPauseDialog?.setDeviceType(AKConfig.LORVIREX_DCL)?.setLeftLayoutClickListener { dialog, which ->
                        dialog.dismiss()
                        setKey(AKConfig.KNOW_PAUSE)
                        dataRun()
                    }?.create()?.show()
                } else if (type == AKConfig.CJ_A1 || type == AKConfig.CJ_A8) {
                    akPauseDialog?.setDeviceType(AKConfig.LORVIREX_CCJ)?.setLeftLayoutClickListener { dialog, which ->
                        dialog.dismiss()
                        setKey(AKConfig.KNOW_PAUSE)
                        dataRun()
                    }?.create()?.show()
                }
            }
        }

        //权限相关
        rxPermissions = RxPermissions(this)
        //提示框初始化
        akDialog = AKDialog.Builder(this)
        //异常弹框
        JYErrorDialog = kitchen.a.ak_oven.promptbox.JYErrorDialog.Builder(this)
        // Must run after stepModel is read, since it builds the list from stepModel.resources.
        initView()


        //缓存文件名
        nameStr = System.currentTimeMillis().toString()

        // Hands the log file name and debug flag to the service.
        akBleService?.akServiceInitData(this, nameStr, isDebugUnConnect)
        //mediaPlayer初始化
        MediaPlayerUtils.initMediaPlayer(findViewById<JCVideoPlayerAK>(R.id.jc_video))
        //创建烹饪日志db
        if (!isDebugUnConnect) {
            // Stored devices with the connected MAC address; the first one gives the serial number
            // only when the service has none.
            val deviceList: ArrayList<DeviceModelRealm> = RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).queryByFieldAll(DeviceModelRealm::class.java, "address", akBleService?.bleD?.macAddress ?: "") as ArrayList<DeviceModelRealm> //所有的设备
            cookingLogCache = CookingLogCacheRealm()
            cookingLogCache.oven_no = if (AkBleService.serial_number.isNullOrEmpty()) deviceList[0].serial_num else AkBleService.serial_number//锅序列号
            cookingLogCache.recipe_id = stepModel?.id.toString()//菜谱id
            cookingLogCache.finished = isCookingFinish//是否完成
            cookingLogCache.fileName = nameStr//文件名
            // Creates the log record with finished false; it is rewritten when the finishing
            // prompt arrives.
            RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).addOrUpdate(cookingLogCache)
        }
        //videoCache proxy
        proxy = getProxy(applicationContext)
        //设置视频相关参数
        findViewById<JCVideoPlayerAK>(R.id.jc_video).heightRatio = 3
        // Player shape is 4:3.
        findViewById<JCVideoPlayerAK>(R.id.jc_video).widthRatio = 4

        //影藏进度条
        findViewById<JCVideoPlayerAK>(R.id.jc_video).performClick()
        //视频第一帧创建线程
        initThread()

        //assets init
        assetManager = getAssets()
        // Recipes with has_bin show the video player; others show a still image, loaded by
        // setRunStepDebug in debug mode.
        if (stepModel?.has_bin!!) {
            findViewById<JCVideoPlayerAK>(R.id.jc_video).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_cooking_img).visibility = View.GONE
        } else {
            findViewById<JCVideoPlayerAK>(R.id.jc_video).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_cooking_img).visibility = View.VISIBLE
        }

        if (isDebugUnConnect) {
            findViewById<Button>(R.id.btn_cooking_sure).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_cooking_btn).visibility = View.VISIBLE
            // Debug mode shows the up/down buttons and moves from the placeholder to step 1.
            setRunStepDebug(true)
        } else {
            // Builds a device record from the connected device and any serial or version values
            // reported over BLE.
            val deviceModelRealm = DeviceModelRealm()
            deviceModelRealm.name = akBleService?.bleD?.name
            deviceModelRealm.deviceName = akBleService?.bleD?.name
            deviceModelRealm.address = akBleService?.bleD?.macAddress!!
            //如果有蓝牙返回的值，就替换掉。
            if (!TextUtils.isEmpty(AkBleService.serial_number)) {
                deviceModelRealm.serial_num = AkBleService.serial_number
            }
            if (!TextUtils.isEmpty(AkBleService.hardware_version)) {
                deviceModelRealm.hardware_num = AkBleService.hardware_version
            }
            if (!TextUtils.isEmpty(AkBleService.software_version)) {
                deviceModelRealm.software_num = AkBleService.software_version
            }
            findViewById<Button>(R.id.btn_cooking_sure).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_cooking_btn).visibility = View.GONE
        }
        //按钮的点击事件
        findViewById<Button>(R.id.btn_cooking_down).setOnClickListener(View.OnClickListener {
            // Moves forward until pos reaches size - 2, the last real step; with size 5, down at
            // pos 1 or 2 advances and at pos 3 ends the session after one second.
            if (pos < cookingAdapter!!.getData().size - 2) {
                setRunStepDebug(true)
            } else {
                setBtnLight()
                findViewById<Button>(R.id.btn_cooking_up).visibility = View.GONE
                findViewById<View>(R.id.v_div).visibility = View.GONE
                findViewById<Button>(R.id.btn_cooking_down).text = getString(R.string.activity_cooking_btn6)
                isCookingFinish = true
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { destroy() }
            }
        })
        findViewById<Button>(R.id.btn_cooking_up).setOnClickListener(View.OnClickListener {
            // Never moves below the first real step at index 1.
            if (pos > 1) {
                setRunStepDebug(false)
            }
        })
        // Close icon opens the same exit dialog as Back.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { akHandler.sendEmptyMessage(3) }
        // Shows a tip dialog for two seconds: mode 0xC5 (197) shows the pause text, mode 0xC9
        // (201) uses the second tip image, and other modes show the button's current text.
        findViewById<Button>(R.id.btn_cooking_sure).setOnClickListener {
            val tipImg: Int
            if (CMD_MODE == 0xC9) {
                tipImg = R.mipmap.icon_cooking_tip2
            } else {
                tipImg = R.mipmap.icon_cooking_tip1
            }
            if (CMD_MODE == 0xC5) {
                akCookingTipDialog = AKCookingTipDialog.Builder(this@AKCookingActivity)
                        .setIvImg(R.mipmap.icon_pause)
                        .setMessage(getString(R.string.activity_cooking_btn11))
                        .create(true)
            } else {
                akCookingTipDialog = AKCookingTipDialog.Builder(this@AKCookingActivity)
                        .setIvImg(tipImg)
                        .setMessage(findViewById<Button>(R.id.btn_cooking_sure).getText().toString())
                        .create(true)
            }
            akCookingTipDialog.show()
            Observable.timer(2, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { akCookingTipDialog.dismiss() }
        }
        // Connection changes, ignored in debug mode: success closes the connection dialog, failure
        // shows it unless it is already showing.
        aKitchen.bleStatusLiveData.bleStatusViewModel.observe(this, Observer<BleStatusViewModel> { baseViewModel ->
            if (!isDebugUnConnect) {
                if (baseViewModel != null && baseViewModel.status == BleStatusViewModel.CONNECT_SUCCESS) {
                    akDialog?.dismiss()
                } else if (baseViewModel != null && baseViewModel.status == BleStatusViewModel.CONNECT_FAILURE) {
                    if (akDialog?.dialog == null || !akDialog!!.isShowing) {
                        akDialog!!.setType(1).setContentMessage(R.string.ak_dialog_msg6).setDialogLeftLayout(null, null)
                                .setDialogRightLayout(null, null).create(false).show()
                    }
                }
            }
        })
    }

    /**
     * 三个地方会调用这个方法，
     * 1.未连接模式进来的时候
     * 2.下一步的时候
     * 3.上一步的时候
     */
    private fun setRunStepDebug(down: Boolean) {
        // Moves pos by one in either direction without a range check, so callers keep it between 0
        // and size - 2.
        cookingAdapter!!.getData()[pos].isSelected = false
        if (down) {
            pos++
        } else {
            pos--
        }
        // The up button is greyed at the first step and back to dark at the second.
        if (pos == 1) {
            findViewById<Button>(R.id.btn_cooking_up).setTextColor(ContextCompat.getColor(this@AKCookingActivity, R.color.ak_color_d0))
        } else if (pos == 2) {
            findViewById<Button>(R.id.btn_cooking_up).setTextColor(ContextCompat.getColor(this@AKCookingActivity, R.color.ak_color_1a))
        }
        cookingAdapter!!.getData()[pos].isSelected = true
        cookingAdapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerview).postDelayed({ smoothMoveToPosition(pos) }, 20)
        // Same reset as in notifyBle, so action 6 can switch the video through message 2.
        playerNum = 0
        netUrl = this@AKCookingActivity.cookingAdapter!!.getData()[pos].stepResources.video
        // An empty URL leaves videoUrl as it was; message 9 then plays the default clip because
        // netUrl is empty.
        if (!netUrl.isNullOrEmpty()) {
            videoUrl = getProxyUrl(netUrl)
        }
        // Without a video, the step image is loaded from the cache using the last path segment;
        // "a/b/c.jpg" becomes cachePath + "video-cache/" + id + "/c.jpg".
        if (!stepModel?.has_bin!!) {
            val imgStr = (this@AKCookingActivity.cookingAdapter!!.getData()[pos] as CookingStepModel).stepResources.image
            val img = imgStr.split("/")
            val fileName = img[img.size - 1]
            val path = aKitchen.cachePath + "video-cache/" + stepModel.id + "/" + fileName
            AkGlide.loadImage(this@AKCookingActivity, path, findViewById<ImageView>(R.id.iv_cooking_img))
        }
        // Same playback trigger as a device-driven step change.
        akHandler.sendEmptyMessageAtTime(9, 1000)
        voiceStr = this@AKCookingActivity.cookingAdapter!!.getData()[pos].stepResources.voice
        if (!voiceStr.isNullOrEmpty()) {
            //播放音频文件
            MediaPlayerUtils.playUrl(proxy?.isCached(voiceStr)!!, getProxyUrl(voiceStr!!), this@AKCookingActivity)
        }
    }

    /**
     * The first Back press (repeatCount 0) goes to onBackPressed, so key repeats and the normal
     * back handling do not close the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (Integer.parseInt(Build.VERSION.SDK) > 5 && keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 处理界面消息的 Handler
     */
    class AKHandler(activity: AKCookingActivity) : Handler() {
        /**
         * Weak reference lets the activity be collected while messages are still queued.
         */
        internal val mActivity: WeakReference<AKCookingActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // Messages are dropped once the activity is gone.
            val mainActivity = mActivity.get() ?: return
            when (msg.what) {
                // Step switch after action 6: first reload the proxied URL, then reload once more
                // with repeat turned off; from playerNum 2 on nothing happens.
                2 -> if (mainActivity.playerNum == 0) {
                    mainActivity.videoUrl = mainActivity.getProxyUrl(mainActivity.netUrl)
                    mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).onStatePreparingChangingUrl(0, 0)
                    mainActivity.playerNum++
                } else if (mainActivity.playerNum == 1) {
                    mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).onStatePreparingChangingUrl(0, 0)
                    mainActivity.playerNum++
                    //改变loop循环参数
                    mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).setRepeat(false)
                }
                // Exit confirmation: the left button sends message 4 to destroy the session, the
                // right one only closes the dialog.
                3 -> mainActivity.akDialog?.setType(0)
                        ?.setContentMessage(R.string.ak_dialog_cooking_msg1)
                        ?.setDialogLeftLayout(mainActivity.getString(R.string.ak_dialog_btn_text_cooking_finish)) { dialog, which ->
                            mainActivity.akHandler.sendEmptyMessage(4)
                            dialog.dismiss()
                        }
                        ?.setDialogRightLayout(mainActivity.getString(R.string.ak_dialog_btn_text_cooking)) { dialog, which -> dialog.dismiss() }
                        ?.create(true)?.show()
                4 -> mainActivity.destroy()
                // Puts the frame from the grabber thread on the player's thumbnail.
                6 -> {
                    mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).thumbImageView
                            .setImageBitmap(mainActivity.bitmap)
                }
                7 -> mainActivity.akDialog?.dismiss()
                // Shows the connection-lost dialog only if it is not already showing.
                8 -> if (mainActivity.akDialog?.dialog == null || !mainActivity.akDialog!!.isShowing()) {
                    mainActivity.akDialog?.setType(1)?.setContentMessage(R.string.ak_dialog_msg6)?.setDialogLeftLayout(null, null)
                            ?.setDialogRightLayout(null, null)?.create(false)?.show()
                }
                9 -> {
                    // Debounce: a second message 9 within 1000 ms of the last one is dropped, so
                    // one step change starts playback once.
                    if (System.currentTimeMillis() - mainActivity.runTimer < 1000) {
                        return
                    }
                    mainActivity.runTimer = System.currentTimeMillis()
                    // Stops whatever is playing before the new source is set.
                    JZVideoPlayer.releaseAllVideos()
                    // With a step video: grab its thumbnail, set the proxied URL with repeat on
                    // and loop off, and start.
                    if (!TextUtils.isEmpty(mainActivity.netUrl) && mainActivity.netUrl?.contains("")!!) {
                        mainActivity.getFrameAtTime1()
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).setRepeat(true)
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).setUp(mainActivity.videoUrl, 0, "")
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).loop = false
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).startVideo()
                    } else {
                        // Without a step video: loop the default clip stored under cachePath.
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).setUp(mainActivity.aKitchen.cachePath + "step/step_default1.mp4", 0, "")
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).loop = true
                        mainActivity.findViewById<JCVideoPlayerAK>(R.id.jc_video).startVideo()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Players are released when the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears queued messages, such as a pending message 9, when the activity is destroyed.
        akHandler.removeCallbacksAndMessages(null)
    }

    fun setDataRun() {
        // Sends an empty command through the service.
        akBleService?.onWrite(byteArrayOf())
    }

    /**
     * 锅未工作时清空指令，并等待检测到烹饪
     */
    private fun dataRun() {
        //判断此时的锅状态
        val cmodMode = akBleService?.bleData?.getInteger(45) ?: 0
        // Mode above 128 means the device is already working, so no reset or polling is done.
        if (cmodMode > 128) {//如果工作中，则继续，预约和完成 不管
            return
        } else {//cmodMode 0 默认值或者 预约完成值 ；128 异常停止；
            // Idle, scheduled-done or stopped: send an empty command before waiting.
            akBleService?.onWrite(byteArrayOf())
        }
        // Polls every 500 ms until mode reads 0xC1 (193), then sends one more empty command, sets
        // isReadingCooking and disposes; the poll is tied to the activity lifecycle.
        disposable = io.reactivex.Observable.interval(500, TimeUnit.MILLISECONDS)
                .compose(this@AKCookingActivity.bindToLifecycle())
                .filter { !isReadingCooking && akBleService?.bleData?.getInteger(45)!! == 0xC1 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setDataRun()
                    isReadingCooking = true
                    disposable?.dispose()
                    disposable = null
                }
    }
}
