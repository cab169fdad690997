package com.ixvatia.application

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.toast.ToastUtils
import com.ixvatia.adapter.ImageAdapter
import com.ixvatia.adapter.OkHttpWXHttpAdapter
import com.ixvatia.model.MyModule
import com.ixvatia.model.RecipeDetailModule
import com.taobao.weex.InitConfig
import com.taobao.weex.WXSDKEngine
import lorvirex.com.akdevice.AkProviderNew

/**
 * Start-up of the app's own services once the user has consented: the Weex engine with the
 * app's image and HTTP adapters and its JS modules (MyModule as "myModule", RecipeDetailModule as
 * "recipeDetailModule"), the router and the toasts.
 */
class AppInitService {
    companion object {
        /** Initialises Weex once and registers the app's modules. */
        fun runWeexInit(app: Application) {
            if (!WXSDKEngine.isInitialized()) {
                WXSDKEngine.initialize(app, InitConfig.Builder()
                        .setImgAdapter(ImageAdapter())
                        .setHttpAdapter(OkHttpWXHttpAdapter())
                        .build())
            }
            WXSDKEngine.registerModule("myModule", MyModule::class.java)
            WXSDKEngine.registerModule("recipeDetailModule", RecipeDetailModule::class.java)
        }

        /** What LorvirexApplication.initApp starts besides the third-party SDKs, for a start that skipped it. */
        fun start(context: Context) {
            val app = context.applicationContext as Application
            ARouter.init(app)
            AkProviderNew.registerRoutes()
            ToastUtils.init(app)
            runWeexInit(app)
        }
    }
}
