/*
 * Wraps two network calls: fetching an access token and uploading a cached cooking log. getToken
 * reports progress and outcome through AppKeyCallback, then stores the token in the HTTP headers
 * and on the shared AKitchenFactory.initKitchen. addCookingLog uploads the log as Base64 text
 * through that shared object's controller. On success it deletes both the cached .txt file and its
 * Realm record; on failure it leaves both untouched.
 */
package kitchen.a.ak_oven.api

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.io.File
import kitchen.a.ak_oven.AKitchenFactory
import kitchen.a.ak_oven.callback.AppKeyCallback
import kitchen.a.ak_oven.model.CookingLogCacheRealm
import kitchen.a.ak_oven.model.TokenModel
import kitchen.a.ak_oven.service.AkBleService
import kitchen.a.ak_oven.util.AKInitUtils
import kitchen.a.ak_oven.util.FileUtils
import kitchen.a.ak_oven.util.RealmOperationHelper

object NetApiUtils {
    fun getToken(cont: RxAppCompatActivity, mobile: String, machine_id: String, appKeyCallback: AppKeyCallback) {
        val apiController = ApiControllerImpl()
        apiController.getToken(mobile, machine_id, cont, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onSubscribe(d: Disposable) {
                appKeyCallback.onLoading()
            }

            override fun onSuccess(data: NetResponse<*>) {
                // Round-trips data through JSON because NetResponse<*> gives data no concrete
                // type; this turns whatever the response parsed into a TokenModel.
                val tokenModel = Gson().fromJson<TokenModel>(Gson().toJson(data.data), object : TypeToken<TokenModel>() {

                }.type)
                appKeyCallback.onSuccess(tokenModel.token)
                // The callback runs before the headers and appKey change, so code inside onSuccess
                // still sees the previous token.
                AKInitUtils.setHttpHeaders(tokenModel.token, cont)
                AKitchenFactory.initKitchen.appKey = tokenModel.token
            }

            override fun onFailure(errorEvent: String, message: String) {
                appKeyCallback.onFailure()
            }
        })
    }

    fun addCookingLog(cookingLog: String, cookingLogCache: CookingLogCacheRealm,realm: Realm?, rxAppCompatActivity: RxAppCompatActivity) {
        val aKitchen = AKitchenFactory.initKitchen
        val apiController = aKitchen.apiController
        var serialNumber: String? = null
        // Prefers the cache's own oven_no and falls back to AkBleService.serial_number only when
        // oven_no is empty.
        if (TextUtils.isEmpty(cookingLogCache.oven_no)) {
            if (!TextUtils.isEmpty(AkBleService.serial_number)) {
                serialNumber = AkBleService.serial_number
            } else {
                serialNumber = cookingLogCache.oven_no!!
            }
        } else {
            serialNumber = cookingLogCache.oven_no!!
        }
        // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so "abc" is
        // sent as "YWJj\n".
        val cookingLogBytes = cookingLog.toByteArray(charset("UTF-8"))
        val cookingLogBASE64 = Base64.encodeToString(cookingLogBytes, Base64.DEFAULT)
        // recipe_id must be a decimal integer string, or parseInt throws before any request is
        // made.
        apiController.cookingLog(serialNumber, cookingLogBASE64, Integer.parseInt(cookingLogCache.recipe_id), cookingLogCache.finished, rxAppCompatActivity, object : ControllerCallbackListener<NetResponse<*>> {
            override fun onSuccess(data: NetResponse<*>) {
                // The path is cachePath + fileName + ".txt" with no separator added, so cachePath
                // must already end with one.
                FileUtils.deleteFiles(File(aKitchen.cachePath + cookingLogCache.fileName + ".txt"))
                RealmOperationHelper.getInstance(realm).deleteByField(CookingLogCacheRealm::class.java, "fileName", cookingLogCache.fileName!!)
            }

            override fun onSubscribe(@NonNull d: Disposable) {

            }

            override fun onFailure(errorEvent: String, message: String) {

            }
        })
    }
}
