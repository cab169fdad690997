/*
 * Shows a web page in a WebView built at runtime, with a native bottom bar for commenting on,
 * collecting and sharing the subject named by the page URL's "id" query parameter. onCreate reads
 * the URL, type and linked type from the Intent, configures the WebView, registers the JS bridge
 * and loads the page. It then wires the bar and asks the server for the collect status and share
 * info, which fill the title, description and share fields used by later actions. When the page
 * requests a file, its callback is held in uploadMessage or uploadMessageAboveL until the
 * permission check and the chooser finish, and then it receives a URI or null. Comment, collect
 * and share actions each call a JYHttpDS1 method and update the bar or the WebView from its
 * callback.
 */
package com.ixvatia.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hjq.toast.ToastUtils
import com.lorvirex.bribenex.R
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.application.UmShareListener
import com.ixvatia.data.IsCollectBean
import com.ixvatia.data.ShareHtmlBean
import com.ixvatia.data.newiotbean.userbean.FavoritesData
import com.ixvatia.data.newiotbean.userbean.ShareData
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.model.JyUser
import com.ixvatia.umenum.SHARE_MEDIA
import com.ixvatia.util.Cons
import com.ixvatia.util.FileUtils
import com.ixvatia.util.JYUmOnlineStatistics
import com.ixvatia.util.T
import com.ixvatia.util.Utils
import com.ixvatia.util.kotlin.logCallerClass
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.showToast
import com.ixvatia.webapi.DirectToVueJS

import java.io.File

class WebBarForVueActivity : JyActivity() {
    private var webView: WebView? = null
    /**
     * Request code for the image chooser; onActivityResult hands a picked or captured image to the
     * page only when the returned code equals this value (0x81, 129).
     */
    private val REQUEST_CODE_CHOOSER = 0x81 // 定义请求码

    // 页面参数及分享信息
    var subjectId: String? = ""
    /**
     * Set from the "isface" query parameter; the value "1" hides the native comment bar in
     * onCreate.
     */
    var isFace: String? = ""
    /**
     * Read from EXTRA_TYPE with a default of 0; the value 1 also hides the comment bar.
     */
    var type: Int? = 0
    /**
     * Replaced by the server title in loadShareInfo; used as the favorite and comment title and
     * inside statistics event names.
     */
    var title: String? = ""

    /**
     * "0" logs events under RecipeDetailsPage and any other value under ArticleDetailsPage; it is
     * also sent as the share "type".
     */
    var linkedType: String? = ""
    /**
     * Sent as create_user when collecting and commenting.
     */
    var defaultUserName: String? = "星禾官方"
    /**
     * URL from EXTRA_URL; when it is empty, onCreate returns before any WebView exists.
     */
    var url: String = ""
    var targetUrl: String? = ""
    var imageUrl: String? = ""
    var description: String? = ""

    var collapsed = false
    /**
     * Pending file-chooser callbacks for the single-URI and URI-array forms. The permission-denied
     * branch and onActivityResult deliver a value or null and then clear them, so the page can
     * open another chooser later.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Intent extra keys read in onCreate; callers put the URL, linked type and int type under
     * these names.
     */
    companion object {
        const val EXTRA_URL = "WebBarForVueActivity.url"
        const val EXTRA_LINKED_TYPE = "WebBarForVueActivity.linked_type"
        const val EXTRA_TYPE = "WebBarForVueActivity.type"

    }

    // 初始化视图
    private fun initView() {
        // 返回按钮
        findViewById<ImageView>(R.id.equiadd_bt_user).setOnClickListener { view ->
            onBackClick(view)
        }
        // 评论栏
        findViewById<TextView>(R.id.web_comment_bar_tv).setOnClickListener { onCommentBarClick(it)  }

        // 监听器
        findViewById<LinearLayout>(R.id.web_comment_bar_edit).viewTreeObserver.addOnGlobalLayoutListener { handleKeyboardVisibility() }

        // 图片按钮
        findViewById<ImageView>(R.id.web_comment_bar_image).setOnClickListener { onImageClick(it) }

        // 发布按钮
        findViewById<TextView>(R.id.web_comment_bar_publish).setOnClickListener { onPublishClick(it) }

        // 收藏按钮
        findViewById<ImageView>(R.id.web_comment_bar_collect).setOnClickListener { onCollectClick(it) }

        // 分享按钮
        findViewById<ImageView>(R.id.web_comment_bar_share).setOnClickListener { onShareClick(it) }
    }


    // 检查摄像头权限
    private fun checkCameraPermission() {
        // If permission is granted, the chooser opens. If it is refused, a toast appears and both
        // pending callbacks get null and are cleared, so the page's file input is released instead
        // of left waiting.
        requestPermissionsWithCallbacks({ openImageChooser() }, { ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。" ); uploadMessageAboveL?.onReceiveValue(null); uploadMessageAboveL = null; uploadMessage?.onReceiveValue(null); uploadMessage = null }, Manifest.permission.CAMERA)
    }

    /**
     * Target file for the camera app, set before each chooser launch; onActivityResult reads it
     * back when the result Intent has no data URI.
     */
    private var imagePath: String? = null  // 存储路径

    // 打开图片选择器
    private fun openImageChooser() {
        // 创建存储路径
        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp")
        // Creates the Pictures/MyApp directory chain the first time it is needed.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        // The millisecond timestamp gives each launch a distinct name, for example
        // IMG_<millis>.jpg inside Pictures/MyApp.
        imagePath = mediaStorageDir.path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"
        val file = File(imagePath)

        // 拍照的Intent
        val takePictureIntents = ArrayList<Intent>()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        packageManager
        // With EXTRA_OUTPUT set, the camera writes the photo to this file instead of returning it
        // in the Intent, which is why onActivityResult falls back to imagePath.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        takePictureIntents.add(takePictureIntent)

        // 选择图片的Intent
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
        pickIntent.type = "image/*"

        // 合并两个Intent
        val chooserIntent = Intent.createChooser(pickIntent, "选择模式")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, takePictureIntents.toTypedArray())
        startActivityForResult(chooserIntent, REQUEST_CODE_CHOOSER)
    }

    // 处理图片选择结果
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is pending, for example when the page did not ask for a file, so there is no one
        // to hand a result to.
        if (uploadMessage == null && uploadMessageAboveL == null) return

        // Cancel or failure: each pending callback gets null so the page's file input does not
        // stay blocked.
        if (resultCode != RESULT_OK) {
            uploadMessageAboveL?.let {
                it.onReceiveValue(null)
                uploadMessageAboveL = null
            }
            uploadMessage?.let {
                it.onReceiveValue(null)
                uploadMessage = null
            }
            return
        }

        if (requestCode == REQUEST_CODE_CHOOSER) {
            var result: Uri? = null
            // A gallery pick returns a content URI in data. A camera capture usually does not, so
            // the file's existence decides whether the captured photo is used.
            if (data != null && data.data != null) {
                result = data.data
            }
            val file = File(imagePath)
            if (result == null && file.exists()) {
                result = Uri.fromFile(File(imagePath))
            }

            // The array callback is served first. Its let block returns Unit, so the run branch
            // runs only when uploadMessageAboveL was null.
            uploadMessageAboveL?.let {
                it.onReceiveValue(if (result != null) arrayOf(result) else null)
                uploadMessageAboveL = null
            } ?: run {
                uploadMessage?.let {
                    it.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_vue)

        // 获取传递的参数
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        type = intent.getIntExtra(EXTRA_TYPE, 0)
        linkedType = intent.getStringExtra(EXTRA_LINKED_TYPE)
        if (TextUtils.isEmpty(url)) {
            return
        }

        // Each query parameter is read once to test and once to store; subjectId keeps its ""
        // default when "id" is absent.
        if (!TextUtils.isEmpty(FileUtils.getQueryParam(url, "id"))) {
            subjectId = FileUtils.getQueryParam(url, "id")
        }
        if (!TextUtils.isEmpty(FileUtils.getQueryParam(url, "isface"))) {
            isFace = FileUtils.getQueryParam(url, "isface");
        }
        // && binds tighter than ||, so the bar is hidden when type is 1 or when isFace is "1".
        if (type != null && type == 1 || "1" == isFace) {
            findViewById<RelativeLayout>(R.id.rl_web_comment_bar).visibility = View.GONE;
        }

        // 初始化WebView
        webView = WebView(this)
        val introduceFrame = findViewById<FrameLayout>(R.id.smartequi_introduce_frame)
        introduceFrame.addView(webView)

        // 配置WebView设置
        configureWebSettings(webView!!)

        // 设置 WebView Client
        setupWebClients(webView!!)

        // 绑定 JS 方法
        bindJsBridge(webView!!)

        // 加载网址
        webView!!.loadUrl(url)

        // The bar listeners and the network requests start after loading begins; they do not
        // depend on the page having finished.
        initView()

        // 初始化其它数据，如收藏状态和分享信息
        loadInitialData()
    }

    /**
     * 配置 WebView 设置
     */
    private fun configureWebSettings(view: WebView) {
        val settings: WebSettings = view.settings
        // The page script and the "android" bridge both need JavaScript.
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Every load goes to the network, so reload() after a comment fetches fresh content.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowContentAccess = true
        settings.defaultTextEncodingName = "utf-8"
        // A fixed 100 percent zoom keeps page text at its own size whatever the system font scale
        // is.
        settings.textZoom = 100
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(false)
    }

    /**
     * 设置 WebViewClient 和 WebChromeClient
     */
    private fun setupWebClients(view: WebView) {
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 页面加载完成后的操作，如隐藏加载动画
                findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 显示加载动画
                findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        view.webChromeClient = object : WebChromeClient() {
            // 处理文件上传
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
                uploadMessageAboveL = filePathCallback
                checkCameraPermission() // 检查权限并打开图片选择器
                return true
            }

            // 处理文件上传（单个文件回调）
            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                uploadMessage = valueCallback
                checkCameraPermission() // 检查权限并打开图片选择器
            }

            fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String?) {
                uploadMessage = valueCallback
                checkCameraPermission() // 检查权限并打开图片选择器
            }

            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                uploadMessage = valueCallback
                checkCameraPermission() // 检查权限并打开图片选择器
            }
        }
    }

    /**
     * 绑定 JS 方法
     */
    private fun bindJsBridge(view: WebView) {
        // Page scripts reach the DirectToVueJS instance as window.android.
        view.addJavascriptInterface(DirectToVueJS(), "android")
    }

    /**
     * 初始化数据
     */
    private fun loadInitialData() {
        // 判断是否已经收藏
        checkCollectStatus()

        // 获取分享信息
        loadShareInfo()
    }

    /**
     * 加载分享信息
     */
    private fun loadShareInfo() {
        // subjectId starts as "" and is only replaced by a non-empty value, so the !! here does
        // not fail.
        val paramMap = mutableMapOf("id" to subjectId!!)
        val ds = JYHttpDS1()
        ds.querySimpleShareInfo(paramMap, object : JYHttpDS1.LorvirexCallBack<BaseResult<ShareHtmlBean>> {
            override fun Success(result: BaseResult<ShareHtmlBean>?) {
                // Share fields change only when the code is 0. The event below is logged either
                // way: for the title "Soup", "Article_details_page$$title" becomes
                // "Article_details_page$Soup".
                if (result!!.code == 0 && result.data != null) {
                    val shareInfo = result.data
                    title = shareInfo!!.title
                    description = shareInfo.description
                    targetUrl = shareInfo.target_url
                    imageUrl = shareInfo.image_url
                }
                // 记录详情页事件
                if ("0" == linkedType) {
                    JYUmOnlineStatistics.logEventWithParam(this@WebBarForVueActivity, "Total", "RecipeDetailsPage", "Article_details_page$$title")
                } else {
                    JYUmOnlineStatistics.logEventWithParam(this@WebBarForVueActivity, "Total", "ArticleDetailsPage", "Article_details_page$$title")
                }

            }

            override fun failed(msg: String?) {
                this@WebBarForVueActivity.showToast(msg.toString())
            }
        })
    }

    /**
     * 检查收藏状态
     */
    private fun checkCollectStatus() {
        // Without a logged-in user with an id, no request is made and the collect button stays
        // unselected.
        val user: JyUser? = Cons.userInfo
        if (user != null && user.id != null) {
            JYHttpDS1().getCollectStatus(subjectId, Cons.userInfo.id, object : JYHttpDS1.LorvirexCallBack<BaseResult<IsCollectBean?>?> {
                override fun Success(result: BaseResult<IsCollectBean?>?) {
                    // The selected state is the only record of "already collected"; onCollectClick
                    // reads it back to decide what to report.
                    if (result!!.code == 0) {
                        findViewById<ImageView?>(R.id.web_comment_bar_collect).setSelected(result.data!!.is_collect == 1)
                    }
                }

                override fun failed(msg: String?) {
                    logCallerClass("isActivityCollect:$msg")
                }
            })
        }
    }

    override fun onDestroy() {
        // The WebView's children are removed and it is destroyed before super.onDestroy.
        webView?.apply {
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    /**
     * 处理返回按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back walks through the page history first and closes the activity only when there is
        // none left; returning true consumes the key.
        if ((event!!.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView!!.canGoBack()) {
                webView!!.goBack() // Web界面后退
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 暂停 WebView
     */
    override fun onPause() {
        // The WebView is paused and resumed together with the activity.
        webView?.onPause()
        super.onPause()
    }

    /**
     * 恢复 WebView
     */
    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }

    /**
     * 处理软键盘显示和隐藏
     */
    private fun handleKeyboardVisibility() {
        // The keyboard height is estimated as the root height minus the bottom of the visible
        // frame.
        val rect = Rect()
        val editLayout = findViewById<LinearLayout>(R.id.web_comment_bar_edit)
        editLayout.getWindowVisibleDisplayFrame(rect)
        val screenHeight = editLayout.rootView.height
        val keypadHeight = screenHeight - rect.bottom

        // Example: with a root height of 2340 and rect.bottom of 1500, 840 > 200, so the edit row
        // shows; with rect.bottom at 2340 the difference is 0 and the plain bar returns.
        if (keypadHeight > 200) { // 软键盘显示
            findViewById<RelativeLayout>(R.id.web_comment_bar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.web_comment_bar_edit).visibility = View.VISIBLE
        } else { // 软键盘隐藏
            findViewById<RelativeLayout>(R.id.web_comment_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.web_comment_bar_edit).visibility = View.GONE
        }
    }


    /**
     * 处理收藏按钮点击
     */
    private fun onCollectClick(view: View) {
        val collectBtn = findViewById<ImageView>(R.id.web_comment_bar_collect)
        // Disabled so repeated taps cannot start overlapping requests; it is re-enabled when no
        // favorites folder is found or when addCollect returns.
        collectBtn.isEnabled = false
        val collected = collectBtn.isSelected
        updateFavorite(collected)
    }

    /**
     * 查询收藏夹后更新收藏状态
     */
    private fun updateFavorite(collected: Boolean) {
        // Asks for one favorites entry, page 1 with size 1; its id becomes the folder the subject
        // is filed under.
        val paramMap = mapOf(
            "user_id" to Cons.userInfo.id,
            "source" to "1",
            "type" to "5",
            "page_num" to "1",
            "page_size" to "1"
        )

        val ds = JYHttpDS1()
        ds.getFavorites(paramMap, object : JYHttpDS1.LorvirexCallBack<BaseResult<FavoritesData>> {
            override fun Success(result: BaseResult<FavoritesData>?) {
                logFileName(result.toString())
                // Only a non-empty list provides an id; otherwise the button is re-enabled and
                // nothing is submitted.
                if (result != null && result.data.count > 0) {
                    val favoritesId = result.data.list[0].id
                    submitFavorite(favoritesId, subjectId!!, title!!, defaultUserName!!, collected)
                } else {
                    findViewById<ImageView?>(R.id.web_comment_bar_collect).setEnabled(true)
                }
            }

            override fun failed(msg: String?) {
                logFileName(msg!!)
            }
        })
    }

    /**
     * 提交收藏或取消收藏
     */
    private fun submitFavorite(favoritesId: String?, subject: String, titleParam: String, createUser: String?, collected: Boolean) {
        // The request carries no add or remove flag; collected only decides the new selected state
        // and the toast once the code is 0.
        val paramMap: MutableMap<String, String?> = mutableMapOf(
            "favorites_id" to favoritesId,
            "subject_id" to subject,
            "type" to "0",
            "title" to titleParam,
            "user_id" to Cons.userInfo.id,
            "source" to "1"
        )
        // Callers pass defaultUserName, so the fallback applies only when null is passed.
        if (createUser != null) {
            paramMap["create_user"] = createUser
        } else {
            paramMap["create_user"] = "星禾官方"
        }

        val ds = JYHttpDS1()
        ds.addCollect(paramMap, object : JYHttpDS1.LorvirexCallBack<BaseResult<Int?>> {
            override fun Success(result: BaseResult<Int?>?) {
                logFileName(result.toString())
                if (result != null) {
                    val collectButton = findViewById<ImageView?>(R.id.web_comment_bar_collect)
                    collectButton.setEnabled(true)
                    // On code 0 the selection flips, for example from false to true with the
                    // "收藏成功" toast. Any other code shows the server message and keeps the state.
                    if (result.code == 0) {
                        // 更新收藏状态
                        collectButton.setSelected(!collected)
                        if (!collected) {
                            T.showToast(this@WebBarForVueActivity, "收藏成功")
                        } else {
                            T.showToast(this@WebBarForVueActivity, "取消收藏成功")
                        }
                    } else {
                        this@WebBarForVueActivity.showToast(result.msg)
                    }
                }
            }

            override fun failed(msg: String?) {
                logFileName(msg!!)
                findViewById<ImageView?>(R.id.web_comment_bar_collect).setEnabled(true)
            }
        })
    }

    /**
     * 处理分享按钮点击
     */
    private fun onShareClick(view: View) {
        // 记录点击分享事件
        if ("0" == linkedType) {
            // For the title "Soup" the event is "Article_details_page$Soup_Share"; if the share
            // info has not arrived, the title part is empty.
            JYUmOnlineStatistics.logEventWithParam(this, "Total", "RecipeDetailsPage", "Article_details_page$" + title + "_Share")
        } else {
            JYUmOnlineStatistics.logEventWithParam(this, "Total", "ArticleDetailsPage", "Article_details_page$" + title + "_Share")
        }

        // The share sheet opens only after prepareShare answers with code 0, using the fields
        // filled by loadShareInfo.
        val paramMap = HashMap<String, String>()
        paramMap["subject_id"] = subjectId!!
        paramMap["type"] = linkedType!!
        val ds = JYHttpDS1()
        ds.prepareShare(paramMap, object : JYHttpDS1.LorvirexCallBack<BaseResult<ShareData>> {
            override fun Success(result: BaseResult<ShareData>?) {
                logFileName(result.toString())
                if (result!!.code == 0) {
                    val activity = this@WebBarForVueActivity
                    startShareWithUrl(
                        title,
                        description,
                        targetUrl,
                        imageUrl,
                        object : UmShareListener {
                            override fun onComplete(share_MEDIA: SHARE_MEDIA) {
                                // The when has no else, so it covers every SHARE_MEDIA value:
                                // weixin maps to "1", weixincircle to "2" and qq to "3".
                                val postType = when (share_MEDIA) {
                                    SHARE_MEDIA.qq -> "3"
                                    SHARE_MEDIA.weixin -> "1"
                                    SHARE_MEDIA.weixincircle -> "2"
                                }
                                // Reports the completed share with the subject, linked type,
                                // platform code, title and user id.
                                Utils.postRequest(subjectId, linkedType, postType, title, Cons.userInfo.id)
                            }

                            override fun onError(share_MEDIA: SHARE_MEDIA) {
                                activity.showToast("系统没有找到可分享的程序，请安装")
                            }

                            override fun onCancel(share_MEDIA: SHARE_MEDIA) {
                            }
                        })
                }
            }

            override fun failed(msg: String) {
                this@WebBarForVueActivity.showToast("分享失败")
            }
        })
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard(editText: EditText) {
        // The field is made focusable and given focus before showSoftInput, which acts on a
        // focused view.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.isCursorVisible = true
        editText.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(editText, 0)
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard(editText: EditText) {
        // The text is cleared first, so a published comment does not remain in the field.
        editText.setText("")
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(editText.windowToken, 0)
    }


    /**
     * 处理评论栏点击
     */
    private fun onCommentBarClick(view: View) {
        // Swaps the plain bar for the edit row; after that, the global layout listener keeps the
        // edit row only while the keyboard height exceeds 200.
        findViewById<RelativeLayout>(R.id.web_comment_bar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.web_comment_bar_edit).visibility = View.VISIBLE

        val editText = findViewById<EditText>(R.id.web_comment_bar_edittext)
        showKeyboard(editText)
    }

    /**
     * 调用页面的 commentLocation 方法
     */
    private fun onImageClick(view: View) {
        // Calls the page's global commentLocation() function in the loaded document.
        webView!!.loadUrl("javascript:commentLocation()")
    }

    /**
     * 处理发布按钮点击
     */
    private fun onPublishClick(view: View) {
        // 获取 EditText 中的评论内容
        val commentText = findViewById<EditText>(R.id.web_comment_bar_edittext).text.toString().trim()

        // 提交评论，传递所有必要的参数
        submitComment(
            subjectId!!,
            commentText,
            title!!,
            defaultUserName!!
        )
    }

    /**
     * 处理返回按钮点击
     */
    private fun onBackClick(view: View) {
        // Same rule as the back key: page history first, then finish.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            finish()
        }
    }

    /**
     * 提交评论
     */
    private fun submitComment(linkedId: String, commentText: String, titleParam: String, createUser: String) {
        // Empty text shows a toast and no request is sent.
        if (commentText.isEmpty()) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // Comments use type "3", with the page's subject id as linked_id.
        val paramMap: MutableMap<String?, String?> = mutableMapOf(
            "type" to "3",
            "user_id" to Cons.userInfo.id,
            "source" to "1",
            "linked_id" to linkedId,
            "content" to commentText,
            "title" to titleParam,
            "create_user" to createUser
        )

        val ds = JYHttpDS1()
        ds.submitComment(
            paramMap,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<Boolean?>?> {
                override fun Success(result: BaseResult<Boolean?>?) {
                    // 清空 EditText 的内容
                    val editText =
                        findViewById<EditText>(R.id.web_comment_bar_edittext)
                    // Hides the keyboard and clears the field, which lets the layout listener
                    // restore the plain bar.
                    hideKeyboard(editText)
                    // 执行 JavaScript 方法以更新评论
                    webView!!.loadUrl("javascript:addcomment()")
                    // The reload runs right after addcomment() is queued; with LOAD_NO_CACHE, the
                    // page is fetched again from the network.
                    webView!!.reload()
                }

                override fun failed(msg: String?) {
                    this@WebBarForVueActivity.showToast(msg.toString())
                }
            })
    }
}
