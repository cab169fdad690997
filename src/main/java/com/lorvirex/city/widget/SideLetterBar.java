/*
 * Draws 27 index labels, A to Z followed by #, in equal slots down the height of the view, and
 * turns a touch's y position into one of those slots. While the finger is down, each move into a
 * different slot highlights it, reports it to the listener and shows it in the overlay. Lifting or
 * cancelling the touch clears the highlight and hides the overlay. Both the listener and the
 * overlay are optional.
 */
package com.lorvirex.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z bar beside the city list. Touching a letter reports it and shows it in the overlay
 * text view until the finger lifts.
 */
public class SideLetterBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted slot, with -1 meaning none. Comparing against it stops repeated callbacks
     * while the finger stays on one letter.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener listener;

    public SideLetterBar(Context context) {
        // Delegates so that the paint setup in the two-argument constructor always runs.
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to pixels, so the labels follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each slot is an equal share of the height. For example, with a height of 540 each slot
        // is 20 pixels, and label i is drawn at 20 * (i + 1) - 5, so A's baseline falls at 15.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF7E43") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a slot. On a 540-pixel bar, y = 105 gives 105 / 540 * 27 = 5.25, which is F.
        // The cast truncates toward zero, so a point just above the top still maps to slot 0,
        // while points at or below the bottom give 27 or more and fail the range check.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (overlay != null) overlay.setVisibility(GONE);
        } else if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            if (listener != null) listener.onLetterChanged(LETTERS[index]);
            if (overlay != null) {
                overlay.setText(LETTERS[index]);
                overlay.setVisibility(VISIBLE);
            }
        }
        // Redraws on every event and always consumes it, so the move and up events of the gesture
        // keep arriving.
        invalidate();
        return true;
    }
}
