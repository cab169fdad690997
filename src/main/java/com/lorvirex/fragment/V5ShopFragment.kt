/*
 * Shows the mall's H5 page in a WebView, opened with the user's unionId as a query parameter, or
 * an authorisation prompt or failure view when the arguments carry no unionId. File chooser
 * requests from the page go to a system image picker and are answered in onActivityResult through
 * the stored callback, and WeChat pay links are handed to an external app. When the server has no
 * mall record, a WeChat authorisation through UMShareAPI leads to WXLoginListener, which registers
 * the result with the server and reloads the page with the new unionId. The host must forward back
 * presses to handleBackKey.
 */
package com.lorvirex.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.lorvirex.hurom.bean.BaseResult
import com.lorvirex.bribenex.R
import com.ixvatia.data.newiotbean.userbean.InsertWeixinData
import com.ixvatia.data.newiotbean.userbean.MicroShopData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.logCurrentClass
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.showToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.v5_shop_fragment.*

const val SHOP_URL = "https://wxmall.shop.example/loveCookingH5"
/**
 * Request code that ties onActivityResult back to openImageChooser.
 */
const val FILE_CHOOSER_REQUEST_CODE = 10

/**
 * 微商城
 * 微商城路径后拼接参数：?unionId=
 */
class V5ShopFragment : Fragment() {

    /**
     * Pending WebView upload callback, set when a chooser opens and cleared once it has been
     * answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Empty until read from the arguments or a server response, and always placed after unionId=
     * in the page URL.
     */
    private var unionId = ""

    companion object {
        fun newInstance(bundle: Bundle? = null) = V5ShopFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.v5_shop_fragment, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoadingDialog.dismissLoading()
        // With no arguments none of the three views is toggled, so the layout's own visibility
        // applies.
        arguments?.let {
            this.unionId = it.getString("unionid", "")
            if (!unionId.isBlank()) {
                shopWebView.isVisible = true
                noAuthorGroup.isVisible = false

            } else {
                shopWebView.isVisible = false
                noAuthorGroup.isVisible = true
                // A non-zero wxCode marks a failed authorisation, so the failure group replaces
                // the prompt.
                if (it.getInt("wxCode", 0) != 0) {
                    noAuthorGroup.isVisible = false
                    accountAuthorFailGroup.isVisible = true
                }
            }
        }

        val webSettings: WebSettings = shopWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.allowUniversalAccessFromFileURLs = true
        webSettings.allowContentAccess = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(false)
        shopWebView.isVerticalScrollBarEnabled = false
        shopWebView.isHorizontalScrollBarEnabled = false

        shopWebView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Returning true takes charge of the request, so the stored callback must later
                // get exactly one onReceiveValue, which onActivityResult supplies.
                this@V5ShopFragment.filePathCallback = filePathCallback
                openImageChooser()
                return true
            }
        }

        shopWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (activity != null && !activity!!.isFinishing) {
                }
                super.onPageFinished(view, url)
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Older WebViews call this string overload and newer ones call the request
                // overload below; both go through handlePayUrl.
                return handlePayUrl(Uri.parse(url))
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
                return handlePayUrl(req.url)
            }
        }
        // For example, unionId abc gives SHOP_URL?unionId=abc, and a blank unionId still loads a
        // URL ending in unionId=.
        val path = "$SHOP_URL?unionId=$unionId"
        logFileName("path = $path")
        shopWebView.loadUrl(path)
        initViews()
    }

    private fun openImageChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"),
            FILE_CHOOSER_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data yields null, which still answers the WebView so later
        // choosers can open; otherwise a one-element array carries the picked image.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            var result: Uri? = null
            if (null != data && Activity.RESULT_OK == resultCode) {
                result = data.data
            }
            if (null != filePathCallback) {
                filePathCallback!!.onReceiveValue(result?.let { arrayOf(it) })
                // Cleared so a later result cannot answer a request that has already been
                // finished.
                filePathCallback = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarding the lifecycle keeps the page's processing paused while the fragment is not in
        // front.
        shopWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        shopWebView.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 拦截微信支付，启动微信支付app
     * @param uri Uri
     * @return Boolean
     */
    private fun handlePayUrl(uri: Uri): Boolean {
        val url = uri.toString()
        // Only these three WeChat pay prefixes are intercepted; any other URL returns false and
        // loads inside the WebView.
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")
            || url.startsWith("https://weixin/wap/pay")
        ) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            } catch (ignored: Exception) {
                this@V5ShopFragment.showToast("未安装微信")
                return true
            }
        }
        return false
    }

    /**
     * Returns true only for the back key when the WebView has history, stepping back one page;
     * otherwise the host should handle the press.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean {
        var isHandle = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shopWebView.canGoBack()) {
                shopWebView.goBack()
                isHandle = true
            }
        }
        return isHandle
    }

    private fun initViews() {}


    /**
     * Receives the WeChat authorisation map from UMShareAPI and registers it with the server
     * before showing the mall.
     */
    inner class WXLoginListener : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {}
        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: MutableMap<String, String>) {
            // Only the keys are logged; the values carry the WeChat auth tokens
            logCurrentClass("WXLoginListener" + map.keys)
            // The user id is written into the same map that is then sent to insertWeixin.
            map["user_id"] = Cons.userInfo.getId()
            JYHttpDS1().insertWeixin(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<InsertWeixinData>> {
                override fun Success(insertWeixinData: BaseResult<InsertWeixinData>) {
                    if (insertWeixinData.code == 0) {
                        // Throws if the authorisation map has no unionid key; otherwise the page
                        // reloads and both prompt groups are hidden.
                        unionId = map["unionid"]!!
                        val path = "$SHOP_URL?unionId=$unionId"
                        shopWebView.loadUrl(path)
                        noAuthorGroup.isVisible = false
                        accountAuthorFailGroup.isVisible = false
                        shopWebView.isVisible = true
                    } else {
                        // Any non-zero code shows the server message and leaves the views
                        // unchanged.
                        this@V5ShopFragment.showToast(insertWeixinData.msg)
                    }
                }

                override fun failed(s: String) {}
            })
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {}
        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {}
    }

    private fun loadMicroShop() {
        val params: MutableMap<String, String> = HashMap()
        params["user_id"] = Cons.userInfo.getId()
        JYHttpDS1().getMicroShopInfo(params, object : JYHttpDS1.LorvirexCallBack<BaseResult<MicroShopData>> {
            override fun Success(microShopData: BaseResult<MicroShopData>) {
                // An existing mall record supplies the unionId directly; without one, WeChat
                // authorisation starts and WXLoginListener continues the flow.
                if (microShopData.data != null) {
                    unionId = microShopData.data.unionid
                    val path = "$SHOP_URL?unionId=$unionId"
                    shopWebView.loadUrl(path)
                } else {
                    // 获取授权
                    UMShareAPI.get(context).getPlatformInfo(
                        activity, SHARE_MEDIA.WEIXIN,
                        WXLoginListener())
                }
            }

            override fun failed(s: String) {
                this@V5ShopFragment.showToast("微商城初始化失败")
            }
        })
    }

}
