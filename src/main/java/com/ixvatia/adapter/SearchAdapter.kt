/*
 * Binds search keyword chips. An item whose is_recommend is "1" is drawn as hot, with a visible
 * icon, orange text, side margins and a hot background. Every other item resets those four
 * settings to the plain style, so a reused row keeps none of them.
 */
package com.ixvatia.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvirex.bribenex.R
import com.ixvatia.data.SearchInfo
import com.ixvatia.util.DisplayUtil

class SearchAdapter(layoutResId: Int, dataList: MutableList<SearchInfo>) :
    BaseQuickAdapter<SearchInfo, BaseViewHolder>(layoutResId, dataList) {
    override fun convert(helper: BaseViewHolder, item: SearchInfo) {
        helper.setText(R.id.name, item.keyword)
        val mConstrain = helper.getView<View>(R.id.item_seach_constrain) as ConstraintLayout

        // A null or any other value takes the plain style.
        if (item.is_recommend != null && item.is_recommend == "1") {
            val cnText = helper.getView<View>(R.id.name) as TextView

            val mIcon = helper.getView<View>(R.id.search_hot_icon) as ImageView
            mIcon.visibility = View.VISIBLE
            cnText.setTextColor(Color.parseColor("#FF794F"))

            val mLayoutParams: RelativeLayout.LayoutParams =
                cnText.layoutParams as RelativeLayout.LayoutParams
            // Converts 10dp on the left and 4dp on the right to pixels with DisplayUtil and edits
            // the existing layout params in place.
            mLayoutParams.setMargins(
                DisplayUtil.dp2px(cnText.context, 10f),
                0,
                DisplayUtil.dp2px(cnText.context, 4f),
                0
            )
            mConstrain.setBackgroundResource(R.drawable.item_search_hot_bg)
        } else {
            // Resets the background, icon, text colour and margins so a recycled hot row does not keep them.
            mConstrain.setBackgroundResource(R.drawable.item_search_bg)
            val cnText = helper.getView<View>(R.id.name) as TextView
            cnText.setTextColor(Color.parseColor("#666666"))
            (cnText.layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
            val mIcon = helper.getView<View>(R.id.search_hot_icon) as ImageView
            mIcon.visibility = View.GONE
        }
    }

    override fun setNewData(data: MutableList<SearchInfo>?) {
        // Only delegates to the parent's list replacement.
        super.setNewData(data)
    }

}
