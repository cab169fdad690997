/*
 * Loads an image from a URL into an ImageView with Glide and center-crops it. The same placeholder
 * drawable is shown while loading and on error. A null url is accepted and also ends on that
 * placeholder.
 */
package kitchen.a.ak_oven.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kitchen.a.ak_oven.R

object AkGlide {
    fun loadImage(context: Context, url: String?, mImageView: ImageView) {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions()
                            .placeholder(R.mipmap.icon_img_placeholder)
                            .error(R.mipmap.icon_img_placeholder)
                            .centerCrop())
                    .into(mImageView)
    }
}
