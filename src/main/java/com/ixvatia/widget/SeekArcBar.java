/*
 * Draws a round-capped arc track with a progress arc and a shadowed thumb, and turns presses and
 * drags into a clamped progress value. setProgress and touch handling both end in updateProgress,
 * which clamps, skips unchanged values, notifies the listener and redraws. onDraw reads mProgress,
 * mMin, mMax and mStatus afresh on each frame. mMax is the width of the range, not its top: the
 * top value is mMin + mMax.
 */
package com.ixvatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Water-heater temperature arc: a 270° arc open at the bottom whose progress runs from mMin to
 * mMin + mMax (30..75 ℃ on the heater page). Status 1 shows the progress and lets the user drag
 * it, status 0 shows it without dragging (modes with a fixed temperature), status 2 is the
 * powered-off look (grey, no progress). The listener hears a drag start, each change and the
 * release; getmProgress() is the temperature picked.
 */
public class SeekArcBar extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArcBar seekArcBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArcBar seekArcBar);

        void onStopTrackingTouch(SeekArcBar seekArcBar);
    }

    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at lower left (135°) and
     * ends at lower right (135 + 270 = 405, that is 45°), leaving the bottom quarter open.
     */
    public static final int START_ANGLE = 135;
    public static final int SWEEP_ANGLE = 270;
    public int mMin = 0;
    public int mMax = 100;
    public int mProgress = 0;
    public int mStatus = 1;
    /**
     * When false, a press within a quarter of the smaller side from the centre is ignored; when
     * true, a press anywhere starts a drag.
     */
    public boolean mTouchInside = true;
    public RectF mArcRect = new RectF();
    public Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArcBar(Context context) {
        this(context, null);
    }

    public SeekArcBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 6 * getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(width);
        mArcPaint.setColor(Color.parseColor("#DDDDDD"));
        // Copies the stroke style, round cap, width and grey colour; onDraw then sets the progress
        // colour on every frame.
        mProgressPaint.set(mArcPaint);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(width / 2, 0, 0, Color.GRAY);
    }

    public void setmMin(int min) {
        mMin = min;
        invalidate();
    }

    public void setmMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setmStatus(int status) {
        mStatus = status;
        invalidate();
    }

    public void setTouchInSide(boolean touchInside) {
        mTouchInside = touchInside;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }

    /** Sets the temperature shown, kept within mMin..mMin + mMax. */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public int getmProgress() {
        return mProgress;
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Example with mMin 30 and mMax 45: 80 becomes 75 and 10 becomes 30. An unchanged value
        // returns before the listener call or a redraw.
        progress = Math.max(mMin, Math.min(mMin + mMax, progress));
        if (progress == mProgress) return;
        mProgress = progress;
        if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inset of two stroke widths leaves room for the thumb, whose radius is 1.5 strokes,
        // plus its half-stroke shadow.
        float inset = mArcPaint.getStrokeWidth() * 2;
        float size = Math.min(getWidth(), getHeight()) - inset * 2;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mArcRect.set(left, top, left + size, top + size);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // mMax <= 0 would divide by zero below. Status 2 draws only the grey track; status 1 gets
        // one progress colour and status 0 another.
        if (mStatus == 2 || mMax <= 0) return;
        mProgressPaint.setColor(Color.parseColor(mStatus == 1 ? "#FF8A00" : "#FFB866"));
        // Example: mMin 30, mMax 45, progress 60 gives 270 × 30 / 45 = 180°, so the thumb sits at
        // 135 + 180 = 315°, upper right.
        float sweep = SWEEP_ANGLE * (mProgress - mMin) / (float) mMax;
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        float r = size / 2;
        canvas.drawCircle(mArcRect.centerX() + (float) (r * Math.cos(angle)), mArcRect.centerY() + (float) (r * Math.sin(angle)),
                mArcPaint.getStrokeWidth() * 1.5f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only status 1 with a valid range accepts touches. Returning false on ACTION_DOWN means
        // the rest of that gesture never reaches this view.
        if (mStatus != 1 || mMax <= 0) return false;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mTouchInside && Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 4f) return false;
                if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onStartTrackingTouch(this);
                // fall through: the press itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                // atan2 gives −180..180 with y pointing down; subtracting the start and adding 720
                // before % 360 gives the clockwise offset from the arc start, in 0..360. Straight
                // above the centre: −90 − 135 + 720 = 495, and 495 % 360 = 135, half the sweep, so
                // mMin 30 and mMax 45 give 30 + round(22.5) = 53. Straight below gives 315, inside
                // the open gap, so progress stays as it was.
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720) % 360;
                if (angle <= SWEEP_ANGLE) updateProgress(mMin + (int) Math.round(angle / SWEEP_ANGLE * mMax), true);
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires on release or cancel, pairing with the start call made on the press.
                if (mOnSeekArcChangeListener != null) mOnSeekArcChangeListener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }
}
