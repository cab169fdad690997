/*
 * Draws a horizontal vote bar: a rounded background, a fill proportional to progress over
 * maxProgress, the number string aligned right and the content string aligned left, optionally
 * followed by a hook bitmap. Colours, corner radius, text size and initial progress come from
 * styled attributes in the constructor. onMeasure caches width and height, which the onDraw
 * helpers read. Setters update the shared fields and call postInvalidate, so each change only
 * schedules a redraw.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;

public class HomeVoteBar extends View {

    public Context context;
    public int width;
    public int height;
    public int background;
    public int progressColor;
    public int contentColor;
    public int numberColor;
    public long progress;
    public long maxProgress;
    public String content = "";
    public String number = "";
    public float round;
    public float textSize;
    public Paint roundPaint;
    public Paint textPaint;
    /**
     * Text width of number, written by canvasNumber and read by canvasContent in the same onDraw
     * pass, so canvasNumber must run first.
     */
    public int numberWidth;
    public Bitmap bitmap;
    /**
     * When true, canvasContent draws the hook bitmap after the content text.
     */
    public boolean isVote = false;


    public HomeVoteBar(Context context) {
        this(context, null);
    }

    public HomeVoteBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVoteBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(context, attrs);
        initPaint();
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {

        // Attributes are read by index within the HomeVoteBar styleable; each getter falls back to
        // the given default when the attribute is absent, and recycle at the end releases the
        // array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeVoteBar);
        background = typedArray.getColor(4, Color.parseColor("#f1f1f1"));
        progressColor = typedArray.getColor(5, Color.parseColor("#ff725b"));
        maxProgress = typedArray.getInteger(1, 100);
        progress = typedArray.getInteger(3, 0);
        textSize = typedArray.getDimension(7, WindowUtil.dp2px(context, 12));
        round = typedArray.getDimension(6, WindowUtil.dp2px(context, 6));

        contentColor = typedArray.getColor(0, Color.parseColor("#8e8e8e"));
        numberColor = typedArray.getColor(2, Color.parseColor("#ff725b"));

        // Decoded once here; its width is reserved in the content layout even when isVote is
        // false, and its height is used to centre it vertically.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v4main_hook);

        typedArray.recycle();
    }

    private void initPaint() {
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setDither(true);//防抖动
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for the draw helpers, which use these measured sizes for every shape and text
        // position.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasBackground(canvas);

        // With zero progress no fill is drawn, leaving only the background.
        if (progress != 0) {
            canvasProgress(canvas);
        }

        canvasNumber(canvas);

        canvasContent(canvas);
    }

    /**
     * 绘制背景
     *
     * @param canvas 画布
     */
    private void canvasBackground(Canvas canvas) {
        roundPaint.setColor(background);
        canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, roundPaint);
    }

    /**
     * 绘制进度
     *
     * @param canvas 画布
     */
    private void canvasProgress(Canvas canvas) {
        float percentage = 0.0f;
        float[] outerRadii = null;

        // Progress at or above maxProgress is clamped to a full bar with all corners rounded;
        // below it only the left corners are rounded, so the fill's right edge is square. Radii
        // come in x,y pairs for top-left, top-right, bottom-right and bottom-left.
        if (progress < maxProgress) {
            percentage = progress / (float)maxProgress;
            outerRadii = new float[]{round, round, 0, 0, 0, 0, round, round};
        } else {
            percentage = 1.0f;
            outerRadii = new float[]{round, round, round, round, round, round, round, round};
        }

        // Example: progress 30, maxProgress 100 and width 200 give percentage 0.3 and a fill 60 px
        // wide.
        RectF roundRect = new RectF(0, 0, width * percentage, height);
        Path path = new Path();
        path.addRoundRect(roundRect, outerRadii, Path.Direction.CW);

        roundPaint.setColor(progressColor);
        canvas.drawPath(path, roundPaint);
    }

    /**
     * 绘制 number
     *
     * @param canvas 画布
     */
    public void canvasNumber(Canvas canvas) {

        Rect bounds = new Rect();
        textPaint.setColor(numberColor);
        textPaint.getTextBounds(number, 0, number.length(), bounds);
        numberWidth = bounds.width();

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centres the text box vertically: with height 40, top -12 and bottom 3 the box is 15
        // tall, so (40 - 3 - 12) / 2 = 12, and subtracting top gives a baseline of 24.
        int baseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        // Right-aligns the number with an 8dp margin from the right edge.
        canvas.drawText(number, width - bounds.width() - WindowUtil.dp2px(context, 8),
                baseline, textPaint);
    }

    /**
     * 绘制 content
     *
     * @param canvas 画布
     */
    private void canvasContent(Canvas canvas) {
        Rect bounds = new Rect();
        textPaint.setColor(contentColor);
        textPaint.getTextBounds(content, 0, content.length(), bounds);

        String temp;


        //绘制 content 的时候考虑到 number 和对勾的宽度
        int w = (width - numberWidth - WindowUtil.dp2px(context, 34) -
                bitmap.getWidth());

        // The available width w is the view width minus the number width, the hook bitmap width
        // and 34dp of margins; wider text is cut to fit using an average character width and an
        // ellipsis.
        if (bounds.width() > w) {
            int desirecount;

            // Example: text 300 px wide over 10 characters gives 30 px per character; with w = 200
            // that is 6 slots, so the first 5 characters are kept and the ellipsis takes the
            // sixth. Math.max keeps at least one slot, which leaves only the ellipsis.
            int countinRect = bounds.width() / content.length();
            desirecount = Math.max(1, w / countinRect);

            temp = content.substring(0, desirecount - 1) + "…";

        } else {
            temp = content;

            // When the text fits, w becomes its actual width, so the hook sits just after the text
            // rather than at the end of the available space.
            w = bounds.width();
        }

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        canvas.drawText(temp, WindowUtil.dp2px(context, 8), baseline, textPaint);

        if (isVote) {
            // The hook starts 18dp past w; since the text starts at 8dp, this leaves a 10dp gap
            // after untruncated text.
            canvas.drawBitmap(bitmap, w + WindowUtil.dp2px(context, 18), (height - bitmap.getHeight()) / 2, null);
        }
    }

    /**
     * 要传入数据模型
     */
    public void  setParam(long maxProgress,long progress,String content,String number){
        // Sets all four values and schedules a single redraw instead of one per setter.
        this.maxProgress = maxProgress;
        this.progress = progress;
        this.content = content;
        this.number = number;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setContent(String content) {
        this.content = content;
        postInvalidate();
    }

    public void setNumber(String number) {
        this.number = number;
        postInvalidate();
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
        postInvalidate();
    }
}
