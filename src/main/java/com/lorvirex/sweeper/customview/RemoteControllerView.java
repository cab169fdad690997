/*
 * Draws a round remote-control pad of four wedge buttons and a centre circle, and turns touches on
 * them into click and long-click callbacks. onSizeChanged builds one Path, one hit-test Region and
 * one Paint per button in index order, so a list index equals the BUTTON_* constant. onDraw fills
 * those paths around the translated centre and adds icon bitmaps, and onTouchEvent tests the same
 * regions in centre-relative coordinates. A press recolours its button and posts longPressRunnable
 * after 500 ms, and the release dispatches a click and ends the press. onSizeChanged must run
 * before drawing or touch handling, because center and the lists are created only there.
 */
package com.lorvirex.sweeper.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteControllerView extends View {

    public static final String TAG = "RemoteControllerView";

    // 长按监听
    public OnRemoteControllerLongClickListener longClickListener;
    // 长按按钮计时任务
    public Handler handler = new Handler();
    // 关注当前是否为长按状态
    public boolean isLongPressed = false;
    // 控件宽高
    public int width, height;
    // 外圆圆心位置
    public Point center;
    // 每个扇形的路径
    public List<Path> sectorPaths;
    // 每个扇形的区域
    public List<Region> sectorRegions;
    // 每个扇形的画笔
    public List<Paint> sectorPaints;
    // 中心画笔
    public Paint centerPaint;
    // 填充画笔
    public Paint fillPaint;
    // 描边画笔
    public Paint strokePaint;
    // 点击时扇形画笔颜色
    public Paint pressedPaint;
    // 扇形绘制区域
    public RectF arcBounds;
    // 中心文字大小
    public int textSize;
    // 左右扇形的角度
    public int gapAngle;
    // 上下扇形的角度
    public int sectorAngle;
    // 点击的是第几个扇形
    public int pressedIndex;
    // 是否已按下按钮（状态位）
    public boolean isPressed = false;
    // 是否已经在播放
    public boolean isPlaying = false;
    // 中心颜色
    public int centerColor;
    // 点击颜色
    public int pressedColor;
    // 描边颜色
    public int strokeColor;
    /**
     * Ratios applied to the shorter side of the view: MARGIN_RATIO gives margin and CENTER_RATIO
     * gives the centre circle's diameter. DEFAULT_SIZE_DP is the size used when the parent does
     * not fix one.
     */
    public final static float MARGIN_RATIO = 0.125f;
    public final static float OUTER_RATIO = 0.9f;
    public final static float CENTER_RATIO = 0.3125f;
    public final static float DEFAULT_SIZE_DP = 300f;
    /**
     * innerWidth is width minus margin; half of it is the length of the first line in each wedge
     * path.
     */
    public int innerWidth, innerHeight = 0;
    public int margin = 0;

    /**
     * Button ids double as list indices: wedges 0 to 3 run clockwise from the right (right, down,
     * left, up), and 4 is the centre circle, which is added last.
     */
    public final static int BUTTON_CENTER = 4;
    public final static int BUTTON_UP = 3;
    public final static int BUTTON_RIGHT = 0;
    public final static int BUTTON_DOWN = 1;
    public final static int BUTTON_LEFT = 2;
    // 圆形边缘偏移
    public int edgeOffset;
    // 点击监听
    public OnRemoteControllerClickListener clickListener;

    /**
     * Runs on the handler 500 ms after a press unless the press ends first; it marks the press as
     * long so that endPress later reports onLongClickFinished.
     */
    public Runnable longPressRunnable = () -> {
        isLongPressed = true;
        dispatchLongClick();
    };

    /**
     * 长按回调
     */
    private void dispatchLongClick() {
        if (longClickListener != null) {
            // pressedIndex is the button hit by the last ACTION_DOWN that landed in a region.
            switch (pressedIndex) {
                case BUTTON_CENTER:
                    longClickListener.onCenterLongClick();
                    break;
                case BUTTON_UP:
                    longClickListener.onUpLongClick();
                    break;
                case BUTTON_RIGHT:
                    longClickListener.onRightLongClick();
                    break;
                case BUTTON_DOWN:
                    longClickListener.onDownLongClick();
                    break;
                case BUTTON_LEFT:
                    longClickListener.onLeftLongClick();
                    break;
            }

        }
    }

    /**
     * 点击回调
     */
    private void dispatchClick() {
        if (clickListener != null) {
            switch (pressedIndex) {
                case BUTTON_CENTER:
                    clickListener.onCenterClick();
                    break;
                case BUTTON_UP:
                    clickListener.onUpClick();
                    break;
                case BUTTON_RIGHT:
                    clickListener.onRightClick();
                    break;
                case BUTTON_DOWN:
                    clickListener.onDownClick();
                    break;
                case BUTTON_LEFT:
                    clickListener.onLeftClick();
                    break;
            }
        }
    }

    /**
     * 遥控类的最外层构造函数
     *
     * @param context 上下文
     */
    public RemoteControllerView(Context context) {
        this(context, null);
    }

    /**
     * 遥控类的第二层构造函数
     *
     * @param context 上下文
     * @param attrs   xml属性
     */
    public RemoteControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 遥控类的核心构造函数
     *
     * @param context      上下文
     * @param attrs        xml属性
     * @param defStyleAttr 应用主题或指定style
     */
    public RemoteControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaints, which uses the colours and text size they
        // set.
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 中心画笔
        centerPaint = createPaint(centerColor, textSize, Paint.Style.FILL, 0);
        // 被触摸选中的颜色
        pressedPaint = createPaint(pressedColor, 0, Paint.Style.FILL, 0);
        // 描边画笔
        strokePaint = createPaint(strokeColor, 0, Paint.Style.STROKE, 0);
        // 填充画笔
        fillPaint = createPaint(Color.WHITE, 0, Paint.Style.FILL, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything below is drawn relative to the view centre, the same coordinates the regions
        // were built in.
        canvas.translate(center.x, center.y);
        // 绘制描边
        canvas.drawCircle(0, 0, (Math.min(width, height)) / 2f, strokePaint);
        // 绘制扇形及中心区域
        for (int i = 0; i < sectorRegions.size(); i++) {
            // Paths are filled in index order, so the centre circle (index 4) is painted over the
            // inner tips of the wedges; each fill is white unless its button is pressed.
            canvas.drawPath(sectorPaths.get(i), sectorPaints.get(i));
        }
        // 绘制中心大圆
        canvas.drawCircle(0, 0, (Math.min(width, height)) * CENTER_RATIO / 2f, strokePaint);
        // The centre icon follows isPlaying, which setPlaying changes before it redraws.
        if (isPlaying) {
            drawPauseButton(canvas);
        } else {
            drawStartButton(canvas);
        }
        // 绘制上下左右四个按钮
        drawUpButton(canvas);
        drawLeftButton(canvas);
        drawDownButton(canvas);
        drawRightButton(canvas);
    }

    // 绘制上方的按钮
    private void drawUpButton(Canvas canvas) {
        // The icon is decoded and scaled to 40% on every draw, and the destination RectF then sets
        // its on-screen size. Here that is a 33 dp square spanning x −18..15 dp and y −118..−85
        // dp. These offsets are fixed dp values and do not follow the view's measured size.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.forward);
        // 定义要绘制的图片
        int x = 33;
        int y = 33;
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(-dpToPx(18), -dpToPx(118),
                -dpToPx(18) + dpToPx(x), -dpToPx(118) + dpToPx(y)), mPaint);
    }

    // 绘制左边的按钮
    private void drawLeftButton(Canvas canvas) {

        // Same 33 dp icon mirrored to the left: x −118..−85 dp, y −18..15 dp.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left);
        // 定义要绘制的图片
        int x = 33;
        int y = 33;
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(-dpToPx(118), -dpToPx(18),
                -dpToPx(118) + dpToPx(x), -dpToPx(18) + dpToPx(y)), mPaint);
    }

    // 绘制下方的按钮
    private void drawDownButton(Canvas canvas) {
        // Spans x −18..15 dp and y 89..122 dp below the centre.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.return_back);
        // 定义要绘制的图片
        int x = 33;
        int y = 33;
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(-dpToPx(18), dpToPx(89),
                -dpToPx(18) + dpToPx(x), dpToPx(89) + dpToPx(y)), mPaint);

    }

    // 绘制右边的按钮
    private void drawRightButton(Canvas canvas) {
        // Spans x 89..122 dp and y −18..15 dp to the right of the centre.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right);
        // 定义要绘制的图片
        int x = 33;
        int y = 33;
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(dpToPx(89), -dpToPx(18),
                dpToPx(89) + dpToPx(x), -dpToPx(18) + dpToPx(y)), mPaint);

    }

    // 绘制中间的开始按钮
    private void drawStartButton(Canvas canvas) {
        // Drawn into a 44 dp square centred on the origin.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start);
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(-dpToPx(22), -dpToPx(22),
                dpToPx(22), dpToPx(22)), mPaint);
    }

    // 绘制中间的暂停按钮
    private void drawPauseButton(Canvas canvas) {

        // Uses the same 44 dp centred square as the start icon, so the two swap in place.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 获取原始图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause);
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 绘制
        canvas.drawBitmap(bm, null, new RectF(-dpToPx(22), -dpToPx(22),
                dpToPx(22), dpToPx(22)), mPaint);
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置默认宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth, sizeHeight;
        // A wrap-content or unconstrained axis becomes exactly 300 dp (600 px at density 2), while
        // an EXACTLY spec is kept. Each axis is decided on its own, so a fixed width with
        // wrap_content height keeps the width and takes 300 dp for the height.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, metrics);
            sizeWidth = MeasureSpec.makeMeasureSpec(defaultSize, MeasureSpec.EXACTLY);
        } else {
            sizeWidth = widthMeasureSpec;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, metrics);
            sizeHeight = MeasureSpec.makeMeasureSpec(defaultSize, MeasureSpec.EXACTLY);
        } else {
            sizeHeight = heightMeasureSpec;
        }
        super.onMeasure(sizeWidth, sizeHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the touch to centre-relative coordinates to match the regions built in
        // onSizeChanged.
        float x = event.getX() - center.x;
        float y = event.getY() - center.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The loop does not stop at the first hit. A touch in the centre circle also lies
                // in a wedge, and index 4 comes last, so the centre wins.
                for (int i = 0; i < sectorRegions.size(); i++) {
                    Region region = sectorRegions.get(i);
                    if (region.contains((int) x, (int) y)) {
                        isPressed = true;
                        pressedIndex = i;
                        resetColors();
                        sectorPaints.get(pressedIndex).setColor(pressedColor);
                        // Removing before posting keeps at most one long press pending.
                        handler.removeCallbacks(longPressRunnable);
                        handler.postDelayed(longPressRunnable, 500);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The click goes to pressedIndex from ACTION_DOWN whenever the release lands in
                // any region, not necessarily the pressed one. Clearing isPressed limits it to one
                // click per gesture.
                for (int i = 0; i < sectorRegions.size(); i++) {
                    Region region = sectorRegions.get(i);
                    if (region.contains((int) x, (int) y) && isPressed) {
                        isPressed = false;
                        dispatchClick();
                    }
                    // This runs once per region, but only the first call can report
                    // onLongClickFinished because it clears isLongPressed. A long press does not
                    // suppress the click, so a release inside a region fires both.
                    endPress();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                endPress();
                invalidate();
                break;
            default:
                break;
        }
        // Always true, so the view receives the whole gesture even when ACTION_DOWN missed every
        // button.
        return true;
    }

    /**
     * 重置所有颜色
     */
    /** Ends a press: colours back, no pending long press, and a long press that ran is finished. */
    private void endPress() {
        resetColors();
        handler.removeCallbacks(longPressRunnable);
        // The listener gets the id of the button whose press went long.
        if (longClickListener != null && isLongPressed) {
            isLongPressed = false;
            longClickListener.onLongClickFinished(pressedIndex);
        }
    }

    private void resetColors() {
        // Every button paint goes back to white, the unpressed fill.
        for (Paint paint : sectorPaints) {
            paint.setColor(Color.WHITE);
        }
    }

    /**
     * 获取XML定义个性化数据
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Values fall back to the def_remote_controller style when the XML and theme give none.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.H1, defStyle,
                R.style.def_remote_controller);
        // Only attributes that were actually set are visited, so unset ones keep their field
        // defaults; a missing gap angle leaves gapAngle and sectorAngle at 0.
        int N = array.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attrsIndex = array.getIndex(i);
            // Cases are positions within the R.styleable.H1 array.
            switch (attrsIndex) {
                case 0:
                    gapAngle = array.getInt(attrsIndex, 0);
                    // 上下扇形实际展开角度
                    int unit = 360 - gapAngle * 2;
                    // The two gap wedges take 2 × gapAngle and the remainder is split between the
                    // other two, so gapAngle 60 leaves 240 and sectorAngle 120.
                    sectorAngle = (int) (unit / 2f);
                    break;
                case 5:
                    textSize = array.getDimensionPixelSize(attrsIndex, 0);
                    break;
                case 4:
                    centerColor = array.getColor(attrsIndex, Color.BLACK);
                    break;
                case 1:
                    pressedColor = array.getColor(attrsIndex, Color.BLACK);
                    break;
                case 2:
                    strokeColor = array.getColor(attrsIndex, Color.BLACK);
                    break;
                case 3:
                    edgeOffset = array.getDimensionPixelOffset(attrsIndex, 0);
            }
        }
        // Returns the TypedArray to the framework once all values are copied into fields.
        array.recycle();
    }

    /**
     * stroke is the stroke width in px; the round caps and joins affect only stroked drawing.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int stroke) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(stroke);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * 计算文字在指定区域内居中绘制的起点
     *
     * @param paint      画笔
     * @param text       文字
     * @param areaWidth  区域宽度
     * @param areaHeight 区域高度
     * @return 绘制起点，文字为空时返回null
     */
    private Point getTextPoint(Paint paint, String text, int areaWidth, int areaHeight) {
        if (text == null) {
            return null;
        }
        Point point = new Point();
        // The horizontal start centres the text: area 200 and text 80 wide give 60.
        int startX = (areaWidth - (int) paint.measureText(text)) / 2;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        // The baseline sits about a quarter of textHeight below the middle: area 100 and
        // textHeight 40 give 50 + 20 − 10 = 60.
        point.set(startX, areaHeight / 2 + textHeight / 2 - textHeight / 4);
        return point;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新中心点位置
        center = new Point(w / 2, h / 2);
        // 重计算相关绘制图
        sectorPaths = new ArrayList<>();
        sectorRegions = new ArrayList<>();
        sectorPaints = new ArrayList<>();
        this.width = w;
        this.height = h;
        // 边距
        margin = (int) (Math.min(width, height) * MARGIN_RATIO);
        innerWidth = width - margin;
        innerHeight = height - margin;
        // The arc box is a circle around the centre, sized by the shorter side of the view.
        arcBounds = new RectF(-Math.min(width, height) / 2f + edgeOffset,
                -Math.min(width, height) / 2f + edgeOffset,
                Math.min(width, height) / 2f - edgeOffset,
                Math.min(width, height) / 2f - edgeOffset);
        // Even i (right, left) use gapAngle and odd i (down, up) use sectorAngle. Angles run
        // clockwise from the positive x axis because canvas y points down. With gapAngle 60 and
        // sectorAngle 120 the wedges cover −30..30, 30..150, 150..210 and 210..330 degrees.
        for (int i = 0; i < 4; i++) {
            Region region = new Region();
            Path path = new Path();
            float angle = i % 2 == 0 ? gapAngle : sectorAngle;
            float start = 0;
            switch (i) {
                case 0://最右侧扇形
                    start = -gapAngle / 2f;
                    break;
                case 1:
                    start = gapAngle / 2f;
                    break;
                case 2:
                    start = sectorAngle + gapAngle / 2f;
                    break;
                case 3:
                    start = gapAngle / 2f + sectorAngle + gapAngle;
                    break;
                default:
                    break;
            }
            // Each wedge is closed back to the centre, so its filled area is the slice between the
            // arc and the centre.
            path.moveTo(0, 0);
            path.lineTo(innerWidth / 2f, 0);// 去右边
            path.addArc(arcBounds, start, angle);// 绘制扇形
            path.lineTo(0, 0);
            path.close();
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            // Region.setPath needs a clip region; the path's own bounds keep the whole slice.
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                    (int) rectF.right, (int) rectF.bottom));
            sectorPaths.add(path);
            sectorRegions.add(region);
            sectorPaints.add(createPaint(Color.WHITE, 0, Paint.Style.FILL, 0));
        }
        // 中间圆形区域
        Region region = new Region();
        Path path = new Path();
        path.moveTo(0, 0);
        // The centre circle's radius is CENTER_RATIO of the shorter side halved, 93.75 px for 600
        // px; it is added after the wedges, so it takes index 4, BUTTON_CENTER.
        path.lineTo(Math.min(width, height) * CENTER_RATIO / 2f, 0);
        path.addCircle(0, 0, Math.min(width, height) * CENTER_RATIO / 2f, Path.Direction.CW);
        path.lineTo(0, 0);
        path.close();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));
        sectorPaths.add(path);
        sectorRegions.add(region);
        sectorPaints.add(createPaint(Color.WHITE, 0, Paint.Style.FILL, 0));
    }

    /**
     * 设置单击监听回调
     *
     * @param clickListener 点击监听器
     */
    public void setClickListener(OnRemoteControllerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置长按监听回调
     *
     * @param longClickListener OnRemoteControllerLongClickListener
     */
    public void setLongClickListener(OnRemoteControllerLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 由外部控制中心按钮是否为暂停按钮
     *
     * @param playing true为播放中，false为暂停中
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
        // Redraws so onDraw swaps between the start and pause icons.
        invalidate();
    }

    /**
     * 获取当前遥控器是否在播放中
     *
     * @return true为播放，false为暂停
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 长按监听
     */
    public interface OnRemoteControllerLongClickListener {
        /**
         * 长按结束回调
         *
         * @param button 按钮序号
         */
        void onLongClickFinished(int button);

        /**
         * Called by longPressRunnable 500 ms into a press, for the button hit at ACTION_DOWN.
         */
        void onUpLongClick();

        void onRightLongClick();

        void onDownLongClick();

        void onLeftLongClick();

        void onCenterLongClick();
    }

    /**
     * 点击监听
     */
    public interface OnRemoteControllerClickListener {
        /**
         * Called when the release lands in any region, for the button pressed at ACTION_DOWN.
         */
        void onUpClick();

        void onRightClick();

        void onDownClick();

        void onLeftClick();

        void onCenterClick();
    }
}
