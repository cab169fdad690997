package com.lorvirex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;

/**
 * Temperature bar of the blender dialogs. The layout gives max 10, and callers read
 * progress * 5 + 30, so 0..10 is 30..80 ℃. The picked value is drawn under the thumb and the two
 * end labels (setDrawText) under the ends of the track.
 */
public class NumberSeekBar extends AppCompatSeekBar {
    public Paint textPaint;
    public Paint valuePaint;
    public String startText = "";
    public String endText = "";
    public boolean istemp;
    public boolean isDIY;

    public NumberSeekBar(Context context) {
        super(context);
        init(context);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_A4));
        textPaint.setTextSize(12 * density);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.holo_orange_custom));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(14 * density);
    }

    /** Labels under the left and right ends of the track, e.g. "30℃" and "80℃". */
    public void setDrawText(String start, String end) {
        startText = start;
        endText = end;
        invalidate();
    }

    /** The value under the thumb is shown as a temperature (progress * 5 + 30 ℃). */
    public void setIstemp(boolean istemp) {
        this.istemp = istemp;
        invalidate();
    }

    /** Used by the DIY dialogs; the value is shown as a temperature there too. */
    public void setDIY(boolean DIY) {
        isDIY = DIY;
        invalidate();
    }

    /** Padding in dp; the bottom padding leaves room for the labels. */
    public void setMyPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (left * density) + getPaddingLeft(), (int) (top * density),
                (int) (right * density) + getPaddingRight(), (int) (bottom * density));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float baseY = getHeight() - getPaddingBottom() / 3f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startText, left, baseY, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endText, right, baseY, textPaint);
        if (istemp || isDIY) {
            float x = left + (right - left) * (getMax() == 0 ? 0f : (float) getProgress() / getMax());
            canvas.drawText((getProgress() * 5 + 30) + "℃", x, getHeight() - getPaddingBottom() * 2 / 3f + valuePaint.getTextSize() / 2, valuePaint);
        }
    }
}
