/*
 * Keeps a clamped progress and a positive max, and on each draw paints a full light-grey ring,
 * then a clockwise arc from 12 o'clock covering progress/max of it. Setters lock on the view and
 * use postInvalidate, so they can be called off the main thread.
 */
package com.ixvatia.widget.healthpot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of the health pot's make screen: a grey ring and an arc of progress/max in the
 * progress colour.
 */
public class RoundProgressBar extends View {
    public int max = 100;
    public int progress;
    public int cricleProgressColor = Color.rgb(254, 135, 11);
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Non-positive values are ignored, so max stays above zero for the division in onDraw.
        if (max > 0) {
            this.max = max;
        }
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Clamped against the max at the time of the call.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 6 * getResources().getDisplayMetrics().density;
        // Inset by a full stroke, half of which lies outside r: at 200 px and density 2, a stroke
        // of 12 and r of 88 put the outer edge 94 px from the centre.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(230, 230, 230));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(cricleProgressColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // −90° is 12 o'clock; progress 25 of 100 gives 90°, reaching 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
