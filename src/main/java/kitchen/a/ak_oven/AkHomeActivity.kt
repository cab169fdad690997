/*
 * Runs an oven home screen that combines a WebView page, a search list drawn over the same screen,
 * and a Bluetooth link to one device whose readings are mirrored to the page. onCreate wires
 * things in a fixed order: views, then named handlers on the drekkarBus, a delayed page load,
 * search listeners, a 500 ms poller that is active only while resumed, the BLE connection, and
 * LiveData observers. Device readings arrive through the notify observer, which updates the
 * device* fields and the state string and posts updatePanelState to the page. Commands from the
 * page come back through the handlers, which build byte arrays for akBleService.onWrite. The state
 * string is shared by the handlers, the observers and the back-navigation checks.
 */
package kitchen.a.ak_oven

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kitchen.a.ak_oven.adapter.AkHomeAdapter
import kitchen.a.ak_oven.adapter.BaseAdapter
import kitchen.a.ak_oven.adapter.SearchTabAdapter
import kitchen.a.ak_oven.api.Api
import kitchen.a.ak_oven.api.ControllerCallbackListener
import kitchen.a.ak_oven.api.NetResponse
import kitchen.a.ak_oven.api.ParmToJson
import kitchen.a.ak_oven.base.BaseActivity
import kitchen.a.ak_oven.callback.UpdateAppKeyCallback
import kitchen.a.ak_oven.drekkar.Drekkar
import kitchen.a.ak_oven.drekkar.EventBus
import kitchen.a.ak_oven.drekkar.WhenReady
import kitchen.a.ak_oven.model.BleNotifyViewModel
import kitchen.a.ak_oven.model.BleStatusViewModel
import kitchen.a.ak_oven.model.HistorySearchModelRealm
import kitchen.a.ak_oven.model.HotSearchModel
import kitchen.a.ak_oven.model.PanelDataBaseModel
import kitchen.a.ak_oven.model.RecoveryViewMode
import kitchen.a.ak_oven.model.SearchTab
import kitchen.a.ak_oven.model.SearchV2Model
import kitchen.a.ak_oven.model.SearchViewModel
import kitchen.a.ak_oven.ovenparser.BleData
import kitchen.a.ak_oven.promptbox.AKDialog
import kitchen.a.ak_oven.promptbox.JYErrorDialog
import kitchen.a.ak_oven.promptbox.JYPanelDialog
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKKeyBoardUtils
import kitchen.a.ak_oven.util.AKToast
import kitchen.a.ak_oven.util.AKitchenCode
import kitchen.a.ak_oven.util.DeviceErrorCode
import kitchen.a.ak_oven.util.RealmOperationHelper
import kitchen.a.ak_oven.util.SkipUIManager
import kitchen.a.ak_oven.util.StringUtils
import kotlinx.android.synthetic.main.activity_ak_home.*

class AkHomeActivity : BaseActivity(), View.OnClickListener {

    var akHomeAdapter: AkHomeAdapter? = null
    var searchTabAdapter: SearchTabAdapter? = null
    // currentPage and totalPage are overwritten from the server's current_page and last_page on
    // each successful search, and loadMore compares them to decide whether to fetch another page
    // or end paging.
    var currentPage: Int = 0
    var totalPage: Int = 0
    // Replaced by the intent extra in onCreate. Many branches read deviceId[0] to tell the
    // IC1/IC81 family from the CJ_A1/CJ_A8 family, so the list needs at least one entry before
    // those branches run.
    var deviceId = ArrayList<Int>()
    var deviceName = ""
    var deviceMac = ""
    // Shared backing list for the adapter: initTip clears and refills it, a page-1 search clears
    // it, and later pages append to it.
    var searchViewModelArray = ArrayList<SearchViewModel>()
    var searchTabArray = ArrayList<SearchTab>()
    var webSettings: WebSettings? = null
    // Null means no tab has been chosen; after such a search the first returned tab is marked
    // selected.
    var searchType: String? = null
    var hotSearchModel: HotSearchModel? = null
    // deviceMode through deviceErrorCode hold the last values taken from the device, and the
    // notify observer compares new readings against them to detect a change.
    var deviceMode = 0
    var deviceTemp = 0
    var deviceTimer = 0
    var devicePower = 0
    var deviceErrorCode = 0
    // Set by errorDialog and sent with every later updatePanelState, so the page keeps seeing the
    // last error name until it is replaced.
    var deviceErrorName = ""
    var drekkarBus: EventBus? = null
    // Within this class it takes the values OFFLINE, READY, COOKING, PAUSE, FINISH or ERROR. It
    // stays OFFLINE until the first successful connection.
    var state = "OFFLINE"
    // onResume sets this and onPause clears it; the 500 ms poller in onCreate skips every tick
    // while it is false.
    var isListenerRecovery: Boolean = false
    lateinit var jyErrorDialog: JYErrorDialog.Builder
    lateinit var jyDialog: JYPanelDialog.Builder
    // Set once when the recovery observer opens a recipe. It then blocks a second recipe launch
    // and also blocks the poller's write branch.
    var issendProgID = false
    // True from initCookingPanel until quitCookingPanel. Connection and notify updates are posted
    // to the page only while it is true.
    var isReceive: Boolean = false
    var rxPermissions: RxPermissions? = null
    // Set by stopCooking and cleared by the notify observer once the state reaches READY, so that
    // only the stop in progress turns a zero timer into READY instead of FINISH.
    var isStop = false
    internal var akDialog: AKDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ak_home)
        initImmersionBar()
        initImmersionBarWhiteBG()
        deviceName = intent.getStringExtra(AKConfig.DEVICE_NAME)
        deviceId = intent.getIntegerArrayListExtra(AKConfig.DEVICE_ID)
        deviceMac = intent.getStringExtra(AKConfig.DEVICE_MAC)
        et_search.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        iv_toolbar_left.setOnClickListener(this)
        tv_toolbat_title.text = deviceName
        tv_cancel.visibility = View.GONE
        // Focus switches between two modes. With focus, the webview and title bar are hidden and
        // history is shown; without focus, the page view is restored.
        et_search.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                etSearchGetFocusUI()
                tv_cancel.visibility = View.VISIBLE
                rl_titlebar_1.visibility = View.GONE
                webview.visibility = View.GONE
                initTip(hotSearchModel)
            } else {
                etSearchLostFocusUI()
                tv_cancel.visibility = View.GONE
                rl_titlebar_1.visibility = View.VISIBLE
                webview.visibility = View.VISIBLE
            }
        }
        //初始化侧栏内容
        recyclerview.layoutManager = LinearLayoutManager(this)
        akHomeAdapter = AkHomeAdapter(this)
        recyclerview.adapter = akHomeAdapter
        // The load-more listener is registered here but stays disabled until the first successful
        // search turns it on.
        akHomeAdapter?.setOnLoadMoreListener({
            loadMore()
        }, recyclerview)
        akHomeAdapter?.setEnableLoadMore(false)
        swipeLayout.isRefreshing = false
        akHomeAdapter?.setUpFetchEnable(false)
        swipeLayout.isEnabled = false
        akHomeAdapter?.disableLoadMoreIfNotFullPage()
        //初始化Tab内容
        rl_title_tab.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        searchTabAdapter = SearchTabAdapter(this)
        rl_title_tab.adapter = searchTabAdapter
        webSettings = webview.getSettings()
        initWebSettings(webSettings!!, webview, view_progress, net_error_view)
        //此方法为true时表示支持滑动条
        webview.isVerticalScrollBarEnabled = true

        // WebView content debugging is turned on only for debuggable builds on KitKat or later,
        // where this API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The same timestamp string is passed to Drekkar.get and later appended to the page URL as
        // bridgeName.
        val systemTime = System.currentTimeMillis().toString()

        // The handlers are registered inside the WhenReady callback. They read and write activity
        // fields, so each one acts on the latest state, not on a copy made at registration.
        drekkarBus = Drekkar.get(this, systemTime, webview, WhenReady { registerType ->
            drekkarInit(drekkarBus)
            //---------------------------panel
            drekkarBus?.register("initCookingPanel") { s, d ->
                isReceive = true
                // Replies with a full snapshot of the current state, so a panel opened on the page
                // starts from what the activity already knows.
                drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson(state, deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
            }
            // The value at index 45 is read into mode and decides what happens next. For a
            // CJ_A1/CJ_A8 device a value in 40..42 only shows a toast; a value of 0 shows akDialog
            // type 1; any other value writes the page's settings. Example: a CJ_A8 device reading
            // 41 gets the toast and nothing is written. A payload whose contents field is missing
            // throws at the !! accesses.
            drekkarBus?.register("startCookingPanel") { s, d ->
                var mode = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0

                val devicePanelPOJO = Gson().fromJson<Any>(d.toString(), object : TypeToken<PanelDataBaseModel>() {
                }.type) as PanelDataBaseModel
                runOnUiThread {
                    if ((deviceId[0] == AKConfig.CJ_A1 || deviceId[0] == AKConfig.CJ_A8) && mode in 40..42) {
                        AKToast.showToast(this, getString(R.string.msg_start_cooking))
                    } else {
                        if (mode == 0) {
                            akDialog?.dismiss()
                            this.akDialog!!.setType(1)
                                    .setContentMessage(R.string.ak_dialog_msg7)
                                    .setDialogLeftLayout(null, null)
                                    .setDialogRightLayout(null, null)
                                    .create(false)
                                    .show()
                        } else {
                            writeData(devicePanelPOJO.contents!!.mode, devicePanelPOJO.contents!!.power, devicePanelPOJO.contents!!.temp, devicePanelPOJO.contents!!.timer)
                        }
                    }


                }

            }
            // Both the power and temperature handlers parse the same PanelDataBaseModel shape and
            // use only mode plus one setting, and each writes through its own builder.
            drekkarBus?.register("handleCookingPower") { s, d ->
                val devicePanelPOJO = Gson().fromJson<Any>(d.toString(), object : TypeToken<PanelDataBaseModel>() {
                }.type) as PanelDataBaseModel
                handleCookingPower(devicePanelPOJO.contents!!.mode, devicePanelPOJO.contents!!.power)
            }
            drekkarBus?.register("handleCookingTemp") { s, d ->
                val devicePanelPOJO = Gson().fromJson<Any>(d.toString(), object : TypeToken<PanelDataBaseModel>() {
                }.type) as PanelDataBaseModel
                handleCookingTemp(devicePanelPOJO.contents!!.mode, devicePanelPOJO.contents!!.temp)
            }
            // The stop request asks for confirmation first, and only the right button calls
            // stopCooking. Any dialog already showing is dismissed first, because the same builder
            // is reused.
            drekkarBus?.register("stopCookingPanel") { s, d ->
                runOnUiThread {
                    if (jyDialog.isShowing) {
                        jyDialog.dismiss()
                    }
                    jyDialog.setLeftClickListener { dialog, which ->
                        dialog.dismiss()
                    }.setRightClickListener { dialog, which ->
                        stopCooking()
                        dialog.dismiss()
                    }.create().show()
                }
            }
            drekkarBus?.register("pauseCookingPanel") { s, d ->
                pauseCooking()
            }
            drekkarBus?.register("continueCookingPanel") { s, d ->
                continueCooking()
            }
            // Finishing only sets READY locally and echoes it to the page; nothing is written to
            // the device.
            drekkarBus?.register("finishCookingPanel") { s, d ->
                state = "READY"
                drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson("READY", deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
            }
            drekkarBus?.register("reconnectCookingPanel") { s, d ->
                aKitchen.akBleService?.conn()
            }
            // Resetting deviceErrorCode to 0 means that a non-zero error arriving on a later
            // notify differs from the stored value and opens the error dialog again.
            drekkarBus?.register("quitCookingPanel") { s, d ->
                isReceive = false
                deviceErrorCode = 0
            }
            //---------------------------
        })
        // Turns the ids into strings for the product_id parameter. Example: [3, 7] gives "3,7".
        val uid = Array(deviceId.size) { i -> deviceId[i].toString() }
        // The page is loaded one second after onCreate. bindToLifecycle drops the load if the
        // activity ends before the timer fires.
        Observable.timer(1, TimeUnit.SECONDS).compose(bindToLifecycle<Long>()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle<Long>()).subscribe { aLong ->
            val builder = StringBuilder()
            // Chooses & or ? depending on whether Api.MOBILE already has a query string. Example:
            // a base that ends in "?x=1" gets "&bridgeName=" appended.
            if (Api.MOBILE.contains("?")) {
                builder.append("&bridgeName=")

            } else {
                builder.append("?bridgeName=")
            }
            loadURL(Api.MOBILE + builder.append(systemTime).append("&product_id=").append(StringUtils.join(uid, ",")).toString())
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Every text change starts its own 500 ms timer, so typing three characters runs
                // three separate callbacks. Each one reads the box text as it is when that
                // callback fires.
                Observable.timer(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle<Long>())
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val searchText = et_search.text.toString()
                            // When the text is empty, the tab strip is hidden, the chosen type is
                            // cleared and history is shown in place of results.
                            if (searchText.isNotEmpty()) {
                                startSearch(1, searchType)
                            } else {
                                rl_title_tab.visibility = View.GONE
                                initTip(hotSearchModel)
                                searchType = null
                            }
                        }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        //添加item点击监听
        akHomeAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // Clicking a history tip only fills the box, and the text watcher then starts the
                // search. Clicking a recipe opens a detail URL built from Api.MOBILE, "recipe/"
                // and the content id, and content!! throws if a recipe item has no content.
                R.id.rl_search -> {
                    var model = adapter.data[position] as SearchViewModel
                    if (model.mItemType == SearchViewModel.SEARCH_TIP) {
                        et_search.setText(model.title)
                    } else if (model.mItemType == SearchViewModel.RECIPE) {
                        SkipUIManager.SkipAKRecipeDetailActivity(this, Api.MOBILE + "recipe/" + model.content!!.id)
                    }
                }
            }
        }
        // Clicking a tab stores its type and searches from page 1. The tabs are re-marked here and
        // again in onSuccess once the new tab list arrives.
        searchTabAdapter?.setOnItemClickListener { adapter, view, position ->
            searchType = (adapter.data[position] as SearchTab).type
            startSearch(1, searchType)
            for (tab in searchTabArray) {
                tab.isSelected = tab.type == searchType
            }
            searchTabAdapter?.setNewData(searchTabArray)
        }
        // A fresh BleData and a progID of 0 are set before connecting, so reads made before the
        // first notification see the new object's values, not those of an earlier session.
        val aKitchen = AKitchenFactory.initKitchen
        aKitchen.akBleService?.bleData = BleData()
        AkBleService.progID = 0
        aKitchen.updateAppKeyCallback = object : UpdateAppKeyCallback {
            override fun onUpdate() {
                webview.reload()
            }
        }
        // disposable is declared before it is assigned so the subscriber can dispose its own
        // subscription once a branch has acted.
        var disposable: Disposable? = null
        disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .filter { isListenerRecovery }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On each tick while resumed, any non-zero reading dismisses akDialog. A value
                    // above 128 with progID below 1 and no recipe opened triggers one write and
                    // stops the polling. Otherwise, an IC1/IC81 device reading 17..69 or 10, or a
                    // CJ_A1/CJ_A8 device reading 25..39 or 10, posts redirectToPanel and stops.
                    // Example: an IC1 device reading 20 redirects, while a CJ_A1 device reading 20
                    // keeps polling.
                    val model: Int = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0
                    if (model != 0) {
                        if (akDialog?.isShowing == true) {
                            akDialog?.dismiss()
                        }
                    }
                    if (model > 128 && AkBleService.progID < 1 && !issendProgID) {
                        disposable?.dispose()
                        aKitchen.akBleService?.onWrite(byteArrayOf())
                    } else {
                        if ((deviceId[0] == AKConfig.IC1 || deviceId[0] == AKConfig.IC81) && (model in 17..69 || model == 10)) {
                            drekkarBus?.post("redirectToPanel")
                            disposable?.dispose()
                        } else if ((deviceId[0] == AKConfig.CJ_A1 || deviceId[0] == AKConfig.CJ_A8) && (model in 25..39 || model == 10)) {
                            drekkarBus?.post("redirectToPanel")
                            disposable?.dispose()
                        }
                    }
                }

        // If akBleService is null, the ?. chain yields null and the !! throws here.
        aKitchen.akBleService?.prepareConnectionObservable(aKitchen.akBleService?.rxBleClient?.getBleDevice(deviceMac)!!)
        aKitchen.akBleService?.conn()
        // A successful connection hides the offline label, sets READY and writes once. Bluetooth
        // turned off or a failed connection replaces BleData, zeroes the device fields and sets
        // OFFLINE. The page is told about either change only while isReceive is true.
        aKitchen.bleStatusLiveData.bleStatusViewModel.observe(this, Observer { bleStatusViewModel ->
            val ble_status = bleStatusViewModel?.status
            if (ble_status == BleStatusViewModel.CONNECT_SUCCESS) {
                tv_toolbat_ble_status.visibility = View.GONE
                state = "READY"
                aKitchen.akBleService?.onWrite(byteArrayOf())
                if (isReceive) {
                    drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson(state, deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
                }
            } else if (ble_status == BleStatusViewModel.BLE_STATE_OFF || ble_status == BleStatusViewModel.CONNECT_FAILURE) {
                aKitchen.akBleService?.bleData = BleData()
                tv_toolbat_ble_status.visibility = View.VISIBLE
                initDeviceData()
                state = "OFFLINE"
                if (isReceive) {
                    drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson("OFFLINE", deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
                }
            }
        })

        liveDataListener()

        // These lateinit builders are created after the bus handlers are registered, so they must
        // be assigned before any handler that uses jyDialog runs.
        jyDialog = JYPanelDialog.Builder(this)
        jyErrorDialog = JYErrorDialog.Builder(this)
        rxPermissions = RxPermissions(this)
        akDialog = AKDialog.Builder(this)

    }

    // Resets only the numeric readings; deviceErrorName and state keep their values.
    fun initDeviceData() {
        deviceMode = 0
        deviceTemp = 0
        deviceTimer = 0
        devicePower = 0
        deviceErrorCode = 0
    }

    fun liveDataListener() {
        // Opens the recovered recipe at most once, and only when progID is positive; issendProgID
        // then keeps later emissions from opening it again.
        aKitchen.bleStatusLiveData.recoveryViewMode.observe(this, Observer { recoveryViewMode ->
            if (recoveryViewMode != null && recoveryViewMode.status == RecoveryViewMode.IS_RECOVERY) {
                if (AkBleService.progID > 0 && !issendProgID) {
                    akDialog?.dismiss()
                    issendProgID = true
                    SkipUIManager.SkipAKRecipeDetailActivity(this@AkHomeActivity, Api.MOBILE + "recipe/" + recoveryViewMode.progID)
                }
            }
        })
        // Notifications are ignored unless the page has opened the panel, and NOTIFY_FAILURE
        // events are ignored too.
        aKitchen.bleStatusLiveData.bleNotifyViewModel.observe(this, Observer { notifyViewModel ->
            if (isReceive) {
                val mStatus = notifyViewModel?.status
                if (mStatus != BleNotifyViewModel.NOTIFY_FAILURE) {

                    if (mStatus == BleNotifyViewModel.NOTIFY_SUCCESS) {
                        var mReserve = aKitchen.akBleService?.bleData?.getInteger(118) ?: 0
                        val mode = aKitchen.akBleService?.bleData?.getInteger(45) ?: 0
                        val mTimer = aKitchen.akBleService?.bleData?.getInteger(40) ?: 0
                        val mPower = aKitchen.akBleService?.bleData?.getInteger(34) ?: 0
                        val mTemp = aKitchen.akBleService?.bleData?.getInteger(104) ?: 0
                        val error = aKitchen.akBleService?.bleData?.getInteger(99) ?: 0
                        // Only a change in mode, timer or power starts an update, so a temperature
                        // change on its own posts nothing.
                        if (deviceMode != mode || deviceTimer != mTimer || devicePower != mPower) {
                            // A stop in progress whose timer has dropped below 1 makes the page
                            // receive stopCooking.
                            if (mTimer < 1 && isStop) {
                                drekkarBus?.post("stopCooking")
                            }
                            // When the read mode is 10, deviceMode takes the value at index 118
                            // instead. Example: mode 10 with 25 at index 118 gives deviceMode 25.
                            if (mode != 10) {
                                deviceMode = mode
                            } else {
                                deviceMode = mReserve
                            }
                            deviceTemp = mTemp
                            deviceTimer = mTimer
                            devicePower = mPower
                            // A positive timer means COOKING, or PAUSE when the read mode is 10. A
                            // zero timer turns COOKING into FINISH unless a stop was requested, in
                            // which case it becomes READY; otherwise the state is left unchanged.
                            // Example: COOKING, timer 1 then 0, isStop false gives FINISH.
                            if (mTimer > 0) {
                                state = "COOKING"
                                if (mode == 10) {
                                    state = "PAUSE"
                                }
                            } else {
                                if (!isStop && state == "COOKING") {
                                    state = "FINISH"
                                } else if (isStop) {
                                    state = "READY"
                                }
                            }
                            if (!DeviceErrorCode.errorCodeIC.containsKey(error) || !DeviceErrorCode.errorCodeCJ.containsKey(error)) {
                                drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson(state, deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
                            }
                            if (state == "READY") {
                                isStop = false
                            }
                        }
                        // The error dialog opens only when the code differs from the last one
                        // seen. A code found in the device family's map opens errorDialog, while a
                        // code not in the map posts READY. For other device families the code is
                        // stored but nothing is shown.
                        if (deviceId.size > 0 && deviceErrorCode != error) {
                            if (jyErrorDialog.isShowing) {
                                jyErrorDialog.dismiss()
                            }
                            deviceErrorCode = error

                            if (deviceId[0] == AKConfig.IC1 || deviceId[0] == AKConfig.IC81) {
                                if (DeviceErrorCode.errorCodeIC.containsKey(error)) {
                                    errorDialog(DeviceErrorCode.errorCodeIC.getValue(error))
                                } else {
                                    drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson("READY", deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
                                }
                            } else if (deviceId[0] == AKConfig.CJ_A1 || deviceId[0] == AKConfig.CJ_A8) {
                                if (DeviceErrorCode.errorCodeCJ.containsKey(error)) {
                                    errorDialog(DeviceErrorCode.errorCodeCJ.getValue(error))
                                } else {
                                    drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson("READY", deviceMode, devicePower, deviceTemp, deviceTimer, deviceErrorName).toString())
                                }
                            }

                        }
                    }
                }
            }
        })
    }

    // Clearing the flag pauses the 500 ms poller without disposing it, so polling resumes in
    // onResume unless a branch has already disposed it.
    override fun onPause() {
        super.onPause()
        isListenerRecovery = false
    }

    override fun onResume() {
        super.onResume()
        isListenerRecovery = true
    }

    // The page is incremented before the checks. Example: currentPage 2 and totalPage 3 fetches
    // page 3 and also ends paging, because 3 >= 3.
    fun loadMore() {
        currentPage += 1
        if (currentPage <= totalPage) {
            startSearch(currentPage, searchType)
        }
        if (currentPage >= totalPage) {
            akHomeAdapter?.loadMoreEnd()
        }
    }

    // JavaScript is enabled before every load, not only at setup.
    fun loadURL(url: String) {
        webview.settings.javaScriptEnabled = true
        webview.loadUrl(url)
    }

    // While search mode hides the webview, back returns to the page. Otherwise it finishes only
    // when no timer is running or the state is ERROR, the same rule as the toolbar back button.
    override fun onBackPressed() {
        if (webview.visibility == View.GONE) {
            et_search.setText("")
            etSearchLostFocusUI()
            tv_cancel.visibility = View.GONE
            rl_titlebar_1.visibility = View.VISIBLE
            webview.visibility = View.VISIBLE
        } else {
            if (deviceTimer > 0 && state != "ERROR") {
                AKToast.showToast(this, "")
            } else {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.et_search -> {
                // Focus is requested only when the cursor is hidden, which is taken as meaning the
                // box is not in use yet.
                if (et_search.isCursorVisible) {
                } else {
                    etSearchGetFocusUI()
                }
            }
            R.id.tv_cancel -> {
                et_search.setText("")
                etSearchLostFocusUI()
                tv_cancel.visibility = View.GONE
                rl_titlebar_1.visibility = View.VISIBLE
                webview.visibility = View.VISIBLE
            }
            R.id.iv_toolbar_left -> {
                if (deviceTimer > 0 && state != "ERROR") {
                    AKToast.showToast(this, "")
                } else {
                    finish()
                }
            }
        }
    }

    fun etSearchLostFocusUI() {
        et_search.clearFocus()
        AKKeyBoardUtils.hideKeyBoard(this, et_search)
    }

    // The keyboard call is posted so that it runs after the focus request has been handled.
    fun etSearchGetFocusUI() {
        et_search.requestFocus()
        et_search.post {
            AKKeyBoardUtils.showSystemInputBord(et_search)
        }
    }


    // Rebuilds the list as one header followed by the history entries, newest first by their time
    // field.
    fun initTip(model: HotSearchModel?) {
        searchViewModelArray.clear()

        //添加历史搜索
        val historyArray = RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).queryAllByDescending(HistorySearchModelRealm::class.java, "time") as ArrayList<HistorySearchModelRealm>
        val headItem = SearchViewModel()

        headItem.mItemType = SearchViewModel.SEARCH_HEAD
        headItem.title = getString(R.string.fragment_home_search_history)
        searchViewModelArray.add(headItem)

        for (hisHotSearchModelRealm in historyArray) {
            val historyItem = SearchViewModel()
            historyItem.mItemType = SearchViewModel.SEARCH_TIP
            historyItem.title = hisHotSearchModelRealm.searchText
            searchViewModelArray.add(historyItem)
        }
        akHomeAdapter?.setNewData(searchViewModelArray)
    }


    // Every call records the current text in history first, including load-more pages. An empty
    // box shows history and returns before any network call.
    fun startSearch(page: Int, type: String?) {
        //将当前历史记录添加到数据库

        //数据进行累加，对于同名的搜索词，本地会更新搜素时间
        val hisHotSearchModelRealm = HistorySearchModelRealm()
        hisHotSearchModelRealm.searchText = et_search.text.toString()
        hisHotSearchModelRealm.time = System.currentTimeMillis()
        if (!hisHotSearchModelRealm.searchText.isNullOrEmpty()) {
            RealmOperationHelper.getInstance(AKitchenFactory.initKitchen.REALM_INSTANCE).addOrUpdate(hisHotSearchModelRealm)
        }

        if (TextUtils.isEmpty(et_search.text.toString()) == true) {
            initTip(hotSearchModel)
            return
        }
        // Error 1004 is passed to homeCallback. Any other failure clears the list, shows the
        // network-error view and installs a reload that searches page 1 with the searchType
        // current at that moment.
        aKitchen.apiController.searchV2(et_search.text.toString(), page, type, this, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onFailure(errorEvent: String, message: String) {
                if (AKitchenCode.RESPONSE_NET_CODE1004.toString() == errorEvent) {
                    val callback = AKitchenFactory.initKitchen.homeCallback
                    callback?.onStatus(this@AkHomeActivity, AKitchenCode.RESPONSE_NET_CODE1004)
                } else {
                    akHomeAdapter?.setNewData(null)
                    akHomeAdapter?.onAdapterNetError(this@AkHomeActivity)
                    akHomeAdapter?.setReloadCallback(object : BaseAdapter.ReloadCallback {
                        override fun onReload() {
                            startSearch(1, searchType)
                        }
                    })
                }
            }

            override fun onSubscribe(d: Disposable) {
                akHomeAdapter?.onAdapterProgressDark(this@AkHomeActivity)
            }

            // Page 1 replaces the list and later pages append to it. Items whose type is not
            // recipe, chef or article are added with the default mItemType.
            override fun onSuccess(result: NetResponse<*>) {
                akHomeAdapter?.setEnableLoadMore(true)
                val pageModel = result.data as SearchV2Model

                searchTabArray = pageModel.tabs
                if (pageModel.current_page == 1) {
                    searchViewModelArray.clear()
                }
                currentPage = pageModel.current_page
                totalPage = pageModel.last_page
                for (searchModel in pageModel.data) {
                    val resultItem = SearchViewModel()
                    if (searchModel.type == "recipe") {
                        resultItem.mItemType = SearchViewModel.RECIPE
                    } else if (searchModel.type == "chef") {
                        resultItem.mItemType = SearchViewModel.CHEF
                    } else if (searchModel.type == "article") {
                        resultItem.mItemType = SearchViewModel.ARTICLES
                    }
                    resultItem.content = searchModel.content
                    searchViewModelArray.add(resultItem)
                }
                akHomeAdapter?.setNewData(searchViewModelArray)

                // Without a chosen type only the first tab is marked, and the flags of the other
                // tabs are left as the server sent them.
                if (type == null) {
                    if (searchTabArray.size > 0) {
                        searchTabArray[0].isSelected = true
                    }
                } else {
                    for (tab in searchTabArray) {
                        tab.isSelected = tab.type == type
                    }
                }
                searchTabAdapter?.setNewData(searchTabArray)

                if (searchTabArray.isEmpty() || searchTabArray.size <= 0) {
                    rl_title_tab.visibility = View.GONE
                } else {
                    rl_title_tab.visibility = View.VISIBLE
                }


                //设置空布局
                if (pageModel.data.size < 1) {
                    akHomeAdapter?.onAdapterEmpty(this@AkHomeActivity)
                } else {
                    if (null != akHomeAdapter?.emptyView) {
                        var emptyView = akHomeAdapter?.emptyView
                    }
                }
            }
        })
    }


    fun writeData(pMode: Int, power: Int, temp: Int, timer: Int) {
        aKitchen.akBleService?.onWrite(getHexPanel(pMode, power, temp, timer))
    }

    // Builds a list that starts with 0x2d and the low byte of the mode, then for each setting
    // above 0 adds a fixed byte with the low byte and another fixed byte with the high byte. Power
    // is scaled by 10, temperature by 100, and timer is used as given. Example: mode 3, power 5,
    // temp 0, timer 600 gives 2d 03 22 32 23 00 28 58 29 02. Only the low byte of mode is kept.
    fun getHexPanel(pMode: Int, power: Int, temp: Int, timer: Int): ByteArray {
        val integerArrayList = ArrayList<Byte>()
        integerArrayList.add(0x2d)
        integerArrayList.add(getHexLo(pMode.toInt()))
        if (power > 0) {
            integerArrayList.add(0x22)
            integerArrayList.add(getHexLo((power * 10).toInt()))
            integerArrayList.add(0x23)
            integerArrayList.add(getHexHi((power * 10).toInt()))
        }
        if (temp > 0) {
            integerArrayList.add(0x2a)
            integerArrayList.add(getHexLo((temp * 100).toInt()))
            integerArrayList.add(0x2b)
            integerArrayList.add(getHexHi(temp * 100))
        }
        if (timer > 0) {
            integerArrayList.add(0x28)
            integerArrayList.add(getHexLo(timer))
            integerArrayList.add(0x29)
            integerArrayList.add(getHexHi(timer))
        }
        return integerArrayList.toByteArray()
    }

    fun pauseCooking() {
        aKitchen.akBleService?.onWrite(byteArrayOf())
    }

    fun continueCooking() {
        aKitchen.akBleService?.onWrite(byteArrayOf())
    }

    // isStop is set before the write, so the notify observer treats the next zero timer as a stop
    // and reports READY.
    fun stopCooking() {
        isStop = true
        aKitchen.akBleService?.onWrite(byteArrayOf())
    }


    // Same layout as the power part of getHexPanel, but the pair is always included, even when
    // power is 0. Example: power 12 gives 120, written as 78 then 00.
    fun handleCookingPower(pMode: Int, power: Int) {
        val integerArrayList = ArrayList<Byte>()
        integerArrayList.add(0x2d)
        integerArrayList.add(getHexLo(pMode))
        integerArrayList.add(0x22)
        integerArrayList.add(getHexLo((power * 10).toInt()))
        integerArrayList.add(0x23)
        integerArrayList.add(getHexHi((power * 10).toInt()))
        aKitchen.akBleService?.onWrite(integerArrayList.toByteArray())
    }

    // Temperature is scaled by 100 into two bytes. Example: 180 gives 18000 (0x4650), written as
    // 50 then 46. Values above 655 lose the bits above the sixteenth.
    fun handleCookingTemp(pMode: Int, temp: Int) {
        val integerArrayList = ArrayList<Byte>()
        integerArrayList.add(0x2d)
        integerArrayList.add(getHexLo(pMode))
        integerArrayList.add(0x2a)
        integerArrayList.add(getHexLo((temp * 100).toInt()))
        integerArrayList.add(0x2b)
        integerArrayList.add(getHexHi(temp * 100))
        aKitchen.akBleService?.onWrite(integerArrayList.toByteArray())
    }


    // value needs at least three entries: code, cause and FAQ. The name is stored before the
    // dialog is shown, so later panel posts carry it.
    fun errorDialog(value: List<String>) {
        deviceErrorName = value[0]
        jyErrorDialog.setErrorCode(value[0])
                .setErrorCauseMsg(value[1])
                .setErrorFaq(value[2])
                .setTelClickListener { _, _ ->
                    rxPermissions?.request(Manifest.permission.CALL_PHONE)?.subscribe(Consumer<Boolean> { aBoolean ->
                        if (aBoolean) {
                            // Dialing starts only after the CALL_PHONE request is granted; a
                            // refusal shows a toast.
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("" + getString(R.string.error_tel)))
                            // 跳转到拨号界面
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        } else {
                            // 未授权，提示用户
                            AKToast.showToast(this, getString(R.string.permission_msg))
                        }
                    })

                }
                .setOkClickListener { dialog, _ ->
                    state = "ERROR"
                    // Setting ERROR here also lets back navigation finish even while deviceTimer
                    // is positive.
                    drekkarBus?.post("updatePanelState", ParmToJson.getOvenDateJson(state, deviceMode, devicePower, deviceTemp, deviceTimer, value[0]).toString())
                    dialog.dismiss()
                }.create().show()
    }

    // Returns bits 0 to 7. Example: 0x1234 gives 0x34, and -1 gives 0xFF.
    fun getHexLo(pmt: Int): Byte {
        return (pmt and 0xff).toByte()
    }

    // Returns bits 8 to 15. Example: 0x1234 gives 0x12, and any higher bits are dropped.
    fun getHexHi(pmt: Int): Byte {
        return ((pmt shr 8) and 0xff).toByte()
    }


}
