/*
 * Temperature SeekBar with positions 0 to 30, where 0 to 3 mean OFF and 4 to 30 map to 90 to 220
 * degrees in 5-degree steps. init sets up the thumb, range and paints. onDraw draws a grey track,
 * a coloured segment from the start dot to the current position, a marker bitmap with the
 * temperature or OFF above it, and fixed labels below. getmProgress and setmProgress convert
 * between positions and degrees, and onDraw snaps positions below the start back to 0.
 */
package com.lorvirex.toaster_35i6.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lorvirex.bribenex.R;

/**
 * 自定义温度的的进度条
 */
public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * 起始位置
     */
    public int mStartPosition = 4;
    // 画自定义的圆点
    public Paint mCirclePointPaint;
    // 整个进度条的的画笔
    public Paint mDefPaint;
    // 可变进度的画笔
    public Paint mProgressPaint;
    // seekBar上左右两侧与刻度对应的文字的画笔
    public Paint mTextPaint;
    //顶部的文字
    public Paint mTopTextPaint;
    public int mSeekBarWidth = 8;
    // 滑块本身
    public Drawable mThumb;
    // 最大的进度
    public int mMaxProgress = 30;

    public Bitmap bm;

    public CustomSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final Resources res = getResources();
        int defColor = res.getColor(R.color.tosater_progress_gray);
        int progressColor = res.getColor(R.color.tosater_holo_custom);
        mThumb = res.getDrawable(R.drawable.mtum_select);
        // 重新设置滑块
        setThumb(mThumb);
        setMax(mMaxProgress);
        // The start position here is the default 4, because the styled attribute below is read
        // only afterwards.
        setProgress(mStartPosition);
        // 设置滑块显示
        mThumb.setCallback(this);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.d0, defStyle, 0);

        // Overrides the start position used to draw the dot and the coloured segment;
        // getmProgress, setmProgress and the dot colour test still use a literal 4.
        mStartPosition = a.getInt(1, mStartPosition);

        a.recycle();
        // progressBar上方的文字
        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(30);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setColor(getResources().getColor(R.color.pb_text_corlor));
        // 灰色底线
        mDefPaint = new Paint();
        mDefPaint.setColor(defColor);
        mDefPaint.setAntiAlias(true);
        mDefPaint.setStyle(Paint.Style.STROKE);
        mDefPaint.setStrokeWidth(mSeekBarWidth);
        // 进度线
        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mSeekBarWidth);
        // 起始点的绘制
        mCirclePointPaint = new Paint();
        mCirclePointPaint.setColor(progressColor);
        // 底部文字
        mTextPaint = new Paint();
        mTextPaint.setTextSize(25);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.tosater_bottomtext_color));
        initBitmap();
    }

    private void initBitmap() {
        // The marker bitmap's height feeds into the track's vertical position in onDraw and sets
        // the baseline of the text above it.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pb_seekthum);
        if (bm != null) {
            bm.getWidth();
            bm.getHeight();
        }
    }

    /**
     * 获取展示的进度
     */
    public int getmProgress() {
        int progress = getProgress();
        // f is 13000/2600 = 5.0 degrees per step; for example, progress 4 gives 90, 16 gives
        // 5*12+90 = 150, and 30 gives 220.
        float f = (float) 130*100 / (26*100);
        int d = (int) (f * (progress - 4) + 90);
        // Positions 0 to 3 give values below 90, which are reported as 0, meaning OFF.
        if (d < 90) {
            d = 0;
        }
        return d;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // The track sits at half of thumb height plus bitmap height plus 11 pixels, which leaves
        // room for the text drawn above it.
        int height = mThumb.getIntrinsicHeight()+bm.getHeight();
        height += 3;
        height += 8;
        int width = mThumb.getIntrinsicWidth();

        // 进度低于起始位置时归零
        int progress = getProgress();
        // Positions 1 to 3 snap to 0, so the bar shows OFF instead of a value under 90; calling
        // setProgress here causes another draw.
        if (progress < mStartPosition) {
            setProgress(0);
        }
        final float offset = width * 0.5f;
        // 绘制线性进度条的未到达的部分
        canvas.drawLine(offset, height / 2, getMeasuredWidth() - offset, height / 2, mDefPaint);
        // 起始位置的圆点
        if (getProgress() >= 4) {
            mCirclePointPaint.setColor(getResources().getColor(R.color.tosater_holo_custom));
        } else {
            mCirclePointPaint.setColor(getResources().getColor(R.color.tosater_progress_gray));
        }
        // x is start/max of the usable width (view width minus thumb width) plus half a thumb;
        // with width 500, thumb 40 and start 4 that is 4/30*460+20 ≈ 81.3.
        canvas.drawCircle((((float) mStartPosition / mMaxProgress) * (getWidth() - width) + offset), height / 2, 10, mCirclePointPaint);

        // 以起始位置为分界线
        float start = offset + (((float) mStartPosition / mMaxProgress) * (getWidth() - width));
        float end = ((float) getProgress() / mMaxProgress) * (getWidth() - width) + offset;
        // At OFF the end would fall left of the dot, so it is clamped and the coloured segment has
        // zero length.
        if (end < start) {
            end = start;
        }

        // 已到达的进度条
        canvas.drawLine(start, (float) height / 2, end, ((float) height) / 2, mProgressPaint);

        // At OFF the text and marker stay at the left edge; two- and three-digit temperatures
        // follow end, with three-digit ones nudged 6 pixels left.
        if (getmProgress() < 90) {
            canvas.drawText("OFF", offset, bm.getHeight()/2+5, mTopTextPaint);
            canvas.drawBitmap(bm,0, (float) height / 2 - offset + mSeekBarWidth, mProgressPaint);
        } else if (getmProgress() >= 90 && getmProgress() < 100) {
            canvas.drawText(getmProgress() + "℃", end, bm.getHeight()/2+5, mTopTextPaint);

            canvas.drawBitmap(bm, end - offset, (float) height / 2 - offset + mSeekBarWidth, mProgressPaint);
        } else {
            canvas.drawText(getmProgress() + "℃", end - 6, bm.getHeight()/2+5, mTopTextPaint);

            canvas.drawBitmap(bm, end - offset, (float) height / 2 - offset + mSeekBarWidth, mProgressPaint);
        }

        // 左右两端的断点文字
        canvas.drawText("OFF", offset, height / 2 + 50, mTextPaint);
        canvas.drawText("90℃", offset + (((float) mStartPosition / mMaxProgress) * (getWidth() - width)), height / 2 + 50, mTextPaint);
        canvas.drawText("220℃", (getWidth() - width), height / 2 + 50, mTextPaint);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + mThumb.getIntrinsicHeight() + 100);
    }

    /**
     * Inverse of getmProgress using integer division: 150 gives 16, and 152 also gives 16;
     * anything below 90, including 0, gives position 0.
     */
    public void setmProgress(int progress) {
        if (progress == 0 || progress < 90) {
            setProgress(0);
        } else {
            setProgress((progress-90)/5+4);
        }
    }
}
