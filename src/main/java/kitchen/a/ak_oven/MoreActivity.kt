/*
 * Shows a web page in a WebView, taking the URL from an intent extra, and connects the page to a
 * Drekkar event bus. onCreate sets up the view first, then registers the bus under a timestamp
 * name, and only after that loads the URL with the same name appended as bridgeName.
 */
package kitchen.a.ak_oven

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import kitchen.a.ak_oven.base.BaseActivity
import kitchen.a.ak_oven.drekkar.Drekkar
import kitchen.a.ak_oven.drekkar.EventBus
import kitchen.a.ak_oven.util.AKConfig

import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : BaseActivity() {
    var drekkarBus: EventBus? = null
    var webSettings: WebSettings? = null
    fun loadURL(url: String) {
        webview.settings.javaScriptEnabled = true
        webview.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        initImmersionBarAlpha0()
        val url = intent?.getStringExtra(AKConfig.WEB_URL)
        webSettings = webview.settings
        initWebSettings(webSettings!!, webview, view_progress, net_error_view)
        webview.isVerticalScrollBarEnabled = true
        // Remote WebView debugging is turned on only for debuggable builds on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val time = System.currentTimeMillis().toString()
        drekkarBus = Drekkar.get(this, time, webview) { drekkarInit(it) }
        // A null or empty URL loads nothing. A URL that already has a query gets &bridgeName=, and
        // any other URL gets ?bridgeName=. For example, page?id=1 becomes page?id=1&bridgeName=
        // followed by the timestamp.
        if (url != null && url.isNotEmpty()) {
            loadURL(
                    url = url + (if (url.contains("?")) "&bridgeName=" else "?bridgeName=") + time)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
