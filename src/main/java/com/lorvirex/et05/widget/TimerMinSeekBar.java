/*
 * Paints a temperature slider by hand over AppCompatSeekBar's progress handling: a gray track, a
 * colored line up to the thumb, a bitmap thumb with the current value in ℃ above it, and fixed min
 * and max labels below. The shown value is the progress shifted by mMinProgress, while the thumb's
 * x comes from progress divided by the max read in init. The setters call invalidate so the next
 * onDraw uses the new offset or labels.
 */
package com.lorvirex.et05.widget;

import android.content.Context;
import android.content.res.Resources;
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
    public Drawable mThumb;//进度条手柄图标
    public Paint linPaint;
    public Paint mProgressPaint;
    /**
     * Stroke width of both lines; onDraw also uses it to push the thumb bitmap down from the track
     * center.
     */
    public int mSeekBarWidth = 8;
    /**
     * Added to getProgress() for the shown and returned value only; it does not move the thumb.
     */
    public int mMinProgress = 0;
    /**
     * Replaced by getMax() in init and used as the divisor for the thumb position, so a later
     * setMax does not change it.
     */
    public int mMaxProgress = 90;
    /**
     * End labels drawn under the track; they are plain text and are not derived from the range or
     * the offset.
     */
    public String mMaxStr = "75℃";
    public String mMinStr = "1℃";
    public Paint textPaint, mTopTextPaint;
    public Bitmap bm;

    public TimerMinSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TimerMinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TimerMinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = getResources();
        int textColor = res.getColor(R.color.tosater_progress_gray);
        int gogessColor = res.getColor(R.color.tosater_holo_custom);

        mThumb = res.getDrawable(R.drawable.mtum_select);
        res.getColor(R.color.progress_gray);
        this.setThumb(mThumb); // 设置手柄
        mMaxProgress = this.getMax();
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        mProgressPaint.setColor(gogessColor);// 设置画笔颜色
        mProgressPaint.setStrokeWidth(mSeekBarWidth);// 设置画笔宽度
        mProgressPaint.setStyle(Paint.Style.STROKE);

        linPaint = new Paint();
        linPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        linPaint.setColor(textColor);// 设置画笔颜色
        linPaint.setStrokeWidth(mSeekBarWidth);// 设置画笔宽度
        linPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        textPaint.setColor(ContextCompat.getColor(context, R.color.tosater_bottomtext_color));// 设置画笔颜色
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(25);

        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(28);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setColor(ContextCompat.getColor(context, R.color.pb_text_corlor));// 设置画笔颜色
        mTopTextPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        mTopTextPaint.setDither(true);// 设置防抖动
        initBitmap();
    }

    /**
     * 初始化图片资源
     */
    private void initBitmap() {
        Bitmap bim = BitmapFactory.decodeResource(getResources(), R.drawable.pb_seekthum);
        bm = bim;
        if (bim != null) {
            bim.getWidth();
            bm.getHeight();
        }
    }

    // 获取最大值文本
    public String getmMaxStr() {
        return mMaxStr;
    }

    // 获取最小进度值
    public int getmMinProgress() {
        return mMinProgress;
    }

    // 获取最小值文本
    public String getmMinStr() {
        return mMinStr;
    }

    // 获取progress值（真实值）
    public int getmProgress() {
        // E.g. progress 20 with mMinProgress 30 returns 50.
        return this.getProgress() + mMinProgress;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        // The thumb drawable sets the margins: half its width pads both track ends, and half of
        // top (thumb height plus bitmap height plus 11) is the track's y.
        int left = (mThumb.getIntrinsicWidth());
        int top = (mThumb.getIntrinsicHeight()) + (bm.getHeight()) + 11;

        // super.onDraw is not called, so everything visible comes from these draw calls; this gray
        // line spans the full inner width.
        canvas.drawLine(4F + left * 0.5F, top * 0.5F, getMeasuredWidth() - (left * 0.5F) - 4, top * 0.5F, linPaint);
        // Width 600, thumb width 40, progress 45 of max 90: (600-40)*0.5 + 20 = 300.
        float progressX = (getWidth()-left)*((float) this.getProgress() / mMaxProgress) + left * 0.5F;//圆心位置
        canvas.drawLine(4F + left * 0.5F, top / 2, progressX - 4, top / 2, mProgressPaint);// 画进度条
        // Shown values up to 30 center the label 10 px right of the thumb center, higher ones 8 px
        // left of it.
        if (getmProgress() <= 30) {
            canvas.drawText(getmProgress() + "℃", 10 + progressX, bm.getHeight()/2 + 5, mTopTextPaint);
        }
        else {
            canvas.drawText(getmProgress() + "℃", progressX - 8,  bm.getHeight()/2 + 5, mTopTextPaint);
        }
        //手柄图标位置
        canvas.drawBitmap(bm, progressX - left * 0.5F, top / 2.0F - left * 0.5F + mSeekBarWidth, mProgressPaint);
        // Min label sits at the left track end and max label at the right end, 43 px below the
        // track.
        canvas.drawText(mMinStr, left * 0.5F + 4, top / 2 + 43, textPaint);
        canvas.drawText(mMaxStr, getWidth() - left / 2 - 4, top / 2 + 43, textPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + mThumb.getIntrinsicHeight() + 80);
    }

    public void setmMaxStr(String mMaxStr) {
        this.mMaxStr = mMaxStr;
        invalidate();
    }

    public void setmMinProgress(int mMinProgress) {
        this.mMinProgress = mMinProgress;
        invalidate();
    }

    public void setmMinStr(String mMinStr) {
        this.mMinStr = mMinStr;
        invalidate();
    }

}
