package com.qualania.listener;

import android.graphics.drawable.Drawable;

/** Receives a drawable loaded in the background. */
public interface IGetDrawableListener {
    void onDrawable(Drawable drawable);
}
