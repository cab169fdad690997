/*
 * Passes an integer status code together with the lifecycle-aware activity it concerns.
 */
package kitchen.a.ak_oven.callback

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

interface HomeCallback {
    fun onStatus(context: RxAppCompatActivity, eCode: Int)
}
