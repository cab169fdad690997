/*
 * Shows the user's favorite recipes in a paged, pull-to-refresh list backed by
 * V5MyCollectRecipeViewModel, whose favoritesList LiveData drives showRecipes. Page requests go
 * through loadFavoritesPage with pageNum, pageSize and the refreshing flag, from onCreate,
 * onResume and the refresh/load-more listener. After the list stays idle for 500 ms, scrollTimer
 * reports an expose event for each visible recipe. A tap on a row sends a route message on the
 * application's messageChannel and opens a Flutter activity from the cached engine. A tap on
 * delete calls viewModel.addFavorite.
 */
package com.ixvatia.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorvirex.bribenex.R
import com.ixvatia.application.LorvirexApplication
import com.ixvatia.data.FavoritesRecipesBean
import com.ixvatia.util.JYUmRecStatistics
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.buildRequestHeaders
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.showToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.umeng.airec.RecAgent

import io.flutter.embedding.android.FlutterActivity

class V5MyCollectRecipeActivity : JyActivity() {
    private lateinit var viewModel:V5MyCollectRecipeViewModel
    private lateinit var adapter:CollectAdapter
    /**
     * Page index sent with every load: pull-to-refresh resets it to 1 and load-more adds one;
     * pageSize stays 10 throughout.
     */
    private var pageNum = 1
    private var pageSize = 10

    /**
     * One-shot 500 ms timer with an empty onTick: only onFinish does work, so a restart before it
     * fires pushes the exposure report back.
     */
    val scrollTimer: CountDownTimer = object : CountDownTimer(500, 100) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {

            findViewById<RecyclerView>(R.id.recyclerView)?.let {
                val manager = it.layoutManager as LinearLayoutManager
                val firstVisItemPosition = manager.findFirstVisibleItemPosition()
                val lastVisItemPosition = manager.findLastVisibleItemPosition()
                val favoritesRecipes = viewModel.favoritesList.value
                favoritesRecipes?:let { return }
                // The check keeps the subList end, lastVisItemPosition + 1, within the list size.
                // For example, with 10 recipes and rows 2 to 5 visible, subList(2, 6) reports the
                // 4 recipes at indices 2, 3, 4 and 5.
                if (favoritesRecipes.size > lastVisItemPosition){
                    //这些都是曝光的食谱
                    val favoritesRecipes= favoritesRecipes.subList(firstVisItemPosition,lastVisItemPosition + 1)
                    for (item in favoritesRecipes) {
                        if(item.id != null){
                            item?.id?.let { recipeId ->
                                JYUmRecStatistics.reportRecEvent(this@V5MyCollectRecipeActivity, "Selfhold", null, recipeId,"recipe",
                                    null, RecAgent.BHV_EVT_TYPE.expose,"","103","1013")
                            }
                        }
                    }
                }


            }

        }
    }
    /**
     * Passed with each load; true for the first page and pull-to-refresh, false after load-more.
     * onResume passes whatever value the last load left.
     */
    private var refreshing = true
    private var lastScrollTime = System.currentTimeMillis()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v5_my_collect_recipe)

        viewModel = ViewModelProviders.of(this).get(V5MyCollectRecipeViewModel::class.java)
        adapter = CollectAdapter()
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            handleItemChildClick(adapter,view,position)
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackClick(it) }
        // Starts the exposure timer when scrolling stops and cancels it on dragging or settling,
        // so recipes are reported only once the list has rested 500 ms.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object:RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //   //SCROLL_STATE_IDLE 常數值是 0,
                //    //SCROLL_STATE_DRAGGING 是 1
                //    // SCROLL_STATE_SETTLING 是 2
                logFileName("newState " + newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    scrollTimer?.start()

                } else {
                    scrollTimer?.cancel()
                    lastScrollTime = System.currentTimeMillis()
                }
            }

        })
        // Each new favoritesList value replaces the adapter data through showRecipes, whichever
        // load produced it.
        viewModel.favoritesList.observe(this,{
            showRecipes(it)
        })
        initRefreshListener()

        // First page request. onResume, which follows onCreate, requests the page again, so a
        // fresh start asks for page 1 twice.
        findViewById<SmartRefreshLayout>(R.id.srl_collect).let {
            viewModel.loadFavoritesPage(pageNum.toString(), pageSize.toString(), refreshing, it)
        }

    }

    override fun onPause() {
        super.onPause()
        scrollTimer?.cancel()
    }
    /**
     * Restarts the exposure timer cancelled in onPause and reloads with the current pageNum and
     * refreshing. After a load-more, that is the latest page with refreshing false.
     */
    override fun onResume() {
        super.onResume()
        scrollTimer?.start()
        findViewById<SmartRefreshLayout>(R.id.srl_collect).let {
            viewModel.loadFavoritesPage(pageNum.toString(), pageSize.toString(), refreshing, it)
        }
    }
    /**
     * Inflates against the RecyclerView's parent so the empty view gets matching layout params;
     * attachToRoot is false because setEmptyView adds it to the list.
     */
    private fun createEmptyView():View{

        val layoutInflater = this.layoutInflater
        val parent = findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup
        return layoutInflater.inflate(R.layout.collect_empty_view,parent,false)

    }
    private fun initRefreshListener() {
        findViewById<SmartRefreshLayout>(R.id.srl_collect).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                pageNum++
                refreshing = false

                findViewById<SmartRefreshLayout>(R.id.srl_collect).let {
                    viewModel.loadFavoritesPage(pageNum.toString(), pageSize.toString(), refreshing, it)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                pageNum = 1
                refreshing = true

                findViewById<SmartRefreshLayout>(R.id.srl_collect).let {
                    viewModel.loadFavoritesPage(pageNum.toString(), pageSize.toString(), refreshing, it)
                }
            }

        })

    }

    private fun handleItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // position comes from the click listener and indexes the adapter's current data, so the
        // row's bean is read as shown, before any reload replaces the list.
        val bean = adapter?.data?.get(position) as FavoritesRecipesBean.ListBean

        when (view.id) {
            R.id.layout_content//详情
            -> {
                if (bean.id == null) {
                    this.showToast("食谱不存在")
                } else {
                    // A recipe with status 10 only shows the unavailable toast and opens nothing.
                    if(bean.status == 10){
                        this.showToast("该食谱已下架")
                        return
                    }
                    // These four dcode values open the routDetails route in FlutterBridgeActivity
                    // without a click report; every other dcode gets a click report and opens
                    // recipeDetailsNewRoute in FlutterRecipeActivity.
                    if ("${bean.dcode}" == "40094"||
                        "${bean.dcode}" == "38526"||
                        "${bean.dcode}" == "41657"||
                        "${bean.dcode}" == "41929"
                    ) {

                        var methodParams = HashMap<String, Any>(3).apply {
                            put("routeName", "routDetails")
                            put("sessionInfo", buildRequestHeaders(this@V5MyCollectRecipeActivity))
                            put("args", HashMap<String, Any>(2).apply {
                                put("id", bean.id)
                                put("dCode", bean.dcode)

                            })


                        }

                        // The builder targets the cached engine "my_engine_id". setClass then
                        // points the intent at FlutterBridgeActivity, keeping the builder's
                        // extras.
                        val intent = FlutterActivity
                            .withCachedEngine("my_engine_id")
                            .build(this@V5MyCollectRecipeActivity)

                        (application as LorvirexApplication).messageChannel.send(
                            JSONObject(methodParams).toString()
                        )

                        intent.setClass(
                            this@V5MyCollectRecipeActivity,
                            FlutterBridgeActivity::class.java
                        )
                        startActivity(intent)
                    } else {
                        //点击后上报
                        val id: String? = bean?.id
                        // The click event is reported only when the recipe id is non-null, with
                        // the same scene and codes as the exposure report but "1" in place of the
                        // empty string.
                        if (id != null) {
                            JYUmRecStatistics.reportRecEvent(
                                this,
                                "Selfhold",
                                null,
                                id,
                                "recipe",
                                null,
                                RecAgent.BHV_EVT_TYPE.click,
                                "1",
                                "103",
                                "1013"
                            )
                        }

                        // Same message shape as the other branch (routeName, sessionInfo from the
                        // request headers, and args with id and dCode); only the route name
                        // differs. It is sent before the activity starts.
                        var methodParams = HashMap<String, Any>(3)
                            .apply {
                                put("routeName", "recipeDetailsNewRoute")
                                put("sessionInfo", buildRequestHeaders(this@V5MyCollectRecipeActivity))

                                var args:HashMap<String,Any> = HashMap(2)
                                args.put("id", bean.id)
                                args.put("dCode", bean.dcode)
                                put("args", args)
                            }

                        var intent = FlutterActivity.withCachedEngine("my_engine_id")
                            .build(this)

                        (application as LorvirexApplication).messageChannel.send(
                            JSONObject(methodParams).toString()
                        )
                        intent.setClass(
                            this,
                            FlutterRecipeActivity::class.java
                        )
                        startActivity(intent)
                    }
                }
            }
            R.id.btn_delete -> {//取消收藏
                if (bean.id == null) {
                    this.showToast("食谱不存在")
                } else {
                    // The loading dialog is shown here; closing it is left to whatever handles the
                    // addFavorite result. The list position goes along so that result can be tied
                    // to its row.
                    LoadingDialog.showSafely(this)
                    viewModel.addFavorite(bean.favorites_id,bean.id,bean.name,bean.create_user,position)
                }
            }
            else -> {
            }
        }
    }

    private fun onBackClick(view:View) {
        finish()
    }

    private fun showRecipes(favoritesRecipes:List<FavoritesRecipesBean.ListBean>) {
        logFileName(favoritesRecipes.toString())
        // True for a null or empty list; that case sets the empty view and clears the data, while
        // any non-empty list replaces the adapter data as-is.
        var isEmpty = !(favoritesRecipes != null && !favoritesRecipes.isNullOrEmpty())
        if (isEmpty) {
            adapter?.setEmptyView(createEmptyView())
            adapter?.setNewData(null)
        } else
            adapter?.setNewData(favoritesRecipes)
    }
}
