/*
 * Builds the page view for a ConvenientBanner: createView makes one center-cropped ImageView per
 * holder, and UpdateUI then loads it from the URL string.
 */
package com.ixvatia.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;

public class NetworkImageHolderView implements Holder<String> {
    public ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The placeholder is set first so a reused page shows no previous image while the new one
        // loads.
        imageView.setImageResource(R.drawable.posts_default);
        ImageLoader.getInstance().loadImageWithSize(context, data, imageView, R.drawable.posts_default, 6);
    }
}
