/*
 * Draws a seek bar by hand: a grey track, an orange segment up to the current point, a slider
 * bitmap with the current time in seconds above it, and fixed scale labels below. Every
 * constructor calls init, which builds the four paints and decodes the bitmap once; onDraw reads
 * those fields on each frame and never calls super.onDraw, so only what it paints is shown.
 * getmProgress and onDraw turn the raw progress into seconds by the same two-slope rule. onMeasure
 * adds height so the labels under the track fit.
 */
package com.lorvirex.yj08.widget;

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

public class StirTimerSelectSeekBar extends AppCompatSeekBar {
    public Paint progressPaint;
    public Paint trackPaint;
    public Paint valuePaint;
    public Paint scalePaint;
    public Bitmap sliderBitmap;
    /**
     * init reads this for the width of both line paints, and onDraw reads it to shift the bitmap
     * down; changing it after construction moves the bitmap but leaves the line widths unchanged.
     */
    public int strokeWidth  = 4;



    public StirTimerSelectSeekBar(Context context) {
        super(context);
        init(context,null,0);
    }

    public StirTimerSelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public StirTimerSelectSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle);
    }

    /**
     * Multiplies by the font density and adds 0.5 before truncating, so positive values round to
     * the nearest pixel: 14 sp at a scaled density of 3.0 gives 42.5, then 42.
     */
    public static int sp2px(Context context, float spVal) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * density + 0.5f);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        Resources res = getResources();
        int trackColor = res.getColor(R.color.progress_gray);
        int progressColor = res.getColor(R.color.holo_orange_custom);
        // Starts at progress 0, which getmProgress reports as 5 seconds.
        setProgress(0);
        //画道轨
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        //当前滑过的经轨画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        //画刻度
        scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(ContextCompat.getColor(context, R.color.text_A4));
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setTextAlign(Paint.Align.CENTER);
        scalePaint.setTextSize(sp2px(context, 14));
        //显示当前进度
        valuePaint = new Paint();
        valuePaint.setTextSize(sp2px(context, 14));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.pb_text_corlor));

        initBitmap();
    }

    private void initBitmap(){
        // BitmapFactory returns null when it cannot decode the resource, and onDraw reads this
        // bitmap's height without a check, so the drawable must exist and decode.
        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.huadongtiao);
    }

    /**
     * Progress 0–11 steps by 5 s and from 12 up by 10 s: 0 gives 5, 11 gives 60, 24 gives 180.
     * onDraw repeats this mapping, so change both together.
     */
    public int getmProgress(){
        int timer = 0;
        // Progress 11 and 12 both give 60, so two neighbouring steps show the same time.
        if(getProgress() < 12){
            timer = 5 + getProgress() * 5;
        }else{
            timer = 60 + (getProgress() - 12) * 10;
        }
        return timer;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int thumb_w = getThumb().getIntrinsicWidth();
        // Height of the band the track sits in; the track is drawn at half of it with integer
        // division, so an odd total drops half a pixel.
        int thumb_h = getThumb().getIntrinsicHeight() + sliderBitmap.getHeight()+11;
        float x;
        //道轨
        canvas.drawLine(0.5f * thumb_w, thumb_h / 2, getMeasuredWidth() - 0.5f * thumb_w, thumb_h / 2, trackPaint);
        //滑动过的道轨
        float x1 = 0.5f * thumb_w + (getWidth()-thumb_w) * ((float)getProgress() / getMax());
        canvas.drawLine(0.5f * thumb_w, thumb_h / 2, x1, thumb_h / 2, progressPaint);
        //当前进度的位置
        int mprogress = getProgress();
        float valueX = 0.5f * thumb_w + ((getWidth()-thumb_w)*((float)getProgress()/getMax()));
        int timer = 0;
        if(mprogress < 12){
            timer = 5 + getProgress() * 5;
        }else if(mprogress > 6){
            timer = 60 + (getProgress() - 12) * 10;
        }
        // The text is centred, moved one pixel left, and its baseline depends on the bitmap height
        // rather than on the track position.
        canvas.drawText(timer+"s",valueX - 1 ,5+sliderBitmap.getHeight()/2,valuePaint);
        // The bitmap's left edge is half a thumb width left of the value point, so a bitmap one
        // thumb wide is centred on it.
        canvas.drawBitmap(sliderBitmap,valueX-0.5f * thumb_w,thumb_h/2.0f-0.5f * thumb_w+strokeWidth,progressPaint);
        //刻度
        x = 0.5f*thumb_w + 10;
        canvas.drawText("5s", x, thumb_h/2 + 80, scalePaint);  //中心点
        // These label positions are fixed fractions of the usable width and do not read getMax(),
        // so changing the maximum moves the thumb but not the labels.
        x = 0.5f*thumb_w + (getWidth()-thumb_w)*0.27906978f - 5;
        canvas.drawText("60s", x, thumb_h/2 + 80, scalePaint);  //中心点
        x = 0.5f*thumb_w + (getWidth()-thumb_w)*0.55813956f - 5;
        canvas.drawText("3m", x, thumb_h / 2 + 80, scalePaint);
        // This label is placed by a fixed offset from the right edge rather than by a fraction.
        canvas.drawText("6m", getWidth()-thumb_w+35, thumb_h / 2 + 80, scalePaint);  //中心点
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding to the packed MeasureSpec raises its size part and leaves the mode bits alone
        // while the sum stays within the size field, which adds one thumb height plus 100 pixels
        // for the labels.
        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec + getThumb().getIntrinsicHeight() + 100);
    }
}
