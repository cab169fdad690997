/*
 * Same slider drawing as CustomSeekBar, set to a 30 to 45 °C range in 1 °C steps, so SeekBar
 * progress runs 0–15 and degrees are progress + 30. init builds the thumb, paints and marker
 * bitmap that onMeasure and onDraw read. onDraw paints the grey track, the blue segment from the
 * start position, the marker circle, the bitmap with its label and the two fixed end labels.
 * setmProgress and getmProgress convert between degrees and progress.
 */
package com.lorvirex.toaster_38i95.widget;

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
 * 发酵模式专用
 */
public class FermentationCustomSeekBar extends AppCompatSeekBar {


    public Drawable mThumb;

    public Paint mTopTextPaint;
    public Paint mDefPaint;
    public Paint mProgressPaint;
    public Paint mCirclePointPaint;
    public Paint mTextPaint;

    public Bitmap bm;
    public float mImgWidth;
    public float mImgHei;

    public int mStartValue = 30;/*默认起始*/
    public int mEndValue = 45;/*默认结束值*/
    public int mStep = 1; /*默认步长*/

    public int mSeekBarWidth = 8; /*控件的线的粗度*/

    public int mStartPosition = 0;//起始位置

    /**
     * (45 − 30) / 1 = 15 steps, fixed at field initialisation; later changes to the start, end or
     * step fields do not reach the SeekBar.
     */
    public int mMaxProgress = (mEndValue - mStartValue) / mStep;;

    public FermentationCustomSeekBar (Context context) {
        super(context);
        init(context, null, 0);
    }

    public FermentationCustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attrs is passed on to init, so the attribute read there is applied when this
        // constructor is used.
        init(context, attrs, 0);
    }

    public FermentationCustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private int getBitmapWidth() {
        return (int) Math.ceil(this.mImgWidth);
    }


    private int getBitmapHeigh() {
        return (int) Math.ceil(this.mImgHei);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final Resources res = getResources();
        final float density = context.getResources().getDisplayMetrics().density;
        final int grayColor = res.getColor(R.color.tosater_progress_gray);
        final int blueColor = res.getColor(R.color.tosater_holo_custom);
        mThumb = res.getDrawable(R.drawable.mtum_select);
        setThumb(mThumb);

        this.setMax(mMaxProgress);
        // The initial progress uses the default start position before attribute index 1 is read,
        // so that attribute affects only the start marker and the clamp in onDraw.
        this.setProgress(mStartPosition);
        mThumb.setCallback(this);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, defStyle, 0);
        mStartPosition = a.getInt(1, mStartPosition);
        a.recycle();
        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(30);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setColor(getResources().getColor(R.color.pb_text_corlor));

        //画布上划线
        mDefPaint = new Paint();
        mDefPaint.setColor(grayColor);
        mDefPaint.setAntiAlias(true);
        mDefPaint.setStyle(Paint.Style.STROKE);
        mDefPaint.setStrokeWidth(mSeekBarWidth);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(blueColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mSeekBarWidth);

        mCirclePointPaint = new Paint();
        mCirclePointPaint.setColor(blueColor);//设置颜色


        mTextPaint = new Paint();
        mTextPaint.setTextSize(25);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.tosater_bottomtext_color));
        initBitmap();
    }

    private void initBitmap() {

        // onDraw reads bm.getHeight() and draws bm directly, so the view needs a successful decode
        // before it draws.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pb_seekthum);//把drawable里的图片转为bitmap
        if (bm != null) {
            mImgWidth = bm.getWidth();
            mImgHei = bm.getHeight();
        } else {
            mImgWidth = 0;
            mImgHei = 0;
        }

    }

    @Override
    public synchronized void onMeasure(int width, int height) {

        // Adds the thumb's intrinsic height plus 100 to the incoming height measure spec value
        // before delegating.
        super.onMeasure(width, height + mThumb.getIntrinsicHeight() + 100);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {


        int viewHeigt_dp = mThumb.getIntrinsicHeight() + bm.getHeight() + 11;//这里获取圆环高度用   图片高度加上两个偏移量
        int roundWeight = mThumb.getIntrinsicWidth();//这里获取圆环宽度用

        // Progress below the start position is reset to 0 while drawing, which also changes the
        // SeekBar's own progress.
        if (this.getProgress() < mStartPosition) {
            this.setProgress(0);
        }

        canvas.drawLine(roundWeight * 0.5f, (viewHeigt_dp) / 2, getMeasuredWidth() - roundWeight * 0.5f,
                (viewHeigt_dp) / 2, mDefPaint);
        if (getProgress() >= mStartPosition) {
            mCirclePointPaint.setColor(getResources().getColor(R.color.tosater_holo_custom));//设置颜色
        } else {
            mCirclePointPaint.setColor(getResources().getColor(R.color.tosater_progress_gray));//设置颜色
        }

        // With 15 steps, a 500 px view and a 40 px thumb, position 5 places x at 460 × 5/15 + 20 ≈
        // 173.3.
        canvas.drawCircle((getWidth() - roundWeight) * ((float) mStartPosition / mMaxProgress) + roundWeight * 0.5f,
                (viewHeigt_dp) / 2, 10, mCirclePointPaint);

        float start = (getWidth() - roundWeight) *
                ((float) mStartPosition / mMaxProgress) + roundWeight * 0.5f;

        float progressEnd = (getWidth() - roundWeight) *
                ((float) this.getProgress()/ mMaxProgress) + roundWeight * 0.5f;

        // Clamped so the blue segment never extends left of the start marker.
        float end = progressEnd > start ? progressEnd : start;

        canvas.drawLine(start, (viewHeigt_dp) / 2.0f, end,
                (viewHeigt_dp) / 2.0f, mProgressPaint);


        // getmProgress returns 30–45 for progress 0–15, so those values take the last branch,
        // which draws the label 6 px left of end. The first branch draws "0" at the left edge, and
        // the middle one centres the label on end.
        if (getmProgress() < 30) {
            canvas.drawText("0", roundWeight * 0.5f, bm.getHeight() / 2 + 5, mTopTextPaint);//绘制进度上方数字
            canvas.drawBitmap(bm, 0,(viewHeigt_dp) / 2.0f - roundWeight * 0.5f + mSeekBarWidth, mProgressPaint);//绘制进度上的图片
       }
      else if(getmProgress() >= 50 && getmProgress() < 100 )
       {
            canvas.drawText( getmProgress() + "℃", end,bm.getHeight() / 2 + 5, mTopTextPaint);//绘制进度上方数字
            canvas.drawBitmap(bm, end - roundWeight * 0.5f,(viewHeigt_dp) / 2.0f - roundWeight * 0.5f + mSeekBarWidth, mProgressPaint);//绘制进度上的图片
        } else{

            canvas.drawText( getmProgress() + "℃", end - 6,bm.getHeight() / 2 + 5, mTopTextPaint);//绘制进度上方数字
            canvas.drawBitmap(bm,end - roundWeight * 0.5f, (viewHeigt_dp) / 2.0f - roundWeight * 0.5f + mSeekBarWidth, mProgressPaint);//绘制进度上的图片
       }

        // End labels are fixed text, independent of mStartValue and mEndValue.
        canvas.drawText("30℃", roundWeight *0.5f, (viewHeigt_dp) / 2 + 50, mTextPaint);//绘制起始刻度
        canvas.drawText("45℃", getWidth() - roundWeight, (viewHeigt_dp) / 2 + 50, mTextPaint); //绘制结束刻度
    }

    /**
     * Degrees to progress: 38 gives 8. Values up to 30 give 0, and values above 45 give more than
     * 15, which SeekBar caps at its max.
     */
    public void setmProgress(int progress) {
        if (progress != 0 && progress > 30) {
            this.setProgress((progress - 30));
        } else {
            this.setProgress(0);
        }
    }

    /**
     * Inverse of setmProgress with step 1: progress 8 gives 38 °C and progress 15 gives 45 °C.
     */
    public int getmProgress() {
        int back = this.getProgress();

        back = 30 + back;

        return back;
    }
}
