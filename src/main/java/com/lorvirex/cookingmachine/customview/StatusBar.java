/*
 * Draws a horizontal step indicator: a line with one dot per step and a text label above each dot,
 * with the current step's dot and label in the selected colors. The constructor reads colors and
 * the step count from styled attributes and scales sizes by density. onMeasure sets the height
 * from the label text, onLayout sets the width that onDraw spreads the dots across, and nothing is
 * drawn until setLabels supplies labels.
 */
package com.lorvirex.cookingmachine.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorvirex.bribenex.R;

public class StatusBar extends View {
    /**
     * 显示的label数组
     */
    public String[] labels;
    public int stepCount;
    public int selectedTextColor;
    public int textColor;
    public int selectedDotColor;
    public int dotColor;
    public int lineColor;

    /**
     * 点的半径
     */
    public int dotRadius = 2;
    /**
     * 点中间连接线的宽度
     */
    public float strokeWidth = 1;
    /**
     * 点竖直距top的距离
     */
    public int verticalGap = 15;
    /**
     * 点左右的边距
     */
    public int horizontalPadding = 50;
    public int textSize = 12;
    public int textHeight = 0;
    /**
     * Counts from 1: drawDot and drawLabel compare it with index + 1, so 1 selects the first step
     * and 0 selects none.
     */
    public int currentIndex = 1;

    public Paint paint;
    /**
     * content的宽度，去除了左右边距
     */
    public int contentWidth;
    /**
     * 字距离点的位置
     */
    public int labelOffset = 6;
    public float density;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.F2);
        selectedTextColor = typedArray.getColor(4, -36261);
        textColor = typedArray.getColor(5, -7434610);
        selectedDotColor = typedArray.getColor(2, -36261);
        dotColor = typedArray.getColor(3, -7434610);
        lineColor = typedArray.getColor(0, -1447447);
        stepCount = typedArray.getInteger(1, 2);
        typedArray.recycle();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // Compound assignment truncates the int fields; example: radius 2 at density 2.625 gives
        // 5.25, stored as 5.
        dotRadius *= density;
        strokeWidth = (int) (strokeWidth * density);
        verticalGap *= density;
        horizontalPadding *= density;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize * density);
    }

    /** 设置文字 */
    public void setLabels(String[] labels) {
        this.labels = labels;
        // The step count follows the label count and the selection resets to the first step; a
        // null array throws here.
        stepCount = labels.length;
        currentIndex = 1;
        postInvalidate();
    }

    /** 选中指定的文字 */
    public void selectLabel(String label) {
        int index = 0;
        while (index < labels.length) {
            if (label.equals(labels[index])) {
                break;
            }
            index++;
        }

        // If no label matches, the loop stops at labels.length, so currentIndex becomes length + 1
        // and no step is highlighted. Example: three labels and no match give 4.
        currentIndex = index + 1;
        postInvalidate();
    }

    /** 设置当前展示第几个图标 */
    public void setCurrentIndex(int index) {
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        postInvalidate();
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        postInvalidate();
    }

    public int getStepCount() {
        return stepCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (labels == null) {
            return;
        }

        // 画线
        drawLine(canvas, dotRadius, verticalGap + dotRadius + textHeight, contentWidth, verticalGap + dotRadius + textHeight);

        int index = 0;
        // setStepCount can make stepCount differ from labels.length; the index checks below then
        // draw dots beyond the array without text.
        while (index < stepCount) {
            // 画点
            if (0 == index) {
                // Start
                drawDot(canvas, dotRadius, verticalGap + dotRadius + textHeight, index);
                // 画文字
                if (index < labels.length && labels[index] != null) {
                    drawLabel(canvas, dotRadius, labelOffset + textHeight, labels[index], index);
                }
            } else if ((index + 1) == stepCount) {
                // End
                drawDot(canvas, contentWidth - dotRadius, verticalGap + dotRadius + textHeight, index);
                // 画文字
                if (index < labels.length && labels[index] != null) {
                    drawLabel(canvas, contentWidth - dotRadius, labelOffset + textHeight, labels[index], index);
                }
            } else if (stepCount - 2 > 0) {
                // Example: contentWidth 600 and 4 steps give a spacing of 200, so the middle dots
                // sit at x 200 and 400 before the half-padding shift.
                int x = index * (contentWidth / (stepCount - 1));
                // Middle
                drawDot(canvas, x, dotRadius + verticalGap + textHeight, index);
                // 画文字
                if (index < labels.length && labels[index] != null) {
                    drawLabel(canvas, x, labelOffset + textHeight, labels[index], index);
                }
            }

            index++;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The full horizontalPadding is subtracted here, and each draw method adds half of it
        // back, which centres the content between equal side margins.
        contentWidth = getMeasuredWidth() - horizontalPadding;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // All labels are joined and measured at once, so the tallest glyph among them sets
        // textHeight; with no labels the scaled text size is used.
        if (labels != null && labels.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String label : labels) {
                builder.append(label);
            }
            Rect bounds = new Rect();
            paint.getTextBounds(builder.toString(), 0, builder.length(), bounds);
            textHeight = bounds.height();
        } else {
            textHeight = (int) (textSize * density);
        }
        // The width is taken from the spec whatever its mode. The height is labelOffset +
        // textHeight + verticalGap + two radii. Example at density 2 with textHeight 24: 6 + 24 +
        // 30 + 8 = 68.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), labelOffset + textHeight + verticalGap + dotRadius * 2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldh) {
            postInvalidate();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** 是否有文字 */
    public boolean hasLabels() {
        return null != labels && labels.length != 0;
    }

    /** 画点 */
    private void drawDot(Canvas canvas, int x, int y, int index) {
        if (index + 1 == currentIndex) {
            paint.setColor(selectedDotColor);
        } else {
            paint.setColor(dotColor);
        }
        canvas.drawCircle(x + horizontalPadding / 2, y, dotRadius, paint);
    }

    /** 画点之间的连线 */
    private void drawLine(Canvas canvas, int startX, int startY, int stopX, int stopY) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(startX + horizontalPadding / 2, startY, stopX + horizontalPadding / 2, stopY, paint);
    }

    /** 画文字 */
    private void drawLabel(Canvas canvas, int x, int y, String label, int index) {
        float textWidth;
        if (index + 1 == currentIndex) {
            // The selected label uses textSize and the others use 10 scaled by density. The paint
            // is shared, so the size set here stays in place for later text measuring, including
            // in onMeasure.
            paint.setTextSize(textSize * density);
            textWidth = paint.measureText(labels[index]);
            paint.setColor(selectedTextColor);
        } else {
            paint.setTextSize(10 * density);
            textWidth = paint.measureText(labels[index]);
            paint.setColor(textColor);
        }
        canvas.drawText(label, x - (textWidth / 2.0f) + horizontalPadding / 2, y, paint);
    }
}
