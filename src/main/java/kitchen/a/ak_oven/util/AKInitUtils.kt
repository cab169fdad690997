/*
 * Sets up app-wide resources from an activity: the cache directory, the Realm database, the OkGo
 * HTTP client with common headers, and copies of the bundled step videos. initCache stores
 * cachePath on AKitchenFactory.initKitchen, and initVideo reads it, so initCache must run first.
 * initNet assigns the private okGo field that setHttpHeaders uses, so calling setHttpHeaders
 * before initNet throws UninitializedPropertyAccessException. The remaining helpers wrap the
 * default SharedPreferences and supply the device details sent as headers.
 */
package kitchen.a.ak_oven.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.R

import okhttp3.OkHttpClient

object AKInitUtils {
    /**
     * 初始化OkGo
     */
    private lateinit var okGo: OkGo

    /**
     * The grant result arrives in the subscribe callback, so the returned Boolean is true only if
     * that callback ran before the method returned. onResult always receives the real result,
     * which is true only when both storage permissions are granted.
     */
    fun initVideo(context: RxAppCompatActivity, onResult: (Boolean) -> Unit = {}): Boolean {
        //把assets目录下的文件拷贝到手机目录下
        var mIsCanOpen = false
        val aKitchen = AKitchenFactory.initKitchen


        RxPermissions(context).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")?.subscribe { aBoolean: Boolean ->
            if (aBoolean) {
                // cachePath ends with a separator (see initCache), so appending "step/" gives the
                // step subfolder directly.
                val file = File(aKitchen.cachePath)
                if (!file.exists()) {
                    // mkdir creates only the last folder level, so the parent must already exist.
                    file.mkdir()
                }

                val step = File(aKitchen.cachePath + "step/")
                if (!step.exists()) {
                    step.mkdir()
                }

                val readerBook = AssetsCopyTOSDcard(context.applicationContext)
                readerBook.AssetToSD("step/step_default1.mp4", aKitchen.cachePath + "/step/step_default1.mp4")
                readerBook.AssetToSD("step/lorvirex_conn_guideak_ic1.mp4", aKitchen.cachePath + "/step/lorvirex_conn_guideak_ic1.mp4")
                readerBook.AssetToSD("step/lorvirex_conn_guideak_ic81_1.mp4", aKitchen.cachePath + "/step/lorvirex_conn_guideak_ic81_1.mp4")
                readerBook.AssetToSD("step/lorvirex_conn_guideak_a1.mp4", aKitchen.cachePath + "/step/lorvirex_conn_guideak_a1.mp4")
                readerBook.AssetToSD("step/lorvirex_conn_guideak_a8.mp4", aKitchen.cachePath + "/step/lorvirex_conn_guideak_a8.mp4")
                readerBook.AssetToSD("step/oven_pause_tip_ic.mp4", aKitchen.cachePath + "/step/oven_pause_tip_ic.mp4")
                readerBook.AssetToSD("step/oven_pause_tip_cj.mp4", aKitchen.cachePath + "/step/oven_pause_tip_cj.mp4")
            } else {
                // On denial nothing is copied and the user sees the permission message; mIsCanOpen
                // and onResult then get false.
                AKToast.showToast(context, context.getString(R.string.permission_msg))
            }
            mIsCanOpen = aBoolean
            onResult(aBoolean)
        }
        return mIsCanOpen
    }

    /**
     * 初始化数据库
     */
    fun initRealm(context: RxAppCompatActivity) {
        Realm.init(context.application)
        // If the schema changes and no migration is given, the file is deleted and rebuilt instead
        // of throwing.
        val config = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().name("ak_oven.realm")
                .schemaVersion(1L).build()

        Realm.setDefaultConfiguration(config)
        // A Realm instance is tied to the thread that opened it, so this stored instance must only
        // be used on the calling thread.
        AKitchenFactory.initKitchen.REALM_INSTANCE = Realm.getInstance(config)
    }

    /**
     * 获取默认sp
     * @return PreferenceManager supply SharedPreference
     */
    fun getDefaultSp(context: Context):SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)


     fun appVersionName(context: RxAppCompatActivity): String {
        var mPackageInfo: PackageInfo?
        try {
            mPackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: Exception) {
            e.printStackTrace();
            mPackageInfo = null
        }
        // Returns the literal text "null" when the package lookup fails.
        return mPackageInfo?.versionName?:"null"
    }

    /**
     * 获得系统版本
     */
    fun getSdkVersion(): String = Build.VERSION.RELEASE

    /**
     * 获得设备品牌
     */
    fun getDeviceModel(): String = Build.BRAND

    /**
     * 获得设备型号
     */
    fun getDeviceInfoModel(): String = Build.MODEL

    /**
     * 保存信息
     */
    fun setKey(key:String,value:String,context: Context) {
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        getDefaultSp(context).edit().putString(key , value).commit()
    }

    /**
     * Returns an empty string when the key has never been saved.
     */
    fun getKey(key:String,value: String,context: Context):String = getDefaultSp(context).getString(key, "")!!

    /***
     * 设置http请求头
     */
    fun setHttpHeaders(appkey: String,context: RxAppCompatActivity) {
        val httpHeaders = HttpHeaders()
        httpHeaders.put("Accept", "application/json")
        httpHeaders.put("Content-Type", "application/json")
        //设置登陆后 api 密钥
        if(appkey.isNotEmpty()) {
            httpHeaders.put("Authorization", "Bearer $appkey")
        }else{
            // An empty Authorization header is still sent, so the key is present even when no
            // login key is known.
            httpHeaders.put("Authorization", "")
        }
        //设置系统名称
        httpHeaders.put("DeviceSystemName", "android")
        //设置系统版本
        httpHeaders.put("DeviceSystemVersion", getSdkVersion())
        //设置设备品牌
        httpHeaders.put("DeviceModel", getDeviceModel())
        //设备型号
        httpHeaders.put("DeviceInfoModel", getDeviceInfoModel())
        //设备语言
        httpHeaders.put("DeviceLocalizeLanguage", "")
        //app版本号
        httpHeaders.put("AppVersion", appVersionName(context))
       //设置公共请求头
        this.okGo.addCommonHeaders(httpHeaders)
    }

    /**
     * 初始化网络
     */
    fun initNet(context: RxAppCompatActivity, appkey: String) {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")     //log打印
        // The interceptor is attached, but with level NONE it prints nothing.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE)
        //打印的等级
        loggingInterceptor.setColorLevel(Level.INFO)
        //打印的拦截器
        builder.addInterceptor(loggingInterceptor)
        // Timeouts are 10 s for reads and connecting, and 60 s for writes.
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS)
        // Cookies are kept in a database store, so they persist across app restarts.
        builder.cookieJar(CookieJarImpl(DBCookieStore(context)))
        // The client is built before the headers are set, because setHttpHeaders adds them to this
        // okGo instance.
        this.okGo = OkGo.getInstance().init(context.application).setOkHttpClient(builder.build())
        setHttpHeaders(appkey,context)
    }

    fun initCache(cont: Context) {
        val initKitchen = AKitchenFactory.initKitchen
        var cacheDir: File
        // Internal cacheDir is chosen only when external storage is both unmounted and removable.
        // Non-removable but unmounted storage still takes the external branch, where a null
        // externalCacheDir makes the !! throw NullPointerException.
        cacheDir = if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) {
            cont.cacheDir
        } else {
            cont.externalCacheDir!!
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // The trailing separator lets callers append file and folder names directly.
        initKitchen.cachePath = cacheDir.path + File.separator


    }





}
