/*
 * Draws a seek bar for choosing a time in seconds: a gray track, an orange progress segment, a
 * bitmap thumb with the current value above it, and fixed labels under the track. Progress steps
 * map to seconds non-linearly, at 5 s per step up to step 12 and 10 s per step after that. Both
 * getmProgress and the value text in onDraw use this mapping. onMeasure enlarges the requested
 * height so the text drawn above and below the track has room.
 */
package com.lorvirex.yz01.widget;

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
    public Paint progressPaint;
    public Paint trackPaint;
    public Paint labelPaint;
    public Paint valuePaint;
    /**
     * Stroke width for both track paints, and also the extra y offset of the thumb bitmap in
     * onDraw. Inside onDraw, a local with the same name holds the thumb drawable's width instead.
     */
    public int strokeWidth = 4;
    public Bitmap thumbBitmap;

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

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 14 sp at
        // scaledDensity 2.75 gives 38.5 + 0.5 = 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        Resources resources = getResources();
        //背景线与进度线的颜色
        int trackStartColor = resources.getColor(R.color.progress_gray);
        int trackEndColor =resources.getColor(R.color.holo_orange_custom);

        // Starts at step 0, which is 0 s.
        setProgress(0);
        //背景线画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackStartColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        //进度线画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(trackEndColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        //刻度数字画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(ContextCompat.getColor(context,R.color.text_A4));
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp2px(context,14));

        valuePaint=new Paint();
        valuePaint.setTextSize(sp2px(context,14));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(ContextCompat.getColor(context,R.color.pb_text_corlor));
        initBitmap();
    }

    private void initBitmap() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.huadongtiao);
    }

    public int getmProgress(){
        // Steps 0 to 12 cover 0 to 60 s at 5 s each, and every further step adds 10 s. For
        // example, step 24 gives (24 - 12) * 10 + 60 = 180 s, the 3m label, and step 42 gives 360
        // s, the 6m label.
        if(getProgress() <= 12){
            return getProgress() * 5;
        }else{
           return (getProgress() - 12) * 10 +60;
        }
    }
    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Here strokeWidth is the thumb drawable's width, and half of it is the inset at each end
        // of the track.
        int strokeWidth = getThumb().getIntrinsicWidth();
        // The track y is (bitmap height + thumb drawable height + 11) / 2 in integer arithmetic,
        // and the lines, the thumb bitmap and the labels are all placed relative to it.
        int thumHight = thumbBitmap.getHeight()+getThumb().getIntrinsicHeight();
        //绘制整条背景线
        canvas.drawLine(strokeWidth*0.5f, (thumHight+11)/2, getMeasuredWidth()-strokeWidth*0.5f, (thumHight+11)/2, trackPaint);
        //已有进度的线段
        float height = (float) (this.getWidth()-strokeWidth) *(getProgress()/ (float) this.getMax());
        float x = (strokeWidth*0.5f)+height ;
        canvas.drawLine(strokeWidth*0.5f, (thumHight+11)/2, x, (thumHight+11)/2, progressPaint);


        int mProgress = getProgress();
        int thumeTextr = 0;
        float xText = (float) (this.getWidth()-strokeWidth)*(getProgress()/(float)this.getMax())+ (strokeWidth * 0.5f);
        // Repeats the getmProgress mapping to build the value text; for example, step 6 shows
        // "30s".
        if(mProgress <= 12){
            thumeTextr = getProgress()*5;
        }else if(mProgress > 6){
            thumeTextr = (getProgress()-12) * 10 + 60;
        }
        canvas.drawText(thumeTextr+"s",xText-1,thumbBitmap.getHeight()/2+5,valuePaint);
        //自定义滑块
        canvas.drawBitmap(thumbBitmap,xText-(strokeWidth*0.5f),(thumHight+11)/2f-(strokeWidth/2f)+this.strokeWidth,progressPaint);
        //画刻度上的数字
        canvas.drawText("0s",(strokeWidth*0.5f)+10,(thumHight+11)/2+80,labelPaint);

        //60s、3m 刻度分别位于轨道的 12/43、24/43 处
        float x1_1 =(strokeWidth*0.5f)+(float) (this.getWidth()-strokeWidth) *0.27906978f;
        canvas.drawText("60s",x1_1-5,(thumHight+11)/2+80,labelPaint);

        float x1_2 =(strokeWidth*0.5f)+(float) (this.getWidth()-strokeWidth) *0.55813956f;
        canvas.drawText("3m",x1_2-5,(thumHight+11)/2+80,labelPaint);

        // The 6m label is placed from the right end of the usable width plus 35 px, not at a
        // fraction of the track.
        canvas.drawText("6m",this.getWidth()-strokeWidth+35,(thumHight+11)/2+80,labelPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Thumb height plus 100 is added to the height MeasureSpec value before the parent
        // measures, which raises the height the bar asks for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + getThumb().getIntrinsicHeight() + 100);
    }

}
