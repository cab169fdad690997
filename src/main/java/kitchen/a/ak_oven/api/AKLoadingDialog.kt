/*
 * Builds, but does not show, an untitled loading dialog from the loading_dialog layout, with a
 * visible progress bar, an optional message line and, when asked, 80% window alpha; callers show
 * and dismiss the returned Dialog.
 */
package kitchen.a.ak_oven.api

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import kitchen.a.ak_oven.R

object AKLoadingDialog {
    /**
     * @param isAlpha 背景是否透明
     * @param msg     提示信息
     * @return Dialog
     */
    fun loadingDialog(context: Context, isAlpha: Boolean, msg: String): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (isAlpha) {
            // The window attributes are read, changed and written back, because changing alpha
            // alone does not update the window.
            val lp = dialog.window!!.attributes
            lp.alpha = 0.80f
            dialog.window!!.attributes = lp
        }
        val view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
        val layout = view.findViewById<LinearLayout>(R.id.ll_dialog)
        val proBar = view.findViewById<ProgressBar>(R.id.pb_progress_bar)
        proBar.visibility = View.VISIBLE
        val mTvLoading = view.findViewById<TextView>(R.id.tv_loading)
        //提示信息为空是时，隐藏控件
        if ("" == msg) {
            mTvLoading.visibility = View.GONE
        } else {
            mTvLoading.text = msg
        }
        dialog.setContentView(
            layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        return dialog
    }
}
