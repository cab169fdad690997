/*
 * Binds one search result to a two-column card: its name, an image sized from dimensions carried
 * in its address, the model name and a cook time. When the image address has at least two query
 * parameters, the card height is scaled to keep the source aspect ratio at column width. Otherwise
 * the height wraps the loaded image.
 */
package com.ixvatia.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualania.ImageLoader
import com.lorvirex.bribenex.R
import com.ixvatia.data.jsondata.SearchResultBean
import com.ixvatia.util.DisplayUtil

class FruitAdapter(layoutResId: Int, data: MutableList<SearchResultBean>) :
    BaseQuickAdapter<SearchResultBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchResultBean) {
        helper.setText(R.id.fruitname, item.name)
        val imageData = helper.getView<ImageView>(R.id.image_data)
        imageData.run {
            val layoutParams = layoutParams
            // Column width is half of what remains after taking 60dp off the screen width; if
            // getScreenWidth gives 1080 and dp2px gives 180, this is 450.
            val screenWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 60f)) / 2
            if (item.image_url != null) {
                // 图片地址参数中带有原图宽高
                val urlParts = item.image_url.split("?")
                // Needs a "?" followed by at least two "&"-separated parameters; the first is read
                // as the width, the second as the height.
                if (urlParts.size > 1 && urlParts[1].split(
                        "&"
                    ).size > 1
                ) {
                    val imgWidth = urlParts[1].split("&")[0]
                    val imgHeight = urlParts[1].split("&")[1]
                    // Drops the first three characters of each parameter, so "ab=800" yields
                    // "800"; digits are expected from the fourth character on.
                    val width = imgWidth.substring(3, imgWidth.length)
                    val height = imgHeight.substring(3, imgHeight.length)
                    layoutParams.width = screenWidth
                    // Scale is column width over source width; source 800x600 into a 450 column
                    // gives 0.5625 and a height of 337.
                    val gp = (screenWidth + 0f) / width.toInt()
                    val mheight = (height.toInt() * gp).toInt()
                    layoutParams.height = mheight
                    setLayoutParams(layoutParams)
                    ImageLoader.getInstance().loadImageWithSize(
                        helper.itemView.context,
                        item.image_url,
                        imageData,
                        R.drawable.home_content1,
                        20
                    )
                } else {
                    // Without size parameters only the width is fixed and the height wraps the
                    // image.
                    layoutParams.width = screenWidth
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    setLayoutParams(layoutParams)
                    ImageLoader.getInstance().loadImageWithSize(
                        helper.itemView.context,
                        item.image_url,
                        imageData,
                        R.drawable.home_content1,
                        20
                    )
                }
            }
        }
        item.product_model?.mname?.let {
            helper.setText(R.id.devname, it)
        }
        // A numeric time "15" shows as "15分钟"; text that does not parse as an integer is shown
        // unchanged.
        if (item.cook_time != null && item.cook_time != "") {
            var time = item.cook_time
            try {
                val mTime: Int = item.cook_time.toInt()
                val sb = StringBuffer()
                sb.append(mTime)
                sb.append("分钟")
                time = sb.toString()
                helper.setText(R.id.time, time)
            } catch (e: Exception) {
                helper.setText(R.id.time, item.cook_time)
            }

        }

    }
}
