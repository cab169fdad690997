/*
 * Gathers screen navigation in one place. Each Skip function builds an explicit Intent for one
 * activity, puts its arguments under AKConfig keys and starts it through startIntent. The
 * receiving activity must read each extra under the same key and with the same type.
 */
package kitchen.a.ak_oven.util

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList
import kitchen.a.ak_oven.AKAddDeviceActivity
import kitchen.a.ak_oven.AKCookingActivity
import kitchen.a.ak_oven.AkHomeActivity
import kitchen.a.ak_oven.MoreActivity
import kitchen.a.ak_oven.RecipeDetailActivity
import kitchen.a.ak_oven.model.BaseModel

class SkipUIManager {

    companion object {

        val FROM_SOURCE = "fromSource"

        /**
         * Uses startActivityForResult, so the result for this requestCode comes back to the
         * calling activity's onActivityResult.
         */
        fun startIntent(activity: AppCompatActivity, intent: Intent, requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }

        fun startIntent(activity: AppCompatActivity, intent: Intent) {
            activity.startActivity(intent)
        }

        /**
         * The receiver must read productID with getIntegerArrayListExtra, because it is stored
         * under DEVICE_ID as an integer list.
         */
        fun SkipAKHomeActivity(
            activity: AppCompatActivity,
            productID: ArrayList<Int>,
            deviceName: String,
            mac: String
        ) {
            val intent = Intent(activity, AkHomeActivity::class.java)
            intent.putIntegerArrayListExtra(AKConfig.DEVICE_ID, productID)
            intent.putExtra(AKConfig.DEVICE_NAME, deviceName)
            intent.putExtra(AKConfig.DEVICE_MAC, mac)
            startIntent(activity, intent)
        }

        fun SkipAKAddDeviceActivity(
            activity: AppCompatActivity,
            type: Int,
            mac: String
        ) {
            val intent = Intent(activity, AKAddDeviceActivity::class.java)
            intent.putExtra(AKConfig.DEVICE_TYPE, type)
            intent.putExtra(AKConfig.DEVICE_MAC, mac)
            startIntent(activity, intent)
        }

        /**
         * MoreActivity and RecipeDetailActivity both read the page address from the same WEB_URL
         * key.
         */
        fun SkipAKMoreActivity(
            activity: AppCompatActivity,
            url: String
        ) {
            val intent = Intent(activity, MoreActivity::class.java)
            intent.putExtra(AKConfig.WEB_URL, url)
            startIntent(activity, intent)
        }

        fun SkipAKRecipeDetailActivity(
            activity: AppCompatActivity,
            url: String
        ) {
            val intent = Intent(activity, RecipeDetailActivity::class.java)
            intent.putExtra(AKConfig.WEB_URL, url)
            startIntent(activity, intent)
        }

        fun SkipCookingActivity(
            activity: AppCompatActivity,
            baseModel: BaseModel,
            isDebugUnConnect: Boolean
        ) {
            val intent = Intent(activity, AKCookingActivity::class.java)
            // BaseModel must be Parcelable or Serializable for this putExtra overload to compile,
            // and the receiver gets an instance rebuilt from the extras rather than this same
            // object.
            intent.putExtra(AKConfig.BASE_MODEL, baseModel)
            intent.putExtra(AKConfig.IS_DEBUG_UNCONNECT, isDebugUnConnect)
            startIntent(activity, intent)
        }


    }

}
