/*
 * Animates a turn of the picture in two halves and swaps the picture between them. A tap first
 * tells the listener, then runs toggleFlip. toggleFlip rotates the view edge-on about its Y axis,
 * flips isFlipped and sets the matching drawable, then rotates it back. isFlipping is set for the
 * whole turn and is read by the two drawable setters, so a picture given during a turn is only
 * stored, and the edge-on swap picks it up.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Water-quality picture that turns over on a tap: it turns edge-on, shows the other face
 * (the drawable from the layout, or the flipped drawable) and turns back. The listener hears the
 * tap, the start of the turn (the flipped drawable may still be changed then) and its end.
 */
public class FlipImageView extends AppCompatImageView implements View.OnClickListener {

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    /**
     * Length of the whole turn in ms; each half runs DURATION / 2 = 150 ms.
     */
    public static final long DURATION = 300;
    /**
     * Face shown while isFlipped is false; it starts as whatever drawable the layout set.
     */
    public Drawable drawable;
    public Drawable flippedDrawable;
    public boolean isFlipped;
    public boolean isFlipping;
    public OnFlipListener listener;

    public FlipImageView(Context context) {
        this(context, null);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super has applied the layout attributes, so it holds the layout's src, or
        // null if none was given.
        drawable = getDrawable();
        setOnClickListener(this);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
        // Shown at once only when that face is up and no turn is running; otherwise the edge-on
        // swap shows it later.
        if (isFlipped && !isFlipping) setImageDrawable(flippedDrawable);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (!isFlipped && !isFlipping) setImageDrawable(drawable);
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(this);
        toggleFlip();
    }

    /** Turns the picture over to its other face. */
    public void toggleFlip() {
        // A tap during a turn is ignored, so two turns never overlap and isFlipped changes once
        // per turn.
        if (isFlipping) return;
        isFlipping = true;
        if (listener != null) listener.onFlipStart(this);
        ObjectAnimator out = ObjectAnimator.ofFloat(this, "rotationY", 0f, 90f).setDuration(DURATION / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state flips only at the edge-on point, where neither face can be seen.
                isFlipped = !isFlipped;
                setImageDrawable(isFlipped ? flippedDrawable : drawable);
                // The second half starts at -90 rather than 90, so the new face comes in from the
                // far side and the two halves read as one turn.
                ObjectAnimator back = ObjectAnimator.ofFloat(FlipImageView.this, "rotationY", -90f, 0f).setDuration(DURATION / 2);
                back.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared only when the second half ends, so new taps and direct drawable
                        // changes wait for the whole turn.
                        isFlipping = false;
                        if (listener != null) listener.onFlipEnd(FlipImageView.this);
                    }
                });
                back.start();
            }
        });
        out.start();
    }
}
