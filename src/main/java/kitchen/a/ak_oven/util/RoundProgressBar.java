/*
 * The setters clamp their values and call postInvalidate, so they may be called from any thread.
 * onDraw then draws a grey track, an orange arc for the progress fraction, and the whole-number
 * percentage in the centre. The synchronized accessors keep max and progress consistent with each
 * other.
 */
package kitchen.a.ak_oven.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage inside. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is trimmed to stay at or below max.
        this.max = Math.max(max, 0);
        this.progress = Math.min(this.progress, this.max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0 to max. With max 100, an input of 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 4dp, converted to pixels.
        float stroke = getResources().getDisplayMetrics().density * 4;
        // The radius is inset by the full stroke width, so the centred stroke stays inside the
        // view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFF8A00);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A max of 0 gives 0 and avoids dividing by zero.
        float percent = max > 0 ? (float) progress / max : 0;
        // -90 degrees starts the arc at twelve o'clock. For example, progress 30 of max 120 gives
        // 0.25, a 90-degree sweep.
        canvas.drawArc(oval, -90, 360 * percent, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1A1A1A);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The percentage is truncated: 0.256 shows "25%". Shifting the baseline down by a third of
        // the text size roughly centres the text vertically.
        canvas.drawText((int) (percent * 100) + "%", cx, cy + paint.getTextSize() / 3, paint);
    }
}
