/*
 * Minute-picking SeekBar from 0 to 90 that draws its own grey track, a coloured progress line, a
 * marker bitmap and a minute label above the marker, with fixed 1 m and 90 m labels below.
 * getmProgress treats 0 as 1 minute and moves the bar there, so 1 is the smallest value it
 * reports. init builds the thumb, range and paints that onDraw then uses.
 */
package com.lorvirex.toaster_35i6.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;

public class TimerMinSeekBar extends AppCompatSeekBar {

    public Paint linPaint; // 底层直线的画笔

    public int mSeekBarWidth = 8;

    public Paint mProgressPaint;

    public Paint textPaint; // seekBar上左右两侧与刻度对应的文字的画笔

    public Paint mTopTextPaint;

    public Drawable mThumb;

    // 最大的进度
    public int mMaxProgress = 90;

    public Bitmap bm;

    public TimerMinSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TimerMinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TimerMinSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    private void init(Context context, AttributeSet attrs, int defStyle) {
        getResources();
        int defColor = ContextCompat.getColor(context,R.color.tosater_progress_gray);
        int progressColor = ContextCompat.getColor(context,R.color.tosater_holo_custom);
        mThumb = ContextCompat.getDrawable(context,R.drawable.mtum_select);
        setThumb(mThumb);
        setMax(mMaxProgress);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(mSeekBarWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        linPaint = new Paint();
        linPaint.setAntiAlias(true);
        linPaint.setColor(defColor);
        linPaint.setStrokeWidth(mSeekBarWidth);
        linPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context,R.color.tosater_bottomtext_color));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(25);
        // progressBar上方的文字
        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(30);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setColor(getResources().getColor(R.color.pb_text_corlor));
        initBitmap();
    }

    private void initBitmap() {
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pb_seekthum);
    }
    /**
     * Returns the progress but raises 0 to 1 and writes it back with setProgress; since onDraw
     * calls this, reaching 0 redraws the bar at 1.
     */
    public int getmProgress() {
        int i = getProgress();
        if(i == 0){
            i = 1;
            setProgress(1);
        }
        return  i;
    }
    @Override
    public synchronized void onDraw(Canvas canvas) {
        int width = mThumb.getIntrinsicWidth();
        // Same layout as the temperature bar: the track's y is half of thumb height plus bitmap
        // height plus 11 extra pixels.
        int height = mThumb.getIntrinsicHeight()+bm.getHeight();
        height += 3;
        height += 8;
        float offset = width * 0.5f;


        // 绘制线性进度条的未到达的部分
        canvas.drawLine(offset, height *0.5f, getMeasuredWidth() - offset, height *0.5f, linPaint);
        // end maps progress over the width minus one thumb, shifted by half a thumb; width 500,
        // thumb 40 and progress 45 give 45/90*460+20 = 250.
        float end = ((float) getProgress() / mMaxProgress) * (getWidth() - width) + offset;
        // end comes from the raw progress before getmProgress lifts 0 to 1, so in that draw the
        // line and marker sit at 0 while the label reads 1 Min.
        canvas.drawLine(offset, height/2, end, height/2, mProgressPaint);

        // Only 1 uses the singular Min; every larger value gets Mins.
        if(getmProgress()<=1){
            canvas.drawText(getmProgress() + "Min", end - 6, bm.getHeight()/2+5, mTopTextPaint);
        }else{
            canvas.drawText(getmProgress() + "Mins", end - 6, bm.getHeight()/2+5, mTopTextPaint);
        }

        // The marker's left edge is half a thumb before end, so it centres on the progress point;
        // its top is half a thumb width above the track plus mSeekBarWidth.
        canvas.drawBitmap(bm,end-offset, (float) height *0.5f - offset + mSeekBarWidth, mProgressPaint);//seekbar，滑块的位置
        //底部文字
        canvas.drawText("1 m", offset, height / 2 + 40, textPaint);
        canvas.drawText("90 m", (getWidth() - width), height / 2 + 40, textPaint);


    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Enlarges the height spec value by thumb height plus 100 before the superclass measures,
        // leaving room for the labels above and below the track.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + mThumb.getIntrinsicHeight() + 100);
    }

}
