/*
 * A seek bar that draws its own gray track, an orange filled part, a bubble bitmap above the thumb
 * with the current value in seconds, and four fixed labels below the track. Progress steps map to
 * seconds in three uneven segments, shared by getmProgress and onDraw. Most positions come from
 * the thumb size, the bubble bitmap's height and the view width.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;

public class TimerSelectSeekBar extends AppCompatSeekBar {
    public Paint pointPaint;
    public Paint mProgressPaint;
    public Paint textPaint;
    public Paint mTopTextPaint;
    public Bitmap bm;
    /**
     * Used as the stroke width of both track lines and as an extra downward offset for the bubble
     * bitmap.
     */
    public int mSeekBarWidth = 4;

    public TimerSelectSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TimerSelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TimerSelectSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = getResources();
        int pointColor = res.getColor(R.color.progress_gray);
        int ProgressColor = res.getColor(R.color.holo_orange_custom);
        // Starting at step 0 makes the bubble read 30s.
        setProgress(0);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(pointColor);
        pointPaint.setStrokeWidth(mSeekBarWidth);

        pointPaint.setStyle(Paint.Style.STROKE);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(ProgressColor);
        mProgressPaint.setStrokeWidth(mSeekBarWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_A4));
        // The label paint is centre-aligned, so each drawText x below is the centre of its label.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(25);

        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(20);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setColor(ContextCompat.getColor(context, R.color.pb_text_corlor));
        initBitmap();
    }

    /**
     * The bubble bitmap's height sets the track's vertical position in onDraw, so a change to this
     * drawable moves the whole drawing.
     */
    private void initBitmap() {
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.huadongtiao);
    }

    /**
     * Maps progress to seconds in three segments, matching the bubble label. 0..6 gives 30..60 in
     * steps of 5. 7..10 gives 90..180 in steps of 30. Above 10 adds 60 per step, so 13 gives 360.
     */
    public int getmProgress() {
        if (getProgress() <= 6) {
            return (getProgress() + 6) * 5;
        } else if (getProgress() > 6 && getProgress() <= 10) {
            return (getProgress() - 6) * 30 + 60;
        } else {
            return (getProgress() - 10) * 60 + 180;
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thumb height plus 100 is added to the height spec to leave room for the bubble above
        // the track and the labels below it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + getThumb().getIntrinsicHeight() + 100);
    }
    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Despite its name this is the full thumb width; half of it, half * 0.5f, insets both ends
        // of the track so the thumb centre can reach each end.
        int half = getThumb().getIntrinsicWidth();
        // The track is drawn at half this height, below both the thumb and the bubble bitmap.
        // Integer division is used for the line's y value.
        int mSeekBarHeight = getThumb().getIntrinsicHeight() + bm.getHeight() + 11;
        canvas.drawLine(half * 0.5f, mSeekBarHeight / 2, getMeasuredWidth() - half * 0.5f, mSeekBarHeight / 2, pointPaint);  //底部灰色seekbar
        // The fill ends at the thumb centre, left inset + (width - thumb width) * progress / max.
        // For example, width 1000, thumb 40, progress 6 and max 13 give 20 + 960 * 6 / 13 ≈ 463.
        canvas.drawLine(half * 0.5f, mSeekBarHeight / 2, half * 0.5f + (getWidth() - half) * ((float) getProgress() / getMax()), mSeekBarHeight / 2, mProgressPaint);  //最上面的线为新填充式下面的颜色


        // Same three-segment mapping as getmProgress. Step 10 gives (10 - 6) * 30 + 60 = 180,
        // shown as "180s".
        int temp = getProgress();
        int mount;
        if (temp <= 6) {
            mount = (temp + 6) * 5;
        } else if (temp > 6 && temp <= 10) {
            mount = (temp - 6) * 30 + 60;
        } else {
            mount = (temp - 10) * 60 + 180;
        }
        // The value text is centred one pixel left of the thumb centre, in the top part of the
        // bubble.
        canvas.drawText(mount + "s", (half * 0.5f + +(getWidth() - half) * ((float) getProgress() / getMax())) - 1, bm.getHeight() / 2 + 5, mTopTextPaint);

        // The bitmap's left edge is half a thumb width left of the thumb centre, so it tracks the
        // thumb horizontally.
        canvas.drawBitmap(bm, (half * 0.5f + (getWidth() - half) * ((float) getProgress() / getMax())) - half * 0.5f,
                mSeekBarHeight / 2f - half * 0.5f + mSeekBarWidth, mProgressPaint);
        canvas.drawText("30s", half * 0.5f + 10, mSeekBarHeight / 2 + 60, textPaint);
        // The fractions equal 6/13 and 10/13, so with a max of 13 the "60s" and "3m" labels sit
        // under steps 6 and 10, where the mapping gives 60 and 180 seconds.
        canvas.drawText("60s", half * 0.5f + (getWidth() - half) * 0.46153846f - 5, mSeekBarHeight / 2 + 60, textPaint);
        canvas.drawText("3m", half * 0.5f + (getWidth() - half) * 0.7692308f - 5, mSeekBarHeight / 2 + 60, textPaint);
        canvas.drawText("6m", getWidth() - half + 13, mSeekBarHeight / 2 + 60, textPaint);
    }
}
