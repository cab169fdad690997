/*
 * Renders a recipe detail page with Weex, using either a full bundle URL or a recipe id from the
 * launching intent, and closes with a toast when neither is given. Separately from that choice, it
 * subscribes to a LiveEventBus channel named by the device id. Each hex message received there is
 * forwarded to the rendered page as the global event mqttData.
 */
package com.lorvirex.fragment

import android.os.Bundle
import android.text.TextUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lorvirex.bribenex.R
import com.ixvatia.activity.WeexActivity
import com.ixvatia.util.Cons
import com.ixvatia.util.ConverUtils
import com.ixvatia.util.kotlin.logFileName
import com.ixvatia.util.kotlin.showToast
import com.taobao.weex.common.WXRenderStrategy

import java.util.HashMap

class WeexRecipeDetailActivity : WeexActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weex_recipe_detail)
        val recipeId = intent.getStringExtra(EXTRA_RECIPE_ID)
        val deviceChannelId = intent.getStringExtra(EXTRA_DEVICE_ID)
        val dcodes = intent.getStringExtra(EXTRA_DCODES)
        val url = intent.getStringExtra(EXTRA_URL)
        val fromNotification = intent.getStringExtra(EXTRA_FROM_NOTIFICATION)

        // 始终监听设备通道数据
        observeDeviceChannel(deviceChannelId)
        // 如果有URL，优先使用URL渲染
        if (url != null && !TextUtils.isEmpty(url)) {
            extraParams = HashMap()
            // The dcodes value is appended with &, so the given URL is expected to already carry a
            // query string.
            extraParams["bundleUrl"] = if (dcodes != null) "$url&dcodes=$dcodes" else url
            weexInstance.renderByUrl("com.example.smartcooking", url, extraParams, null, WXRenderStrategy.APPEND_ASYNC)
        } else if (recipeId != null) {
            // 否则使用recipeId渲染
            extraParams = HashMap()
            // For recipe 42 without dcodes this is BASE_URL followed by the RecipeDetail.js path
            // and ?recipeId=42.
            val bundleUrl = if (dcodes != null) {
                "${Cons.BASE_URL}/recipe/icook/weex/pages/recipedetail/RecipeDetail.js?recipeId=$recipeId&dcodes=$dcodes"
            } else {
                "${Cons.BASE_URL}/recipe/icook/weex/pages/recipedetail/RecipeDetail.js?recipeId=$recipeId"
            }
            weexInstance.renderByUrl("com.example.smartcooking", bundleUrl, extraParams, null, WXRenderStrategy.APPEND_ASYNC)
            extraParams["bundleUrl"] = bundleUrl
        } else {
            showToast("食谱ID不能为空")
            finish()
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    override fun onBundleReady(bundleType: String?, bundleUrl: String?) {
    }

    private fun observeDeviceChannel(deviceChannelId: String?) {
        deviceChannelId?.let {
            // The observer is tied to this activity's lifecycle, so delivery stops once the
            // activity is destroyed; a null device id subscribes to nothing.
            LiveEventBus.get(it, String::class.java).observe(this) { s -> onMqttData(s) }
        }
    }

    private fun onMqttData(s: String?) {
        if (s != null) {
            // Needs at least 28 characters or substring throws; the payload is everything after
            // them.
            val payload = s.substring(28)
            val byteArray = ConverUtils.hexStringToBytes(s)
            // The whole message is hex-decoded and re-split into one hex string per byte, and it
            // needs at least 12 bytes for the indexes below.
            val result = ConverUtils.bytesToHexList(byteArray, byteArray.size)
            val orderHighHex = result[10] as String
            val orderLowHex = result[11] as String
            // Bytes 10 and 11 are joined high then low, so entries 01 and 2A give order 012A.
            val order = orderHighHex + orderLowHex
            val map = HashMap<String, Any>()
            map["payload"] = payload
            map["order"] = order
            logFileName("recipeDetailActivity $map")
            weexInstance.fireGlobalEventCallback("mqttData", map)
        }
    }
}
