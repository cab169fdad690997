/*
 * Drives a smart-home home screen that shows the user's devices in a two-column grid filtered by
 * place tabs, with header and footer image banners, a weather icon based on the device location,
 * and a collapsible list of mini-program entries. V5MainViewModel publishes LiveData (filtered
 * devices, banners, weather), and observers set up in onActivityCreated sort and split the modules
 * into two MainAdapter instances. A tap on a device is routed by its fields to a Flutter screen, a
 * WeChat mini program, a Bluetooth provider, a Weex bundle page or MainActivity. Weex bundles come
 * through a DownloadService that is bound in onCreateView. DownloadHandler then checks the MD5 of
 * each bundle and unzips it before the page opens.
 */
package com.lorvirex.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.city.CityPickerActivity
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.p3.dialog.DialogUtils
import com.lorvirex.ricecooker.dialog.AlertDialogUtil
import com.lorvirex.ricecooker.util.TimeUtils
import com.ixvatia.activity.AddDeviceActivity
import com.ixvatia.activity.FlutterBridgeActivity
import com.ixvatia.activity.KT06dActivity
import com.ixvatia.activity.MainActivity
import com.ixvatia.activity.NpsListActivity
import com.ixvatia.activity.V2IndexActivity
import com.ixvatia.adapter.MainAdapter
import com.ixvatia.application.LorvirexApplication
import com.ixvatia.data.HomeModelBean
import com.ixvatia.data.UpGradeBean
import com.ixvatia.data.newiotbean.userbean.BannerData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.login.BaseFragment
import com.ixvatia.login.LoginNewActivity
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.AppUtils
import com.ixvatia.util.Cons
import com.ixvatia.util.DeviceUpdataUtils
import com.ixvatia.util.FileUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.NetworkImageHolderView
import com.ixvatia.util.SPUtils
import com.ixvatia.util.ZipUtils
import com.ixvatia.util.downloadutils.DownloadService
import com.ixvatia.util.kotlin.ResizeType
import com.ixvatia.util.kotlin.buildRequestHeaders
import com.ixvatia.util.kotlin.dpToPxRounded
import com.ixvatia.util.kotlin.getResizedUrl
import com.ixvatia.util.kotlin.handleBannerClick
import com.ixvatia.util.kotlin.logCallerClass
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.openMiniProgram
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showToast
import com.ixvatia.util.isLocationEnabled
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.yanzhenjie.permission.AndPermission
import com.lorvirex.bribenex.R

import io.flutter.embedding.android.FlutterActivity

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import lorvirex.com.commonlib.GetDeviceServer
import lorvirex.com.commonlib.IAkProviderNew
import lorvirex.com.commonlib.data.AkDeviceBean
import lorvirex.com.commonlib.data.IToAppDataObserver

import kotlinx.android.synthetic.main.footer_banner.view.*
import kotlinx.android.synthetic.main.head_banner.view.*
import kotlinx.android.synthetic.main.v5_main_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * V5 版本的主页Fragment。
 */
class V5MainFragment : BaseFragment(), IToAppDataObserver {

    /**
     * Position of the last selected or reselected tab. refreshMainData and events 57446/57447
     * select it again, so the place filter is applied again after a reload.
     */
    private var tabIndex = 0
    /**
     * Set only when serviceConnection connects. startDownload calls it, so the binding must have
     * completed before a download is requested.
     */
    private lateinit var binder: DownloadService.DownLoadBinder
    /**
     * Device whose Weex page is being opened. It is assigned in onMainItemClick before
     * checkWeexPermission and again in startDownload, and read by openWeexUpgrade and
     * DownloadHandler for the preference key and intent extras.
     */
    internal lateinit var weexDev: ModuleInfo
    /**
     * Built once in startDownloadService and reused in onDestroy, so the same service that was
     * started is stopped.
     */
    private lateinit var mServiceIntent: Intent
    /**
     * Holds modules whose operation_source is not "4", together with the header and footer banner
     * views. miniProgramAdapter holds the modules whose operation_source is "4".
     */
    private lateinit var mainAdapter: MainAdapter
    private lateinit var miniProgramAdapter: MainAdapter
    private lateinit var headerView: View
    private lateinit var footerView: View
    internal lateinit var viewModel: V5MainViewModel
    /**
     * Set to true just before the city picker opens, so the onResume that follows the picker skips
     * one location request. onResume resets it to false every time.
     */
    private var permissionChecked = false
    /**
     * Gate for the Flutter route in onMainItemClick. A tap clears it and a delayed post restores
     * it after 1000 ms, so taps within that second open the screen only once.
     */
    private var miniProgramEnabled = true
    /**
     * A single lazily created listener passed to every requestLocation call in this class.
     */
    internal val locationListener by lazy { LocationObserve() }
    /**
     * Read and written only through isCityPicking and setCityPicking.
     */
    private var cityPicking = false
    /**
     * Stays empty until the city picker returns a name. While it is empty and the label still
     * shows the default text, geocoded localities may replace the label.
     */
    private var cityName: String = ""
    /**
     * Kept as one instance so openWeexUpgrade can remove it before observing again, which avoids
     * registering the same observer twice on the event key.
     */
    private val weexUpgradeObserver = Observer<UpGradeBean> { upGradeBean ->
        onWeexUpgradeEvent(upGradeBean)
    }

    companion object {
        /**
         * The bundle becomes the fragment arguments. The default of null leaves the fragment
         * without arguments.
         */
        fun newInstance(bundle: Bundle? = null): V5MainFragment {
            val fragment = V5MainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call on the position label, and 23 is
        // the only result code handled. An empty city name leaves the label, cityName and the
        // saved preference unchanged. For example, code 23 with a city name sets all three and
        // uploads the name when a phone number is known.
        if (requestCode == 1 && resultCode == 23) {
            if (data!!.getStringExtra("choose_city_name") != "") {
                cityName = data.getStringExtra("choose_city_name") ?: ""
                tv_position_name.text = cityName
                saveShareData(cityName)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Triggers the refresh listener, and so refreshMainData, each time the fragment starts.
        swipeRefreshLayout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        val hasPermission = AndPermission.hasPermissions(activity, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Location is requested only when both location permissions are held and this resume is
        // not the return from the city picker.
        if (hasPermission && !permissionChecked) {
            viewModel.requestLocation(context, locationListener)
        }
        permissionChecked = false
        if (Cons.userInfo != null) {
            val userName = Cons.userInfo.nickname
            // Greeting text chosen from the current hour, followed by the nickname. Code 777 in
            // callbackEvent builds the same string from the name it receives.
            titleText.text = greetingForHour(TimeUtils.getCurrentHour()) + userName
        }
        // Both banners turn every 2000 ms while resumed. onPause stops them.
        headerView.headerBannerImg.startTurning(2000)
        footerView.convenientBanner.startTurning(2000)
        // The survey badge is re-queried on every resume.
        loadNpsState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Requests dark status-bar icons and a layout drawn under the status bar, which the
        // transparent colour below makes visible.
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        requireActivity().window.statusBarColor = Color.TRANSPARENT // 设置状态栏颜色透明
        // The guard prevents a second registration when the view is recreated, because unregister
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Registers this fragment as an IToAppDataObserver, so devices pushed by GetDeviceServer
        // arrive in onDataReceived.
        GetDeviceServer.getInstance()
            .registerObserver(this)
        // The download service is started and bound before the layout is inflated.
        // serviceConnection later fills binder.
        startDownloadService()
        return inflater.inflate(R.layout.v5_main_fragment, container, false)
    }

    override fun onDataReceived(akDeviceBean: AkDeviceBean) {
        viewModel.addDevice(akDeviceBean)
    }

    /**
     * Converts a location fix into a province and city pair with Geocoder, updates the label if
     * needed, and asks the view model for the weather at that place.
     */
    inner class LocationObserve : LocationListener {

        /**
         * Returns [adminArea, locality] of the first address. It returns null when the list is
         * null, and any exception, including one from indexing an empty list, is caught and also
         * yields null.
         */
        private fun geoCoder(location: Location): Array<String>? {
            val geoCoder = Geocoder(context, Locale.CHINESE)
            try {
                val addressList = geoCoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
                if (addressList != null) {
                    val address = addressList[0]
                    // The label is overwritten only if no city was picked and it still shows the
                    // default text set by loadSavedCity.
                    if (cityName == "" && tv_position_name.text == "请选择") {
                        tv_position_name.text = address.locality
                    }
                    // A successful geocode hides the location-permission prompt panel.
                    cl_location_close.visibility = View.GONE
                    logCallerClass("address 全部字段 = $address")
                    return arrayOf(address.adminArea, address.locality)
                }
            } catch (e: Exception) {
            }
            return null
        }

        override fun onLocationChanged(location: Location?) {//当坐标改变时触发此函数
            if (location != null) {
                // geoCoder may already have set the label from the same address, so the check
                // below repeats the same condition with the same locality.
                val returnAddress = geoCoder(location)
                if (returnAddress != null) {
                    if (cityName == "" && tv_position_name.text == "请选择") {
                        tv_position_name.text = returnAddress[1]
                    }
                    // For example, a result of [province, city] becomes loadWeather(province,
                    // city), and the weather LiveData then drives setWeatherIcon.
                    viewModel.loadWeather(returnAddress[0], returnAddress[1])
                }
            }
        }

        /**
         * The remaining LocationListener callbacks are left empty.
         */
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        }

        override fun onProviderDisabled(provider: String?) {

        }

        override fun onProviderEnabled(provider: String?) {

        }

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // create is called on the factory directly, so each onActivityCreated gets a new
        // V5MainViewModel that is not kept across configuration changes.
        viewModel = ViewModelProvider.NewInstanceFactory().create(V5MainViewModel::class.java)

        mainAdapter = MainAdapter()
        miniProgramAdapter = MainAdapter()

        // The header is built with a delete button that removes it from this mainAdapter.
        headerView = getHeaderView(mainAdapter)
        footerView = createFooterView()

        // Devices are refreshed and then loaded. Their filtered result reaches onModulesChanged
        // through the observer below.
        viewModel.refreshDevices()
        viewModel.loadDevices()
        mainAdapter.addHeaderView(headerView)
        viewModel.showLoading2()
        mainAdapter.addFooterView(footerView)

        // Both grids use two columns. Each decoration receives a 15 dp gap converted to pixels,
        // the view model and this fragment.
        rv_miniprogram_device.layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = GridLayoutManager(context, 2)

        rv_miniprogram_device.addItemDecoration(
            miniProgramItemDecoration(dpToPxRounded(requireContext(), 15), viewModel, this)
        )
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                dpToPxRounded(
                    requireContext(),
                    15
                ), viewModel, this
            )
        )

        rv_miniprogram_device.adapter = miniProgramAdapter
        recyclerView.adapter = mainAdapter

        mainAdapter.openLoadAnimation()
        miniProgramAdapter.openLoadAnimation()


        // The refresh runs only while the fragment is attached. Otherwise the gesture does
        // nothing.
        swipeRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout ->
            if (context != null) {
                refreshMainData(refreshLayout)
            }

        }
        // Only pull-to-refresh is active, because load-more is turned off.
        swipeRefreshLayout.setEnableLoadmore(false)

        // The observers are bound to viewLifecycleOwner, so they stop receiving data once the view
        // is destroyed.
        viewModel.getHomeBanners().observe(viewLifecycleOwner, Observer { banners ->
            updateHeaderBanner(banners)
        })

        viewModel.getBanners().observe(viewLifecycleOwner, Observer { banners ->
            updateFooterBanner(banners)
        })

        viewModel.getFilteredDevices().observe(viewLifecycleOwner, Observer { modules ->
            onModulesChanged(modules)
        })

        viewModel.getWeather().observe(viewLifecycleOwner, Observer { weather ->
           setWeatherIcon(weather)
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting a tab applies the filter again without restyling it. Calling select() on
            // the current tab from refreshMainData reaches this path.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    tabIndex = position
                    viewModel.filterDevicesByPlace(text.toString())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.apply {
                    // This relies on the tab strip being child 0 of TabLayout, with the TextView
                    // as child 1 of each tab view.
                    val tabLayoutCopy = tabLayout.getChildAt(0) as ViewGroup
                    val view: LinearLayout = tabLayoutCopy.getChildAt(position) as LinearLayout
                    val tv_copy = view.getChildAt(1) as TextView
                    tv_copy.textSize = 14f
                    tv_copy.typeface = Typeface.DEFAULT
                    tv_copy.setTextColor(Color.parseColor("#ff999999"))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    val tabLayoutCopy = tabLayout.getChildAt(0) as ViewGroup
                    val view: LinearLayout = tabLayoutCopy.getChildAt(position) as LinearLayout
                    val tv_copy = view.getChildAt(1) as TextView
                    tv_copy.textSize = 16f
                    tv_copy.typeface = Typeface.DEFAULT_BOLD
                    tv_copy.setTextColor(Color.parseColor("#ff333333"))

                    tabIndex = position

                    // Tab positions 0 to 4 map to analytics names. Any other position is logged as
                    // "unknown".
                    var placeTypeName = "unknown"
                    when (tabIndex) {
                        0 -> placeTypeName = "MyDevices"
                        1 -> placeTypeName = "Kitchen"
                        2 -> placeTypeName = "LivingRoom"
                        3 -> placeTypeName = "ShowerRoom"
                        4 -> placeTypeName = "Office"
                        else -> {
                        }
                    }
                    JYUmOnlineStatistics.logEventWithParam(activity, "Smart", "Scene", placeTypeName)

                    // Devices are filtered by the tab's visible text, not by its position.
                    viewModel.filterDevicesByPlace(text.toString())

                }
            }

        })

        //默认选中第0个
        tabLayout.getTabAt(0)?.select()
        // Tab 0 is normally already selected, so select() reports a reselect, which does not
        // restyle the text. These lines apply the selected style by hand.
        val tabLayoutCopy = tabLayout.getChildAt(0) as ViewGroup
        val view: LinearLayout = tabLayoutCopy.getChildAt(0) as LinearLayout
        val tv_copy = view.getChildAt(1) as TextView
        tv_copy.textSize = 16f
        tv_copy.typeface = Typeface.DEFAULT_BOLD


        //是否位置授权
        val hasPermission = AndPermission.hasPermissions(activity, ACCESS_FINE_LOCATION)
        // Only fine location is checked here, while onResume needs both. Without it, the prompt
        // panel offering to enable location is shown.
        if (hasPermission) {
            viewModel.requestLocation(context, locationListener)
        } else {
            cl_location_close.visibility = View.VISIBLE
        }

        viewModel.loadHomeBanners()

        // Only users whose sourcetype is "0" reach the add-device screen. Users without a login or
        // with another sourcetype are sent to login.
        addIconImg.setThrottledClickListener {
            if (Cons.userInfo != null) {
                if (Cons.userInfo.sourcetype != null && Cons.userInfo.sourcetype == "0") {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity,
                        "Smart",
                        "Plus",
                        "Plus"
                    )
                    startActivity(Intent(activity, AddDeviceActivity::class.java))
                } else {
                    goToLogin()
                }
            } else {
                goToLogin()
            }
        }

        // Sends a JSON message to Flutter over the application's message channel, with the route,
        // session headers and empty args. It then opens FlutterBridgeActivity on the cached engine
        // "my_engine_id".
        iv_touch.setThrottledClickListener {
            val routeName = "routeNfcList"
            val args = HashMap<String, Any>()
            val map = HashMap<String, Any?>()
            map["routeName"] = routeName
            map["sessionInfo"] = buildRequestHeaders(activity)
            map["args"] = args
            (requireContext().applicationContext as LorvirexApplication).messageChannel.send(
                JSONObject(map).toString()
            )
            val intent = FlutterActivity.withCachedEngine("my_engine_id").build(requireContext())
            intent.setClass(requireContext(), FlutterBridgeActivity::class.java)
            startActivity(intent)
            JYUmOnlineStatistics.logEventWithParam(context, "touch", "smart_touch", "smart_touch")
        }
        DeviceUpdataUtils.getInstance().cacheSupportDevices()
        //是否显示touch
        JYHttpDS1().getHomeModules(object :
            JYHttpDS1.LorvirexCallBack<BaseResult<MutableList<HomeModelBean>>?> {
            override fun Success(data: BaseResult<MutableList<HomeModelBean>>?) {
                // The button is shown only for code 0 with a non-empty list. Failures and empty
                // results leave its visibility as it was.
                if (data != null && data.code == 0) {
                    if ((data.data as List<HomeModelBean>).isNotEmpty()) {
                        iv_touch.visibility = View.VISIBLE
                    }
                }
            }

            override fun failed(msg: String?) {
            }
        })
        rl_nps.setThrottledClickListener {
            JYUmOnlineStatistics.logEvent(context, "survey_click")
            startActivity(Intent(activity, NpsListActivity::class.java))
        }
        ll_miniprogram.setThrottledClickListener {
            // The toggle's return value is passed to rotateArrow so the arrow points to match.
            val isShow = ell.toggle()
            rotateArrow(iv_has_miniprogram, isShow)
        }

        tv_position_name.setThrottledClickListener {
            // The current label text travels to the picker as the "location" extra. Request code 1
            // is checked in onActivityResult.
            permissionChecked = true
            startActivityForResult(
                Intent(activity, CityPickerActivity::class.java).putExtra(
                    "location",
                    tv_position_name.text
                ), 1
            )
        }
        // The permission request works only when the host is a V2IndexActivity. On a grant, the
        // location request starts.
        tv_goto_open_location.setThrottledClickListener {
            (activity as? V2IndexActivity)?.requestPermissionsWithCallbacks(
                { viewModel.requestLocation(context, locationListener) },
                { },
                ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION
            )
        }
        iv_cancel_permission.setThrottledClickListener {
            cl_location_close.visibility = View.GONE
        }
        // Runs last, so a stored city replaces the label text set earlier in this method.
        loadSavedCity()
    }

    private fun goToLogin() {
        startActivity(Intent(activity, LoginNewActivity::class.java))
    }

    private fun setWeatherIcon(weather: String?) {
        if (weather != null) {
            weatherIconImg.setImageResource(weatherIconRes(weather))
        }
    }

    private fun loadSavedCity() {
        val cityPrefs: SharedPreferences? =
            requireActivity().getSharedPreferences("chooseCityName", Context.MODE_PRIVATE)
        // 如果cityPrefs为null，直接返回
        if (cityPrefs == null) {
            return
        }
        // When nothing has been saved, the label falls back to the default text that the location
        // callbacks compare against.
        val chooseCityName = cityPrefs.getString("cityName", "请选择")
        tv_position_name.text = chooseCityName
    }

    fun isCityPicking(): Boolean {
        return cityPicking
    }

    fun setCityPicking(status: Boolean) {
        this.cityPicking = status
    }


    private fun saveShareData(City: String) {
        // The city is saved locally first and then sent with the user's phone number. Without a
        // logged-in user only the local copy is kept, and a failed upload is ignored.
        val edit = requireActivity().getSharedPreferences("chooseCityName", Context.MODE_PRIVATE).edit()
        edit.putString("cityName", City)
        edit.apply()
        val params: MutableMap<String, String> = HashMap()
        val userPhone = Cons.userInfo?.mobilenum ?: return
        params["phone_num"] = userPhone
        params["city"] = City
        JYHttpDS1().saveLocation(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<String>?> {
            override fun Success(result: BaseResult<String>?) {
            }

            override fun failed(msg: String?) {
            }
        })
    }

    private fun updateHeaderBanner(headerBanner: List<BannerData>?) {
        // A null or empty list hides the header view. Otherwise each banner URL is resized to
        // 690x388 with MFill.
        if (headerBanner.isNullOrEmpty()) {
            headerView.visibility = View.GONE
        } else {
            headerView.visibility = View.VISIBLE
            val imgUrls = ArrayList<String>()
            headerBanner.forEach { banner ->
                imgUrls.add(
                    getResizedUrl(
                        banner.banner_url,
                        690,
                        ResizeType.MFill,
                        388
                    )
                )
            }
            val headerBannerImg =
                headerView.findViewById<ConvenientBanner<String>>(R.id.headerBannerImg)
            headerBannerImg.setPages(
                { createHeaderBannerHolder() },
                imgUrls
            )?.setOnItemClickListener { position ->
                onHeaderBannerClick(headerBanner, position)
            }
            var autoTurning = false
            // Looping and auto-turning are enabled only with more than one image. For example, one
            // banner stays static, while three turn every 2000 ms in a loop.
            if (headerBanner.size > 1) {
                headerBannerImg.startTurning(2000)
                autoTurning = true
            }
            headerBannerImg.setCanLoop(autoTurning)
        }
    }

    private fun updateFooterBanner(footerBanner: List<BannerData>?) {
        // Works like updateHeaderBanner and also reveals cv_background inside the footer.
        if (footerBanner.isNullOrEmpty()) {
            footerView.visibility = View.GONE
        } else {
            footerView.visibility = View.VISIBLE

            val imgUrls = ArrayList<String>()
            footerBanner.forEach { banner ->
                imgUrls.add(
                    getResizedUrl(
                        banner.banner_url,
                        690,
                        ResizeType.MFill,
                        388
                    )
                )
            }

            footerView.cv_background.visibility = View.VISIBLE

            val convenientBanner =
                footerView.findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
            convenientBanner.setPages(
                { createFooterBannerHolder() },
                imgUrls
            )
                ?.setOnItemClickListener { position ->
                    onFooterBannerClick(footerBanner, position)
                }
            var autoTurning = false
            if (footerBanner.size > 1) {
                convenientBanner.startTurning(2000)
                autoTurning = true
            }
            convenientBanner.setCanLoop(autoTurning)
        }
    }

    private fun onModulesChanged(modules: MutableList<ModuleInfo>?) {
        // A null list changes nothing and leaves the refresh spinner running.
        if (modules != null) {
            sortModules(modules)
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.finishRefresh()
            }
            val miniPrograms = mutableListOf<ModuleInfo>()
            val realModules = mutableListOf<ModuleInfo>()
            // Modules whose operation_source is "4" go to the mini-program list, and all others go
            // to the main grid.
            modules.forEach { module ->
                if ("4" == module.operation_source) {
                    miniPrograms.add(module)
                } else {
                    realModules.add(module)
                }
            }
            updateMiniPrograms(miniPrograms)
            updateMainModules(realModules)
        }
    }

    private fun createFooterBannerHolder(): Any {
        return NetworkImageHolderView()
    }

    private fun createHeaderBannerHolder(): Any {
        return NetworkImageHolderView()
    }

    private fun sortModules(modules: MutableList<ModuleInfo>) {
        // Sorts in descending order of the isonline string. For example, ["0","1","0"] becomes
        // ["1","0","0"], and the two offline modules keep their relative order.
        modules.sortWith { info1, info2 -> info2.isonline.compareTo(info1.isonline) }
    }


    private fun onHeaderBannerClick(banners: List<BannerData>, position: Int) {
        openBanner(banners, position, "header")
    }

    private fun onFooterBannerClick(banners: List<BannerData>, position: Int) {
        openBanner(banners, position, "footer")
    }

    private fun openBanner(banners: List<BannerData>, position: Int, type: String) {
        // The type string tells handleBannerClick which banner, header or footer, the tap came
        // from.
        handleBannerClick(banners, type, activity, position)
    }

    override fun onPause() {
        super.onPause()
        headerView.headerBannerImg.stopTurning()
        footerView.convenientBanner.stopTurning()
    }

    override fun onDestroyView() {
        // The provider is looked up through ARouter with a plain cast, and initialize gets the
        // host activity. Exceptions from initialize are ignored.
        val provider = ARouter.getInstance().build("/akdevice/adddevice")
            .navigation() as IAkProviderNew
        if (activity != null) {
            try {
                provider.initialize(activity!!)
            } catch (e: Exception) {
            }
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the EventBus registration and the service start and bind in onCreateView.
        EventBus.getDefault().unregister(this)
        activity?.unbindService(serviceConnection)
        activity?.stopService(mServiceIntent)
        super.onDestroy()
    }

    private fun getEmptyView(): View {
        val parent = recyclerView.parent
        val emptyView =
            layoutInflater.inflate(R.layout.main_empty_view, (parent as ViewGroup), false)
        val linearLayout = emptyView.layoutParams as LinearLayout.LayoutParams
        // The width is the screen width minus 30 dp. For example, 1080 px at density 3 gives 1080
        // - 90 = 990 px.
        linearLayout.width = AppUtils.getScreenWidth(
            context
        ) - AppUtils.dip2px(context, (30).toFloat())
        emptyView.layoutParams = linearLayout
        // Unlike addIconImg, this path opens AddDeviceActivity without checking any user fields.
        emptyView.findViewById<TextView>(R.id.defaultAddText).setThrottledClickListener {
            startActivity(
                Intent(
                    activity,
                    com.ixvatia.activity.AddDeviceActivity::class.java
                )
            )
        }
        return emptyView
    }

    private fun getHeaderView(mainAdapter: MainAdapter): View {
        val headerView = layoutInflater.inflate(R.layout.head_banner, null)

        // Removing the header also stores "isDeleted" = true in the "headerView" preferences. No
        // code in this class reads that flag.
        headerView.bannerDeleteImg.setThrottledClickListener {
            mainAdapter.removeHeaderView(headerView)

            val sharedPreferences =
                requireActivity().getSharedPreferences("headerView", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean("isDeleted", true)
            editor.apply()
        }
        return headerView
    }

    private fun createFooterView(): View {
        return layoutInflater.inflate(R.layout.footer_banner, null)
    }

    private fun loadNpsState() {
        JYHttpDS1().getNpsCheckCount(object : JYHttpDS1.LorvirexCallBack<BaseResult<String>?> {
            override fun failed(msg: String?) {}

            override fun Success(result: BaseResult<String>?) = run {
                // Only code 0 changes the badge. Data "0" hides it, and any other string is shown
                // as the badge text and logged as survey_show. Other codes and failures leave the
                // badge unchanged.
                if (result?.code == 0) {
                    if (result!!.data == "0") {
                        rl_nps.visibility = View.GONE
                    } else {
                        JYUmOnlineStatistics.logEvent(context, "survey_show")
                        rl_nps.visibility = View.VISIBLE
                        tv_nps.text = result!!.data
                    }
                }
            }
        })
    }

    private fun refreshMainData(refreshLayout: RefreshLayout) {
        // 升级逻辑检查
        viewModel.startDeviceUpdate(requireContext())
        // The spinner is finished later, in onModulesChanged when the filtered list arrives, or by
        // events 57446/57447.
        viewModel.refreshDevices()
        viewModel.loadDevices()
        // Selecting the current tab again triggers onTabReselected, which applies the place filter
        // to the reloaded devices.
        tabLayout.getTabAt(tabIndex)?.select()
    }

    private fun rotateArrow(view: ImageView, isExpanded: Boolean) {
        // An expanded state rotates to 0° and a collapsed state to 180°, animating from the
        // current rotation.
        val toDegree = if (isExpanded) 0f else 180f

        val rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", view.rotation, toDegree)
        rotateAnimator.duration = 300 // 动画时间300毫秒
        rotateAnimator.start()
    }

    private fun updateMainModules(modules: MutableList<ModuleInfo>?) {
        // At least two modules are needed. For three modules with mdcodes A, B and C, loadBanners
        // receives [B, C], because the first is dropped.
        if (modules != null && modules.isNotEmpty() && modules.size > 1) {
            logFileName(modules[0].toString())
            val mdCodes = modules.map { info ->
                info.mdcode
            }.drop(1)

            viewModel.loadBanners(true, mdCodes)
            mainAdapter.setNewData(modules)
            // The listener captures this exact list, so positions index into the modules shown by
            // the adapter.
            mainAdapter.setOnItemClickListener { _, _, position ->
                onMainItemClick(modules, position)
            }
        } else {
            // With zero or one module, the grid is cleared and shows the empty view while the
            // header and footer stay visible.
            viewModel.loadBanners(false)
            mainAdapter.setEmptyView(getEmptyView())
            mainAdapter.setNewData(null)
            mainAdapter.setHeaderFooterEmpty(true, true)
        }
    }

    private fun onMainItemClick(modules: MutableList<ModuleInfo>, position: Int) {
        val moduleInfo = modules[position]
        // The checks run in order. The last entry is handled as the add-device tile, with the same
        // login rule as addIconImg.
        if (position == modules.size - 1) {
            if (Cons.userInfo != null) {
                if (Cons.userInfo.sourcetype != null && Cons.userInfo.sourcetype == "0") {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity,
                        "Smart",
                        "SmartAddDevice",
                        "AddDevice"
                    )
                    startActivity(Intent(activity, AddDeviceActivity::class.java))
                } else {
                    goToLogin()
                }
            } else {
                goToLogin()
            }
        } else if (moduleInfo.mdcode == "38526" || moduleInfo.mdcode == "40094"
            || moduleInfo.mdcode == "41657" || moduleInfo.mdcode == "41929")
        {
            // A second tap within 1000 ms is ignored until the delayed post below resets the flag.
            if (miniProgramEnabled) {
                miniProgramEnabled = false
                val args = LinkedHashMap<String, Any>()
                // The module is serialised with Gson into args["machine"], and the whole map is
                // then serialised with fastjson before it is sent to Flutter.
                val machine = Gson().toJson(moduleInfo)
                args["machine"] = machine
                val routeName = "routeNFC"
                val map = LinkedHashMap<String, Any?>()
                map["routeName"] = routeName
                map["sessionInfo"] = buildRequestHeaders(activity)
                map["args"] = args
                (requireActivity()
                    .application as LorvirexApplication).messageChannel.send(
                    com.alibaba.fastjson.JSONObject(map)
                        .toString()
                )
                val intent = FlutterActivity.withCachedEngine("my_engine_id")
                    .build(requireActivity().baseContext)
                intent.putExtra("devId", moduleInfo.did)
                intent.putExtra("mdcode", moduleInfo.mdcode)
                intent.setClass(requireContext(), FlutterBridgeActivity::class.java)
                requireActivity().startActivity(intent)
                // Handler() binds to the calling thread's looper, and the callback restores the
                // gate after one second.
                Handler().postDelayed({
                    miniProgramEnabled = true
                }, 1000)
            }
        }else if (!moduleInfo.isIs_operation
            && "4" == moduleInfo.operation_source
        ) {
            // Modules from source "4" that are not operation modules open the WeChat mini program
            // instead of a device page.
            openMiniProgram(
                "pages/index/index?userName=YOUR_MINI_PROGRAM_ID&appId=YOUR_WECHAT_APP_ID",
                requireContext()
            )
        } else if (moduleInfo.isonline != "1" && "16389" != moduleInfo.mdcode && "16390" != moduleInfo.mdcode) {
            showToast("设备离线")

        } else {
            // Flags and the current device are stored in Cons before any of the navigation below.
            Cons.setIsMain(moduleInfo.ismain)
            Cons.setIsNew(moduleInfo.isnew)
            Cons.setCurrentDevice(moduleInfo)
            // productType "20480" opens the map screen with deviceId and mdcode, then returns
            // before the Bluetooth and Weex branches.
            if (moduleInfo.productType == "20480") { startActivity(Intent(activity, com.lorvirex.sweeper.activity.MapMainActivitty::class.java).putExtra("deviceId", moduleInfo.did).putExtra("mdcode", moduleInfo.mdcode)); return }
            if (moduleInfo.isBluetoothDevice()) {
                navBlueToothPage(moduleInfo)
            } else {
                if (moduleInfo.appcodetype == 1) {
                    // weexDev must be set before checkWeexPermission, because that method and the
                    // later download callbacks read it.
                    weexDev = moduleInfo  // Weex弹窗会用到
                    checkWeexPermission()
                } else {
                    startActivity(
                        Intent(
                            activity,
                            com.ixvatia.activity.MainActivity::class.java
                        )
                    )
                }
            }
        }
    }

    private fun updateMiniPrograms(programs: MutableList<ModuleInfo>?) {
        miniProgramAdapter.setNewData(programs)
        miniProgramAdapter.setOnItemClickListener { _, _, position ->
            onMiniProgramItemClick(programs, position)
        }
        // The mini-program section is shown only when at least one entry exists.
        if (programs!=null && programs.size>=1) {
            ll_miniprogram.visibility = View.VISIBLE
        } else {
            ll_miniprogram.visibility = View.GONE
        }
    }

    private fun checkWeexPermission() {
        val hasPermission = AndPermission.hasPermissions(
            activity, READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
        )

        // With both storage permissions held, the upgrade check runs at once. Otherwise a dialog
        // opens, and only its second listener requests the permissions and continues on a grant.
        if (hasPermission) {
            checkDeviceUpgrade(weexDev)
        } else {
            AlertDialogUtil.showDialogWithListeners(
                context, "进入炒菜机需要打开”存储”权限",
                DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { _, _ ->
                    (activity as? V2IndexActivity)?.requestPermissionsWithCallbacks(
                        { checkDeviceUpgrade(weexDev) },
                        { },
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                    )
                }
            )
        }
    }

    private fun onMiniProgramItemClick(programs: MutableList<ModuleInfo>?, position: Int) {
        val moduleInfo = programs!![position]
        // Mini-program entries other than non-operation modules from source "4" are ignored on
        // tap.
        if (!moduleInfo.isIs_operation
            && "4" == moduleInfo.operation_source
        ) {
            openMiniProgram(
                "pages/index/index?userName=YOUR_MINI_PROGRAM_ID&appId=YOUR_WECHAT_APP_ID", requireContext()
            )
        }
    }

    /**
     * Receives beans posted on "WEEX_UPGRADEBEAN_KEY" after openWeexUpgrade registers the
     * observer, and starts a download for each one.
     */
    private fun onWeexUpgradeEvent(bean: UpGradeBean?) {
        startDownload(bean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackEvent(msgEvent: MsgEvent) {
        // Runs on the main thread. Codes not listed here are ignored.
        when (msgEvent.code) {
            777 -> {
                val userName = (msgEvent.data) as String
                titleText.text = greetingForHour(TimeUtils.getCurrentHour()) + userName
            }
            58366 -> showToast("网络错误")
            57446, 57447 -> {
                viewModel.refreshDevices()
                viewModel.loadDevices()
                tabLayout.getTabAt(tabIndex)?.select()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.finishRefresh()
                }
            }
            1151 -> {
                if (AndPermission.hasPermissions(
                        activity,
                        ACCESS_FINE_LOCATION
                    )
                ) {
                    viewModel.requestLocation(context, locationListener)
                }
            }
            58364 -> {
                val bean = (msgEvent.data) as UpGradeBean
                // The bean is saved only while the fragment is attached, but the download starts
                // regardless.
                if ((activity != null) && isAdded) {
                    val spKey = FileUtils.getSpKey(bean)
                    SPUtils.saveObject(requireActivity(), spKey, bean)
                }
                startDownload(bean)
            }
        }
    }

    private fun checkDeviceUpgrade(module: ModuleInfo) {
        // The key is "SP_BASE_UPGRADEBEAN_" followed by the productType. A stored object that is
        // not an UpGradeBean counts as absent.
        val obj = SPUtils.getObject(activity, "SP_BASE_UPGRADEBEAN_" + module.productType)
        val upgradeBean: UpGradeBean? = if (obj is UpGradeBean) {
            obj
        } else {
            null
        }

        if (upgradeBean != null) {
            val indexJsExists = FileUtils.hasIndexJs(upgradeBean)
            // When the bundle's index.js already exists, the page opens with isNeedReq = true and
            // skips the download.
            if (indexJsExists) {
                val productType = module.productType
                // 直接进入页面
                openWeexUpgrade(productType, upgradeBean, true)
            } else {
                // index.js不存在,升级（下载文件）
                DeviceUpdataUtils.getInstance().checkUpgrade(activity, module.productType)
            }
        } else {
            // 没查到对应的productType,查一下升级（更新index.js,如果有）
            DeviceUpdataUtils.getInstance().checkUpgrade(activity, module.productType)
        }
    }

    private fun openWeexUpgrade(productType: String, upgradeBean: UpGradeBean, spExist: Boolean) {
        // The unzipped bundle directory becomes the intent data, and the device id, type and name
        // travel in the "APP_TYPE_WEEX_BUNDLE" bundle.
        val toPath = FileUtils.getBundleDirPath(upgradeBean)
        val uri = Uri.parse(toPath)

        val intent = Intent(activity, KT06dActivity::class.java)
        val args = Bundle()
        args.putString("id", weexDev.did)
        args.putString("type", productType)
        args.putString("DevName", weexDev.name)
        args.putBoolean("isNeedReq", spExist)
        intent.putExtra("APP_TYPE_WEEX_BUNDLE", args)
        intent.data = uri
        startActivity(intent)
        // The observer is removed and then re-added under the activity's lifecycle, so later
        // upgrade events call startDownload.
        activity?.let {
            LiveEventBus.get("WEEX_UPGRADEBEAN_KEY", UpGradeBean::class.java)
                .removeObserver(weexUpgradeObserver)
            LiveEventBus.get("WEEX_UPGRADEBEAN_KEY", UpGradeBean::class.java)
                .observe(it, weexUpgradeObserver)
        }
    }


    /**
     * Handles the download service's result messages, holding the activity weakly. dispatchMessage
     * is overridden, so these cases run before normal handling.
     */
    inner class DownloadHandler(activity: Activity) : Handler() {
        var activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                // Message 778 dismisses the loading dialog and reloads the bean for weexDev's
                // productType. The bundle is unzipped only when file_md5 matches, ignoring case,
                // the value from getDownloadedFilePath, and a successful unzip opens the page with
                // isNeedReq = false.
                778 -> {
                    LoadingDialog.dismissLoading()
                    val upgradeBeanTemp: Any? = SPUtils.getObject(
                        activityRef.get(), "SP_BASE_UPGRADEBEAN_" + weexDev.productType
                    )
                    val upgradeBean = (upgradeBeanTemp as UpGradeBean)

                    val file_md5 = upgradeBean.file_md5
                    val downloadedFileMd5 = FileUtils.getDownloadedFilePath(upgradeBean)!!
                    if (file_md5.equals(downloadedFileMd5, ignoreCase = true)) {
                        val unzipPath = FileUtils.getBundleDirPath(upgradeBean)
                        val filePath = FileUtils.getDownloadFilePath(upgradeBean)
                        val flag = ZipUtils.unzipFile(filePath, unzipPath)
                        if (flag) {
                            openWeexUpgrade(weexDev.productType, upgradeBean, false)
                        } else {
                            showToast("解压文件失败")
                        }
                    } else {
                        showToast("md5校验失败")
                    }
                }
                779 -> {
                    // Message 779 shows a retry dialog and a toast. If no bean is stored, it
                    // returns without showing either.
                    LoadingDialog.dismissLoading()
                    val upgradeBeanTemp: Any? =
                        SPUtils.getObject(
                            activityRef.get()!!,
                            "SP_BASE_UPGRADEBEAN_" + weexDev.productType
                        )
                    val upgradeBean = (upgradeBeanTemp as UpGradeBean?) ?: return
                    DialogUtils.showConfirmDialog(
                        activityRef.get(),
                        "提示",
                        "文件下载出现错误，是否重新下载",
                        "取消", "重新下载",
                        // A retry deletes the old bundle file and starts the download again.
                        DownloadSelectCallBack(upgradeBean, this@V5MainFragment, this)
                    )
                    showToast("文件下载失败")
                }
            }
            // The superclass still dispatches the message, so any callback or handleMessage also
            // runs.
            super.dispatchMessage(msg)
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A disconnect leaves the last binder in place.
            binder = service as DownloadService.DownLoadBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * The dialog arguments are ignored. The method only asks the host V2IndexActivity for location
     * permissions and requests a location on a grant.
     */
    private fun onBluetoothDialogConfirm(
        dialog: DialogInterface,
        which: Int
    ) {
        (activity as? V2IndexActivity)?.requestPermissionsWithCallbacks(
            { viewModel.requestLocation(context, locationListener)},
            { },
            ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION
        )
    }

    private fun navBlueToothPage(moduleInfo: ModuleInfo) {
        // Bluetooth must be on, and location services are checked next. Either one missing stops
        // the device page from opening.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            showToast("蓝牙设备,请先打开蓝牙开关")
            return
        }
        val flagOfGps = isLocationEnabled(requireContext())
        if (flagOfGps) {
            val iAkProviderNew = ARouter.getInstance()
                .build("/akdevice/adddevice")
                .navigation() as? IAkProviderNew
            if (iAkProviderNew != null) {
                val deviceName = moduleInfo.alias
                // The sync uses alias, mcode and mac, the phone number or "" without a user, and
                // the token stored under Cons.AK_TOKEN. If any of them is null, the sync is
                // skipped without a message.
                val mdcode = moduleInfo.mcode
                val mac = moduleInfo.mac
                val user = Cons.userInfo
                val account = if (user != null) user.mobilenum else ""
                val aKToken =
                    requireActivity().getSharedPreferences(Cons.AK_TOKEN, Context.MODE_PRIVATE)
                        .getString(Cons.AK_TOKEN, "")
                if (deviceName != null && mdcode != null && mac != null && aKToken != null) {
                    iAkProviderNew.syncDeviceInfo(
                        activity as RxAppCompatActivity,
                        mac,
                        deviceName,
                        mdcode,
                        account,
                        aKToken
                    )
                }
            }
        } else {
            // With location services off, a dialog offers to request location permissions through
            // onBluetoothDialogConfirm.
            AlertDialogUtil.showDialogWithListeners(
                context,
                getString(R.string.ak_desc),
                DialogInterface.OnClickListener { _, _ -> },
                DialogInterface.OnClickListener { dialogInterface, i ->
                    onBluetoothDialogConfirm(dialogInterface, i)
                }
            )
        }
    }

    /**
     * 启动下载服务
     */
    private fun startDownloadService() {
        mServiceIntent = Intent(activity?.application, DownloadService::class.java)
        // From Android O onward the service must be started as a foreground service. Older
        // versions use a plain start, and both then bind with BIND_AUTO_CREATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.startForegroundService(this.mServiceIntent)
        } else {
            activity?.startService(this.mServiceIntent)
        }
        activity?.bindService(mServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * 开始下载升级文件
     */
    internal fun startDownload(bean: UpGradeBean?) {
        // The loading dialog shown here is dismissed by DownloadHandler on message 778 or 779.
        LoadingDialog.showSafely(activity)
        //获取点击下载的UpGradeBean对应的设备
        val list = viewModel.getFilteredDevices().value!!
        // Scans the filtered device list, which must already hold a value, for mdcode equal to the
        // bean's dcode. The last match becomes weexDev.
        for (info in list) {
            val mdcode = info.mdcode
            if (mdcode == bean!!.dcode) {
                weexDev = info
            }
        }
        if (bean != null) {
            // Each download gets a new DownloadHandler tied to the current activity.
            binder.startDownload(bean, DownloadHandler(activity as Activity))
        }
    }
}
