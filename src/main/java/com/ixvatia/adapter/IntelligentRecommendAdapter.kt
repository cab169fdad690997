/*
 * Binds recommendation items to cards showing the item name and its image, loaded through
 * ImageLoader. Replacing the list through setNewData also triggers a full refresh.
 */
package com.ixvatia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualania.ImageLoader
import com.lorvirex.bribenex.R
import com.ixvatia.data.IntelligentRecommendBean

class IntelligentRecommendAdapter(layoutResId:Int, data:MutableList<IntelligentRecommendBean>) :
    BaseQuickAdapter<IntelligentRecommendBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, bean: IntelligentRecommendBean?) {
        // Nothing is bound when the holder is null; a null bean leaves the name empty and passes a
        // null image address.
        if (holder != null) {
            val ivPhoto = holder.getView<View>(R.id.intelligent_recommend_iv) as ImageView
            val tvName = holder.getView<View>(R.id.intelligent_recommend_tv) as TextView
            tvName.text = bean?.iteminfo?.name
            ImageLoader.getInstance().loadImageWithSize(
                holder.itemView.context,
                bean?.iteminfo?.imageUrl,
                ivPhoto,
                R.drawable.home_content1,
                20
            )
        }
    }


    override fun setNewData(data: MutableList<IntelligentRecommendBean>?) {
        super.setNewData(data)
        // Requests a full redraw of every row after the parent replaces the list.
        notifyDataSetChanged()
    }

}
