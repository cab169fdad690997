/*
 * Draws a vertical picker wheel of adapter items and lets the user drag, fling and snap it to one
 * item. scrollOffset is the shared state: drags change it directly, fling and snap pass integer
 * positions to the inherited scroll animation, and onDraw shifts every item by it. onMeasure must
 * run before drawing, because runNextStep fills contentHeight and textBaseline and cancelScroll
 * fills the selected and outer bands. Each frame draws the items three times: plain, then clipped
 * to the outer band, then clipped to the selected band, so rows change color as they pass the
 * center.
 */
package com.lorvirex.ricecooker.timepicker.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.scroll.ScrollableView;
import com.lorvirex.ricecooker.timepicker.scroll.Step;
import com.lorvirex.ricecooker.timepicker.wheel.adapter.WheelAdapter;

import java.util.LinkedList;

/**
 * Implements OnClickListener so it can register itself as its own click handler in onInitData.
 */
public class WheelView extends ScrollableView implements View.OnClickListener {
    public Paint basePaint;            // 画字体的画笔
    public Paint dividerPaint;         // 画边线的画笔

    public WheelAdapter adapter;       // 数据适配器

    public VelocityTracker velocityTracker;

    public float textSize;
    public float lineSpacing;
    public float contentHeight;
    /**
     * Vertical shift of the whole list in pixels: 0 puts item 0 in the selected band, and
     * scrolling toward later items makes it negative, down to -contentHeight.
     */
    public float scrollOffset;
    public float itemHeight;
    public int textAlign;
    public float lastTouchY;
    /**
     * Y of item 0's baseline when scrollOffset is 0, set in runNextStep.
     */
    public float textBaseline;

    /**
     * The outer band reaches one itemHeight above and below the selected band; cancelScroll sets
     * both and onDraw uses them as clip rectangles.
     */
    public float outerTop;
    public float outerBottom;
    public float selectedTop;
    public float selectedBottom;
    public Paint selectedPaint;
    public Paint outerPaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.G2);

        // Attributes are read by index; a missing dimension yields -1 and a missing color yields
        // white.
        int baseColor = array.getColor(1, Color.WHITE);
        int outerColor = array.getColor(3, Color.WHITE);
        int selectedColor = array.getColor(4, Color.WHITE);
        textSize = array.getDimension(6, -1);
        int dividerColor = array.getColor(1, Color.WHITE);
        lineSpacing = array.getDimension(0, -1);
        // Spacing between item tops, e.g. textSize 40 plus lineSpacing 20 gives 60.
        itemHeight = textSize + lineSpacing;
        textAlign = array.getInt(5, -1);
        array.recycle();

        basePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setTextSize(textSize);
        basePaint.setColor(baseColor);

        // The outer and selected paints copy basePaint's size and anti-aliasing and differ only in
        // color.
        outerPaint = new TextPaint(basePaint);
        selectedPaint = new TextPaint(basePaint);

        outerPaint.setColor(outerColor);
        selectedPaint.setColor(selectedColor);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    private float itemOffset(int index) {
        return index * itemHeight;
    }

    private void snapToSelectedDelayed(int duration) {
        postDelayed(() -> snapToSelected(), duration);
    }

    private void cancelScroll() {
        if (adapter != null && adapter.getItemCount() > 0) {
            // Height 300, textSize 40, lineSpacing 20 gives selectedTop 130, selectedBottom 180,
            // outerTop 70, outerBottom 240; with no items the bands keep their old values.
            selectedTop = getMeasuredHeight() / 2 - textSize / 2;
            selectedBottom = selectedTop + textSize + lineSpacing / 2;
            outerTop = selectedTop - itemHeight;
            outerBottom = selectedBottom + itemHeight;
        }
    }

    private void fling() {
        // Velocity in pixels per second, capped at the platform maximum.
        velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
        final float velocity = velocityTracker.getYVelocity();
        final int oldScrollY = getScrollInt();
        final int duration = 250;
        // Travel over the 250 ms duration: 2000 px/s gives 500 px.
        int distance = (int) (velocity / 1000 * duration);
        // A downward finger (positive velocity) moves toward earlier items, so the change is
        // negated; max caps travel at what remains before the first or last item, e.g. offset -120
        // caps it at 120.
        int flag = velocity > 0 ? -1 : 1;
        int max = (int) (velocity > 0 ? Math.abs(scrollOffset) : (contentHeight - Math.abs(scrollOffset)));
        distance = flag * Math.min(Math.abs(distance), max);

        // 如果速度太小，则不产生滚动效果
        if (Math.abs(velocity) < ViewConfiguration.getMinimumFlingVelocity()) {
            snapToSelected();
        } else {
            startScrollFrom(0, oldScrollY, 0, distance, duration);
            // The snap is posted to run when the fling ends, so the wheel always settles on one
            // item.
            snapToSelectedDelayed(duration);
        }
    }

    private int getScrollInt() {
        return (int) -scrollOffset;
    }

    private void clampScrollOffset() {
        // Allows an overshoot of lineSpacing above the first item and stops at -contentHeight at
        // the bottom.
        if (scrollOffset > lineSpacing) {
            scrollOffset = lineSpacing;
        } else if (scrollOffset < -contentHeight) {
            scrollOffset = -contentHeight;
        }
    }

    private void snapToSelected() {
        // Animates over 250 ms from the current position to the top of the nearest item chosen by
        // scrollToCurrent.
        int current = scrollToCurrent();
        int targetY = (int) itemOffset(current);
        int startY = -(int) scrollOffset;
        int duration = 250;
        startScrollTo(0, startY, 0, targetY, duration);
    }

    @Override
    public void scrollRawTo(int destX, int destY) {
        // destX is ignored; only the vertical position is kept, then clamped.
        scrollOffset = destY;
        clampScrollOffset();
    }

    /**
     * 设置数字列表的最小值
     */
    public void setMinValue(int minIndex) {
        // Needs an adapter already bound through setAdapter, because notifyDataChanged calls back
        // into this view.
        adapter.setMinValue(minIndex);
        adapter.notifyDataChanged();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // One VelocityTracker is obtained here and reused by every later gesture.
        setInterpolator(new DecelerateInterpolator());
        setOnClickListener(this);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onClick(View v) {
        // Every click builds a fresh list of four fixed Step values and passes it to setSteps.
        LinkedList<Step> steps = new LinkedList<>();
        Step step0 = Step.ofDistanceDuration(200, 200, 2000);
        Step step1 = Step.ofDistance(-200, -200);
        Step step2 = Step.ofDistance(200, -200);
        Step step3 = Step.ofDistance(0, 0);
        steps.add(step0);
        steps.add(step1);
        steps.add(step2);
        steps.add(step3);
        this.setSteps(steps);
    }

    /**
     * 画滚轮
     */
    @Override
    public void onDraw(Canvas canvas) {
        // With no adapter or no items, nothing is drawn, not even the dividers.
        if (adapter != null && adapter.getItemCount() > 0) {
            drawDividers(canvas);
            // drawItems translates the canvas once per item, so each pass is wrapped in save and
            // restore to start from the same origin.
            canvas.save();
            drawItems(canvas, basePaint);
            canvas.restore();

            canvas.save();
            // Later passes redraw the same text in the outer and then the selected color, clipped
            // to their bands.
            canvas.clipRect(new Rect(0, (int) outerTop, getMeasuredWidth(), (int) outerBottom));
            drawItems(canvas, outerPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(new Rect(0, (int) selectedTop, getMeasuredWidth(), (int) selectedBottom));
            drawItems(canvas, selectedPaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Order matters: both the sizes from runNextStep and the bands from cancelScroll depend on
        // the measured height.
        runNextStep();
        cancelScroll();
    }

    /**
     * 触摸的时候需要处理的事情
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        // Every event goes into the tracker before it is handled, so fling reads the whole
        // gesture.
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops any running animation, so the drag starts from the position
                // on screen.
                stopScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                fling();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Change since the previous event, truncated to whole pixels; lastTouchY is
                // updated after the switch.
                int yOffset = (int) (y - lastTouchY);
                scrollOffset += yOffset;
                clampScrollOffset();
                postRedraw();
                break;
        }
        lastTouchY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void runNextStep() {
        if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            // 12 items with textSize 40 and lineSpacing 20 give 480 + 220 = 700.
            contentHeight = count * textSize + (count - 1) * lineSpacing;
            // Negating the font's top turns it into a positive ascent; adding half the height and
            // subtracting half the text size centers item 0 vertically.
            textBaseline = -basePaint.getFontMetrics().top + getMeasuredHeight() / 2 - textSize / 2f;
        }
    }

    /**
     * 首先计算scrollOffset与item高度,然后返回当前滚动到的index
     */
    public int scrollToCurrent() {
        // itemHeight 60 and offset -100 give i = 1, remainder 40 > 30 so 2; the result is capped
        // at the last index, and positive offsets give 0.
        if (scrollOffset > 0) {
            return 0;
        } else {
            int i = (int) (Math.abs(scrollOffset) / itemHeight);
            i = (int) (Math.abs(scrollOffset) % itemHeight) > itemHeight / 2 ? i + 1 : i;
            return i > (adapter.getItemCount() - 1) ? (adapter.getItemCount() - 1) : i;
        }
    }

    /**
     * 返回当前选中项的文字
     */
    public String notifyListener() {
        return adapter.getItemText(scrollToCurrent());
    }

    public int invalidateView() {
        // Returns the adapter value, not the index, of the nearest item.
        return adapter.indexToValue(scrollToCurrent());
    }

    public void scrollToValue(int value) {
        // Jumps without animation, as scrollToIndex does.
        scrollToIndex(adapter.valueToIndex(value));
    }

    /**
     * 绑定数据
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        postRedraw();
        // Binding lets the adapter's notifyDataChanged reach this view.
        this.adapter.setWheelView(this);
    }

    //绘制分割线
    private void drawDividers(Canvas canvas) {
        canvas.drawLine(0, selectedTop, getMeasuredWidth(), selectedTop, dividerPaint);
        canvas.drawLine(0, selectedBottom, getMeasuredWidth(), selectedBottom, dividerPaint);
    }

    private void drawItems(Canvas canvas, Paint paint) {
        float maxTextWidth = adapter.maxTextWidth(paint);
        int count = adapter.getItemCount();
        int measuredWidth = getMeasuredWidth();
        for (int i = 0; i < count; i++) {
            String itemText = adapter.getItemText(i);
            float textWidth = paint.measureText(itemText);
            float x = computeTextX(maxTextWidth, measuredWidth, textWidth);
            // Every item is drawn at the same local y; the cumulative translate spaces them
            // itemHeight apart.
            canvas.drawText(itemText, x, textBaseline + scrollOffset, paint);
            canvas.translate(0, itemHeight);
        }
    }

    private float computeTextX(float maxTextWidth, int measuredWidth, float textWidth) {
        float x;
        // textAlign 0 centers each text on its own; any other value right-aligns texts inside a
        // centered column as wide as the widest text.
        if (textAlign == 0) {
            x = measuredWidth / 2 - textWidth / 2f + getPaddingLeft() - getPaddingRight();
        } else {
            // Width 300, widest text 80, text 50 gives 150 - 40 + 80 - 50 = 140, so the text's
            // right edge sits at 190.
            x = measuredWidth / 2 - maxTextWidth / 2f + maxTextWidth - textWidth + getPaddingLeft() - getPaddingRight();
        }
        return x;
    }

    public void scrollToIndex(int index) {
        // Index 3 with itemHeight 60 gives -180; the offset is set with no clamp and no animation.
        scrollOffset = -(itemOffset(index));
        postRedraw();
    }
}
