package com.qualania.okhttp;

import com.bumptech.glide.load.engine.GlideException;

/** Load progress of an image view's image, in percent. */
public interface OnGlideImageViewListener {
    void onProgress(int percent, boolean isDone, GlideException exception);
}
