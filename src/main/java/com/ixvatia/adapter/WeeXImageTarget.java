/*
 * Glide target that receives a decoded Bitmap and puts it into a given ImageView. The strategy and
 * URL are stored on the instance, while onResourceReady uses only the image view.
 */
package com.ixvatia.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.weex.common.WXImageStrategy;

public class WeeXImageTarget extends SimpleTarget<Bitmap> {

    public WXImageStrategy strategy;

    public String imageUrl;

    public ImageView imageView;

    public WeeXImageTarget(WXImageStrategy strategy, String imageUrl, ImageView imageView) {
        this.strategy = strategy;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Glide calls this on the main thread once the bitmap is ready, so the view can be updated
        // directly.
        imageView.setImageBitmap(resource);
    }
}
