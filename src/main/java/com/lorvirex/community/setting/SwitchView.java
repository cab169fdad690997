/*
 * Draws an animated on/off toggle: a rounded track whose fill color morphs, and a white, shadowed
 * thumb that slides between its ends. A finger lift moves OFF or ON into a turning state and calls
 * the listener; the default listener then animates to the final state. Each animation sets
 * slideProgress and colorProgress to 1. Every onDraw lowers them and invalidates until both reach
 * 0, and getThumbOffset maps slide progress plus the last state change to the thumb's x.
 */
package com.lorvirex.community.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvirex.bribenex.R;

public class SwitchView extends View {

    /**
     * The numeric values matter: getThumbOffset switches on state minus previousState, so OFF to
     * ON is 3 and ON to OFF is -3.
     */
    public static final int STATE_TURNING_ON = 2;
    public static final int STATE_TURNING_OFF = 3;

    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 4;

    public final Paint paint = new Paint();
    public final Path trackPath = new Path();
    public final Path thumbPath = new Path();
    public final RectF trackRect = new RectF();

    public int onColor;
    public int offColor;

    public float centerX;
    public float centerY;

    public float trackLeft;
    public float trackRight;

    public float strokeWidth;
    public float innerRadius;

    public float thumbMaxX;
    public float thumbAltX;

    public float thumbSize;
    public float pathOffset;
    public float scaleRatio;

    public float onStartX;
    public float offStartX;
    public float trackOffsetY;

    public int state = 1;

    public int previousState = 1;

    public float slideProgress;
    public float colorProgress;

    public RadialGradient shadowGradient;

    /**
     * The default listener completes each tap by animating to the final state. A replacement must
     * call setChecked itself, or the view stays in a turning state and ignores later touches.
     */
    public OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void onSwitchOn(SwitchView view) {
            animateToState(STATE_ON);
        }

        @Override
        public void onSwitchOff(SwitchView view) {
            animateToState(STATE_OFF);
        }
    };

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Index 0 of the styled attributes gives the on color and index 1 the off color, with an
        // orange and a light grey default.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.i2);
        onColor = a.getColor(0, 0xFFFF7D0A);
        offColor = a.getColor(1, 0xFFE3E3E3);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 0.65 of the given width, whatever the height spec asks.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, (int) (widthSize * 0.65f));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set helpful values
        final float width = w;
        // The shape uses 91% of the height, and the leftover strip, trackOffsetY, is how far the
        // shadow sits below the thumb. For w = 100 and h = 65, this gives height 59.15,
        // trackOffsetY 5.85, innerRadius 28.10, strokeWidth 2.96, thumbMaxX 40.85, thumbAltX 35.23
        // and scaleRatio 0.95.
        final float height = 0.91f * h;
        centerX = width / 2f;
        centerY = height / 2f;
        trackOffsetY = h - height;
        trackLeft = 0;
        trackRight = height;
        thumbSize = height;
        innerRadius = height / 2f * 0.95f;
        pathOffset = innerRadius * 0.2f;
        strokeWidth = (height / 2f - innerRadius) * 2f;
        thumbMaxX = width - thumbSize;
        thumbAltX = thumbMaxX - pathOffset;
        onStartX = 0;
        offStartX = 0;
        scaleRatio = 1 - strokeWidth / height;
        // Create the track path
        final RectF arcRect = new RectF(0, 0, height, height);
        trackPath.reset();
        trackPath.arcTo(arcRect, 90, 180);
        arcRect.left = w - height;
        arcRect.right = w;
        trackPath.arcTo(arcRect, 270, 180);
        trackPath.close();
        // Create the track rect
        trackRect.left = trackLeft;
        trackRect.right = trackRight;
        trackRect.top = 0 + (strokeWidth / 2f);
        trackRect.bottom = height - (strokeWidth / 2f);
        // Create the shadow gradient
        shadowGradient = new RadialGradient(thumbSize / 2f, thumbSize / 2f, thumbSize / 2f,
                Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
    }

    /**
     * Each case is one state change, and each formula a + (b - a) * progress starts at b when
     * progress is 1 and settles at a at 0. For ON after TURNING_ON (case 2) the thumb moves from 0
     * to 40.85 in the w = 100 example. For OFF after TURNING_OFF (case -2) it moves from 35.23 to
     * 0.
     */
    private float getThumbOffset(float progress) {
        float offset = 0;
        switch (state - previousState) {
            case -3:
                offset = onStartX + (thumbMaxX - onStartX) * progress;
                break;
            case -2:
                if (state == STATE_OFF) {
                    offset = onStartX + (thumbAltX - onStartX) * progress;
                } else if (state == STATE_TURNING_ON) {
                    offset = offStartX + (thumbMaxX - offStartX) * progress;
                }
                break;
            case 0:
                if (state == STATE_ON) {
                    offset = thumbMaxX;
                }
                break;
            case -1:
                if (state == STATE_TURNING_OFF) {
                    offset = thumbAltX + (thumbMaxX - thumbAltX) * progress;
                } else if (state == STATE_OFF) {
                    offset = onStartX + (offStartX - onStartX) * progress;
                }
                break;
            case 1:
                if (state == STATE_TURNING_ON) {
                    offset = offStartX + (onStartX - offStartX) * progress;
                } else if (state == STATE_ON) {
                    offset = thumbMaxX + (thumbAltX - thumbMaxX) * progress;
                }
                break;
            case 2:
                if (state == STATE_ON) {
                    offset = thumbMaxX + (offStartX - thumbMaxX) * progress;
                } else if (state == STATE_ON) {
                    offset = thumbAltX + (onStartX - thumbAltX) * progress;
                }
                break;
            case 3:
                offset = thumbMaxX + (onStartX - thumbMaxX) * progress;
                break;
        }
        return offset - onStartX;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // The turning-off state still counts as on, so the track keeps the on color until OFF is
        // reached.
        final boolean isOn = state == STATE_ON || state == STATE_TURNING_OFF;
        // Draw track
        paint.setStyle(Style.FILL);
        paint.setColor(isOn ? onColor : offColor);
        canvas.drawPath(trackPath, paint);
        // Set progress
        colorProgress = colorProgress - 0.1f > 0 ? colorProgress - 0.1f : 0;
        slideProgress = slideProgress - 0.1f > 0 ? slideProgress - 0.1f : 0;
        // A white copy of the track is scaled about a moving pivot. At rest OFF it sits at
        // scaleRatio (0.95) and leaves a rim of offColor; at rest ON the scale is 0 and onColor
        // shows. The pivot shifts right by up to 18.95 for w = 100, so when turning on the white
        // shrinks toward the thumb's end.
        float scale = scaleRatio * (isOn ? colorProgress : 1f - colorProgress);
        float additionalOffset = (thumbMaxX + innerRadius - centerX) * (isOn ? 1f - colorProgress : colorProgress);
        // Draw background for morphing
        canvas.save();
        canvas.scale(scale, scale, centerX + additionalOffset, centerY);
        paint.setColor(Color.WHITE);
        canvas.drawPath(trackPath, paint);
        canvas.restore();
        // Keep saved
        canvas.save();
        // Translate to the position of the thumb
        float xOffset = getThumbOffset(slideProgress);
        canvas.translate(xOffset, trackOffsetY);
        // In the turning states the thumb stretches as slideProgress falls; in final states it
        // shrinks back, with the right arc shifted by up to pathOffset.
        updateTrackPath(state == STATE_TURNING_OFF || state == STATE_TURNING_ON ? 1f - slideProgress : slideProgress);
        // Draw shadow Gradient
        paint.setStyle(Style.FILL);
        paint.setColor(0xFF333333);
        // The shadow reuses the thumb path but is filled through a radial gradient from black at
        // the thumb's center to transparent at its edge, trackOffsetY lower.
        paint.setShader(shadowGradient);
        canvas.drawPath(thumbPath, paint);
        // Draw white thumb
        paint.setShader(null);
        canvas.translate(0f, -trackOffsetY);
        canvas.scale(0.98f, 0.98f, thumbSize / 2f, thumbSize / 2f);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(thumbPath, paint);
        // Draw outline
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 0.5f);
        paint.setColor(isOn ? 0xFFFF7D0A : 0xFFBFBFBF);
        canvas.drawPath(thumbPath, paint);
        canvas.restore();
        // paint is reset after each frame, which is why anti-aliasing and style are set again at
        // the start of onDraw.
        paint.reset();
        if (colorProgress > 0 || slideProgress > 0) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != STATE_ON && state != STATE_OFF) {
            // Animation in progress - disable touch
            return super.onTouchEvent(event);
        }
        if (colorProgress * slideProgress != 0) {
            // Interpolation in progress - disable touch
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            // CANCEL ends the gesture without toggling.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                previousState = state;
                if (state == STATE_OFF) {
                    changeState(STATE_TURNING_ON);
                } else if (state == STATE_ON) {
                    changeState(STATE_TURNING_OFF);
                }
                slideProgress = 1;
                invalidate();
                if (listener != null) {
                    if (state == STATE_TURNING_ON) {
                        listener.onSwitchOn(this);
                    } else if (state == STATE_TURNING_OFF) {
                        listener.onSwitchOff(this);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isSelected() {
        return state == STATE_ON;
    }

    /**
     * Rebuilds the thumb inside the track's first height-wide square, inset by half the stroke:
     * progress 0 gives a circle and 1 widens it by pathOffset (5.62 for w = 100). It moves
     * trackRect sideways and relies on the vertical insets set in onSizeChanged.
     */
    private void updateTrackPath(float progress) {
        thumbPath.reset();
        // Update the left-side arc
        trackRect.left = trackLeft + (strokeWidth / 2f);
        trackRect.right = trackRight - (strokeWidth / 2f);
        thumbPath.arcTo(trackRect, 90, 180);
        // Update the right-side arc
        trackRect.left = trackLeft + (progress * pathOffset) + (strokeWidth / 2f);
        trackRect.right = trackRight + (progress * pathOffset) - (strokeWidth / 2f);
        thumbPath.arcTo(trackRect, 270, 180);
        thumbPath.close();
    }

    private void changeState(int newState) {
        previousState = state;
        state = newState;
        postInvalidate();
    }

    public int getState() {
        return state;
    }

    public void setChecked(boolean isChecked) {
        animateToState(isChecked ? STATE_ON : STATE_OFF);
    }

    synchronized private void animateToState(int newState) {
        // Non-final states are ignored, and colorProgress restarts only when previousState is the
        // opposite final state or the turning state toward newState.
        if (newState != STATE_ON && newState != STATE_OFF) {
            return;
        }
        if ((newState == STATE_ON && (previousState == STATE_OFF || previousState == STATE_TURNING_ON))
                || (newState == STATE_OFF && (previousState == STATE_ON || previousState == STATE_TURNING_OFF))) {
            colorProgress = 1;
        }
        slideProgress = 1;
        changeState(newState);
    }

    public void setSwitchOn(boolean isOn) {
        // Changes state without restarting the progress counters, so with no animation running the
        // thumb and color jump straight to the new state.
        changeState(isOn ? STATE_ON : STATE_OFF);
    }

    public void setOnStateChangedListener(@NonNull OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {

        public void onSwitchOn(SwitchView view);

        public void onSwitchOff(SwitchView view);
    }
}
