/*
 * Runs the screen for pairing one kitchen device over Bluetooth: it plays a setup guide video
 * picked by device type, animates the title with dots and reacts to BLE status LiveData held on
 * the shared AKitchen object. onCreate reads the type and MAC from the intent, then
 * checkBlePermission requests location access. scanBluetooth then either asks for Bluetooth to be
 * switched on, which returns through onActivityResult and checks again, or polls until the service
 * has a connection and reads device info. Later status updates show a waiting dialog, save the
 * device to Realm on success, report to addDeviceCallback and close the screen.
 */
package kitchen.a.ak_oven

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.jzvd.JZVideoPlayer

import com.gyf.barlibrary.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kitchen.a.ak_oven.api.ControllerCallbackListener
import kitchen.a.ak_oven.api.NetResponse
import kitchen.a.ak_oven.base.AKitchen
import kitchen.a.ak_oven.model.BleStatusLiveData
import kitchen.a.ak_oven.model.BleStatusViewModel
import kitchen.a.ak_oven.model.DeviceModelRealm
import kitchen.a.ak_oven.ovenparser.BleConfig
import kitchen.a.ak_oven.ovenparser.BleUtil
import kitchen.a.ak_oven.promptbox.AKDialog
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKToast
import kitchen.a.ak_oven.util.RealmOperationHelper

import kotlinx.android.synthetic.main.activity_akadd_device.*

class AKAddDeviceActivity : RxAppCompatActivity() {

    lateinit var aKitchen: AKitchen
    // Taken from aKitchen in onCreate; every BLE call on it is null-safe, so a missing service
    // makes scanning and connecting do nothing.
    var akBleService: AkBleService? = null
    lateinit var akDialog: AKDialog.Builder
    var bitmap: Bitmap? = null
    var deviceType = 0
    var disposable: Disposable? = null
    // Becomes true once conn_readDeviceInfo has been called, either from the BLE_STATE_ON branch
    // or from scanBluetooth. Both the CONNECTING and the CONNECT_SUCCESS branches need it, so
    // status events that arrive before this screen starts a connection are ignored.
    var isOnChange = false
    var mImmersionBar: ImmersionBar? = null
    var retriever: MediaMetadataRetriever? = null
    var rxPermissions: RxPermissions? = null
    var screenWidth = 0
    var toast: Toast? = null
    var valueAnimator: ValueAnimator? = null

    var deviceModelRealms = ArrayList<DeviceModelRealm>()
    // Suffixes appended to titleString by the animator, giving a title with zero to three trailing
    // dots.
    var scoreTv = arrayOf(" ", ".", "..", "...")
    // MAC address read from the intent; scanBluetooth and the BLE_STATE_ON branch both pass it to
    // rxBleDevice.
    var deviceMac = ""

    var titleString = ""
    var lorvirexPath = "step/device_conn_guideak.mp4"


    fun akImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.init()
    }

    // Calls scanBluetooth only when both location permissions are granted; a denial shows a toast
    // and leaves this screen with no scan running.
    fun checkBlePermission() {
        rxPermissions?.request(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
            ?.subscribe { p ->
                if (p) {
                    //授权成功 校验成功
                    scanBluetooth()
                } else {
                    AKToast.showToast(
                        this, getString(R.string.permission_msg)
                    )
                }
            }
    }


    fun initImmersionBarAlpha() {
        mImmersionBar
            ?.statusBarAlpha(0.05f)
            ?.fitsSystemWindows(false)
            ?.navigationBarColor(R.color.ak_color_1a)
            ?.init()
    }

    fun initVideo() {
        //初始化视频
        val layoutParams = jc_video.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = screenWidth
        // Integer division happens before the multiply, so the result is truncated. For a width of
        // 1000: 1000 / 9 = 111, and 111 * 7 = 777.
        layoutParams.height = screenWidth / 9 * 7
        jc_video.layoutParams = layoutParams
        jc_video.heightRatio = 7
        jc_video.widthRatio = 9
        // lorvirexPath must already be chosen from deviceType in onCreate before this runs, or the
        // default guide video plays.
        jc_video.setUp("${aKitchen.cachePath}$lorvirexPath", 0, "")
        jc_video.performClick()
        jc_video.loop = false
        jc_video.startVideo()

        try {
            retriever = MediaMetadataRetriever()
            retriever?.setDataSource(applicationContext, Uri.parse("${aKitchen.cachePath}$lorvirexPath"))
            // The time is in microseconds, so this takes the sync frame nearest the two-second
            // mark as the thumbnail. If setDataSource throws, bitmap stays null and the thumbnail
            // is set to null.
            bitmap = retriever?.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            // Runs in every case, so the retriever is released after a successful read and after a
            // caught failure.
            retriever?.release()
        }

        jc_video.thumbImageView.setImageBitmap(bitmap)

        // A process-wide JZVideoPlayer hook. onDestroy clears it with null so it does not keep
        // referring to this activity.
        JZVideoPlayer.setJzUserAction { event, _, _, _ ->
            if (event == 1) {
                jc_video.changeUiToError()
                //出错后release所有视频
                JZVideoPlayer.releaseAllVideos()
            } else if (event == 6) {
                //播放完成后释放所有视频
                JZVideoPlayer.releaseAllVideos()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code that scanBluetooth passes to BleUtil.enableBluetooth. The
        // permission check and scan restart only when the user agreed to switch Bluetooth on.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            //蓝牙打开后   权限校验
            checkBlePermission()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while the guide plays and the connection is attempted.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_akadd_device)
        akImmersionBar()
        initImmersionBarAlpha()
        akDialog = AKDialog.Builder(this)
        aKitchen = AKitchenFactory.initKitchen
        deviceType = intent.getIntExtra(AKConfig.DEVICE_TYPE, 0)
        deviceMac = intent.getStringExtra(AKConfig.DEVICE_MAC)
        screenWidth = windowManager.defaultDisplay.width
        rxPermissions = RxPermissions(this)
        tv_tip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_tel.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_about_device.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        tv_tel.setOnClickListener {
            //点击拨打电话
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.activity_tel)}"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        tv_tip.setOnClickListener {
            tv_tip.visibility = View.GONE
            rl_tip.visibility = View.VISIBLE
        }

        // Reports failure to addDeviceCallback, so the caller learns that no device was added.
        tv_skip.setOnClickListener {
            finish()
            aKitchen.addDeviceCallback?.onFailure()
        }

        titleString = getString(R.string.activity_add_device_title)
        // Each branch sets both the subtitle and the cached video path; any type not listed falls
        // back to the generic subtitle and video.
        if (deviceType == AKConfig.LORVIREX_A1) {
            tv_sub_title.text = getString(R.string.activity_add_device_sub_title_lorvirex_ccj)
            lorvirexPath = "step/lorvirex_conn_guideak_a1.mp4"
        } else if (deviceType == AKConfig.LORVIREX_A8) {
            tv_sub_title.text = getString(R.string.activity_add_device_sub_title_lorvirex_ccj)
            lorvirexPath = "step/lorvirex_conn_guideak_a8.mp4"
        } else if (deviceType == AKConfig.LORVIREX_IC1) {
            tv_sub_title.text = getString(R.string.activity_add_device_sub_title_lorvirex_dcl)
            lorvirexPath = "step/lorvirex_conn_guideak_ic1.mp4"
        } else if(deviceType ==AKConfig.LORVIREX_IC81){
            tv_sub_title.text = getString(R.string.activity_add_device_sub_title_lorvirex_dcl)
            lorvirexPath = "step/lorvirex_conn_guideak_ic81_1.mp4"
        } else {
            tv_sub_title.text = getString(R.string.activity_add_device_sub_title)
            lorvirexPath = "step/device_conn_guideak.mp4"
        }

        aKitchen = AKitchenFactory.initKitchen
        akBleService = aKitchen.akBleService
        aKitchen.bleStatusLiveData = ViewModelProviders.of(this).get(BleStatusLiveData::class.java)

        // Any emission from bleReadViewModel bonds the service's current bleD in SCAN_MODE_CONN.
        // The !! throws if bleD is still null at that moment.
        aKitchen.bleStatusLiveData.bleReadViewModel.observe(this, Observer {
            akBleService?.apply {
                bondDevice(bleD!!, AkBleService.SCAN_MODE_CONN)
            }
        })

        //读取蓝牙开关状态
        aKitchen.bleStatusLiveData.bleStatusViewModel.observe(this, Observer { model ->
            //蓝牙已打开
            //开始连接 显示dialog
            //已连接 关闭dialog  保存连接成功的数据到数据库
            val isON = model?.status == BleStatusViewModel.CONNECTING

            // Taken at most once. It builds the connection for deviceMac, reads device info and
            // sets isOnChange, so repeated ON events do not start new connections.
            if (model?.status == BleStatusViewModel.BLE_STATE_ON && !isOnChange) {
                //初始化连接对象
                akBleService?.apply {
                    val rxBleDevice = rxBleDevice(deviceMac)
                    prepareConnectionObservable(rxBleDevice!!)
                }
                akBleService?.conn_readDeviceInfo()
                isOnChange = true

            } else if (isON && isOnChange) {


                // Guarded so that repeated CONNECTING events do not stack up more dialogs.
                if (!akDialog.isShowing()) {
                    akDialog.setType(1).setContentMessage(R.string.ak_dialog_msg6).setDialogLeftLayout(null, null).setDialogRightLayout(null, null).create(false).show()
                }
            } else if (model?.status == BleStatusViewModel.CONNECT_SUCCESS && isOnChange) {
                //连接成功
                akDialog.dismiss()
                AKToast.showToast(this, "已连接")


                //连接成功  保存设备
                val mac = aKitchen.akBleService?.bleD!!.macAddress
                // A null or empty MAC skips saving and reports onFailure instead; in both cases
                // the screen finishes afterwards.
                if (mac?.isNotEmpty() == true) {
                    val deviceModelRealm = DeviceModelRealm()
                    //设备类型 3：DCL 4：CCJ
                    if (akBleService != null && akBleService!!.hardware == AKConfig.LORVIREX_DCL) {
                        deviceModelRealm.deviceType = 3
                    } else if (akBleService != null && akBleService!!.hardware == AKConfig.LORVIREX_CCJ) {
                        deviceModelRealm.deviceType = 4
                    }
                    // The record's fields come from the service's bleD and from the static version
                    // fields of AkBleService that were filled while reading device info.
                    deviceModelRealm.address = aKitchen.akBleService?.bleD?.macAddress!!
                    deviceModelRealm.connTime = System.currentTimeMillis()
                    deviceModelRealm.deviceName = aKitchen.akBleService?.bleD?.name
                    deviceModelRealm.serial_num = AkBleService.serial_number
                    deviceModelRealm.hardware_num = AkBleService.hardware_version
                    deviceModelRealm.software_num = AkBleService.software_version
                    // The device id has the form UID_TNNL1, then "&AK", then the MAC address.
                    deviceModelRealm.EXAMPLE_DEVICE_ID = "${BleConfig.UID_TNNL1}&AK${deviceModelRealm.address}"

                    //更新用户手机上的设备信息到数据库
                    RealmOperationHelper.getInstance(aKitchen.REALM_INSTANCE).addOrUpdate(deviceModelRealm)

                    //更新本地数据
                    deviceModelRealms =
                        RealmOperationHelper.getInstance(aKitchen.REALM_INSTANCE).queryAllByDescending(DeviceModelRealm::class.java, "connTime") as ArrayList<DeviceModelRealm>

                    // Called while the activity is still open; finish follows for both the success
                    // and the failure outcome.
                    aKitchen.addDeviceCallback?.onSuccess(deviceModelRealm)

                } else {
                    aKitchen.addDeviceCallback?.onFailure()
                }
                finish()
            }
        })

        // Emits true on the service's disconnect trigger before the permission check starts a new
        // connection attempt.
        aKitchen.akBleService?.disconnectTriggerSubject?.onNext(true)
        checkBlePermission()
        initVideo()
        //连接动画
        valueAnimator = ValueAnimator.ofInt(0, 4).setDuration(1000)
        // Counts from 0 to 4 once per second and repeats without end. A value of 4 wraps to index
        // 0 through 4 % 4, so the title cycles through its four suffixes.
        valueAnimator?.repeatCount = ValueAnimator.INFINITE
        valueAnimator?.addUpdateListener {
            // 获取改变后的值
            val currentValue = it.animatedValue as Int
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = titleString + scoreTv[currentValue % scoreTv.size]
        }
        valueAnimator?.start()

        //无法连接后续流程
        Observable.timer(30, TimeUnit.SECONDS).flatMap {
            // Starts 30 seconds after onCreate. It then shows the toast after 100 ms and again
            // every 1800 ms, until bindUntilEvent stops it at DESTROY.
            Observable.interval(100, 1800, TimeUnit.MILLISECONDS)
        }.compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe {
            toast = Toast.makeText(this, "若蓝牙长时间配对失败，请重启APP再试试", Toast.LENGTH_SHORT)
            toast?.show()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the title animation before the activity goes away; onDestroy also cancels any
        // toast that is still shown and clears the player hook.
        removeAnimator()
        mImmersionBar?.destroy()
        toast?.cancel()
        JZVideoPlayer.setJzUserAction(null)
    }


    override fun onPause() {
        super.onPause()
        // Leaving the screen stops scanning through the service and releases all videos, so
        // playback does not continue in the background.
        akBleService?.scanDispose()
        JZVideoPlayer.releaseAllVideos()
    }


    //设备激活
    fun ovenToActivate(serial_number: String, hardware_version: String, software_version: String) {
        // Passes the three version strings to apiController.oven_activate, using this activity as
        // context; the callbacks take no action on the result.
        aKitchen.apiController.oven_activate(serial_number, hardware_version, software_version, this, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onFailure(errorEvent: String, message: String) {

            }

            override fun onSubscribe(@NonNull d: Disposable) {
            }

            override fun onSuccess(data: NetResponse<*>) {
            }
        })
    }


    fun removeAnimator() {
        // Listeners are always removed. The animator is cancelled and the field cleared only while
        // it is running, so an animator that is not running stays referenced.
        valueAnimator?.removeAllUpdateListeners()
        if (valueAnimator?.isRunning == true) {
            valueAnimator?.cancel()
            valueAnimator = null
        }
    }

    fun scanBluetooth() {
        if (BleUtil.isBleEnable(this)) {
            // 生成需要连接的设备（根据device_mac）
            // 确认连接
            //连接设备
            disposable = Observable.interval(2, TimeUnit.SECONDS).compose(bindToLifecycle()).filter {
                akBleService?.apply { prepareConnectionObservable(rxBleDevice(deviceMac)!!) }
                akBleService != null
            }.filter {
                akBleService?.connectionObservable != null
            }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Disposes itself on the first tick that passes, so conn_readDeviceInfo runs once
                // per scan.
                disposable?.dispose()
                disposable = null
                akBleService?.conn_readDeviceInfo()
                isOnChange = true
            }
        } else {
            // Hands off to the system prompt; the result comes back through onActivityResult with
            // code 100.
            BleUtil.enableBluetooth(this, 100)
        }

    }

}
