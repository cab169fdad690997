package com.lorvirex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;

/**
 * Stir-speed bar of the blender dialogs: one mark per step of the bar (max from the layout, so
 * max 7 is eight gears), the gear number under each mark. Callers send getNowMarkItem() + 1.
 */
public class SeekBarWithMark extends AppCompatSeekBar {
    public Paint markPaint;
    public Paint textPaint;

    public SeekBarWithMark(Context context) {
        super(context);
        init(context);
    }

    public SeekBarWithMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarWithMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(ContextCompat.getColor(context, R.color.progress_gray));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_A4));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /** Moves the thumb to mark {@code item} (0-based). */
    public void selectMarkItem(int item) {
        setProgress(item);
    }

    /** The 0-based mark the thumb is on. */
    public int getNowMarkItem() {
        return getProgress();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float trackY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i <= getMax(); i++) {
            float x = left + (right - left) * (getMax() == 0 ? 0f : (float) i / getMax());
            canvas.drawCircle(x, trackY, radius, markPaint);
            canvas.drawText(String.valueOf(i + 1), x, getHeight() - textPaint.getTextSize() / 3, textPaint);
        }
        super.onDraw(canvas);
    }
}
