/*
 * Shows a short Toast with the given text in a single call.
 */
package kitchen.a.ak_oven.util

import android.content.Context
import android.widget.Toast

object AKToast {
    fun showToast(context: Context,content:String) = Toast.makeText(context, content, Toast.LENGTH_SHORT).show()//快捷Toast
}
