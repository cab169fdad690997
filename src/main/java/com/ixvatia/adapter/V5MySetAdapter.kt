package com.ixvatia.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorvirex.bribenex.R

class V5MySetAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.v5_my_set_fragment_item, menuTitles){

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.a(R.id.v5setItemText,item)
        // menuIcons is indexed by position, so it needs one entry per menuTitles entry, in the
        // same order.
        helper.c(R.id.v5setIconImg,menuIcons[helper.layoutPosition])
    }

}
