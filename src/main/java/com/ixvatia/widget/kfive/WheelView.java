/*
 * Draws a vertical picker wheel. Rows come from the adapter, and their size comes from the static
 * TEXT_SIZE, which every wheel shares. The current row sits at the vertical centre with
 * visibleItems / 2 rows on each side. A drag builds up a pixel offset, and each full row height of
 * drag is turned into one setCurrentItem step. When the current item really changes,
 * setCurrentItem notifies the changing listeners with the old and new index. Scrolling listeners
 * only hear when a touch gesture starts and when it ends.
 */
package com.ixvatia.widget.kfive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirex.kfive.widget.OnWheelChangedListener;
import com.lorvirex.kfive.widget.OnWheelScrollListener;
import com.lorvirex.kfive.widget.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item is drawn in the middle, its neighbours above and below.
 * Dragging by one item height moves the current item by one and notifies the changing listeners.
 */
public class WheelView extends View {
    /** Shared styling of every wheel, set by the screens before they build theirs. */
    public static int TEXT_SIZE = 40;
    /**
     * Colour of the centre row. ITEMS_TEXT_COLOR below is used for every other row.
     */
    public static int VALUE_TEXT_COLOR = 0xF0000000;
    public static int ITEMS_TEXT_COLOR = 0xFF999999;

    public WheelAdapter adapter;
    /**
     * Assigning this field directly skips both the range check and the changing listeners that
     * setCurrentItem applies.
     */
    public int currentItem;
    public int visibleItems = 5;
    public boolean isCyclic;
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float scrollOffset;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) return;
            // Wraps into 0..count-1 even for negative values, since Java's % keeps the sign. For
            // example, with count 60, -1 becomes ((-1 % 60) + 60) % 60 = 59.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only on a real change, so setting the same index again is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int itemHeight() {
        // Integer arithmetic: the default size of 40 gives rows 60 pixels high.
        return TEXT_SIZE * 3 / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the row height times the row count (60 * 5 = 300) and three text
        // sizes wide (120). resolveSize then lets the parent's measure spec limit or override
        // these.
        int h = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        int w = resolveSize(TEXT_SIZE * 3, widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        float cx = getWidth() / 2f;
        // drawText places the baseline, not the middle of the text, so TEXT_SIZE / 3 lowers the
        // baseline to roughly centre the glyphs. scrollOffset makes the rows follow the finger
        // during a drag.
        float cy = getHeight() / 2f + TEXT_SIZE / 3f + scrollOffset;
        // An even count draws one row more than asked: 4 still runs from -2 to 2.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                // On a non-cyclic wheel, rows before the first item or after the last are left
                // blank.
                if (!isCyclic) continue;
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            // Rows whose adapter text is null are left blank.
            if (text == null) continue;
            paint.setColor(i == 0 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, cx, cy + i * itemHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // The offset starts fresh for each gesture. lastY is the reference point for the
                // move deltas.
                scrollOffset = 0;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each whole row of offset becomes one step, and the leftover stays for the next
                // move. With 60-pixel rows, an offset of 130 downward gives two steps back and
                // leaves 10. At the end of a non-cyclic wheel, setCurrentItem ignores the step but
                // the offset is still reduced, so the rows stop following the finger.
                while (Math.abs(scrollOffset) >= itemHeight()) {
                    // Dragging down, which gives a positive offset, brings earlier items to the
                    // centre.
                    int step = scrollOffset > 0 ? -1 : 1;
                    scrollOffset += step * itemHeight();
                    setCurrentItem(currentItem + step);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any partial row is dropped on release, which snaps the wheel back onto the
                // current item.
                scrollOffset = 0;
                invalidate();
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                break;
        }
        // The gesture is always consumed so that later move and up events keep arriving here.
        return true;
    }
}
