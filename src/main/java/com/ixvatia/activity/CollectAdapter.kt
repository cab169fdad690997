/*
 * Shows each favorite recipe in the item_menu_recipe row: it loads the recipe image, sets the name
 * and registers clicks on the content layout and the delete button.
 */
package com.ixvatia.activity

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualania.ImageLoader
import com.lorvirex.bribenex.R
import com.ixvatia.data.FavoritesRecipesBean

class CollectAdapter(dataList: List<FavoritesRecipesBean.ListBean>? = null) :
    BaseQuickAdapter<FavoritesRecipesBean.ListBean, BaseViewHolder>(
        R.layout.item_menu_recipe,
        dataList
    ) {

    override fun convert(helper: BaseViewHolder, item: FavoritesRecipesBean.ListBean) {
        val image = helper.getView<ImageView>(R.id.iv_pic)
        // Loads item.image_url into iv_pic, with home_content1 as the placeholder drawable; the
        // final 10 is passed unchanged to loadImageWithSize.
        ImageLoader.getInstance().loadImageWithSize(mContext, item.image_url, image, R.drawable.home_content1,10)
        helper.setText(R.id.tv_text_first, item.name)
        helper.addOnClickListener(R.id.layout_content)
        helper.addOnClickListener(R.id.btn_delete)
    }
}
