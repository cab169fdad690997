/*
 * getSize reserves the text width plus padding on both sides. draw fills a pill of that same width
 * from the line's top to its bottom, then draws the text inset by the padding.
 */
package kitchen.a.ak_oven.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/** Draws its text on a rounded background of the given colour resource (the step's numbers). */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    /**
     * The padding is 4dp, converted to pixels.
     */
    private final float padding;

    public RoundedBackgroundSpan(Context context, int colorRes) {
        backgroundColor = ContextCompat.getColor(context, colorRes);
        padding = context.getResources().getDisplayMetrics().density * 4;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // At density 2, text 40px wide reserves 40 + 2×8 = 56px.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The Paint is shared with the surrounding text, so its colour is restored after the
        // background is filled.
        int color = paint.getColor();
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
        paint.setColor(backgroundColor);
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        paint.setColor(color);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
