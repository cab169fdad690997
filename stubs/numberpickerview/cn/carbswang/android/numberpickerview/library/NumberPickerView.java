// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library): only the members this app calls.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical wheel showing the picked value with its neighbours; dragging moves the picked index. */
public class NumberPickerView extends View {
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_COUNT = 3;
    private String[] mDisplayedValues;
    private int mMinValue = 0, mMaxValue = 0, mIndex = 0;
    private OnValueChangeListener mOnValueChangeListener;
    private OnValueChangeListenerInScrolling mOnValueChangeListenerInScrolling;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private int mDownIndex;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // XML attributes are ignored here: three rows, 16sp text, and black and grey colours are
        // fixed, while the library reads its npv_ attributes for these.
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    private int count() {
        return mMaxValue - mMinValue + 1;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        mOnValueChangeListenerInScrolling = listener;
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    public void setDisplayedValues(String[] displayedValues) {
        if (displayedValues != null && mMaxValue - mMinValue + 1 > displayedValues.length)
            throw new IllegalArgumentException("mMaxValue - mMinValue + 1 should not be greater than mDisplayedValues.length");
        mDisplayedValues = displayedValues;
        invalidate();
    }

    /** Shows the given strings, with values 0..length-1 and the picked index kept where possible. */
    public void refreshByNewDisplayedValues(String[] display) {
        mDisplayedValues = display;
        mMinValue = 0;
        mMaxValue = display == null || display.length == 0 ? 0 : display.length - 1;
        mIndex = Math.max(0, Math.min(mIndex, mMaxValue));
        invalidate();
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < minValue) mMaxValue = minValue;
        mIndex = Math.max(0, Math.min(mIndex, count() - 1));
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        if (mDisplayedValues != null && maxValue - mMinValue + 1 > mDisplayedValues.length)
            throw new IllegalArgumentException("(maxValue - minValue + 1) should not be greater than mDisplayedValues.length");
        mMaxValue = Math.max(maxValue, mMinValue);
        mIndex = Math.max(0, Math.min(mIndex, count() - 1));
        invalidate();
    }

    public int getValue() {
        return mMinValue + mIndex;
    }

    public void setValue(int value) {
        if (value < mMinValue || value > mMaxValue)
            throw new IllegalArgumentException("should not set a value out of [" + mMinValue + ", " + mMaxValue + "]: " + value);
        mIndex = value - mMinValue;
        invalidate();
    }

    private String labelFor(int index) {
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) return mDisplayedValues[index];
        return String.valueOf(mMinValue + index);
    }

    private int itemHeight() {
        int h = getHeight() / SHOWN_COUNT;
        return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (40 * getResources().getDisplayMetrics().density) * SHOWN_COUNT;
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth() + (int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int ih = itemHeight();
        float cx = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            int index = mIndex + i;
            if (index < 0 || index >= count()) continue;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float cy = ih * (1 + i) + ih / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(labelFor(index), cx, cy, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownIndex = mIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The index jumps row by row with the finger, with no fling or smooth scrolling,
                // unlike the library.
                moveTo(mDownIndex - Math.round((event.getY() - mDownY) / itemHeight()), true);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < itemHeight() / 4f) {
                    int row = (int) (event.getY() / itemHeight());
                    moveTo(mDownIndex + row - 1, true);
                }
                if (mIndex != mDownIndex && mOnValueChangeListener != null)
                    mOnValueChangeListener.onValueChange(this, mMinValue + mDownIndex, mMinValue + mIndex);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int index, boolean fromUser) {
        index = Math.max(0, Math.min(index, count() - 1));
        if (index == mIndex) return;
        int old = mIndex;
        mIndex = index;
        invalidate();
        if (fromUser && mOnValueChangeListenerInScrolling != null)
            mOnValueChangeListenerInScrolling.onValueChangeInScrolling(this, mMinValue + old, mMinValue + index);
    }
}
