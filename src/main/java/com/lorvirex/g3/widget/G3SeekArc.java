/*
 * Draws an arc-shaped step indicator with three layers: a full background arc, a progress arc
 * whose sweep follows mProgress, and a set of dots and rotated labels whose places and highlight
 * thresholds depend on the mode code in mPointNum. init reads the styled attributes, clamps them
 * and builds the paints. onMeasure must then run before drawing, because it fills mArcRect and
 * mArcRadius, which onDraw and drawPoint use to place everything. setProgress, progressChange and
 * progressAdd all lead into updateProgress. It notifies the listener, stores the clamped value,
 * recomputes the sweep and thumb offset, and requests a redraw. The angle helpers turn a touch
 * point into a progress value on the same scale.
 */
package com.lorvirex.g3.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;

import java.util.ArrayList;

/**
 * A circular or arc-shaped seekbar implementation of Android SeekBar
 */
public class G3SeekArc extends View {
    /**
     * The <code>Paint</code> class holds the style and color information about
     * how to draw geometries, text and bitmaps.
     */
    public Paint mArcPaint; // 圆弧paint
    public Paint mProgressPaint; // 进度paint
    /**
     * Label texts read by index in drawPoint. The list must hold every index the current mode
     * reads: three-point mode reads 0..2, four-point 0..3, five-point 0..4, six-start 0..5,
     * six-end 1..6 and seven-point 0..6. A shorter list makes ArrayList.get throw while drawing.
     */
    public ArrayList<String> text4Point5;// 各点处显示的文字
    public Drawable mThumb; // 旋钮
    /**
     * Mode code, compared only by equality in drawPoint, progressChange and progressAdd. init
     * overwrites this default with POINT_SEVEN.
     */
    public int mPointNum = POINT_FIVE; //显示几个点
    /**
     * Divisor in valuePerDegree and updateProgress, and the upper bound for every stored progress
     * value.
     */
    public int mMax = 100; // 最大值
    public int mProgress = 0; // 初始进度
    public int mProgressWidth = 4; // 进度条宽度
    public int mArcWidth = 2; // 圆弧宽度
    public int mStartAngle = 0; // 开始角度
    /**
     * Clamped to 0..360 by init but not by setSweepAngle. It scales the progress sweep and,
     * through valuePerDegree, the touch-to-progress mapping.
     */
    public int mSweepAngle = 360; // 圆圈角度
    public int mRotation = 0; // 圆圈旋转角度
    public boolean mRoundedEdges = false; // 是否设置圆角
    public boolean mTouchInside = true; // 内部是否可触摸
    public boolean mClockwise = true; // 顺时针
    /**
     * Set in onMeasure and zero until then. All dot and label positions are offsets of this radius
     * from the arc centre.
     */
    public int mArcRadius = 0; // 半径
    /**
     * Progress arc sweep in degrees, derived from mProgress. updateProgress keeps it at least
     * 0.01.
     */
    public float mProgressSweep = 0.01F; // 进度条角度
    public RectF mArcRect = new RectF(); // 圆形滑块框
    /**
     * Touches closer to the view centre than this are dropped by ignoreTouch. setTouchInSide
     * recomputes it whenever the radius changes.
     */
    public float mTouchIgnoreRadius; // 忽略的触摸半径
    public OnT3SeekArcChangeListener mOnT3SeekArcChangeListener; // 监听器
    /**
     * mTranslateX and mTranslateY hold the view centre in pixels, computed in onMeasure and used
     * as the origin for touch math.
     */
    public int mTranslateX; // weizhi x
    public int mTranslateY; // weizhi y
    /**
     * mThumbXPos and mThumbYPos hold the thumb offset from the centre. They are recomputed by
     * onMeasure and updateThumbPosition from the current angles.
     */
    public int mThumbXPos; // 滑块位置 x
    public int mThumbYPos; // 滑块位置 y
    public static final String TAG = G3SeekArc.class.getSimpleName();
    /**
     * Sentinel returned by getProgressForAngle for out-of-range angles. updateProgress drops it,
     * so setProgress(-1) is also a no-op.
     */
    public static int INVALID_PROGRESS_VALUE = -1; // 无效进度值
    public Typeface typeface;

    /**
     * Mode codes for mPointNum. Their values are distinct codes rather than dot counts:
     * POINT_SEVEN is 8.
     */
    public static final int POINT_THREE = 3;
    public static final int POINT_FOUR = 4;
    public static final int POINT_FIVE = 5;
    public static final int POINT_SIX_START = 6;
    public static final int POINT_SIX_END = 7;
    public static final int POINT_SEVEN = 8;


    public G3SeekArc(Context context) {
        super(context);
        // Without attributes, init keeps the field defaults and skips the attribute branch.
        init(context, null, 0);
    }

    public G3SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the theme attribute seekArcStyle as the default style, so a theme can supply
        // values the XML omits.
        init(context, attrs, R.attr.seekArcStyle);
    }

    public G3SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    /**
     * 初始化参数
     * @param context 上下文
     * @param attrs  属性集
     * @param defStyle 样式
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Loaded on every construction. Typeface.createFromAsset throws if the asset is missing.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");

        // Overrides the field default, so every instance starts in seven-point mode until
        // setPointNum is called.
        mPointNum = POINT_SEVEN;
        // Defaults
        Resources res = getResources();
        // Converts dp-like defaults to pixels. At density 3.0 the default progress width of 4
        // becomes 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        int arcColor = res.getColor(R.color.cooker_progress_gray);
        int progressColor = res.getColor(R.color.text_prompt_color);
        mThumb = res.getDrawable(R.drawable.ylb_seek_arc_control_selector);
        // Scaled before attributes are read, so a progressWidth attribute, which getDimension
        // returns already in pixels, replaces this value rather than being scaled again.
        mProgressWidth = (int) (mProgressWidth * density);
        // 属性设置
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.C2, defStyle, 0);

            Drawable thumb = a.getDrawable(R.styleable.C2_thumb);
            if (thumb != null) {
                mThumb = thumb;
            }
            // Centring the bounds on the origin lets a later canvas translation place the thumb's
            // centre exactly at the translated point.
            int thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
            int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
            mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth,
                    thumbHalfHeight);
            mMax = a.getInteger(R.styleable.C2_max, mMax);
            mProgress = a.getInteger(R.styleable.C2_progress, mProgress);
            mProgressWidth = (int) a.getDimension(R.styleable.C2_progressWidth, mProgressWidth);
            mArcWidth = (int) a.getDimension(R.styleable.C2_arcWidth, mArcWidth);
            mStartAngle = a.getInt(R.styleable.C2_startAngle, mStartAngle);
            mSweepAngle = a.getInt(R.styleable.C2_sweepAngle, mSweepAngle);
            mRotation = a.getInt(R.styleable.C2_rotation, mRotation);
            mRoundedEdges = a.getBoolean(R.styleable.C2_roundEdges, mRoundedEdges);
            mTouchInside = a.getBoolean(R.styleable.C2_touchInside, mTouchInside);
            mClockwise = a.getBoolean(R.styleable.C2_clockwise, mClockwise);
            arcColor = a.getColor(R.styleable.C2_arcColor, arcColor);
            progressColor = a.getColor(R.styleable.C2_progressColor, progressColor);
            // The TypedArray goes back to the pool here and must not be read after this line.
            a.recycle();
        }
        // Progress is clamped to 0..mMax. With mMax 100, an attribute of 150 becomes 100 and -5
        // becomes 0.
        mProgress = (mProgress > mMax) ? mMax : mProgress;
        mProgress = (mProgress < 0) ? 0 : mProgress;
        mSweepAngle = (mSweepAngle > 360) ? 360 : mSweepAngle;
        mSweepAngle = (mSweepAngle < 0) ? 0 : mSweepAngle;
        // A start angle above 360 resets to 0 rather than being capped at 360.
        mStartAngle = (mStartAngle > 360) ? 0 : mStartAngle;
        mStartAngle = (mStartAngle < 0) ? 0 : mStartAngle;
        // Arc Paint
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(arcColor);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);

        // Progress Paint
        mProgressPaint = new Paint();
        // Progress arc and progress labels share this attribute colour. The background arc uses
        // arcColor.
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);


        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(progressColor);
        //把字体变清晰
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(14);
        textPaint.setTypeface(typeface);


        // Round caps extend each arc end by half the stroke width, so a 12 px progress stroke
        // grows 6 px past each end.
        if (mRoundedEdges) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Default labels in stop order, indexes 0..6, matching the seven-point mode that init
        // selects.
        text4Point5 = new ArrayList<>();
        text4Point5.add("预约");
        text4Point5.add("预热");
        text4Point5.add("吸水");
        text4Point5.add("加热");
        text4Point5.add("焖饭");
        text4Point5.add("保温");
        text4Point5.add("沸腾");
    }

    @Override
    public void drawableStateChanged() {
        // Pushes the view's pressed and other states into the thumb drawable so a selector
        // drawable can switch images, then redraws.
        super.drawableStateChanged();
        Drawable thumb = mThumb;
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            mThumb.setState(state);
        }
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Mirrors the canvas about the arc centre when counter-clockwise. The arcs, dots and
        // labels drawn after this are all flipped, so labels read backwards in that mode.
        if (!mClockwise) {
            canvas.scale(-1, 1, mArcRect.centerX(), mArcRect.centerY());
        }
        // Draw the arcs
        final int arcStart = mStartAngle + mRotation - 90; // -90表示从90度开始画弧
        final int arcSweep = mSweepAngle;
        canvas.drawArc(mArcRect, arcStart, arcSweep, false, mArcPaint);
        // The progress arc starts where the background arc starts and is drawn after it, so it
        // covers the background for mProgressSweep degrees.
        canvas.drawArc(mArcRect, arcStart, mProgressSweep, false, mProgressPaint);

        // Dots and labels are drawn after both arcs so they sit on top of the strokes.
        drawPoint(canvas, mPointNum, mArcRect.centerX(), mArcRect.centerY());

        canvas.translate(mTranslateX - mThumbXPos, mTranslateY - mThumbYPos);

    }

    /**
     * 画点
     *
     * @param canvas 画布
     * @param num 画点的个数
     * @param x 中心x值
     * @param y 中心y值
     */
    private void drawPoint(Canvas canvas, int num, float x, float y) {
        // 各点角度按 π≈3.14 取值，如 3.14/3、3.14/4
        int pointRadius = 10;
        // Logged on every frame.
        L.d(TAG, "****************************");
        // paint is the base dot colour and paint2 the highlight colour. A dot switches to paint2
        // once mProgress reaches that dot's threshold. Both paints are allocated anew on every
        // draw.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setARGB(0xff, 0xd8, 0xd8, 0xd8);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setARGB(0xff, 0xfc, 0x6f, 0x47);
        // Three-point mode draws one dot at the top, lit from progress 50. Labels sit at both ends
        // and at the top, and each label is highlighted only when mProgress equals its stop value
        // exactly.
        if (num == POINT_THREE) {
            Paint p;
            p = mProgress >= 50 ? paint2 : paint;

            canvas.drawCircle(x, y - mArcRadius, pointRadius, p);
            // The lower-left endpoint is 3.14/3 (about 60 degrees) from straight down. With radius
            // 140, sin gives about 121 and cos about 70, so the anchor is (x-121, y+70+60), which
            // puts the label 60 px below the endpoint dot.
            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(0), 0f, mProgress == 0);
            writeText(canvas, x, y - mArcRadius - 20, text4Point5.get(1), 0f, mProgress == 50);
            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(2), 0f, mProgress == 100);

        }
        // Four-point mode places two dots 3.14/4 (about 45 degrees) either side of the top, lit at
        // 32 and 68.
        if (num == POINT_FOUR) {
            Paint p;
            p = mProgress >= 32 ? paint2 : paint;
            canvas.drawCircle(x - (float) (mArcRadius * Math.sin(0.785)), y - (float) (mArcRadius * Math.cos(0.785)), pointRadius, p);
            if (mProgress >= 68) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.sin(0.785)), y - (float) (mArcRadius * Math.cos(0.785)), pointRadius, p);

            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(0), 0f, mProgress == 0);

            // Each side label is pushed 20 px outward and 10 px up from its dot, then tilted 50
            // degrees to follow the arc.
            writeText(canvas, x - (float) (mArcRadius * Math.sin(0.785)) - 20, y - (float) (mArcRadius * Math.cos(0.785)) - 10, text4Point5.get(1), -50f,mProgress == 32);

            // This label highlights at exactly 69, the value progressChange and progressAdd use
            // for this stop, while the dot above lights from 68.
            writeText(canvas, x + (float) (mArcRadius * Math.sin(0.785)) + 20, y - (float) (mArcRadius * Math.cos(0.785)) - 10, text4Point5.get(2), 50f,mProgress == 69);

            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(3), 0f, mProgress == 100);
        }

        // Five-point mode draws dots 3.14/6 (about 30 degrees) above horizontal on each side, plus
        // one at the top, lit at 25, 50 and 75. At progress 50 the left and top dots use paint2,
        // the right dot stays paint, and only the top label is highlighted.
        if (num == POINT_FIVE) {
            Paint p;
            p = mProgress >= 25 ? paint2 : paint;
            // With radius 140, cos(0.5233) is about 0.866 and sin about 0.5, so this dot lands at
            // (x-121, y-70).
            canvas.drawCircle((float) (x - mArcRadius * Math.cos(0.5233333333333333)), (float) (y - mArcRadius * Math.sin(0.5233333333333333)), pointRadius, p);
            if (mProgress >= 50) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x, y - mArcRadius, pointRadius, p);
            if (mProgress >= 75) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle((float) (x + mArcRadius * Math.cos(0.5233333333333333)), (float) (y - mArcRadius * Math.sin(0.5233333333333333)), pointRadius, p);
            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(0), 0f, mProgress == 0);
            writeText(canvas, (float) (x - mArcRadius * Math.cos(0.5233333333333333)) - 30, (float) (y - mArcRadius * Math.sin(0.5233333333333333)) - 10, text4Point5.get(1), -60f, mProgress == 25);
            writeText(canvas, x, y - mArcRadius - 20, text4Point5.get(2), 0f, mProgress == 50);
            writeText(canvas, (float) (x + mArcRadius * Math.cos(0.5233333333333333)) + 20, (float) (y - mArcRadius * Math.sin(0.5233333333333333)) - 10, text4Point5.get(3), 60f, mProgress == 75);
            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(4), 0f, mProgress == 100);

        }
        // Six-start mode draws two outer dots 3.14/10 (about 18 degrees) above horizontal and two
        // inner dots 3.14/7 (about 26 degrees) from vertical, lit at 20, 40, 60 and 80. Labels
        // 0..5 run from the start to the end.
        if (num == POINT_SIX_START) {
            Paint p;
            p = mProgress >= 20 ? paint2 : paint;
            canvas.drawCircle(x - (float) (mArcRadius * Math.cos(0.314)), y - (float) (mArcRadius * Math.sin(0.314)), pointRadius, p);
            if (mProgress >= 40) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x - (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)), pointRadius, p);
            if (mProgress >= 60) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)), pointRadius, p);
            if (mProgress >= 80) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.cos(0.314)), y - (float) (mArcRadius * Math.sin(0.314)), pointRadius, p);

            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(0), 0f, mProgress == 0);

            writeText(canvas, x - (float) (mArcRadius * Math.cos(0.314)) - 20, y - (float) (mArcRadius * Math.sin(0.314)), text4Point5.get(1), -72f, mProgress == 20);
            writeText(canvas, x - (float) (mArcRadius * Math.sin(0.44857142857142857)) - 10, y - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, text4Point5.get(2), -24f, mProgress == 40);
            writeText(canvas, x + (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, text4Point5.get(3), 24f, mProgress == 60);
            writeText(canvas, x + (float) (mArcRadius * Math.cos(0.314)) + 20, y - (float) (mArcRadius * Math.sin(0.314)) - 10, text4Point5.get(4), 72f, mProgress == 80);

            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(5), 0f, mProgress == 100);
        }

        // Six-end mode uses the same dot geometry and thresholds as six-start but reads labels
        // 1..6, leaving index 0 unused. The start label shows index 1.
        if (num == POINT_SIX_END) {
            Paint p;
            p = mProgress >= 20 ? paint2 : paint;
            canvas.drawCircle(x - (float) (mArcRadius * Math.cos(0.314)), y - (float) (mArcRadius * Math.sin(0.314)), pointRadius, p);
            if (mProgress >= 40) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x - (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)), pointRadius, p);
            if (mProgress >= 60) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)), pointRadius, p);
            if (mProgress >= 80) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.cos(0.314)), y - (float) (mArcRadius * Math.sin(0.314)), pointRadius, p);

            writeText(canvas, x - (float) (mArcRadius * Math.cos(0.314)) - 20, y - (float) (mArcRadius * Math.sin(0.314)), text4Point5.get(2), -72f, mProgress == 20);
            writeText(canvas, x - (float) (mArcRadius * Math.sin(0.44857142857142857)) - 10, y - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, text4Point5.get(3), -24f, mProgress == 40);
            writeText(canvas, x + (float) (mArcRadius * Math.sin(0.44857142857142857)), y - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, text4Point5.get(4), 24f, mProgress == 60);
            writeText(canvas, x + (float) (mArcRadius * Math.cos(0.314)) + 20, y - (float) (mArcRadius * Math.sin(0.314)) - 10, text4Point5.get(5), 72f, mProgress == 80);
            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(1), 0f, mProgress == 0);
            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(6), 0f, mProgress == 100);

        }

        // Seven-point mode draws dots 3.14/18 (about 10 degrees) above horizontal, 3.14/4 from
        // vertical and at the top, lit at 17, 34, 50, 66 and 83. The middle labels use indexes
        // 1..5, and the ends use 0 and 6.
        if (num == POINT_SEVEN) {
            Paint p;
            p = mProgress >= 17 ? paint2 : paint;
            canvas.drawCircle(x - (float) (mArcRadius * Math.cos(0.17444444444444446)), y - (float) (mArcRadius * Math.sin(0.17444444444444446)), pointRadius, p);
            if (mProgress >= 34) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x - (float) (mArcRadius * Math.sin(0.785)), y - (float) (mArcRadius * Math.cos(0.785)), pointRadius, p);
            if (mProgress >= 50) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x, y - mArcRadius, pointRadius, p);
            if (mProgress >= 66) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.sin(0.785)), y - (float) (mArcRadius * Math.cos(0.785)), pointRadius, p);
            if (mProgress >= 83) {
                p = paint2;
            } else {
                p = paint;
            }
            canvas.drawCircle(x + (float) (mArcRadius * Math.cos(0.17444444444444446)), y - (float) (mArcRadius * Math.sin(0.17444444444444446)), pointRadius, p);

            writeText(canvas, x - (float) (mArcRadius * Math.cos(0.17444444444444446)) - 20, y - (float) (mArcRadius * Math.sin(0.17444444444444446)), text4Point5.get(1), -80f, mProgress == 17);
            writeText(canvas, x - (float) (mArcRadius * Math.sin(0.785)) - 20, y - (float) (mArcRadius * Math.cos(0.785)) - 10, text4Point5.get(2), -50f, mProgress == 34);
            writeText(canvas, x, y - mArcRadius - 20, text4Point5.get(3), 0f, mProgress == 50);
            writeText(canvas, x + (float) (mArcRadius * Math.sin(0.785)) + 20, y - (float) (mArcRadius * Math.cos(0.785)) - 10, text4Point5.get(4), 50f, mProgress == 66);
            writeText(canvas, x + (float) (mArcRadius * Math.cos(0.17444444444444446)) + 20, y - (float) (mArcRadius * Math.sin(0.17444444444444446)), text4Point5.get(5), 80f, mProgress == 83);

            writeText(canvas, (float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(0), 0f, mProgress == 0);
            writeText(canvas, (float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)) + 60, text4Point5.get(6), 0f, mProgress == 100);

        }

        // The two endpoint dots are drawn in every mode, including a code that matches no branch
        // above. The start dot always uses the highlight paint; the end dot lights only at
        // progress 100 or more.
        canvas.drawCircle((float) (x - mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)), pointRadius, paint2);
        Paint lastPaint ;
        lastPaint = mProgress >= 100 ? paint2 : paint;
        canvas.drawCircle((float) (x + mArcRadius * Math.sin(1.0466666666666666)), (float) (y + mArcRadius * Math.cos(1.0466666666666666)), pointRadius, lastPaint);

    }

    /**
     * Draws text centred horizontally on (x, y), with y as the baseline. The text uses the
     * highlight colour when ifPoint is true. Rotation pivots about the anchor and is undone
     * afterwards, so later drawing on the same canvas is unaffected. A rotate of 0 skips both
     * canvas calls.
     */
    public void writeText(Canvas canvas, float x, float y, String ss, float rotate, boolean ifPoint) {
        if (canvas != null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(typeface);
            if (ifPoint) {
                textPaint.setARGB(0xff, 0xfc, 0x6f, 0x47);
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 30 px at density 3.0, as the other sizes here are scaled by the density.
            textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
            if(rotate !=0){
                canvas.rotate(rotate, x, y);
            }
            canvas.drawText(ss, x, y, textPaint);
            if(rotate !=0){
                canvas.rotate(-rotate, x, y);
            }
        }
    }

    /**
     * Draws plain black text at a fixed 50 px, with no rotation or typeface.
     */
    private void drawText(Canvas canvas, float x, float y, String ss) {
        if (canvas != null) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(50);
            canvas.drawText(ss, x, y, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the measure-spec size for EXACTLY and AT_MOST, and the suggested
        // minimum only for UNSPECIFIED.
        final int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int min = Math.min(width, height);
        float top, left;
        int arcDiameter;

        mTranslateX = (int) (width * 0.5f);
        mTranslateY = (int) (height * 0.5f);

        // The diameter is the shorter side minus the left padding only. For a 400x300 view with
        // padding 20, the diameter is 280 and the radius 140, with top = 150-140 = 10 and left =
        // 200-140 = 60, centring the square.
        arcDiameter = min - getPaddingLeft();
        mArcRadius = arcDiameter / 2;
        top = height / 2 - (arcDiameter / 2);
        left = width / 2 - (arcDiameter / 2);
        mArcRect.set(left, top, left + arcDiameter, top + arcDiameter);

        // Math.cos and Math.sin measure from 3 o'clock, so +90 puts angle 0 at 6 o'clock. The
        // fractional part of the sweep is truncated before adding.
        int arcStart = (int) mProgressSweep + mStartAngle + mRotation + 90;
        mThumbXPos = (int) (mArcRadius * Math.cos(Math.toRadians(arcStart)));
        mThumbYPos = (int) (mArcRadius * Math.sin(Math.toRadians(arcStart)));

        // Recomputed here because the ignore radius depends on mArcRadius, which has just changed.
        setTouchInSide(mTouchInside);

        // super.onMeasure records the same default sizes used above, so the geometry matches the
        // measured dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the view receives the whole gesture, but nothing here
        // changes progress.
        event.getAction();
        return true;
    }

    private void onStartTrackingTouch() {
        // Listener calls are skipped while no listener is set.
        if (mOnT3SeekArcChangeListener != null) {
            mOnT3SeekArcChangeListener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        if (mOnT3SeekArcChangeListener != null) {
            mOnT3SeekArcChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Chains ignoreTouch, getTouchDegrees and getProgressForAngle, then hands the result to
     * onProgressRefresh with fromUser true. An out-of-range angle yields INVALID_PROGRESS_VALUE,
     * which updateProgress drops.
     */
    private void updateOnTouch(MotionEvent event) {
        boolean ignoreTouch = ignoreTouch(event.getX(), event.getY());
        if (ignoreTouch) {
            return;
        }
        setPressed(true);
        double touchAngle;
        touchAngle = getTouchDegrees(event.getX(), event.getY());
        int progress = getProgressForAngle(touchAngle);
        onProgressRefresh(progress, true);
    }

    /**
     * Compares the touch point's distance from the view centre with mTouchIgnoreRadius. With
     * radius 140 and touch inside enabled, anything within 35 px of the centre is ignored.
     */
    private boolean ignoreTouch(float xPos, float yPos) {
        boolean ignore = false;
        float x = xPos - mTranslateX;
        float y = yPos - mTranslateY;
        float touchRadius = (float) Math.sqrt(((x * x) + (y * y)));
        if (touchRadius < mTouchIgnoreRadius) {
            ignore = true;
        }
        return ignore;
    }

    /**
     * atan2 returns 0 at 3 o'clock, and adding 90 degrees moves zero to 12 o'clock. With rotation
     * and start 0, a touch above the centre gives 0, right gives 90, below gives 180 and left
     * gives 270. X is negated to match the mirrored drawing.
     */
    private double getTouchDegrees(float xPos, float yPos) {
        float x = xPos - mTranslateX;
        float y = yPos - mTranslateY;
        if (!mClockwise) {
            x = -x;
        }
        double angle = Math.toDegrees(Math.atan2(y, x) + (Math.PI / 2)
                - Math.toRadians(mRotation));
        // A single wrap by 360 suffices because atan2 plus 90 degrees stays above -270 for
        // rotations in 0..90. Subtracting mStartAngle afterwards can go negative again, and
        // getProgressForAngle turns that into INVALID_PROGRESS_VALUE.
        if (angle < 0) {
            angle = 360 + angle;
        }
        angle -= mStartAngle;

        return angle;
    }

    private int getProgressForAngle(double angle) {
        // With mMax 100 and sweep 360, 90 degrees gives round(0.2778 x 90) = 25. Results below 0
        // or above mMax become INVALID_PROGRESS_VALUE rather than being clamped.
        int touchProgress = (int) Math.round(valuePerDegree() * angle);

        touchProgress = (touchProgress < 0) ? INVALID_PROGRESS_VALUE
                : touchProgress;
        touchProgress = (touchProgress > mMax) ? INVALID_PROGRESS_VALUE : touchProgress;

        return touchProgress;
    }

    private float valuePerDegree() {
        // Float division, so 100/360 gives about 0.2778 instead of integer 0.
        return (float) mMax / mSweepAngle;
    }

    private void onProgressRefresh(int progress, boolean fromUser) {
        // Forwards directly, keeping the fromUser flag.
        updateProgress(progress, fromUser);
    }


    /**
     * 更新进度
     *
     * @param progress        进度
     * @param fromUser 是否用户滑动改变的
     */
    private void updateProgress(int progress, boolean fromUser) {

        // Returning here skips the listener, the redraw and the stored value.
        if (progress == INVALID_PROGRESS_VALUE) {
            return;
        }

        if (mOnT3SeekArcChangeListener != null) {
            mOnT3SeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        }
        // The listener is called before this adjustment, so it receives the requested value rather
        // than the stored one. The stored value is clamped to 0..mMax.
        progress = (progress > mMax) ? mMax : progress;
        progress = (progress < 0) ? 0 : progress;
        mProgress = progress;
        // At progress 17 with mMax 100 and sweep 360, the sweep is 0.17 x 360 = 61.2 degrees.
        mProgressSweep = (float) progress / mMax * mSweepAngle;
        // A zero sweep is raised to 0.01 so the progress arc is never drawn with a zero sweep.
        if (mProgressSweep <= 0) {
            mProgressSweep = (float) 0.01;
        }
        // The thumb offset is updated before invalidate so the next frame uses the new angle.
        updateThumbPosition();
        invalidate();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Programmatic changes reach the listener with fromUser false.
        updateProgress(progress, false);
    }


    /**
     * 更新拖动按钮位置
     */
    private void updateThumbPosition() {

        // The angle is truncated to whole degrees before the trigonometry. A 61.2 degree sweep
        // with start and rotation 0 gives 151 degrees.
        int thumbAngle = (int) (mStartAngle + mProgressSweep + mRotation + 90);
        mThumbXPos = (int) (mArcRadius * Math.cos(Math.toRadians(thumbAngle)));
        mThumbYPos = (int) (mArcRadius * Math.sin(Math.toRadians(thumbAngle)));

    }

    /**
     * 设置进度条可点击性
     */
    public void setTouchInSide(boolean isEnabled) {
        // Half the thumb's intrinsic size, used to keep touches near the arc when touching inside
        // is disabled.
        int thumbHalfheight = mThumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
        mTouchInside = isEnabled;
        // When enabled, only the inner quarter of the radius is dead (radius 140 gives 35).
        // Otherwise the dead zone reaches the arc minus half the thumb's smaller side, so only
        // touches near the ring count.
        if (mTouchInside) {
            mTouchIgnoreRadius = (float) mArcRadius / 4;
        } else {
            // 触摸半径为圆外
            mTouchIgnoreRadius = mArcRadius - Math.min(thumbHalfWidth, thumbHalfheight);
        }
    }

    /**
     * Sets the progress bar thickness.
     *
     * @param width 进度条宽度
     */
    public void setProgressWidth(int width) {
        // Width in pixels. The paint changes immediately, but no redraw is requested here.
        mProgressWidth = width;
        mProgressPaint.setStrokeWidth(width);
    }

    /**
     * Sets the arc thickness.
     *
     * @param width 圆弧宽度
     */
    public void setArcWidth(int width) {
        mArcWidth = width;
        mArcPaint.setStrokeWidth(width);
    }

    /**
     * 设置开始角度
     *
     * @param angle 角度
     */
    public void setStartAngle(int angle) {
        // Not clamped, unlike the attribute value in init. The thumb offset is recomputed but no
        // redraw is requested.
        mStartAngle = angle;
        updateThumbPosition();
    }

    /**
     * Sets the mode code and copies numText's elements into the label list. numText must cover the
     * indexes the new mode reads.
     */
    public void setPointNum(int num, ArrayList<String> numText) {
        mPointNum = num;
        text4Point5.clear();
        text4Point5.addAll(numText);
        invalidate();
    }

    /**
     * 设置 sweep角度
     *
     * @param angle 角度
     */
    public void setSweepAngle(int angle) {
        // Not clamped here. The stored sweep drives both drawing and valuePerDegree.
        mSweepAngle = angle;
        updateThumbPosition();
    }

    /**
     * Sets the rotation of arc segment.
     *
     * @param angle Angle
     */
    public void setArcRotation(int angle) {
        // Rotation shifts the drawn arc and is subtracted in getTouchDegrees, keeping the two in
        // step.
        mRotation = angle;
        updateThumbPosition();
    }

    /**
     * @return The width of the progress arc
     */
    public int getProgressWidth() {
        return mProgressWidth;
    }

    /**
     * @return The width of the arc
     */
    public int getArcWidth() {
        return mArcWidth;
    }

    /**
     * @return The angle where the progress arc begins
     */
    public int getStartAngle() {
        return mStartAngle;
    }


    public int getPointNum() {
        return mPointNum;
    }

    /**
     * @return The sweep angle of the arc and progress arc
     */
    public int getSweepAngle() {
        return mSweepAngle;
    }

    /**
     * @return The rotation angle of arc segment.
     */
    public int getArcRotation() {
        return mRotation;
    }

    /**
     * 设置是否为顺时针旋转
     *
     * @param isClockwise true 时为顺时针旋转
     */
    public void setClockwise(boolean isClockwise) {
        // Read by onDraw for mirroring and by getTouchDegrees. Nothing is redrawn until the next
        // invalidate.
        mClockwise = isClockwise;
    }

    public void setOnSeekArcChangeListener(
            OnT3SeekArcChangeListener listener) {
        // Holds one listener, and a new call replaces it. Passing null silences callbacks, since
        // every call site checks for null.
        mOnT3SeekArcChangeListener = listener;
    }

    /**
     * 设置圆弧两端是否为圆角
     *
     * @param isEnabled true 时两端为圆角
     */
    public void setRoundedEdges(boolean isEnabled) {
        // Turning edges off sets SQUARE caps, which still extend each end by half the stroke
        // width. No redraw is requested here.
        mRoundedEdges = isEnabled;
        if (mRoundedEdges) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
            mProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    /**
     * 点击到第几个点
     * num 点的序号
     */
    public void progressChange(int num) {
        // Maps a stop number to its progress value through setProgress. Numbers outside a mode's
        // cases change nothing. In three-point mode 0 and 1 both mean the start, so the stops are
        // numbered from 1.
        if (mPointNum == POINT_THREE) {
            switch (num) {
                case 0:
                case 1:
                    setProgress(0);
                    break;
                case 2:
                    setProgress(50);
                    break;
                case 3:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_FOUR) {
            // Four-point stops run 1..4 (0 also meaning start). Stop 3 sets 69, matching
            // progressAdd and the label highlight.
            switch (num) {
                case 0:
                case 1:
                    setProgress(0);
                    break;
                case 2:
                    setProgress(32);
                    break;
                case 3:
                    setProgress(69);
                    break;
                case 4:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_FIVE) {
            // Five-point stops run 1..5, with 0 also meaning start.
            switch (num) {
                case 0:
                case 1:
                    setProgress(0);
                    break;
                case 2:
                    setProgress(25);
                    break;
                case 3:
                    setProgress(50);
                    break;
                case 4:
                    setProgress(75);
                    break;
                case 5:
                    setProgress(100);
                    break;

            }
        } else if (mPointNum == POINT_SEVEN) {
            // Seven-point stops are numbered from 0: 0..6 map to the seven values, and 7 returns
            // to 0.
            switch (num) {
                case 0:
                    setProgress(0);
                    break;
                case 1:
                    setProgress(17);
                    break;
                case 2:
                    setProgress(34);
                    break;
                case 3:
                    setProgress(50);
                    break;
                case 4:
                    setProgress(66);
                    break;
                case 5:
                    setProgress(83);
                    break;
                case 6:
                    setProgress(100);
                    break;
                case 7:
                    setProgress(0);
                    break;

            }
        } else if (mPointNum == POINT_SIX_START) {
            // Six-start stops run 0..5, and 6 also sets 100.
            switch (num) {
                case 0:
                    setProgress(0);
                    break;
                case 1:
                    setProgress(20);
                    break;
                case 2:
                    setProgress(40);
                    break;
                case 3:
                    setProgress(60);
                    break;
                case 4:
                    setProgress(80);
                    break;
                case 5:
                    setProgress(100);
                    break;
                case 6:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_SIX_END) {
            // Six-end stops run 2..6 for 20..100, while 0 and 1 both set 0.
            switch (num) {
                case 0:
                    setProgress(0);
                    break;
                case 1:
                    setProgress(0);
                    break;
                case 2:
                    setProgress(20);
                    break;
                case 3:
                    setProgress(40);
                    break;
                case 4:
                    setProgress(60);
                    break;
                case 5:
                    setProgress(80);
                    break;
                case 6:
                    setProgress(100);
                    break;

            }
        }
    }

    /**
     * 进度增加一格
     */
    public void progressAdd() {
        // Advances only from an exact stop value. Progress between stops, or already at 100, stays
        // unchanged. In five-point mode, 50 steps to 75, while 60 stays at 60.
        if (mPointNum == POINT_FIVE) {
            switch (mProgress) {
                case 0:
                    setProgress(25);
                    break;
                case 25:
                    setProgress(50);
                    break;
                case 50:
                    setProgress(75);
                    break;
                case 75:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_SEVEN) {
            switch (mProgress) {
                case 0:
                    setProgress(17);
                    break;
                case 17:
                    setProgress(34);
                    break;
                case 34:
                    setProgress(50);
                    break;
                case 50:
                    setProgress(66);
                    break;
                case 66:
                    setProgress(83);
                    break;
                case 83:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_SIX_START) {
            switch (mProgress) {
                case 0:
                    setProgress(20);
                    break;
                case 20:
                    setProgress(40);
                    break;
                case 40:
                    setProgress(60);
                    break;
                case 60:
                    setProgress(80);
                    break;
                case 80:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_THREE) {
            switch (mProgress) {
                case 0:
                    setProgress(50);
                    break;
                case 50:
                    setProgress(100);
                    break;
            }
        } else if (mPointNum == POINT_FOUR) {
            // Four-point steps are 0 to 32, 32 to 69, then 69 to 100.
            switch (mProgress) {
                case 0:
                    setProgress(32);
                    break;
                case 32:
                    setProgress(69);
                    break;
                case 69:
                    setProgress(100);
                    break;
            }
        } else {
            // Every other mode, including six-end, steps by 20.
            switch (mProgress) {
                case 0:
                    setProgress(20);
                    break;
                case 20:
                    setProgress(40);
                    break;
                case 40:
                    setProgress(60);
                    break;
                case 60:
                    setProgress(80);
                    break;
                case 80:
                    setProgress(100);
                    break;
            }
        }


    }

    /**
     * A callback that notifies clients when the progress level has been
     * changed. This includes changes that were initiated by the user as well
     * as changes that were initiated programmatically.
     */
    public interface OnT3SeekArcChangeListener {

        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         * @param seekArc
         *            The SeekArc whose progress has changed
         * @param progress
         *            The current progress level.
         * @param fromUser
         *            True if the progress change was initiated by the user.
         */
        void onProgressChanged(G3SeekArc seekArc, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture.
         * @param seekArc
         *            The SeekArc in which the touch gesture began
         */
        void onStartTrackingTouch(G3SeekArc seekArc);

        /**
         * Notification that the user has finished a touch gesture.
         * @param seekArc
         *            The SeekArc in which the touch gesture began
         */
        void onStopTrackingTouch(G3SeekArc seekArc);
    }
}
