/*
 * Draws a circular slider and maps touches on it to an integer progress. onDraw paints the
 * background arc, then the progress arc, then a round thumb at its end. A touch is turned into an
 * angle by updateOnTouch, then clamped and stored by updateProgress, which notifies the listener
 * and redraws. setProgress takes the same path with fromUser false, so listeners can tell drags
 * from code.
 */
package com.lorvirex.hurom.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Arc slider of the juicer's DIY screen. Progress runs 0..max (19 steps of 5 rpm, 20 to 115 rpm)
 * along a 300-degree arc that opens at the bottom; the thumb follows a touch on the arc.
 */
public class SeekArc extends View {
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    public int mMax = 19;
    public int mProgress;
    public int mStartAngle = 30;
    public int mSweepAngle = 300;
    public boolean mClockwise = true;
    public int mArcColor = 0xFFDDDDDD;
    public int mProgressColor = 0xFFFD9C2D;
    public OnSeekArcChangeListener mOnSeekArcChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SeekArc(Context context) {
        super(context);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 16;
        // The radius leaves twice the stroke free on each side so the thumb, whose radius equals
        // the stroke, stays inside the view. A view too small for that draws nothing.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        // 0 degrees of the arc is the bottom of the circle (canvas angle 90).
        float start = 90 + (mClockwise ? mStartAngle : -mStartAngle);
        float sweep = mClockwise ? mSweepAngle : -mSweepAngle;
        // This is the share of the sweep for the current progress: progress 10 of 19 on a
        // 300-degree sweep gives about 157.9 degrees. Math.max keeps a max of 0 from dividing by
        // zero.
        float done = sweep * mProgress / Math.max(1, mMax);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(mArcColor);
        canvas.drawArc(rect, start, sweep, false, paint);
        paint.setColor(mProgressColor);
        canvas.drawArc(rect, start, done, false, paint);
        double a = Math.toRadians(start + done);
        paint.setStyle(Paint.Style.FILL);
        // The thumb centre is the point on the circle at the end of the progress arc, filled in
        // the progress colour.
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), stroke, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onStartTrackingTouch(this);
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onStopTrackingTouch(this);
                break;
        }
        // The event is always consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        double x = event.getX() - getWidth() / 2f, y = event.getY() - getHeight() / 2f;
        // With y pointing down, atan2 grows clockwise on screen. Subtracting 90 makes 0 the bottom
        // of the circle, matching onDraw.
        double angle = Math.toDegrees(Math.atan2(y, x)) - 90; // 0 at the bottom, clockwise
        if (!mClockwise) angle = -angle;
        // The angle is normalised to 0..360 before the start offset is removed. For a touch
        // straight up: -90 minus 90 is -180, normalised 180, minus 30 is 150, so progress is
        // round(150 × 19 / 300) = round(9.5) = 10. Touches in the gap of 30 degrees on each side
        // of the bottom are ignored.
        angle = ((angle % 360) + 360) % 360 - mStartAngle;
        if (angle < 0 || angle > mSweepAngle) return;
        updateProgress((int) Math.round(angle * mMax / mSweepAngle), true);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Out-of-range values from setProgress are clamped to 0..mMax, and the listener receives
        // the clamped value.
        progress = Math.max(0, Math.min(progress, mMax));
        mProgress = progress;
        if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        // mProgress is left as it is and is only clamped on the next updateProgress.
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setClockwise(boolean isClockwise) {
        mClockwise = isClockwise;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        mOnSeekArcChangeListener = l;
    }
}
