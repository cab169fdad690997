package com.qualania.listener;

import android.widget.ImageView;

/** Told when an image has been shown in view, or could not be loaded. */
public interface IImageLoaderListener {
    void onLoadComplete(String uri, ImageView view);

    void onLoadFailed(String uri, ImageView view, Exception failReason);
}
