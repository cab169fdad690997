/*
 * A SeekBar whose progress is an offset from a minimum value. It draws a degrees-Celsius label
 * above the thumb and the minimum and maximum labels at the bottom corners. The constructor reads
 * style attributes with defaults, sets the bar maximum to maxValue - minValue and pads the view so
 * the text has room. setCurrentValue, getSteppedValue and onDraw convert between that offset and
 * the shown value, rounding to the step size.
 */
package com.lorvirex.airburst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;

public class AirburstSeekBar extends AppCompatSeekBar {
    /**
     * 进度游标粗的画笔
     */
    public Paint progressPaint;
    /**
     * 范围文字的画笔
     */
    public Paint rangePaint;
    /**
     * 进度文字尺寸
     */
    public float textSize;
    /**
     * 范围文字尺寸
     */
    public float rangeTextSize;
    /**
     * 进度文字颜色
     */
    public int progressColor;
    /**
     * 范围文字颜色
     */
    public int rangeColor;
    /**
     * 步进值
     */
    public int step;
    /**
     * 最小值
     */
    public int minValue;
    /**
     * 最大值
     */
    public int maxValue;

    public AirburstSeekBar(Context context) {
        this(context, null);
    }

    public AirburstSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirburstSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 判断是否有自定义属性的值，没有的话就使用默认的
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AirburstSeekBar);
        // Attributes are read by numeric index into the AirburstSeekBar styleable array, so each
        // index must match that array's attribute order. Missing attributes fall back to the dp
        // defaults.
        this.textSize = typedArray.getDimension(8, WindowUtil.dp2px(context, 14.0F));
        this.rangeTextSize = typedArray.getDimension(2, WindowUtil.dp2px(context, 12.0F));
        float textPadding = typedArray.getDimension(6, WindowUtil.dp2px(context, 7.0F));
        float rangePadding = typedArray.getDimension(0, WindowUtil.dp2px(context, 4.0F));
        this.minValue = typedArray.getInteger(4, 0);
        this.maxValue = typedArray.getInteger(3, 100);
        this.progressColor = typedArray.getColor(7, Color.parseColor("#ffff6234"));
        this.rangeColor = typedArray.getColor(1, Color.parseColor("#ffc8c8c8"));
        this.step = typedArray.getInteger(5, 5);
        typedArray.recycle();
        // 进度条最大就是maxValue - minValue
        setMax(maxValue - minValue);
        // 初始化画笔
        initPaints();
        // Half the thumb width as horizontal padding keeps the thumb inside the view at both ends.
        // The top padding reserves room for the progress label and the bottom padding for the
        // range labels.
        int padding = getThumb().getBounds().width() / 2;
        setPadding(padding, (int) (textPadding + textSize), padding, (int) (rangePadding + rangeTextSize));
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 设置抗锯齿,会增加内存开销，但是可以绘制的更加平滑精致
        progressPaint.setColor(progressColor); // 设置画笔颜色
        progressPaint.setTextSize(textSize); // 设置进度文字尺寸
        rangePaint = new Paint();
        rangePaint.setAntiAlias(true); // 设置抗锯齿,会增加内存开销，但是可以绘制的更加平滑精致
        rangePaint.setColor(rangeColor); // 设置画笔颜色
        rangePaint.setTextSize(rangeTextSize); // 设置范围尺寸
    }

    /**
     * 根据值来设置进度条
     *
     * @param currentValue 进度
     */
    public void setCurrentValue(int currentValue) {
        // The value is turned into an offset from minValue. With a range of 40 to 200, a value of
        // 30 gives progress 0 and a value of 100 gives progress 60.
        if ((currentValue - minValue) < 0) {
            setProgress(0);
        } else if ((currentValue - minValue) > maxValue) {
            setProgress(maxValue - minValue);
        } else {
            setProgress(currentValue - minValue);
        }
        postInvalidate();
    }

    private int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progress = getProgress();
        String steplevel;
        // The label rounds progress down to a multiple of step before adding minValue: progress 23
        // with step 5 and minValue 40 shows "60℃".
        if (progress % step != 0) {
            steplevel = (progress / step) * step + minValue + "℃";
        } else {
            steplevel = progress + minValue + "℃";
        }
        Rect rect = getProgressDrawable().getBounds();  // 拿到游标的长度
        int width = measureTextWidth(steplevel, progressPaint);
        // The label's left edge follows the thumb along the progress drawable, shifted left by a
        // third of the text width. It is then clamped so the text stays within the view.
        float x = (float) (rect.width() * getProgress()) / getMax() - width / 3;
        if (x < 0) {
            x = 0;
        } else if (x + width > getWidth()) {
            x = getWidth() - width;
        }
        canvas.drawText(steplevel, x, textSize, progressPaint);
        // The minimum label sits at the bottom left, and the maximum label is right-aligned by its
        // measured width.
        canvas.drawText(minValue + "℃", 0, getHeight(), rangePaint);
        int maxwidth = measureTextWidth(maxValue + "℃", rangePaint);
        canvas.drawText(maxValue + "℃", getWidth() - maxwidth, getHeight(), rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }

    public int getSteppedValue() {
        // This rounds the full value, not the offset, down to a multiple of step: with minValue
        // 40, step 5 and progress 23, p is 63 and the result is 60.
        int p = getProgress() + minValue;
        if (p % step != 0) {
            p = (p / step) * step;
        }
        return p;
    }

    /**
     * The label, the value offset and the bar's max all follow the new range.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setMax(this.maxValue - this.minValue);
        postInvalidate();
    }

    public void setMinValue(int minValue) {
        // Changing the minimum also changes the bar maximum, so the current progress now maps to a
        // different value.
        this.minValue = minValue;
        setMax(this.maxValue - this.minValue);
        postInvalidate();
    }
}
