/*
 * Exposes a static entry API for an app to control ovens over Bluetooth LE. Every companion method
 * reads the shared object from AKitchenFactory.initKitchen and reads or writes its fields, so
 * state set by one call is seen by later calls, such as address, listener or the callbacks. init
 * must run first: it stores the activity and app key, builds the ApiController, starts the BLE
 * service and registers the observer that delivers connection outcomes to the listener set by
 * connAK. The target oven reaches address through setDefaultDevice or getCookingStatus, and connAK
 * connects to it, falling back to the most recently connected stored device. Status queries run as
 * Rx timers on the main thread and report through callbacks.
 */
package kitchen.a.ak_oven.base

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanResult
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.api.ApiController
import kitchen.a.ak_oven.api.ApiControllerImpl
import kitchen.a.ak_oven.api.NetApiUtils
import kitchen.a.ak_oven.callback.AddDeviceCallback
import kitchen.a.ak_oven.callback.AppKeyCallback
import kitchen.a.ak_oven.callback.BLECallbackListener
import kitchen.a.ak_oven.callback.CookingStatusCallback
import kitchen.a.ak_oven.callback.DeviceStatusCallback
import kitchen.a.ak_oven.callback.HomeCallback
import kitchen.a.ak_oven.callback.UpdateAppKeyCallback
import kitchen.a.ak_oven.model.BleStatusLiveData
import kitchen.a.ak_oven.model.BleStatusViewModel
import kitchen.a.ak_oven.model.CookingLogCacheRealm
import kitchen.a.ak_oven.model.DeviceModelRealm
import kitchen.a.ak_oven.ovenparser.BleConfig
import kitchen.a.ak_oven.service.AKServiceUtils
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKInitUtils
import kitchen.a.ak_oven.util.AKitchenCode
import kitchen.a.ak_oven.util.FileUtils
import kitchen.a.ak_oven.util.RealmOperationHelper
import kitchen.a.ak_oven.util.SkipUIManager

class AKitchen{
    /**
     * Every BLE call in this class reaches the service through safe calls on this field, so while
     * it is null those requests are skipped. The timers in getCookingStatus and getDevicesStatus
     * still run and then report their not-found results.
     */
    var akBleService: AkBleService?=null
    lateinit var context: RxAppCompatActivity
    lateinit var apiController: ApiController
    lateinit var cachePath: String
    lateinit var cacheRecipeID: String
    /**
     * Set by intoHome from the first product ID.
     */
    var deviceID = 0
    var homeCallback: HomeCallback?=null
    var updateAppKeyCallback : UpdateAppKeyCallback?=null
    var addDeviceCallback : AddDeviceCallback?=null
    /**
     * One-shot: set by connAK and cleared by the observer in init after the first success or
     * failure status, so each listener hears at most one of those outcomes.
     */
    private var listener: BLECallbackListener?=null
    var appKey : String = ""
    /**
     * MAC of the oven to connect to. It is set by getCookingStatus and setDefaultDevice and read
     * by connAK, which falls back to stored devices only while it is null or empty.
     */
    private var address: String? = null
    /**
     * Starts as a plain instance; init replaces it with the one ViewModelProviders keeps for the
     * activity.
     */
    var bleStatusLiveData: BleStatusLiveData= BleStatusLiveData()
    var REALM_INSTANCE: Realm? = null

    companion object {
        /**
         * Holds the latest getCookingStatus poll so a caller can dispose it; each call replaces
         * the reference.
         */
        var disposable: Disposable? = null



        /**
         * The connection observer is registered against this activity's lifecycle, so it stops
         * receiving statuses once that activity is destroyed.
         */
        fun init(cont: RxAppCompatActivity, appkey: String) {
            val initKitchen = AKitchenFactory.initKitchen
            //初始化上下文
            initKitchen.context = cont
            //初始化appKey
            initKitchen.appKey = appkey
            //initkitchen
            AKInitUtils.initNet(cont,appkey)
            AKInitUtils.initCache(cont)
            AKInitUtils.initRealm(cont)
            initKitchen.apiController = ApiControllerImpl()
            //初始化bleService
            AKServiceUtils.startService(cont, initKitchen.akBleService)

            initKitchen.bleStatusLiveData = ViewModelProviders.of(cont).get(BleStatusLiveData::class.java)
            initKitchen.bleStatusLiveData.bleStatusViewModel.observe(initKitchen.context, Observer {
                // Only the two connection outcomes are handled; any other status, or a null value,
                // is ignored and the listener is kept.
                when (it?.status) {
                    BleStatusViewModel.CONNECT_SUCCESS -> {
                        initKitchen.listener?.onConnectSuccess()
                        initKitchen.listener = null
                    }
                    BleStatusViewModel.CONNECT_FAILURE -> {
                        initKitchen.listener?.onConnectFailure()
                        initKitchen.listener = null
                    }
                }
            })
            // Only the last record returned by queryAll is uploaded per init. Its payload is read
            // from cachePath plus fileName plus ".txt", and REALM_INSTANCE and cachePath are read
            // here without being set in this method.
            val cookingLogCacheRealms = RealmOperationHelper.getInstance(initKitchen.REALM_INSTANCE).queryAll(CookingLogCacheRealm::class.java)as ArrayList<CookingLogCacheRealm>
            if (cookingLogCacheRealms.isNotEmpty()){
                val lastCache= cookingLogCacheRealms[cookingLogCacheRealms.size-1]
                NetApiUtils.addCookingLog(FileUtils.readFileSdcardFile(initKitchen.cachePath+lastCache.fileName+".txt"),lastCache,initKitchen.REALM_INSTANCE,cont)
            }

        }

        fun addDevice(context: RxAppCompatActivity, type: Int, mac: String, addDeviceCallback: AddDeviceCallback){
            val initKitchen = AKitchenFactory.initKitchen
            initKitchen.addDeviceCallback = addDeviceCallback
            // The add-device screen opens only when initVideo reports the storage permissions granted,
            // which may be after the user answers the permission dialog. The callback is stored either way.
            AKInitUtils.initVideo(context) { if (it)
                SkipUIManager.SkipAKAddDeviceActivity(context, type, mac) }
        }

        /**
         * Expects a non-empty productIDs whenever mac is not empty, since the first entry becomes
         * deviceID. An empty mac reports NOT_AK_DEVICE through the new callback and opens no
         * screen.
         */
        fun intoHome(context: RxAppCompatActivity
                     , productIDs: ArrayList<Int>
                     , deviceName: String
                     , mac: String
                     , homeCallback: HomeCallback) {
            val initKitchen = AKitchenFactory.initKitchen
            // Called without a result handler, so the home screen opens whether or not the
            // permissions were granted.
            AKInitUtils.initVideo(context)
            initKitchen.homeCallback = homeCallback
            if (mac.isEmpty()){
                initKitchen.homeCallback?.onStatus(context, AKitchenCode.NOT_AK_DEVICE)
                return
            }
            initKitchen.deviceID = productIDs[0]
            SkipUIManager.SkipAKHomeActivity(context, productIDs, deviceName, mac)
        }

        /**
         * Only stops the BLE service; the stored callbacks, address and app key stay on the shared
         * object.
         */
        fun destroy(context: Context) {
            val initKitchen = AKitchenFactory.initKitchen
            AKServiceUtils.destroyService(context)
        }
        /**
         * The callback, if any, runs after the new key is stored, so it can read appKey straight
         * away.
         */
        fun updateAppKey(appKey: String) {
            val initKitchen = AKitchenFactory.initKitchen
            initKitchen.appKey = appKey
            if (initKitchen.updateAppKeyCallback!=null)
                initKitchen.updateAppKeyCallback?.onUpdate()
        }
        /**
         * Used before an app key exists: the network layer is set up with an empty key, then a
         * token is requested for the given mobile and machine_id and returned through
         * appKeyCallback.
         */
        fun getAppKey(cont: RxAppCompatActivity,mobile: String,machine_id:String,appKeyCallback: AppKeyCallback) {
            AKInitUtils.initNet(cont,"")
            NetApiUtils.getToken(cont,mobile,machine_id,appKeyCallback)
        }
        /**
         * Dropped silently when the BLE service is null.
         */
        fun write(byteArray: ByteArray) {
            val akBleService = AKitchenFactory.initKitchen.akBleService
            akBleService?.onWrite(byteArray)
        }
        /**
         * Also stores mac as address, so a later connAK without setDefaultDevice reuses this oven.
         * onLoading fires before the first poll.
         */
        fun getCookingStatus(mac: String, productID:Int, cookingStatusCallback: CookingStatusCallback) {
            val initKitchen = AKitchenFactory.initKitchen
            initKitchen.address = mac
            if (initKitchen.akBleService != null) {
                initKitchen.akBleService?.prepareConnectionObservable(initKitchen.akBleService?.rxBleClient?.getBleDevice(initKitchen.address!!)!!)
            }
            initKitchen.akBleService?.conn()
            cookingStatusCallback.onLoading()
            // polls the oven status every 500 ms until a result is reported
            var poll: Disposable? = null
            // interval emits 0, 1, 2 and so on, starting at 500 ms. Tick 16 arrives about 8.5 s
            // after subscribing and ends the poll with 0 if no match was seen.
            poll = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reads the value at index 45 of the service's bleData. A missing service or
                    // missing data counts as 0, so the poll just continues.
                    val integer = initKitchen.akBleService?.bleData?.getInteger(45) ?: 0
                    // Worked cases: IC1 with 20 or 10 gives 1. IC1 with 70 skips the first branch,
                    // is not above 128, and keeps polling until the timeout gives 0. Any product
                    // with 200 gives 1 through the else branch, because the first two branches
                    // need both the product and the range to match.
                    when {
                        (productID == AKConfig.IC1 || productID == AKConfig.IC81) && ((integer in 17 until 70) || integer == 10) -> {
                            cookingStatusCallback.onCookingStatus(1)
                            // poll is assigned before the first tick at 500 ms, so it is set by
                            // the time this runs.
                            poll?.dispose()
                        }
                        (productID == AKConfig.CJ_A1 || productID == AKConfig.CJ_A8) && ((integer in 25 until 40) || integer == 10) -> {
                            cookingStatusCallback.onCookingStatus(1)
                            poll?.dispose()
                        }
                        else -> {
                            if (integer > 128) {
                                cookingStatusCallback.onCookingStatus(1)
                                poll?.dispose()
                            } else {
                                if (it > 15) {
                                    cookingStatusCallback.onCookingStatus(0)
                                    poll?.dispose()
                                }
                            }
                        }
                    }
                })
            disposable = poll
        }

        /**
         * The connection result arrives through the observer registered in init, which calls and
         * then clears this listener; only the no-device case is reported directly here.
         */
        fun connAK(listener: BLECallbackListener) {
            val initKitchen = AKitchenFactory.initKitchen
            initKitchen.listener = listener
            if (initKitchen.address.isNullOrEmpty()) {
                // Sorted by connTime descending, so index 0 is the device connected most recently;
                // only that one is tried.
                val list = RealmOperationHelper.getInstance(initKitchen.REALM_INSTANCE).queryAllByDescending(DeviceModelRealm::class.java, "connTime") as ArrayList<*>
                if (list.isNotEmpty()) {
                    if (!(list[0] as DeviceModelRealm).address.isNullOrEmpty()) {
                        initKitchen.akBleService?.prepareConnectionObservable(initKitchen.akBleService?.rxBleClient?.getBleDevice((list[0] as DeviceModelRealm).address)!!)
                        initKitchen.akBleService?.conn()
                        return
                    }

                }
                // Reached when no device is stored or the newest one has no address.
                listener.onConnectException(AKitchenCode.LOCAL_NO_DEVICE)
            } else {
                initKitchen.akBleService?.prepareConnectionObservable(initKitchen.akBleService?.rxBleClient?.getBleDevice(initKitchen.address!!)!!)
                initKitchen.akBleService?.conn()
            }
        }

        /**
         * Newest connection first, the same order connAK relies on.
         */
        fun getDevices(): ArrayList<DeviceModelRealm> {
            val initKitchen = AKitchenFactory.initKitchen
            return RealmOperationHelper.getInstance(initKitchen.REALM_INSTANCE).queryAllByDescending(DeviceModelRealm::class.java, "connTime") as ArrayList<DeviceModelRealm>
        }

        /**
         * EXAMPLE_DEVICE_ID is split on "&AK": the part before must equal BleConfig.UID_TNNL1, and
         * the part after becomes address. For instance "P&AKM" yields "P" and "M", and address
         * becomes "M" only when "P" matches; otherwise address is untouched and NOT_AK_DEVICE is
         * returned.
         */
        fun setDefaultDevice(deviceModelRealm: DeviceModelRealm):Int{
            val initKitchen = AKitchenFactory.initKitchen
            val split = deviceModelRealm.EXAMPLE_DEVICE_ID.split("&AK")
            if (split[0] == BleConfig.UID_TNNL1.toString()) {
                initKitchen.address = split[1]
                return AKitchenCode.IS_AK_DEVICE
            }
            return AKitchenCode.NOT_AK_DEVICE
        }

        fun removeDevice(deviceModelRealm: DeviceModelRealm) {
            val initKitchen = AKitchenFactory.initKitchen
            // Every bonded device with the record's address has its bond removed.
            val scanResults = BluetoothAdapter.getDefaultAdapter().bondedDevices
            for (scanResult in scanResults) {
                if (scanResult.address == deviceModelRealm.address) {
                    initKitchen.removeBond(scanResult)
                }
            }
            // If this is the device the service currently holds, a disconnect is triggered before
            // the record is deleted.
            if (deviceModelRealm.address== initKitchen.akBleService?.bleD?.macAddress)
                initKitchen.akBleService?.disconnectTriggerSubject?.onNext(true)
            // Records are matched on their address field using the part after "&AK" in
            // EXAMPLE_DEVICE_ID, not deviceModelRealm.address.
            RealmOperationHelper.getInstance(initKitchen.REALM_INSTANCE).deleteByField(DeviceModelRealm::class.java, "address", deviceModelRealm.EXAMPLE_DEVICE_ID.split("&AK")[1])
        }

        /**
         * Restarts scanning and waits second seconds, then grades each stored device. It gets 1 if
         * its MAC appeared in the scan results, otherwise 0, and 2 if it is also the service's
         * connected device, which overrides 1.
         */
        fun getDevicesStatus(activity: RxAppCompatActivity, second: Long, deviceStatusCallback: DeviceStatusCallback) {
            val initKitchen = AKitchenFactory.initKitchen
            // Local, separate from the companion disposable. The timer is also bound to the
            // activity lifecycle, so it is dropped if the activity ends before it fires.
            var disposable: Disposable? = null
            initKitchen.akBleService?.scanDisposable?.dispose()
            initKitchen.akBleService?.scanDisposable = null
            initKitchen.akBleService?.scanDevice(AkBleService.SCAN_MODE_SCAN, "")
            // The result list is emptied right after the new scan starts, so only devices seen
            // from here on are counted.
            initKitchen.akBleService?.scanDevices?.clear()
            val realmResults = RealmOperationHelper.getInstance(initKitchen.REALM_INSTANCE).queryAll(DeviceModelRealm::class.java)as ArrayList<DeviceModelRealm>
            // 0: not found, 1: found in scan, 2: currently connected
            disposable = Observable.timer(second, TimeUnit.SECONDS).compose(activity.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val scanDevices: ArrayList<ScanResult> = initKitchen.akBleService?.scanDevices ?: ArrayList<ScanResult>()
                    for (i in 0 until realmResults.size) {
                        realmResults[i].connStatus = 0
                        for (scanDevice in scanDevices) {
                            if (realmResults[i].address == scanDevice.bleDevice.macAddress) {
                                realmResults[i].connStatus = 1
                            }
                        }
                        if (initKitchen.akBleService?.bleD?.connectionState == RxBleConnection.RxBleConnectionState.CONNECTED && initKitchen.akBleService?.bleD?.macAddress == realmResults[i].address) {
                            realmResults[i].connStatus = 2
                        }
                    }
                    // connStatus is set on the objects returned by queryAll, and those same
                    // objects are handed to the callback.
                    deviceStatusCallback.onDeviceStatus(realmResults)
                    disposable?.dispose()
                    disposable=null
                }
        }
    }

    // removeBond is a hidden API, so it is called through reflection
    fun removeBond(btDevice: BluetoothDevice): Boolean {
        try {
            // Looks up a public no-arg removeBond method. A missing method, an access error or a
            // failed call is printed and yields false.
            return btDevice.javaClass.getMethod("removeBond")
                .invoke(btDevice) as Boolean
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
