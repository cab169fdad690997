/*
 * A base Activity that records screen size and density, styles the system bars, configures a web
 * view and reacts to named events from web content. onCreate must run first: it fills aKitchen,
 * registers the activity with ActivityManager, writes display metrics into AKDisplayUtil and
 * creates the ImmersionBar that the other bar styles reuse. drekkarInit maps event names to
 * handlers that parse the event parameters as JSON into WebViewBaseModel and then open activities,
 * external URIs or the host callback. initWebSettings sets caching from AKNetworkUtil's result
 * and, through the page-progress callback, calls writeData to put the app key into the page's
 * localStorage. onDestroy removes the activity from ActivityManager and destroys the bar.
 */
package kitchen.a.ak_oven.base

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import java.util.HashMap

import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.R
import kitchen.a.ak_oven.api.AKNetworkUtil
import kitchen.a.ak_oven.callback.HomeCallback
import kitchen.a.ak_oven.drekkar.EventBus
import kitchen.a.ak_oven.model.WebViewBaseModel
import kitchen.a.ak_oven.util.AKConfig
import kitchen.a.ak_oven.util.AKDisplayUtil
import kitchen.a.ak_oven.util.AKitchenCode
import kitchen.a.ak_oven.util.MenuPopWin
import kitchen.a.ak_oven.util.SkipUIManager

open class BaseActivity : RxAppCompatActivity() {

    /**
     * Pixel sizes from the default display, assigned in onCreate and zero before it.
     */
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var aKitchen: AKitchen
    /**
     * Fetched anew on each access; it holds the AKConfig.AGREE flag written by the popup.
     */
    val defaultSp: SharedPreferences
        get() =
            PreferenceManager.getDefaultSharedPreferences(
                applicationContext
            )
    val pageName: String get() = javaClass.name

    /**
     * Null until initImmersionBar runs from onCreate; the style methods below change and re-apply
     * this same instance.
     */
    var mImmersionBar: ImmersionBar? = null

    /**
     * Assigned only in showPopFormBottom, before the popup can be clicked, so its listener can use
     * it.
     */
    lateinit var takePhotoPopWin: MenuPopWin

    /**
     * 沉浸式样式1 默认
     */
    fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.init()
    }

    /**
     * 沉浸式样式2  透明背景颜色
     */
    fun initImmersionBarAlpha() {
        // The safe calls make this do nothing if the bar was never created.
        mImmersionBar?.statusBarAlpha(0.05f)
            ?.fitsSystemWindows(false)
            ?.navigationBarColor(R.color.ak_color_1a)
            ?.init()
    }

    /**
     * 沉浸式样式3  浅色背景颜色
     */
    fun initImmersionBarAlpha0() {
        // This needs initImmersionBar (called by onCreate) to have run first, or the !! throws
        // NullPointerException.
        mImmersionBar!!.fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_status_bar_bg)
            .navigationBarColor(R.color.color_navigation_bar_bg)
            .init()
    }

    /**
     * 沉浸式样式4  白色背景颜色
     */
    fun initImmersionBarWhiteBG() {
        mImmersionBar!!.fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_status_bar_bg)
            .navigationBarColor(R.color.color_status_bar_bg)
            .init()
    }

    /**
     * eventbus注冊
     */
    fun drekkarInit(drekkarBus: EventBus?) {
        //showRecipe
        drekkarBus?.register("showRecipe") { eventId, parameters ->
            val webViewBaseModel =
                Gson().fromJson<WebViewBaseModel>(
                    parameters.toString(),
                    object :
                        TypeToken<WebViewBaseModel>() {

                    }.type
                )
            // The handler turns the parameters into text with toString and parses that text as
            // JSON; a missing url is passed on as an empty string.
            SkipUIManager.SkipAKRecipeDetailActivity(
                this,
                webViewBaseModel.contents?.url ?: ""
            )

            val map = HashMap<String, Any?>()
            map["type"] = webViewBaseModel.contents?.from

        }
        //goBack
        drekkarBus?.register("goBack") { eventId, parameters ->
            this?.runOnUiThread {
                // runOnUiThread runs finish on the main thread, whichever thread delivered the
                // event.
                finish()
            }
        }
        //showExternal
        drekkarBus?.register("showExternal") { eventId, parameters ->
            val webViewBaseModel =
                Gson().fromJson<WebViewBaseModel>(
                    parameters.toString(),
                    object :
                        TypeToken<WebViewBaseModel>() {

                    }.type
                )
            // Both "normal" and "privacy" open the url in an external viewer with ACTION_VIEW; any
            // other type, or a missing contents, opens nothing.
            if (webViewBaseModel.contents?.type == "normal") {
                val uri = Uri.parse(webViewBaseModel.contents?.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else if (webViewBaseModel.contents?.type == "privacy") {
                defaultSp.getString(AKConfig.AGREE, "")
                val uri = Uri.parse(webViewBaseModel.contents?.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))

            }
        }
        //showKitchenware
        drekkarBus?.register("showKitchenware") { eventId, parameters ->

            val webViewBaseModel =
                Gson().fromJson<WebViewBaseModel>(
                    parameters.toString(),
                    object :
                        TypeToken<WebViewBaseModel>() {}.type
                )
            // A null or empty url is skipped, so no ACTION_VIEW intent is built from it.
            if (!TextUtils.isEmpty(webViewBaseModel.contents?.url)) {
                val uri = Uri.parse(webViewBaseModel.contents?.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

        }

        //showMore
        drekkarBus?.register("showMore") { eventId, parameters ->
            val webViewBaseModel =
                Gson().fromJson<WebViewBaseModel>(
                    parameters.toString(),
                    object :
                        TypeToken<WebViewBaseModel>() {}.type
                )
            SkipUIManager.SkipAKMoreActivity(this, webViewBaseModel.contents?.url ?: "\'")

        }
        //loginPage
        drekkarBus?.register("loginPage") { eventId, parameters ->
            this?.runOnUiThread {
                // The host app's HomeCallback gets code RESPONSE_NET_CODE1004; if no callback is
                // set, nothing happens.
                val homeCallback: HomeCallback? = AKitchenFactory.initKitchen.homeCallback
                homeCallback?.onStatus(this, AKitchenCode.RESPONSE_NET_CODE1004)
            }
        }

        //showRecipeList 跳转列表
        drekkarBus?.register("showRecipeList") { eventId, parameters ->
            val webViewBaseModel =
                Gson().fromJson<WebViewBaseModel>(
                    parameters.toString(),
                    object :
                        TypeToken<WebViewBaseModel>() {}.type
                )
            // Opens the same screen as showMore, passing the list url.
            SkipUIManager.SkipAKMoreActivity(this, webViewBaseModel.contents?.url ?: "\'")

        }
    }


    /**
     * webSettings may be null, and then every settings change is skipped; the clients and the
     * click listener are still installed.
     */
    fun initWebSettings(
        webSettings: WebSettings?,
        webView: WebView,
        viewProgress: View,
        netError: View
    ) {
        val aKitchen = AKitchenFactory.initKitchen
        aKitchen.let {
            webSettings?.domStorageEnabled = true
            //最大容量
            webSettings?.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
            getApplicationContext().getCacheDir().getAbsolutePath()
            webSettings?.setAppCacheEnabled(true)
            //是否启用内容URI访问。该属性默认启用。注意，使用 file:///android_asset/ 存放的文件不受此设置的约束。
            webSettings?.setAllowContentAccess(true)
            // When AKNetworkUtil.getAPNType returns below 1, cached content is used even if stale
            // and the network is only a fallback; otherwise normal cache rules apply.
            webSettings?.cacheMode =
                if (AKNetworkUtil.getAPNType(this) < 1) WebSettings.LOAD_CACHE_ELSE_NETWORK else WebSettings.LOAD_DEFAULT

            //开启 database storage API 功能
            webSettings?.setDatabaseEnabled(true)
            //设置数据库缓存目录
            webSettings?.setDatabasePath(aKitchen.cachePath)
            //设置 Application Caches 缓存目录
            webSettings?.setAppCachePath(aKitchen.cachePath)

        }



        webView.setWebViewClient(object :
            WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The progress view is hidden as soon as any page starts loading.
                viewProgress.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
            }
        })

        // The chrome client goes on the view with id R.id.webview in this activity's layout, not
        // on the webView argument. If the layout has no such view, the call below throws.
        val webview = findViewById<WebView>(R.id.webview)
        webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // This runs on every progress update. At 15 only the error view is updated; at 50
                // the error view is updated, the token is written and the progress view is hidden.
                // So writeData runs again for each update above 20.
                if (newProgress > 10)
                    netError.visibility =
                        if (AKNetworkUtil.getAPNType(this@BaseActivity) < 1) View.VISIBLE else View.GONE
                if (newProgress > 20) {
                    writeData(webView)
                    viewProgress.visibility = View.GONE
                }
            }
        })

        // Tapping the error view reloads the page that was passed in.
        netError.setOnClickListener { webView.reload() }
        webSettings?.loadWithOverviewMode = true
        webSettings?.javaScriptEnabled = true

        webSettings?.blockNetworkImage = false//设置自动加载图片
        // Mixed-content mode exists only from API 21, so the setting is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

    }

    /**
     * The app key is put into a single-quoted JavaScript string and stored as localStorage
     * "token". evaluateJavascript needs API 19, so older versions load a javascript: URL instead.
     */
    fun writeData(webView: WebView) {
        val appKey = AKitchenFactory.initKitchen.appKey
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(
                "window.localStorage.setItem('token','$appKey');",
                null
            )
        } else {
            webView.loadUrl("javascript:localStorage.setItem('token','$appKey');")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aKitchen = AKitchenFactory.initKitchen
         ActivityManager.getAppManager()?.addActivity(this)
        val defaultDisplay = windowManager.defaultDisplay
        screenWidth = defaultDisplay.width
        screenHeight = defaultDisplay.height
        // AKDisplayUtil always gets portrait values: a 1920x1080 landscape display gives screenW
        // 1080 and screenH 1920.
        if (screenWidth > screenHeight) {
            AKDisplayUtil.screenW = screenHeight
            AKDisplayUtil.screenH = screenWidth
        } else {
            AKDisplayUtil.screenW = screenWidth
            AKDisplayUtil.screenH = screenHeight
        }
        // Density is the dp-to-pixel factor, for example 2.0 on an xhdpi screen.
        AKDisplayUtil.scale = resources.displayMetrics.density

        initImmersionBar()

    }

    override fun onDestroy() {
        super.onDestroy()
        //结束Activity&从栈中移除该Activity
         ActivityManager.getAppManager()?.finishActivity(this)
        // Only a bar that initImmersionBar created is destroyed.
        if (mImmersionBar != null)
            mImmersionBar!!.destroy()
    }

    /**
     * 顶部弹窗
     */
    fun showPopFormBottom(v: View, url: String) {
        // Any click dismisses the popup. Only the bt_agree button stores the agreement flag and
        // opens url. commit writes the flag synchronously before the browser starts.
        takePhotoPopWin = MenuPopWin(
            this,
            View.OnClickListener { view ->
                if (view.id == R.id.bt_agree) {
                    defaultSp.edit().putString(AKConfig.AGREE, AKConfig.AGREE).commit()
                    val uri = Uri.parse(url)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                takePhotoPopWin.dismiss()
            }
        )
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        takePhotoPopWin.showAtLocation(
            v,
            Gravity.START,
            location[0],
            location[1] - takePhotoPopWin.getHeight()
        )
    }
}
