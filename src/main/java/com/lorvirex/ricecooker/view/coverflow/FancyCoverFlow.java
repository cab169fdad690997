/*
 * A Gallery that transforms each child as it lays it out. The constructor turns on static
 * transformations, so Gallery calls getChildStaticTransformation for every child. That method
 * derives a factor from the child's distance to the centre and uses it to fade, turn and shrink
 * the child. Negative spacing makes neighbouring covers overlap.
 */
package com.lorvirex.ricecooker.view.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow over Gallery: covers away from the centre are scaled down, faded and turned.
 */
public class FancyCoverFlow extends Gallery {
    public float unselectedAlpha = 0.5f;
    public float unselectedScale = 0.75f;
    public int maxRotation = 45;
    public Camera camera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
        setSpacing(-20);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // The factor is the distance to the centre in child widths, clamped to -1..1. A child one
        // full width left of centre gives 1; one half width right gives -0.5, which fades it to
        // alpha 0.75 and scales it to 0.875.
        float effect = Math.max(-1f, Math.min(1f, (center - childCenter) / (float) Math.max(1, child.getWidth())));
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * Math.abs(effect));
        Matrix m = t.getMatrix();
        camera.save();
        camera.rotateY(effect * maxRotation);
        camera.getMatrix(m);
        camera.restore();
        float scale = 1f - (1f - unselectedScale) * Math.abs(effect);
        m.postScale(scale, scale);
        float w = child.getWidth() / 2f, h = child.getHeight() / 2f;
        // The pre- and post-translations move the pivot of the turn and scale to the child's
        // centre instead of its top-left corner.
        m.preTranslate(-w, -h);
        m.postTranslate(w, h);
        return true;
    }
}
