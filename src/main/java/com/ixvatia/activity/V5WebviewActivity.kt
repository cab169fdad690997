/*
 * Shows an order page in a WebView under a toolbar whose navigation button closes the activity.
 * onCreate reads the "unionid" extra, configures the WebView, and installs two clients: a chrome
 * client that passes web file-upload requests to a system image picker, and a view client that
 * sends pay links to an external app. It then loads MY_ORDER_URL with the id appended. The upload
 * callback is kept in filePathCallback from onShowFileChooser until onActivityResult delivers the
 * picked Uri and clears it. The back key walks web history first, and pause and resume are
 * forwarded to the WebView.
 */
package com.ixvatia.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.lorvirex.bribenex.R
import com.ixvatia.util.Objects
import com.ixvatia.util.kotlin.logFileName

class V5WebviewActivity : AppCompatActivity() {

    /**
     * Empty when the extra is absent; appended as written to the page query.
     */
    var unionId = ""

    /**
     * Set by onShowFileChooser and consumed once by onActivityResult; null when no upload is
     * pending.
     */
    var filePathCallback : ValueCallback<Array<Uri>>? = null

    private fun openFileChooser(){
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // Request code 10 must match the check in onActivityResult, or the callback is never
        // answered.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            // A cancelled pick or a missing intent gives null, which is passed on to the callback.
            val result: Uri? =
                if (data == null || resultCode != RESULT_OK) null else data.data
            filePathCallback?.onReceiveValue(if (result != null) arrayOf(result) else null)
            // Cleared after use so a later result cannot call a callback the WebView has already
            // received.
            filePathCallback = null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v5_webview)

        val mToolbar = findViewById<Toolbar>(R.id.include)
        mToolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        mToolbar.setTitle("我的订单")

        // A missing extra becomes the empty string here.
        unionId = intent.getStringExtra("unionid")?:""
        if (Objects.isNull(unionId)){
            unionId = ""
        }
        findViewById<WebView>(R.id.v5webview).visibility = View.VISIBLE
        findViewById<WebView>(R.id.v5webview).run {
            settings.apply {
                javaScriptEnabled = true
                // 扩大比例的缩放
                useWideViewPort = true
                //自适应屏幕
                loadWithOverviewMode = true

                cacheMode = WebSettings.LOAD_NO_CACHE

                // 设置弹窗支持
                javaScriptCanOpenWindowsAutomatically = true

                allowFileAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // 允许content协议访问ContentProvider中的数据
                allowContentAccess = true
                setLoadsImagesAutomatically(true)
                defaultTextEncodingName = "utf-8"
                // WEB和APP的混合模式
                this.mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                domStorageEnabled = true
                databaseEnabled = true
                setAppCacheEnabled(false)
            }
            //隐藏滚动条
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Stores the WebView's callback on the activity, so at most one upload request
                    // is pending at a time.
                    this@V5WebviewActivity.filePathCallback = filePathCallback
                    openFileChooser()
                    // Returning true tells the WebView the app will answer the callback, which
                    // onActivityResult does.
                    return true
                }
            }
            webViewClient = object : WebViewClient(){
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    // Older-API overload; both overloads go through handlePayUri, and false lets
                    // the WebView load the address itself.
                    return handlePayUri(Uri.parse(url))
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return handlePayUri(request.url)
                }
            }
            val pageUrl = "$MY_ORDER_URL?unionId=$unionId"
            logFileName("path = $pageUrl")
            loadUrl(pageUrl)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back pops one page of web history while any exists; only when history is empty does the
        // key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.v5webview).canGoBack()) {
            findViewById<WebView>(R.id.v5webview).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.v5webview).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.v5webview).onResume()
    }

    // 微信支付链接交给外部应用打开
    private fun handlePayUri(uri: Uri) : Boolean {
        val uriString = uri.toString()
        if (uriString.startsWith("weixin://wap/pay?") || uriString.startsWith("http://weixin/wap/pay") || uriString.startsWith("https://weixin/wap/pay")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // If no app takes the intent, startActivity throws; the exception is caught and
                // the method returns false, so the WebView loads the address itself.
                startActivity(intent)
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

}
