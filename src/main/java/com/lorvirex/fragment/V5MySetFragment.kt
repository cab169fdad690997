/*
 * Drives a profile screen: on activity creation it builds a V5MySetViewModel, pads the root below
 * the status bar, fills a menu list and wires clicks that log an analytics event and start another
 * activity. Three LiveData streams from the view model feed the integral labels, the device counts
 * and the survey launch; loads start at the end of setup and again on EventBus messages and
 * visibility changes. Name and avatar come from the shared Cons.userInfo and are refreshed on
 * resume and when the fragment is shown. A WeChat authorization listener binds the account through
 * JYHttpDS1 and then opens a web view with the resulting unionid.
 */
package com.lorvirex.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualania.ImageLoader
import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.lorvirex.sdk.config.Cons_Sdk
import com.ixvatia.activity.FeedbackActivity
import com.ixvatia.activity.MyAccount
import com.ixvatia.activity.MyMessageActivity
import com.ixvatia.activity.MyNewDeviceActivity
import com.ixvatia.activity.SynopsisActivity
import com.ixvatia.activity.V5MyCollectRecipeActivity
import com.ixvatia.activity.V5SettingActivity
import com.ixvatia.activity.V5WebviewActivity
import com.ixvatia.activity.WebBarActivity
import com.ixvatia.adapter.V5MySetAdapter
import com.ixvatia.data.newiotbean.userbean.InsertWeixinData
import com.ixvatia.data.newiotbean.userbean.MicroShopData
import com.ixvatia.data.newiotbean.userbean.SurveyData
import com.ixvatia.data.newiotbean.userbean.UserIntegral
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.login.LoginNewActivity
import com.ixvatia.model.JyUser
import com.ixvatia.shareControl.ShareControlActivity
import com.ixvatia.smart.ModuleInfo
import com.ixvatia.util.AppUtils
import com.ixvatia.util.Cons
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.MsgEvent
import com.ixvatia.util.SPUtils
import com.ixvatia.util.kotlin.logCurrentClass
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.setThrottledClickListener
import com.ixvatia.util.kotlin.showToast
import com.ixvatia.webapi.WebAPIConstant
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class V5MySetFragment : Fragment() {
    /**
     * Assigned in onActivityCreated, so callbackEvent and onHiddenChanged depend on that having
     * run before they touch it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: V5MySetViewModel
    /**
     * Holds the WeChat union id passed to V5WebviewActivity under the "unionid" extra; it is set
     * either from server shop data or from the authorization map before openWebview runs.
     */
    var unionId: String? = null
    private fun openPersonalData() {
        JYUmOnlineStatistics.logEventWithParam(
            activity, "My", "Personal_Data", "Personal_Data"
        )
        // A user whose sourcetype is "-1" is sent to login exactly like one with no userInfo at
        // all; only other source types reach the account page.
        if (Cons.userInfo != null && "-1" != Cons.userInfo.sourcetype) {
            val intent = Intent(activity, MyAccount::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(activity, LoginNewActivity::class.java)
            startActivity(intent)
        }
    }

    private fun buildHeaders(): String {
        val headers = HashMap<String, String>()
        headers["sessionId"] = Cons_Sdk.sessionId.toString()
        headers["mobileid"] = Cons.mobileId.toString()
        headers["model"] = Build.MANUFACTURER + Build.MODEL
        headers["localsizeModel"] = "Android"
        headers["systemName"] = "Android" + Build.VERSION.RELEASE
        headers["systemVersion"] = Build.VERSION.SDK_INT.toString()
        headers["mobileName"] = Build.MANUFACTURER.toString()
        val versionName = AppUtils.getVersion(requireContext().applicationContext)
        headers["appVersion"] = versionName
        val appAuthToken = AppUtils.getAppToken(requireContext().applicationContext)
        headers["appauthtoken"] = appAuthToken
        // 取当前用户ID，未登录时取保存的登录信息
        if (Cons.userInfo != null) {
            headers["userId"] = Cons.userInfo.id.toString()
        } else {
            val person = SPUtils.getObject(context, "savelogin") as JyUser
            headers["userId"] = person.id.toString()
        }
        return JSONObject(headers).toString()
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; when the lookup returns 0 the
     * result stays 0, so the root gets no top padding.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private fun openWebview() {
        val intent = Intent(context, V5WebviewActivity::class.java)
        intent.putExtra("unionid", unionId)
        startActivity(intent)
    }

    /**
     * Does nothing when Cons.userInfo is null, so the name and photo already on screen stay as
     * they are. A null uimgUrl sets the default drawable directly; otherwise the same drawable
     * serves as the placeholder while the loader fetches the URL.
     */
    private fun updateUserInfo() {
        val user = Cons.userInfo
        if (user != null) {
            requireView().findViewById<TextView>(R.id.userNameText).text = user.nickname
            // 加载头像
            if (user.uimgUrl == null) {
                requireView().findViewById<ImageView>(R.id.userPhotoImg)
                    .setImageResource(R.drawable.default_user_profile)
            } else {
                ImageLoader.getInstance().displayImageWithPlaceholder(
                    context,
                    user.uimgUrl,
                    requireView().findViewById<ImageView>(R.id.userPhotoImg),
                    R.drawable.default_user_profile
                )
            }
        }
    }

    /**
     * Cons.userInfo must be non-null here, because its id is read without a check. If the server
     * already has shop data, its unionid opens the web view directly. Otherwise WeChat
     * authorization runs and WXLoginListener completes the binding.
     */
    private fun loadMicroShopData() {
        val map = HashMap<String, String>()
        map["user_id"] = Cons.userInfo.id
        JYHttpDS1().getMicroShopInfo(
            map,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<MicroShopData>> {
                override fun Success(result: BaseResult<MicroShopData>) {
                    logFileName(result.toString())
                    if (null != result.data) {
                        unionId = result.data.unionid
                        openWebview()
                    } else {
                        //走绑定
                        UMShareAPI.get(context)
                            .getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, WXLoginListener())

                    }
                }

                override fun failed(msg: String) {
                    showToast("订单功能初始化失败")
                }
            })
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Codes 777 and 778 must carry
     * a String in data (new nickname, new avatar URL); any other payload type fails at the cast.
     * 779 reloads the integral, 57446 reloads the modules, and every other code is ignored. Each
     * branch uses requireView(), which throws if no view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callbackEvent(msgEvent: MsgEvent) {
        when (msgEvent.code) {
            777 -> {
                val tv = requireView().findViewById<TextView>(R.id.userNameText)
                tv.text = msgEvent.data as String
            }
            778 -> {
                ImageLoader.getInstance().displayImageWithPlaceholder(
                    context,
                    msgEvent.data as String,
                    requireView().findViewById<ImageView>(R.id.userPhotoImg),
                    R.drawable.default_user_profile
                )
            }
            779 -> {
                viewModel.loadUserIntegral()
            }
            57446 -> {
                viewModel.loadModules()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Calling create on the factory builds a fresh view model each time onActivityCreated
        // runs; the instance is not stored in the fragment's ViewModelStore, so it does not
        // survive recreation.
        val factory = ViewModelProvider.NewInstanceFactory()
        viewModel = factory.create(V5MySetViewModel::class.java)

        // 设置状态栏高度
        requireView().findViewById<ConstraintLayout>(R.id.v5RootView)
            .setPadding(0, getStatusBarHeight(), 0, 0)

        // 加载菜单列表
        requireView().findViewById<RecyclerView>(R.id.v5MySetRecyclerView).layoutManager =
            LinearLayoutManager(context)
        // The adapter is created without items here; row content comes from V5MySetAdapter itself,
        // while this fragment only supplies the position-based click handling below.
        val mySetAdapter = V5MySetAdapter()
        requireView().findViewById<RecyclerView>(R.id.v5MySetRecyclerView).adapter = mySetAdapter

        // 显示默认用户信息，以实时获取的为准
        updateUserInfo()

        // 设置事件回调
        viewModel.getIntegralLiveData().observe(viewLifecycleOwner) {
            // Observers are bound to viewLifecycleOwner, so emissions stop reaching them after
            // onDestroyView. The loads at the end of setup are started only after all three
            // observers are attached, so their first results are not missed.
            showUserIntegral(it)
        }

        viewModel.getModuleInfoList().observe(viewLifecycleOwner) {
            showDeviceCounts(it)
        }

        viewModel.getSurveyLiveData().observe(viewLifecycleOwner) {
            openSurvey(it)
        }

        // 设置点击回调
        requireView().findViewById<ImageView>(R.id.userPhotoImg).setThrottledClickListener {
            openPersonalData()
        }

        requireView().findViewById<TextView>(R.id.userNameText).setThrottledClickListener {
            openPersonalData()
        }

        requireView().findViewById<ImageView>(R.id.scoreShopImg).setThrottledClickListener {
            JYUmOnlineStatistics.logEventWithParam(
                activity, "My", "My_news", "My_news"
            )
            val intent = Intent(activity, MyMessageActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.publicationImg).setThrottledClickListener {
            JYUmOnlineStatistics.logEventWithParam(
                activity, "My", "My_collection", "My_collection"
            )
            val intent = Intent(activity, V5MyCollectRecipeActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.productBKImg)
            .setThrottledClickListener {
                JYUmOnlineStatistics.logEventWithParam(
                    activity, "My", "ProductEncyclopedia", "ProductEncyclopedia"
                )
                val bundle = Bundle()
                bundle.putCharSequence("key", "synopsis")
                val intent = Intent(activity, SynopsisActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        // This click only asks the view model for survey data; the survey page opens later, when
        // getSurveyLiveData emits and openSurvey receives a non-null value.
        requireView().findViewById<ImageView>(R.id.userResearchImg).setThrottledClickListener {
            JYUmOnlineStatistics.logEventWithParam(
                activity, "My", "UserSurvey", "User_survey"
            )
            viewModel.loadSurveyData()
        }

        // Items are matched by position alone, so reordering the adapter's rows changes which
        // screen each row opens; positions 0 to 3 are handled explicitly and anything beyond falls
        // to the else branch.
        mySetAdapter.setOnItemClickListener { baseAdapter, view, position ->
            when (position) {
                0 -> {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity, "My", "My_equipment", "My_equipment"
                    )
                    startActivity(Intent(activity, MyNewDeviceActivity::class.java))
                }
                1 -> {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity, "My", "Device_sharing", "Device_sharing"
                    )
                    val intent = Intent(activity, ShareControlActivity::class.java)
                    intent.putExtra("-1", -1)
                    startActivity(intent)
                }
                2 -> {
                    JYUmOnlineStatistics.logEventWithParam(
                        activity, "My", "Feedback", "Feedback"
                    )
                    startActivity(Intent(activity, FeedbackActivity::class.java))
                }
                // Unlike the other rows, the settings row logs no analytics event.
                3 -> startActivity(Intent(context, V5SettingActivity::class.java))
                else -> {
                    val intent = Intent(activity, WebBarActivity::class.java)
                    intent.putExtra("WebBarActivity.url", WebAPIConstant.JIFENURL)
                    startActivity(intent)
                    showToast("数据异常")
                }
            }
        }

        // 加载太阳值等级值
        viewModel.loadUserIntegral()

        // 加载设备信息
        viewModel.loadModules()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // callbackEvent reads views through requireView(), so registration happens as the view is
        // being created. It is undone in onDestroyView.
        EventBus.getDefault().register(this)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.v5_my_set_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs on show and hide through fragment transactions; the integral reloads in both cases,
     * while name and avatar refresh only when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.loadUserIntegral()
        if (!hidden) {
            updateUserInfo()
        }
    }

    /**
     * Re-reads Cons.userInfo so that changes made while another activity was on top show when the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        updateUserInfo()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Fills grade and integral from it.member; for an integral of 120 the label reads "太阳值 120".
     * The click listener is set again on every emission, replacing the previous one, and a null
     * value leaves the labels untouched.
     */
    private fun showUserIntegral(it: UserIntegral?) {
        if (null != it) {
            requireView().findViewById<TextView>(R.id.userLevelText).text = it.member.grade
            requireView().findViewById<TextView>(R.id.sunnyValueText).text =
                "太阳值 " + it.member.integral.toString()
            requireView().findViewById<TextView>(R.id.sunnyValueText).setThrottledClickListener {
                val intent = Intent(activity, WebBarActivity::class.java)
                intent.putExtra("WebBarActivity.url", WebAPIConstant.JIFENURL)
                startActivity(intent)
            }
        }
    }

    /**
     * Both counts subtract one from the list size. With five modules of which two have is_intell
     * equal to 2, the device count shows 4 and the smart count, built from the three remaining
     * modules, shows 2.
     */
    private fun showDeviceCounts(it: List<ModuleInfo>?) {
        if (it != null) {
            // 设置设备数量
            requireView().findViewById<TextView>(R.id.devicesCountText).text =
                (it.size - 1).toString()
            // 设置智能设备数量
            val listSmart = it.filter { m -> m.is_intell != 2 }
            requireView().findViewById<TextView>(R.id.smartCountText).text =
                (listSmart.size - 1).toString()
        }
    }

    /**
     * A null value opens nothing; otherwise survey_url is handed to WebBarActivity under the
     * "WebBarActivity.url" extra, the same key used for the integral page.
     */
    private fun openSurvey(it: SurveyData?) {
        if (null != it) {
            val url = it.survey_url
            val intent = Intent(context, WebBarActivity::class.java)
            intent.putExtra("WebBarActivity.url", url)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * The optional bundle becomes the fragment's arguments; a null bundle leaves arguments
         * null.
         */
        fun newInstance(bundle: Bundle? = null): V5MySetFragment {
            return V5MySetFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Inner so it can write unionId and call openWebview and showToast on the fragment. onStart
     * shows the loading dialog, and each of onCancel, onComplete and onError dismisses it, so the
     * dialog closes however the authorization ends.
     */
    inner class WXLoginListener : UMAuthListener {
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            LoadingDialog.dismissLoading()
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: MutableMap<String, String>) {
            logCurrentClass("WXLoginListener${JSONObject(map)}")
            LoadingDialog.dismissLoading()

            // The authorization map is reused as the request body with user_id added, which
            // requires Cons.userInfo to be non-null here. A result code of 0 stores the map's
            // unionid and opens the web view; any other code shows the server message, and a
            // transport failure is only logged.
            map["user_id"] = Cons.userInfo.id
            JYHttpDS1().insertWeixin(map,
                object : JYHttpDS1.LorvirexCallBack<BaseResult<InsertWeixinData>> {
                    override fun Success(result: BaseResult<InsertWeixinData>) {
                        logFileName(result.toString())
                        if (result.code == 0) {
                            unionId = map["unionid"]
                            openWebview()
                        } else {
                            showToast(result.msg)
                        }

                    }

                    override fun failed(msg: String) {
                        logFileName(msg)
                    }
                })
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            LoadingDialog.dismissLoading()
        }

        override fun onStart(share_media: SHARE_MEDIA) {
            LoadingDialog.showSafely(context)
        }

    }
}
