/*
 * Draws the view on each onDraw in three steps: a circular clip for CIRCLE, two filled sine paths
 * from the bottom edge up to the water level, and the border outside the clip. Every wave value is
 * a ratio of the view size, so the setters only store a value and ask for a redraw. The level,
 * shift and amplitude setters skip the redraw when the value is unchanged, which keeps a per-frame
 * animation cheap. Both waves reuse the one Path, so drawing must stay on the UI thread.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water-level view of the easy-wash screens: two sine waves (behind and front) filling the shape up
 * to the water level ratio, inside an optional border. WaveHelper animates waveShiftRatio and
 * amplitudeRatio through their setters.
 */
public class WaveView extends View {
    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    public static final int DEFAULT_BEHIND_WAVE_COLOR = 0x2828AE1A;
    public static final int DEFAULT_FRONT_WAVE_COLOR = 0x3C28AE1A;

    /**
     * Off by default: until setShowWave(true) only the border is drawn.
     */
    public boolean showWave;
    /**
     * Wave height above and below the level as a fraction of the view height; 0.05 on a 200 px
     * tall view is 10 px.
     */
    public float amplitudeRatio = 0.05f;
    /**
     * Fraction of the height under water: 0 leaves the view empty, 1 fills it to the top edge.
     */
    public float waterLevelRatio = 0.5f;
    /**
     * Phase as a fraction of one wave period, which is the view width; 1.0 draws the same as 0.
     */
    public float waveShiftRatio = 0f;
    public int behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;
    public int frontWaveColor = DEFAULT_FRONT_WAVE_COLOR;
    public ShapeType shapeType = ShapeType.CIRCLE;
    public int borderWidth;
    public int borderColor;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Before layout the size is 0 and there is nothing to draw.
        if (w == 0 || h == 0) return;
        // Inset by half the border because the stroke is centred on the circle; e.g. a 200 x 160
        // view with a 4 px border gives 80 - 2 = 78.
        float radius = Math.min(w, h) / 2f - borderWidth / 2f;
        // save/restore limits the clip to the waves, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            path.reset();
            path.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        if (showWave) {
            // The behind wave is a quarter period ahead, so its crests fall between those of the
            // front wave.
            drawWave(canvas, w, h, behindWaveColor, waveShiftRatio + 0.25f);
            drawWave(canvas, w, h, frontWaveColor, waveShiftRatio);
        }
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(w / 2f, h / 2f, radius, borderPaint);
            } else {
                // Inset by half the stroke, as for the circle, so the whole border stays inside
                // the view.
                canvas.drawRect(borderWidth / 2f, borderWidth / 2f, w - borderWidth / 2f, h - borderWidth / 2f, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int w, int h, int color, float shift) {
        // Canvas y grows downward: on h = 200 a ratio of 0.5 puts the level at y = 100 and 0.8 at
        // y = 40.
        float level = h * (1f - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        // One full sine period spans the view width.
        double omega = 2 * Math.PI / w;
        path.reset();
        // The path starts at the bottom-left, follows the curve, and closes through the
        // bottom-right, so everything under the wave is filled.
        path.moveTo(0, h);
        // Sampled every 4 px; when w is not a multiple of 4 the last sample stops short of w, and
        // lineTo(w, h) closes that gap.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (level + amplitude * Math.sin(omega * x + 2 * Math.PI * shift)));
        }
        path.lineTo(w, h);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        // Exact float compare, so a redraw is asked for only when the value really changes.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public boolean isShowWave() {
        return showWave;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /**
     * Width in px; 0 or less draws no border.
     */
    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }
}
