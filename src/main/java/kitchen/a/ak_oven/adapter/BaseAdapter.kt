/*
 * Adds switchable placeholder views to a multi-type quick adapter. Each placeholder (empty,
 * network error, progress) is inflated once into a cached field and then set as the adapter's
 * empty view, so the last one set replaces the others.
 */
package kitchen.a.ak_oven.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import kitchen.a.ak_oven.R

abstract class BaseAdapter<T : MultiItemEntity, K : BaseViewHolder> : BaseMultiItemQuickAdapter<T, K> {
    private var viewProgress: View? = null
    private var viewNetError: View? = null
    private var viewEmpty: View? = null
    private var reloadCallback: ReloadCallback? = null
    /**
     * Assigned only on the first onAdapterNetError call. Reading either lateinit property before
     * then throws.
     */
    lateinit var netErrorViewHolder: NetErrorViewHolder
    lateinit var tvNetErrorReload: TextView

    constructor(data: List<T>) : super(data)

    constructor() : super(ArrayList())

    fun setReloadCallback(reloadCallback: ReloadCallback) {
        this.reloadCallback = reloadCallback
    }

    /**
     * Reuses the cached view after the first inflation, so repeated calls only swap the empty view
     * back.
     */
    fun onAdapterEmpty(context: Context) {
        if (viewEmpty == null) {
            viewEmpty = View.inflate(context, R.layout.layout_empty_view, null)
        }
        if (emptyView != null) {
            emptyView
        }
        emptyView = viewEmpty
    }

    interface ReloadCallback {
        fun onReload()
    }

    /**
     * The reload tap is forwarded to whatever callback is set at tap time, so setReloadCallback
     * may be called before or after this. With no callback set, the tap does nothing.
     */
    fun onAdapterNetError(context: Context) {
        if (viewNetError == null) {
            viewNetError = View.inflate(context, R.layout.layout_net_error_view, null)
            tvNetErrorReload = viewNetError!!.findViewById(R.id.tv_net_error_reload)
            netErrorViewHolder = NetErrorViewHolder(viewNetError!!)
            tvNetErrorReload.setOnClickListener {
                reloadCallback?.onReload()
            }
        }
        emptyView = viewNetError
        // Visibility is forced because the cached view is reused and may have been hidden in the
        // meantime.
        emptyView.visibility = View.VISIBLE
    }

    fun onAdapterProgress(context: Context) {
        if (viewProgress == null) {
            viewProgress = View.inflate(context, R.layout.layout_net_progress_view, null)
        }
        emptyView = viewProgress
    }

    /**
     * Shares viewProgress with onAdapterProgress, so whichever is called first inflates the view
     * both use.
     */
    fun onAdapterProgressDark(context: Context) {
        if (viewProgress == null) {
            viewProgress = View.inflate(context, R.layout.layout_net_progress_view, null)
        }
        emptyView = viewProgress
    }

    class NetErrorViewHolder(view: View)
}
