package com.qualania.okhttp;

import com.bumptech.glide.load.engine.GlideException;

/** Load progress of an image URL, in bytes. */
public interface OnProgressListener {
    void onProgress(String imageUrl, long bytesRead, long totalBytes, boolean isDone, GlideException exception);
}
