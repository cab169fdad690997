/*
 * Moves the header picture down as the page scrolls, so it rises at half the page's speed. Each
 * scroll change sets the header's translation from the new offset alone, so nothing builds up
 * between calls.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll view whose first content view (the header picture) moves at half the scroll speed, so
 * the page slides over it.
 */
public class ParallaxScrollView extends ScrollView {
    public static final float PARALLAX_FACTOR = 0.5f;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The header is the first child of the first child; when the scroll view is empty, its
        // content is not a ViewGroup, or it has no children, nothing moves.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            View header = ((ViewGroup) getChildAt(0)).getChildAt(0);
            // Example: scrolled 200 px, the header is shifted down 100 px, so on screen it has
            // risen only 100 px.
            header.setTranslationY(t * PARALLAX_FACTOR);
        }
    }
}
