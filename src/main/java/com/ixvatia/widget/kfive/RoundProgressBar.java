/*
 * Draws a ring-shaped progress indicator. onDraw first strokes a full circle in cricleColor, then
 * strokes an arc in cricleProgressColor over it, with the arc's sweep given by progress out of
 * max. setProgress clamps against the max in force at that moment, so set max first. setProgress
 * and setCricleProgressColor redraw through postInvalidate. setMax and setCricleColor only change
 * fields that the next draw reads.
 */
package com.ixvatia.widget.kfive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with progress / max, over a light background ring.
 */
public class RoundProgressBar extends View {
    public int max = 100;
    public int progress;
    public int cricleColor = 0xFFE6E6E6;
    public int cricleProgressColor = 0xFF4493D0;
    /**
     * Stroke width in pixels, also taken off the radius so the ring stays inside the view.
     */
    public float roundWidth = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is half the shorter side minus the stroke width. For example, a 100x80 view with
        // width 12 gives 40 - 12 = 28.
        float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth;
        // Views too small to hold the stroke draw nothing at all.
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(cricleProgressColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -90 degrees, which is 12 o'clock, and runs clockwise. Progress 25 of
        // 100 sweeps 90 degrees. A max of 0 is skipped because dividing by it would give an
        // infinite or NaN sweep.
        if (max > 0) canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max is stored as 0, which hides the arc.
        this.max = Math.max(0, max);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        // Clamped against the current max. With max 100, a value of 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        postInvalidate();
    }
}
