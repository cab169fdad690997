/*
 * Holds the home screen's state as LiveData: the device list, a place-filtered view of it, two
 * banner lists, the weather text and a loading flag. The device list is filled by refreshDevices,
 * and loadDevices and filterDevicesByPlace both read it, so they need an earlier refresh. Banner
 * and weather requests go through JYHttpDS1 callbacks that publish only when the result code is 0
 * and show a network message on failure. addDevice stores a new Bluetooth record in AKDaoSQL and
 * posts an EventBus event.
 */
package com.lorvirex.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.AKBean
import com.ixvatia.data.newiotbean.userbean.BannerData
import com.ixvatia.data.newiotbean.userbean.WeatherInfo
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.db.AKDaoSQL
import com.ixvatia.login.BaseViewModel
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.kotlin.logFileName
import lorvirex.com.commonlib.data.AkDeviceBean
import org.greenrobot.eventbus.EventBus

class V5MainViewModel : BaseViewModel() {
    /**
     * Public and mutable, unlike the other lists, which are exposed only as read-only LiveData
     * through getters.
     */
    val devices = MutableLiveData<MutableList<ModuleInfo>>()

    private val loading = MutableLiveData<Boolean>()
    private val filteredDevices = MutableLiveData<MutableList<ModuleInfo>>()
    private val homeBanners = MutableLiveData<List<BannerData>>()
    private val banners = MutableLiveData<List<BannerData>>()
    private val weather = MutableLiveData<String>()

    /**
     * Starting at false lets observers of getLoading see a definite value before any show or hide
     * call.
     */
    init {
        loading.value = false
    }

    fun showLoading2() {
        loading.value = true
    }

    /**
     * Turns each locally stored record into a ModuleInfo and merges the results into the current
     * device list.
     */
    fun loadDevices() {
        val loadAll = AKDaoSQL.getInstance().loadAll()
        val modulelist = ArrayList<ModuleInfo>()
        for (akBean in loadAll) {
            val moduleTemp = ModuleInfo()
            // Names other than these four leave modelimage and mcode unset, while the remaining
            // fields are still copied.
            when (akBean.name) {
                "JY_4000" -> {
                    moduleTemp.modelimage = "https://assets.example/99/11/03/BLE_A8_image@2x.png"
                    moduleTemp.mcode = "A8"
                }

                "JY_4004" -> {
                    moduleTemp.modelimage = "https://assets.example/99/11/03/BLE_A1_image@2x.png"
                    moduleTemp.mcode = "A1"
                }

                "JY_5400" -> {
                    moduleTemp.modelimage = "https://assets.example/99/11/03/BLE_IC1_image@2x.png"
                    moduleTemp.mcode = "IC1"
                }

                "JY_5401" -> {
                    moduleTemp.modelimage = "https://assets.example/99/11/03/BLE_IC81_image@2x.png"
                    moduleTemp.mcode = "IC81"
                }
            }
            moduleTemp.isonline = "1"
            moduleTemp.dname = akBean.name
            moduleTemp.did = akBean.deviceId
            moduleTemp.id = akBean.hardVersion
            moduleTemp.ip = akBean.softVersion
            moduleTemp.alias = akBean.alias
            moduleTemp.mac = akBean.address
            // A stored record with a null connectTime makes this line throw and stops the whole
            // load.
            moduleTemp.addtime = akBean.connectTime!!
            moduleTemp.blueType = akBean.blueType
            moduleTemp.isBluetoothDevice = true
            moduleTemp.place = "厨房"

            modulelist.add(moduleTemp)
        }
        // Inserts at the current last position, so with three devices the new modules land at
        // index 2, before the old third entry; if devices holds no list, nothing is added.
        devices.value?.addAll(devices.value!!.size - 1, modulelist)
    }

    fun getBanners(): LiveData<List<BannerData>> = banners

    fun getFilteredDevices(): LiveData<MutableList<ModuleInfo>> = filteredDevices

    fun refreshDevices() {
        devices.value = DeviceUpdataUtils.getInstance().getDisplayModuleList()
    }

    fun getHomeBanners(): LiveData<List<BannerData>> = homeBanners

    fun getWeather(): LiveData<String> = weather

    fun getLoading(): LiveData<Boolean> = loading

    fun hideLoading2() {
        loading.value = false
    }

    fun loadHomeBanners() {
        val params: Map<String, Any> = mapOf("position_code" to "001")
        // The banner list here is kept apart from the one loadBanners fills, and each request
        // sends its own position_code.
        JYHttpDS1().getBanners(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<List<BannerData>>> {
            override fun Success(result: BaseResult<List<BannerData>>?) {
                logFileName(result.toString())
                result?.let {
                    if (it.code == 0) homeBanners.value = it.data
                }
            }
            override fun failed(msg: String?) {
                showMessage("网络异常")
            }
        })
    }

    fun requestLocation(context: Context?, locationListener: V5MainFragment.LocationObserve) {
        // The context must be non-null; the listener is called only when some enabled provider has
        // a last known fix.
        val location = findBestLocation(context!!)
        location?.let { locationListener.onLocationChanged(it) }
    }

    fun filterDevicesByPlace(place: String) {
        // This label shows the whole list with no filtering and no placeholder.
        if (place == "我的设备") {
            filteredDevices.value = devices.value
        } else {
            val modules = devices.value
            val filteredList = ArrayList<ModuleInfo>()
            // Throws if devices has never been given a list.
            for (module in modules!!) {
                if (place == module.place) {
                    filteredList.add(module)
                }
            }
            // 添加占位符
            val moduleEmpty = ModuleInfo()
            moduleEmpty.isActivate = "0"
            moduleEmpty.isonline = "0"
            moduleEmpty.productType = "0"
            moduleEmpty.name = "XXXXX"
            moduleEmpty.descript = "xxxxxx"
            moduleEmpty.isonline = "0"
            moduleEmpty.did = "0"
            moduleEmpty.place = ""
            filteredList.add(moduleEmpty)
            filteredDevices.value = filteredList
        }
    }

    /**
     * When hasDevice is true, mdCodes must be non-null or the non-null assertion throws before any
     * request is sent.
     */
    fun loadBanners(hasDevice: Boolean, mdCodes: List<String>? = null) {
        val params: MutableMap<String, Any> = HashMap()
        params["position_code"] = "002"
        if (hasDevice) {
            params["mdcodes"] = mdCodes!!
        }

        logFileName("banner request body $hasDevice $params")
        JYHttpDS1().getBanners(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<List<BannerData>>> {
            override fun Success(result: BaseResult<List<BannerData>>?) {
                logFileName(result?.data.toString())
                result?.let {
                    if (it.code == 0) {
                        // The qualified this points at the view model's field, not at a member of
                        // the anonymous callback object.
                        this@V5MainViewModel.banners.value = it.data
                    }
                }
            }
            override fun failed(msg: String?) {
                showMessage("网络异常")
            }
        })
    }

    fun loadWeather(admin: String, locality: String) {
        val params: Map<String, String> = mapOf("prov" to admin, "city" to locality)
        JYHttpDS1().getWeather(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<WeatherInfo>> {
            override fun Success(result: BaseResult<WeatherInfo>?) {
                // Like the banner requests, any code other than 0 leaves the previous weather in
                // place.
                result?.let { if (it.code == 0) weather.value = it.data.weather }
            }
            override fun failed(msg: String?) {
                showMessage("网络异常")
            }
        })
    }

    fun addDevice(akDeviceBean: AkDeviceBean) {
        // Records are looked up by address, so adding the same address twice shows a message
        // instead of inserting a duplicate.
        val mode = AKDaoSQL.getInstance().findByKey(akDeviceBean.address)
        if (mode == null) {
            val mAKBean = AKBean()
            mAKBean.address = akDeviceBean.address
            mAKBean.deviceId = akDeviceBean.deviceId
            mAKBean.blueType = akDeviceBean.blueType
            mAKBean.name = akDeviceBean.name
            mAKBean.hardVersion = akDeviceBean.hardVersion
            mAKBean.softVersion = akDeviceBean.softVersion
            mAKBean.desc = akDeviceBean.desc
            mAKBean.type = akDeviceBean.type
            mAKBean.connectTime = akDeviceBean.connectTime
            mAKBean.status = "1"
            // Both 4000-series names share one alias and both 5400-series names share another; any
            // other name gets the unknown-model alias.
            when (akDeviceBean.name) {
                "JY_4000", "JY_4004" -> mAKBean.alias = "智能炒菜机器人"
                "JY_5400", "JY_5401" -> mAKBean.alias = "智能炒菜灶"
                else -> mAKBean.alias = "未知型号"
            }

            AKDaoSQL.getInstance().insert(mAKBean)
            // Posted only after the insert, so a handler that reads the database will see the new
            // record.
            EventBus.getDefault().post(MsgEvent(57447, null))
        } else {
            showMessage("已经添加过当前设备")
        }
    }

    @SuppressLint("MissingPermission")
    private fun findBestLocation(context: Context): Location? {
        // 获取位置管理器
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var bestLocation: Location? = null
        // 遍历location provider 找到最佳位置
        val providers = locationManager.getProviders(true)
        for (provider in providers) {
            // An exception from one provider is printed and skipped, so the remaining providers
            // are still checked.
            try {
                val l = locationManager.getLastKnownLocation(provider) ?: continue
                if (bestLocation == null || (l.accuracy < bestLocation.accuracy)) {
                    bestLocation = l
                }
            } catch (e: Exception) {
                println(e)
            }
        }

        return bestLocation
    }

    fun startDeviceUpdate(context: Context) {
        // Starts the module load inside DeviceUpdataUtils, the same source refreshDevices reads
        // its display list from.
        DeviceUpdataUtils.getInstance().loadModules(context)
    }
}
