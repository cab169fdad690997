package com.qualania.listener;

import android.graphics.Bitmap;

/** Receives a bitmap loaded in the background. */
public interface IGetBitmapListener {
    void onBitmap(Bitmap bitmap);
}
