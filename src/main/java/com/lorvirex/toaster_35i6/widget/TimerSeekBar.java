/*
 * Draws a horizontal timer slider with two scales on one progress range of 0 to 580: steps 8 to
 * 360 give minutes at progress/4, and 361 to 580 are coarse hour steps snapped to multiples of 20.
 * onDraw paints the gray track, the colored progress segment, two marker dots, the moving bitmap
 * knob with its value label and fixed tick labels. It also snaps the progress while drawing.
 * getFMProgress gives the displayed number, getTMProgress gives total minutes, and setmProgress
 * converts minutes back to progress, so all three must keep the same step table.
 */
package com.lorvirex.toaster_35i6.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;

public class TimerSeekBar extends AppCompatSeekBar {
    /**
     * Paint for the full gray track behind the progress segment.
     */
    public Paint pointPaint;
    public Paint mProgressPaint;
    public int arcColor;
    public int progressColor;
    /**
     * Drawable from the resource, installed as the SeekBar thumb; its intrinsic width sets the
     * horizontal inset and the usable track length in onDraw.
     */
    public Drawable mThumb;
    /**
     * Stroke width of both track lines, also added to the knob bitmap's vertical offset.
     */
    public int mSeekBarWidth = 8;
    public Paint mCirclePointPaint, mCirclePointPaint2;
    public Paint textPaint;
    /**
     * Bitmap drawn by hand as the sliding knob; its height also feeds the vertical layout and the
     * label baseline.
     */
    public Bitmap bm;
    /**
     * Top of the progress range, shared by setMax and every fraction computed in onDraw.
     */
    public int mMaxProgress = 580;
    public Paint mTopTextPaint;

    public TimerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public TimerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TimerSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        Resources res = getResources();
        arcColor = res.getColor(R.color.tosater_progress_gray);
        progressColor = res.getColor(R.color.tosater_holo_custom);
        mThumb = res.getDrawable(R.drawable.mtum_select);
        setThumb(mThumb);
        // setMax must run before setProgress, or a progress above the default maximum would be
        // clipped.
        setMax(mMaxProgress);//设置最大值
        setProgress(1);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(arcColor);
        pointPaint.setStrokeWidth(mSeekBarWidth);
        pointPaint.setStyle(Paint.Style.STROKE);


        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(mSeekBarWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        //中间圆点
        mCirclePointPaint = new Paint();
        mCirclePointPaint.setAntiAlias(true);
        mCirclePointPaint.setColor(arcColor);
        mCirclePointPaint2 = new Paint();
        mCirclePointPaint2.setAntiAlias(true);
        mCirclePointPaint2.setColor(arcColor);

        // 底部 一些点的文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.tosater_bottomtext_color));
        textPaint.setStyle(Paint.Style.STROKE);//设置空心
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20);

        //顶部中间的数字
        mTopTextPaint = new Paint();
        mTopTextPaint.setTextSize(30);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);

        mTopTextPaint.setColor(getResources().getColor(R.color.pb_text_corlor));
        initBitmap();
    }

    private void initBitmap() {
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pb_seekthum);
    }

    //获取对应的分钟数
    public int getFMProgress() {
        int PR = getProgress();
        L.d("F——-PR" + PR);

        if (PR >= 0 && PR <= 7) {
            setProgress(1);
            return 1;
        } else if (PR > 7 && PR <= 360) {
            // Integer division, so 8 to 11 give 2, 12 to 15 give 3, and so on.
            return PR / 4;
        } else if (PR > 360 && PR <= 420) {
            // The only hour band here that returns without snapping the progress; onDraw snaps it
            // to 420 before the label is drawn.
            return 2;
        } else if (PR > 420 && PR <= 440) {
            setProgress(440);
            return 3;
        } else if (PR > 440 && PR <= 460) {
            setProgress(460);
            return 4;
        } else if (PR > 460 && PR <= 480) {
            setProgress(480);
            return 5;
        } else if (PR > 480 && PR <= 500) {
            setProgress(500);
            return 6;
        } else if (PR > 500 && PR <= 520) {
            setProgress(520);
            return 7;
        } else if (PR > 520 && PR <= 540) {
            setProgress(540);
            return 8;
        } else if (PR > 540 && PR <= 560) {
            setProgress(560);
            return 9;
        } else if (PR > 560 && PR <= 580) {
            return 10;
        }
        return 1;
    }

    //获取实际的分钟数
    public int getTMProgress() {
        int PR = getProgress();
        if (PR >= 0 && PR <= 7) {
            setProgress(1);
            return 1;
        } else if (PR > 7 && PR <= 360) {
            return PR / 4;
        } else if (PR > 360 && PR <= 420) {
            setProgress(420);
            return 120;
        } else if (PR > 420 && PR <= 440) {
            setProgress(440);
            return 180;
        } else if (PR > 440 && PR <= 460) {
            setProgress(460);
            return 240;
        } else if (PR > 460 && PR <= 480) {
            setProgress(480);
            return 300;
        } else if (PR > 480 && PR <= 500) {
            setProgress(500);
            return 360;
        } else if (PR > 500 && PR <= 520) {
            setProgress(520);
            return 420;
        } else if (PR > 520 && PR <= 540) {
            setProgress(540);
            return 480;
        } else if (PR > 540 && PR <= 560) {
            setProgress(560);
            return 540;
        } else if (PR > 560 && PR <= 580) {
            return 600;
        }
        return 0;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        int thumbW = mThumb.getIntrinsicWidth();// 获取图片宽度
        // The height used for layout stacks the thumb, the knob bitmap and 11 pixels; half of it,
        // after integer division, is the y of the track.
        int thumbH = mThumb.getIntrinsicHeight() + bm.getHeight() + 11;
        float startX = mThumb.getIntrinsicWidth() * 0.5f;

        canvas.drawLine(startX, thumbH / 2, getMeasuredWidth() - startX, thumbH / 2, pointPaint);
        // The two dots turn to the progress color once the fraction reaches 0.6 and 0.7, for
        // example at progress 348 and 406 out of 580.
        if (getProgress() / (float) mMaxProgress >= 0.6f) {
            mCirclePointPaint.setColor(progressColor);
        } else {
            mCirclePointPaint.setColor(arcColor);
        }
        if (getProgress() / (float) mMaxProgress >= 0.7f) {
            mCirclePointPaint2.setColor(progressColor);
        } else {
            mCirclePointPaint2.setColor(arcColor);
        }

        //中间的两个圆点
        canvas.drawCircle(startX + (getWidth() - thumbW) * 0.62068965517f, thumbH / 2, 10, mCirclePointPaint);
        canvas.drawCircle(startX + (getWidth() - thumbW) * 0.72413793103f, thumbH / 2, 10, mCirclePointPaint2);
        // Length of the colored segment; the usable length is the view width minus one thumb
        // width, because startX keeps half a thumb free at each end.
        float width = (getWidth() - thumbW) * (getProgress() / (float) mMaxProgress);
        canvas.drawLine(startX, thumbH / 2, startX + width, thumbH / 2, mProgressPaint);
        int progress = getProgress();
        // Snapping happens during drawing: 0 becomes 1, and values above 360 round up to the next
        // step end, for example 425 becomes 440.
        if (progress == 0) {
            setProgress(1);
        } else if (progress > 360) {
            if (progress > 360 && progress <= 420) {
                setProgress(420);
            } else if (progress > 420 && progress <= 440) {
                setProgress(440);
            } else if (progress > 440 && progress <= 460) {
                setProgress(460);
            } else if (progress > 460 && progress <= 480) {
                setProgress(480);
            } else if (progress > 480 && progress <= 500) {
                setProgress(500);
            } else if (progress > 500 && progress <= 520) {
                setProgress(520);
            } else if (progress > 520 && progress <= 540) {
                setProgress(540);
            } else if (progress > 540 && progress <= 560) {
                setProgress(560);
            } else if (progress > 560 && progress <= 580) {
                setProgress(580);
            }
        }
        // Uses the progress as snapped above, while the label choice below still tests the value
        // read before snapping.
        float centerX = startX + (getWidth() - thumbW) * ((float) getProgress() / mMaxProgress);

        // The unit text and a small x nudge depend on the range: "min" for 0 to 1, "h" above 360,
        // and "mins" otherwise.
        if (progress >= 0 && progress <= 1) {
            canvas.drawText(getFMProgress() + "min", centerX - 1, bm.getHeight() / 2 + 5, mTopTextPaint);//滑动文字的显示
        } else if (progress > 360) {
            canvas.drawText(getFMProgress() + "h", centerX - 6, bm.getHeight() / 2 + 5, mTopTextPaint);//滑动文字的显示
        } else if (progress >= 2 && progress <= 5) {
            canvas.drawText(getFMProgress() + "mins", centerX + 2, bm.getHeight() / 2 + 5, mTopTextPaint);//滑动文字的显示
        } else {
            canvas.drawText(getFMProgress() + "mins", centerX - 6, bm.getHeight() / 2 + 5, mTopTextPaint);//滑动文字的显示
        }


        //中间 步近 的滑块
        canvas.drawBitmap(bm, centerX - thumbW * 0.5f, thumbH / 2f - thumbW * 0.5f + mSeekBarWidth, mProgressPaint);
        canvas.drawText("1m", startX + 16, thumbH / 2 + 50, textPaint);
        canvas.drawText("90m", startX + (getWidth() - thumbW) * 0.62068965517f, thumbH / 2 + 50, textPaint);
        canvas.drawText("2h", startX + (getWidth() - thumbW) * 0.72413793103f, thumbH / 2 + 50, textPaint);
        // The last label is anchored at the width minus one thumb width instead of being offset by
        // startX like the others.
        canvas.drawText("10h", (getWidth() - thumbW), thumbH / 2 + 50, textPaint);
    }

    @Override
    public synchronized void onMeasure(int width, int height) {
        //下面表达式是为了留出thumb图片显示空间
        super.onMeasure(width, height + mThumb.getIntrinsicHeight() + 100);
    }

    /**
     * 设置进度
     *
     * @param mProgress
     */
    public void setmProgress(int mProgress) {
        //目标进度
        int getP = 0;
        if(mProgress <= 90){
            getP = mProgress * 4 ;
        }else if (mProgress > 90 && mProgress <= 120){
            getP = 420;
        }else if (mProgress > 120 && mProgress <= 600){
            int PR = (mProgress- 120) / 60;
            getP = 420 + PR * 20;
        }
        setProgress(getP);

    }


}
