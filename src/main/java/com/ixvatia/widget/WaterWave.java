/*
 * Animates a phase value from 0 to 1 and redraws two filled sine waves at that phase, the rear one
 * a quarter wavelength ahead, optionally clipped to a centred circle. startAnim and cancel own the
 * animator. onDraw and drawWave share the one Path, and each resets it before use.
 */
package com.ixvatia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Water surface of the heater page: two sine waves over a filled body of water, in a circle or
 * filling the whole view (SQUARE). startAnim() sets the waves moving while the heater heats,
 * cancel() stops them.
 */
public class WaterWave extends View {
    public enum ShapeType {CIRCLE, SQUARE}

    public ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * Fraction of the height filled from the bottom, and wave height as a fraction of the height:
     * at 400 px, 0.5 puts the midline at 200 and 0.05 gives peaks 20 px either side.
     */
    public float waterLevel = 0.5f;
    public float amplitude = 0.05f;
    public float shift;
    public Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();
    public ValueAnimator animator;

    public WaterWave(Context context) {
        this(context, null);
    }

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setColor(Color.parseColor("#6642A5F5"));
        behindPaint.setColor(Color.parseColor("#3342A5F5"));
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void startAnim() {
        // Returns early so repeated calls don't stack a second animator.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Each 2 s cycle moves the waves one full wavelength; linear timing keeps the speed even
        // across the wrap from 1 back to 0.
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            shift = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting the phase leaves the surface at its resting position.
        shift = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer redraws a detached view.
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        if (shapeType == ShapeType.CIRCLE) {
            path.reset();
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            // The clip stays in force for both waves, so the Path can be reused for them
            // afterwards.
            canvas.clipPath(path);
        }
        drawWave(canvas, w, h, shift + 0.25f, behindPaint);
        drawWave(canvas, w, h, shift, frontPaint);
    }

    private void drawWave(Canvas canvas, int w, int h, float phase, Paint paint) {
        path.reset();
        float base = h * (1 - waterLevel);
        path.moveTo(0, h);
        // One sine period spans the width, with points every 4 px. For w = 402 the last point is
        // at 400, and the line to (w, h) closes the gap.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, base + (float) (amplitude * h * Math.sin(2 * Math.PI * (x / (float) w + phase))));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
