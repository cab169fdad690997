/*
 * Renders a live sweeper map as a custom View. drawMapData decodes a run-length buffer of cell
 * states into per-state line paths and a trajectory path, then paints them, with start and end
 * icons, into the offscreen mapBitmap; onDraw places that bitmap on screen with a matrix built
 * from the pan offset and the scale product around centerPoint. Virtual walls and up to four
 * rotatable rectangles are drawn over it in the same bitmap-pixel space, which toScreenX/toScreenY
 * derive from world units using baseScale, mapBounds and a 50 pixel margin. Touch input runs
 * through a mode state machine: dispatchTouchEvent feeds the GestureDetector first, so onDown has
 * already set hitType and selectedIndex when onTouchEvent pans, pinches, draws walls or drags the
 * hit rectangle. setMapBounds must run after layout and before drawMapData, because it reads
 * viewWidth and centerPoint and allocates the bitmap that drawMapData, onDraw and
 * onDetachedFromWindow share under the view's lock.
 */
package com.lorvirex.sweeper.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirex.et05.widget.ToastUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.sweeper.bean.AreaBean;
import com.lorvirex.sweeper.bean.Coordinate;
import com.lorvirex.sweeper.bean.SlamLineBean;
import com.lorvirex.sweeper.bean.VirtualWallBean;
import com.lorvirex.sweeper.utils.PointUtil;
import com.ixvatia.util.DisplayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Desc: 实时地图绘制
 **/
public class MapView extends View {
    public static final String TAG = "MapView";
    /**
     * Public modes that callers pass to setMode. MODE_PRESS and MODE_ZOOM are only entered by
     * touches that start in MODE_IDLE: a press becomes MODE_PRESS, and a second finger turns it
     * into MODE_ZOOM.
     */
    public static final int MODE_IDLE = 1;
    public static final int MODE_PRESS = 2;
    public static final int MODE_ZOOM = 3;
    public static final int MODE_ADD_WALL = 4;
    public static final int MODE_SELECT_WALL = 5;
    public static final int MODE_RECT_AREA = 6;
    public static final int MODE_FORBIDDEN_AREA = 7;
    /**
     * Entered on a touch-down in MODE_SELECT_WALL. ACTION_UP later decides whether the gesture was
     * a pan or a tap by comparing it against a 5 pixel travel limit, and in both cases it returns
     * to MODE_SELECT_WALL.
     */
    private static final int MODE_MOVE_MAP = 10;

    /**
     * Requested icon size for decodeScaledBitmap. The sample size only divides by powers of two,
     * so a decoded icon can end up larger than 36 pixels; iconHalfWidth and iconHalfHeight are
     * therefore read from the decoded bitmap rather than from this value.
     */
    public static final int ICON_SIZE = 36;

    public final float minZoom = 1f;
    /**
     * Rebuilt on every onDraw. It maps mapBitmap pixels to view pixels, and the canvas is then
     * concatenated with it so that walls and rectangles can also be drawn in bitmap pixels.
     */
    public Matrix drawMatrix;

    public int getMode() {
        return mode;
    }

    //当前模式：只支持单指，单指绘制，两指缩放
    public int mode;
    public Paint wallPaint, pointPaint, borderPaint;
    //阴影填充
    public Paint rectFillPaint;
    /**
     * Pan offset in bitmap pixels. onDraw applies it before scaling, so on screen it moves by
     * offset times getTotalScale; getMapOffsetX/Y undo the same transform when touches are
     * converted.
     */
    public float offsetX, offsetY;
    /**
     * The view magnification is userScale times systemScale. userScale comes from pinching and is
     * clamped by applyPinchZoom; systemScale is the fit factor computed in setMapBounds; baseScale
     * is the number of bitmap pixels per world unit used by toScreenX/Y.
     */
    public float userScale = 1f;
    public float baseScale = 1f;
    public float systemScale = 1f;
    public Bitmap deleteBitmap, addBitmap, rotateBitmap, zoomBitmap;
    /**
     * pathPaint is recoloured before each layer in drawMapData. trajectoryPaint is used for the
     * start and end icons, and wallPaint strokes the trajectory path.
     */
    public Paint trajectoryPaint, pathPaint, areaBorderPaint, areaFillPaint, fillPaint;
    /**
     * Marker positions in bitmap pixels. A value of zero on both axes means no marker, because
     * drawMapData skips a marker when x and y are both zero. buildTrajectory sets startX/startY
     * from the first trajectory point, and setEndPoint sets endX/endY.
     */
    public float startX = 0, startY = 0, endX = 0, endY = 0;
    public Paint dashedPaint = new Paint();

    public ArrayList<Coordinate> coordinates = new ArrayList<>();

    /**
     * xSize becomes mapSize, which buildSlamPaths uses as the number of cells per row and several
     * methods use to flip y as mapSize minus y. ySize becomes defaultSize, the measurement
     * fallback. On touch-down in the rectangle modes, the first rectangle is also created mapSize
     * by defaultSize bitmap pixels in size.
     */
    public void setSize(int xSize, int ySize) {
        mapSize = xSize;
        defaultSize = ySize;
    }

    /**
     * Stored in degrees, because drawMapData hands it to Matrix.postRotate for the end-position
     * icon.
     */
    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public double rotationAngle;
    public int mapSize, defaultSize;


    /**
     * Converts a world position to bitmap pixels, flipping y as mapSize minus y the same way the
     * trajectory does. mapBounds and baseScale must already be set, so call this after
     * setMapBounds.
     */
    public void setEndPoint(float x, float y) {
        endX = toScreenX(x);
        endY = toScreenY(mapSize - y);
    }

    /**
     * Converts forbidden rectangles 3 and 4 back to world units with toWorldX/Y and applies no y
     * flip. Rotation is left out here and is read separately through getRotations34. Example:
     * baseScale 10 and mapBounds.left -20 turn a screen left edge of 150 into (150-50)/10-20 =
     * -10.
     */
    public List<RectF> getForbiddenRects() {
        List<RectF> out = new ArrayList<>(2);
        if (areaRect3 != null) {
            float x0 = toWorldX(areaRect3.left);
            float y0 = toWorldY(areaRect3.top);
            float x1 = toWorldX(areaRect3.right);
            float y1 = toWorldY(areaRect3.bottom);
            out.add(new RectF(x0, y0, x1, y1));
        }
        if (areaRect4 != null) {
            float x0 = toWorldX(areaRect4.left);
            float y0 = toWorldY(areaRect4.top);
            float x1 = toWorldX(areaRect4.right);
            float y1 = toWorldY(areaRect4.bottom);
            out.add(new RectF(x0, y0, x1, y1));
        }
        return out;
    }

    /**
     * Returns zero, one or two rectangles in world units, rect1 first. When only areaRect2 exists
     * it therefore sits at index 0, so index does not tell a caller which rectangle a value came
     * from.
     */
    public List<RectF> getAreaRects() {
        List<RectF> out = new ArrayList<>();
        if (areaRect1 != null) {
            float x0 = toWorldX(areaRect1.left);
            float y0 = toWorldY(areaRect1.top);
            float x1 = toWorldX(areaRect1.right);
            float y1 = toWorldY(areaRect1.bottom);
            out.add(new RectF(x0, y0, x1, y1));
        }
        if (areaRect2 != null) {
            float x0 = toWorldX(areaRect2.left);
            float y0 = toWorldY(areaRect2.top);
            float x1 = toWorldX(areaRect2.right);
            float y1 = toWorldY(areaRect2.bottom);
            out.add(new RectF(x0, y0, x1, y1));
        }
        return out;
    }

    /**
     * Index 0 fills areaRect1 and every later index reads element 1 into areaRect2, so only the
     * first two entries are used. Input is in world units and is stored as bitmap pixels.
     * updateRotationMatrix only rebuilds the matrix for the current selectedIndex.
     */
    public void setAreaRects(List<RectF> areaRectList) {
        for (int i = 0; i < areaRectList.size(); i++) {
            if (i == 0) {
                RectF rectF = areaRectList.get(0);
                float x0 = toScreenX(rectF.left);
                float y0 = toScreenY(rectF.top);
                float x1 = toScreenX(rectF.right);
                float y1 = toScreenY(rectF.bottom);
                areaRect1 = new RectF(x0, y0, x1, y1);
            } else {
                RectF rectF = areaRectList.get(1);
                float x0 = toScreenX(rectF.left);
                float y0 = toScreenY(rectF.top);
                float x1 = toScreenX(rectF.right);
                float y1 = toScreenY(rectF.bottom);
                areaRect2 = new RectF(x0, y0, x1, y1);
            }
        }
        updateRotationMatrix();
        invalidate();
    }

    /**
     * Minimum drag length, in bitmap pixels, before a wall preview appears or a wall is saved.
     * Shorter drags in MODE_ADD_WALL leave nothing behind.
     */
    public static final int HIT_RADIUS = 20;


    /**
     * World to bitmap pixel conversion. Example: mapBounds.left -20, baseScale 10 and wx -10 give
     * (-10+20)*10+50 = 150. The 50 pixel margin matches the 100 pixels that setMapBounds adds to
     * each bitmap dimension, 50 on each side.
     */
    private float toScreenX(float wx) {
        return (wx - mapBounds.left) * baseScale + 50;
    }

    private float toScreenY(float wy) {
        return (wy - mapBounds.top) * baseScale + 50;
    }

    /**
     * Exact inverse of toScreenX. It is used to store walls and rectangles in world units so they
     * survive a change of baseScale or mapBounds.
     */
    private float toWorldX(float sx) {
        return (sx - 50) / baseScale + mapBounds.left;
    }

    private float toWorldY(float sy) {
        return (sy - 50) / baseScale + mapBounds.top;
    }

    /**
     * 虚拟墙相关数据
     */

    public List<VirtualWallBean> virtualWalls;
    /**
     * Wall segments in bitmap pixels. rebuildWalls regenerates it from virtualWalls, so lines
     * appended directly in ACTION_UP are replaced on the next rebuild.
     */
    public Path virtualWallPath;
    /**
     * Delete-icon hit boxes, one per visible wall. rebuildWalls fills this list only in the
     * wall-related modes; in other modes it stays empty after a rebuild.
     */
    public List<RectF> virtualWallRects = new ArrayList<>(10);
    /**
     * Not used as a true rectangle: left/top hold the drag start and right/bottom the current
     * finger position of the wall preview line. onDraw draws the line while left is non-zero, and
     * setEmpty hides it again.
     */
    public RectF wallPreviewRect = new RectF();
    public RectF newAreaRect = new RectF();

    public List<VirtualWallBean> getVirtualWalls() {
        return virtualWalls;
    }

    /**
     * Collects world coordinates of every wall not in state 3, the state that a tap in
     * MODE_SELECT_WALL gives to a loaded wall. Each float array is read from the bean and added as
     * returned by getPoints.
     */
    public List<float[]> getWallPoints() {
        List<float[]> out = new ArrayList<>();
        for (VirtualWallBean b : virtualWalls) {
            if (b.getState() != 3) {
                out.add(b.getPoints());
            }
        }
        return out;
    }

    /**
     * 获取 rotation1、2
     */
    public float[] getRotations12() {
        // Angles in degrees, as fed to Matrix.postRotate. Deleting a rectangle through its icon
        // resets its angle to 0.
        return new float[]{rotation1, rotation2};
    }

    /**
     * 获取 rotation3、4
     */
    public float[] getRotations34() {
        return new float[]{rotation3, rotation4};
    }

    /**
     * 删除状态为2的，并且将状态为3的设为1
     */
    public void removeDeletedWalls() {
        // Walls added by drawing are created with state 2, and walls loaded by setVirtualWalls
        // with state 1. This drops every state-2 wall and turns state-3 walls back to state 1,
        // then rebuilds the path. Removal goes through the iterator so the list can be changed
        // during the loop.
        if (virtualWalls != null && virtualWalls.size() > 0) {
            Iterator<VirtualWallBean> iterator = virtualWalls.iterator();
            while (iterator.hasNext()) {
                VirtualWallBean w = iterator.next();
                if (w.getState() == 2) {
                    iterator.remove();
                } else if (w.getState() == 3) {
                    w.setState(1);
                }
            }
        }
        rebuildWalls();
    }

    /**
     * 地图轮廓
     */
    public final RectF mapBounds = new RectF();

    /**
     * 当前useful wall 的数量
     */
    private int countValidWalls() {
        // Counts walls in state 1 or 2, that is every wall not hidden as state 3. onTouchEvent
        // compares this count against VIRTUAL_WALL_COUNT_MAX when a wall is drawn and when it is
        // saved.
        int count = 0;
        for (VirtualWallBean v : virtualWalls) {
            if (v.getState() == 1 || v.getState() == 2) count++;
        }
        String s = "useful wall number:" + count;
        return count;
    }


    /**
     * Called from all three constructors. The order matters: wallColors must exist before
     * pathPaint takes wallColors[1], zoomBitmap must be decoded before the icon half-sizes are
     * read, and virtualWalls must be created before anything calls rebuildWalls.
     */
    private void init() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        rotateMatrix1 = new Matrix();
        rotateMatrix2 = new Matrix();
        rotateMatrix3 = new Matrix();
        rotateMatrix4 = new Matrix();
        wallColors = new int[3];
        wallColors[0] = ContextCompat.getColor(getContext(), R.color.obstacle_color);
        wallColors[1] = ContextCompat.getColor(getContext(), R.color.slam_color);
        wallColors[2] = ContextCompat.getColor(getContext(), R.color.color_00ffffff);

        areaColors = new int[4];
        areaColors[0] = ContextCompat.getColor(getContext(), R.color.sweeper_area_1);
        areaColors[1] = ContextCompat.getColor(getContext(), R.color.sweeper_area_2);
        areaColors[2] = ContextCompat.getColor(getContext(), R.color.sweeper_area_3);
        areaColors[3] = ContextCompat.getColor(getContext(), R.color.sweeper_area_4);

        mode = MODE_IDLE;
        drawMatrix = new Matrix();
        dashedPaint.setColor(Color.RED);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(4);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{6, 6}, 0);
        dashedPaint.setPathEffect(dashPathEffect);
        centerPoint = new PointF(0, 0);
        downPoint = new PointF(0, 0);
        trajectoryPath = new Path();
        virtualWallPath = new Path();
        slamPath = new Path();
        area1Path = new Path();
        area2Path = new Path();
        obstaclePath = new Path();
        deleteBitmap = decodeScaledBitmap(getResources(), R.drawable.sweeper_delete_virtual, ICON_SIZE, ICON_SIZE);
        addBitmap = decodeScaledBitmap(getResources(), R.drawable.icon_sweeper_add, ICON_SIZE, ICON_SIZE);
        rotateBitmap = decodeScaledBitmap(getResources(), R.drawable.icon_sweeper_rorate, ICON_SIZE, ICON_SIZE);
        zoomBitmap = decodeScaledBitmap(getResources(), R.drawable.icon_sweeper_zoom, ICON_SIZE, ICON_SIZE);
        rotateDrawable = new BitmapDrawable(getResources(), rotateBitmap);
        zoomDrawable = new BitmapDrawable(getResources(), zoomBitmap);
        addDrawable = new BitmapDrawable(getResources(), addBitmap);
        deleteDrawable = new BitmapDrawable(getResources(), deleteBitmap);

        // Half-sizes of the decoded zoom icon. They are used for icon bounds in drawRectIcons, for
        // the hit tolerance in hitTestRect (twice the half-size) and for the minimum rectangle
        // size in isRectTooSmall (three times iconHalfHeight).
        iconHalfWidth = zoomBitmap.getWidth() / 2;
        iconHalfHeight = zoomBitmap.getHeight() / 2;


        pathPaint = new Paint();
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPaint.setFilterBitmap(true);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setColor(wallColors[1]);
        pathPaint.setStrokeWidth(4);

        trajectoryPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        trajectoryPaint.setStyle(Paint.Style.FILL);
        trajectoryPaint.setFilterBitmap(true);
        trajectoryPaint.setStrokeJoin(Paint.Join.ROUND);
        trajectoryPaint.setColor(getResources().getColor(R.color.color_ef8200));
        trajectoryPaint.setStrokeWidth(1);

        wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setFilterBitmap(true);
        wallPaint.setStrokeJoin(Paint.Join.ROUND);
        wallPaint.setColor(getResources().getColor(R.color.white));
        wallPaint.setStrokeWidth(6);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setFilterBitmap(true);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setColor(getResources().getColor(R.color.sweeper_forbidden_paint));
        pointPaint.setStrokeWidth(8);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setFilterBitmap(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(getResources().getColor(R.color.sweeper_forbidden_paint));
        borderPaint.setStrokeWidth(4);
        //填充
        rectFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        rectFillPaint.setStyle(Paint.Style.FILL);
        rectFillPaint.setFilterBitmap(true);
        rectFillPaint.setStrokeJoin(Paint.Join.ROUND);
        rectFillPaint.setColor(getResources().getColor(R.color.sweeper_forbidden_paint_fill));

        areaBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        areaBorderPaint.setStyle(Paint.Style.STROKE);
        areaBorderPaint.setFilterBitmap(true);
        areaBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        areaBorderPaint.setColor(getResources().getColor(R.color.sweeper_area_paint));
        areaBorderPaint.setStrokeWidth(4);
        //填充
        areaFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        areaFillPaint.setStyle(Paint.Style.FILL);
        areaFillPaint.setFilterBitmap(true);
        areaFillPaint.setStrokeJoin(Paint.Join.ROUND);
        areaFillPaint.setColor(getResources().getColor(R.color.sweeper_area_paint_fill));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);

        virtualWalls = new ArrayList<>();
        areas = new ArrayList<>();
        bufferPath = new Path();

    }

    public List<AreaBean> areas;

    public MapView(Context context) {
        super(context);
        init();
    }

    /**
     * Supplied by callers. While callbackEnabled is true, every ACTION_DOWN or ACTION_CANCEL
     * removes this runnable from the view's message queue before the touch is handled.
     */
    public Runnable pendingRunnable;
    public final int delayMillis = 100;


    /**
     * Returns both userScale and the pinch baseline to 1, so the next pinch starts from the fitted
     * view. needRecreate only takes effect on the next setMapBounds call whose bounds differ from
     * the current ones, because an unchanged call returns before the bitmap code runs.
     */
    public void resetScale(boolean needRecreate) {
        needsBitmapRecreate = needRecreate;
        userScale = 1;
        gestureStartScale = 1;
    }

    /**
     * 设置 MapView 底部距离偏移的距离
     * @param bottomOffset bottomOffset
     */
    public void setBottomOffset(int bottomOffset) {
        // Only the first call is stored. The centre is placed in the middle of the area above the
        // offset: viewHeight 1000 and offset 200 give a centre y of 400. If this runs before
        // layout, onSizeChanged later recomputes the centre with the stored offset.
        if (!offsetInitialized) {
            offsetInitialized = true;
            this.bottomOffset = bottomOffset;
            centerPoint.set(viewWidth / 2f, (viewHeight - bottomOffset) / 2f);
        }
    }


    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Two passes: the first decode with inJustDecodeBounds reads only the image size into options,
     * the second decodes the pixels with the computed power-of-two sample size.
     */
    public Bitmap decodeScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the sample size while half the image still exceeds the request in both dimensions.
     * Example: a 144x144 image with a request of 36 gives halves of 72; 72/1 > 36 doubles to 2,
     * then 72/2 = 36 is not greater, so 2 is returned and the icon decodes at 72x72.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算 inSampleSize 是 2 的指数次幂
            while ((halfHeight / inSampleSize) > reqHeight &&
                    (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void redrawForbidden() {
        redraw();
    }

    private void redrawRect() {
        redraw();
    }

    /**
     * View 的宽高
     */
    public int viewWidth, viewHeight;

    /**
     * setMapBounds reads viewWidth and centerPoint.y, so it gives correct fit factors only after
     * this has run. The centre accounts for bottomOffset as set by setBottomOffset.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerPoint.set(viewWidth / 2f, (viewHeight - bottomOffset) / 2f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    /**
     * Takes the same lock as onDraw and drawMapData, so the bitmap is not recycled in the middle
     * of a draw. With both mapBitmap and mapCanvas null, drawMapData returns early and the next
     * setMapBounds with new bounds allocates a fresh bitmap.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (mapBitmap != null) {
                mapCanvas = null;
                mapBitmap.recycle();
                mapBitmap = null;
            }
            if (areaBitmap != null) {
                areaCanvas = null;
                areaBitmap.recycle();
                areaBitmap = null;
            }
        }
        if (coordinates != null) {
            coordinates.clear();
        }
        detached = true;
    }

    public int bottomOffset;
    public boolean offsetInitialized;
    public PointF centerPoint, downPoint;
    /**
     * Finger distance recorded at ACTION_POINTER_DOWN. gestureStartScale is the userScale a pinch
     * starts from, and it is updated on ACTION_UP in every zoom mode so the next pinch continues
     * from the current zoom.
     */
    public float initialSpacing;
    public float gestureStartScale = 1f;


    //机器行动的轨迹
    public Path trajectoryPath;
    //对数据进行分类合并处理
    public Path slamPath;// slam路径
    public Path area1Path, area2Path, obstaclePath;
    public Path bufferPath;

    /**
     * Segments of the row being decoded, as column ranges per state. flushSlamLines turns them
     * into path lines for one row and then empties the list.
     */
    public List<SlamLineBean> slamLines = new ArrayList<>();
    public Bitmap mapBitmap, areaBitmap;
    public Canvas mapCanvas, areaCanvas;
    public GestureDetector gestureDetector;
    public int[] wallColors;
    public int[] areaColors;
    /**
     * Two-finger variants of the editing modes. ACTION_POINTER_DOWN enters them, and ACTION_UP
     * maps each one back: wall to MODE_ADD_WALL, wall-zoom to MODE_SELECT_WALL, zoom to
     * MODE_RECT_AREA, forbidden to MODE_FORBIDDEN_AREA.
     */
    private static final int MODE_MOVE_MAP_WALL = 12;
    private static final int MODE_MOVE_MAP_WALL_ZOOM = 15;
    private static final int MODE_MOVE_MAP_ZOOM = 18;
    private static final int MODE_MOVE_MAP_ZOOM_FORBIDDEN = 21;

    /**
     * Set by every setMapBounds call: false when the bounds were unchanged, true otherwise, even
     * when the new bounds are empty and get rejected.
     */
    public boolean boundsChanged;

    public boolean detached;

    /**
     * Passing the event to the GestureDetector before super dispatches it means onDown has already
     * set hitType and selectedIndex by the time onTouchEvent handles ACTION_DOWN, and onScroll has
     * updated scrollX/Y before ACTION_MOVE reads them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Last onScroll distances in view pixels, taken as previous position minus current position.
     * ACTION_MOVE passes them to applyDrag, which divides them by the total scale.
     */
    public float scrollX = 0, scrollY = 0;

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            String s = distanceX + "----------------------" + distanceY;
            scrollY = distanceY;
            scrollX = distanceX;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Same view-to-bitmap conversion as onTouchEvent, so hit testing works in the space
            // where the rectangles live. Returning false does not stop later events, because
            // onTouchEvent itself returns true for ACTION_DOWN.
            float worldX = e.getX() / getTotalScale() + getMapOffsetX();
            float worldY = e.getY() / getTotalScale() + getMapOffsetY();
            hitType = hitTestRect(worldX, worldY);
            String s = worldX + "--------------" + worldY + "---------------" + hitType + "---------," + selectedIndex;
            return false;
        }

    };

    /**
     * 矩形旋转角度
     */
    public float rotation1 = 0f, rotation2 = 0f;
    public float rotation3 = 0f, rotation4 = 0f;
    /**
     * Wrappers around the icon bitmaps, so drawRectIcons can place each icon with setBounds on a
     * rectangle corner.
     */
    public Drawable rotateDrawable, zoomDrawable, addDrawable, deleteDrawable;
    public int iconHalfWidth, iconHalfHeight;
    /**
     * 矩形旋转矩阵
     */
    public Matrix rotateMatrix1, rotateMatrix2, rotateMatrix3, rotateMatrix4;
    /**
     * 定义需要操作的矩形
     */
    public RectF areaRect1, areaRect2;
    /**
     * All in bitmap pixels; null means the rectangle is absent. Rectangles 1 and 2 belong to
     * MODE_RECT_AREA and rectangles 3 and 4 to MODE_FORBIDDEN_AREA, which decides where they are
     * hit-tested and where their icons are shown.
     */
    public RectF areaRect3, areaRect4;

    /**
     * Results of hitTestRect. HIT_BODY, HIT_ROTATE and HIT_ZOOM drive applyDrag during moves;
     * HIT_ADD and HIT_DELETE act only on ACTION_UP.
     */
    private static final int HIT_BODY = 100;
    private static final int HIT_ROTATE = 101;
    private static final int HIT_ZOOM = 102;
    private static final int HIT_ADD = 103;
    private static final int HIT_DELETE = 104;
    private static final int HIT_NONE = 10001;

    /**
     * Written only by onDown, so ACTION_MOVE and ACTION_UP of the same gesture read the value that
     * was decided when the finger went down.
     */
    public int hitType = HIT_NONE;     // 当前点击命中的区域类型


    /**
     * 获取地图的偏移量
     * 该偏移量包含了我们拖动引起的偏移量以及地图缩放引起的偏移量
     *
     * @return
     */
    private float getMapOffsetX() {
        // Solves the onDraw mapping for the bitmap x. With T = offsetX + cx - width/2 and scale s,
        // screen x = (bx + T - cx)*s + cx, so bx = sx/s + cx(s-1)/s - T. Example: s 2, cx 500,
        // offsetX 0, width 800: T = 100 and the result is 250 - 100 = 150, so screen x 500 maps to
        // 500/2 + 150 = 400, the bitmap centre.
        float originalOffsetX = offsetX + centerPoint.x;
        float toolBitmapWidth = mapBitmap == null ? 0 : mapBitmap.getWidth();
        originalOffsetX -= toolBitmapWidth / 2;
        //拖动生效的偏移量
        float dragOffsetX = originalOffsetX;
        //缩放生效的偏移量，由于缩放而需要改变的偏移量
        float zoomOffsetX = centerPoint.x * (getTotalScale() - 1) / getTotalScale();
        //总的偏移量
        float totalOffsetX = zoomOffsetX - dragOffsetX;
        return totalOffsetX;
    }

    /**
     * 获取地图的偏移量
     * 该偏移量包含了我们拖动引起的偏移量以及地图缩放引起的偏移量
     *
     * @return
     */
    private float getMapOffsetY() {
        // Same derivation on the vertical axis, using centerPoint.y and the bitmap height.
        float originalOffsetY = offsetY + centerPoint.y;
        float toolBitmapHeight = mapBitmap == null ? 0 : mapBitmap.getHeight();
        originalOffsetY -= toolBitmapHeight / 2;
        //拖动生效的偏移量
        float dragOffsetY = originalOffsetY;
        //缩放生效的偏移量，由于缩放而需要改变的偏移量
        float zoomOffsetY = centerPoint.y * (getTotalScale() - 1) / getTotalScale();
        //总的偏移量
        float totalOffsetY = zoomOffsetY - dragOffsetY;
        return totalOffsetY;
    }

    private float getTotalScale() {
        return userScale * systemScale;
    }


    /**
     * Draws the map bitmap, walls and wall preview in bitmap space, then each existing rectangle
     * under its own rotation matrix, with corner icons only in the mode that owns that rectangle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Same lock as drawMapData and onDetachedFromWindow, so the bitmap is neither redrawn nor
        // recycled while it is being copied to the screen.
        synchronized (this) {
            if (mapCanvas != null && mapBitmap != null) {
                drawMatrix.reset();
                // 1) 拖动（平移）：平移到中心 + 用户手指拖动偏移
                drawMatrix.postTranslate(
                        offsetX + centerPoint.x - mapBitmap.getWidth() / 2f,
                        offsetY + centerPoint.y - mapBitmap.getHeight() / 2f);
                // 2) 缩放：以中心点为基准缩放
                drawMatrix.postScale(getTotalScale(), getTotalScale(), centerPoint.x, centerPoint.y);

                canvas.drawBitmap(mapBitmap, drawMatrix, null);
                // After this concat, later drawing uses bitmap pixels. The concat happens only
                // when a bitmap exists; without one, the rectangles below are drawn in raw view
                // coordinates.
                canvas.concat(drawMatrix);
                canvas.drawPath(virtualWallPath, pointPaint);
                // Delete icons are drawn only in MODE_ADD_WALL, although rebuildWalls also builds
                // their hit boxes in the select and move modes.
                if (mode == MODE_ADD_WALL) {
                    for (RectF rectF : virtualWallRects) {
                        canvas.drawBitmap(deleteBitmap, rectF.left, rectF.top, pointPaint);
                    }
                }
                if (wallPreviewRect.left != 0) {
                    canvas.drawLine(wallPreviewRect.left, wallPreviewRect.top, wallPreviewRect.right, wallPreviewRect.bottom, pointPaint);
                }
            }

            // ---------------- 下面绘制矩形框 ----------------
            if (areaRect1 != null) {
                // save/restore keeps each rectangle's rotation from carrying over into the next
                // rectangle's drawing.
                canvas.save();
                canvas.concat(rotateMatrix1);
                // Rectangles 1 and 2 use borderPaint and rectFillPaint; rectangles 3 and 4 further
                // down use areaBorderPaint and areaFillPaint. Each rectangle's fill is drawn after
                // its border.
                canvas.drawRect(areaRect1, borderPaint);
                canvas.drawRect(areaRect1, rectFillPaint);
                if (getMode() == MODE_RECT_AREA) {
                    drawRectIcons(canvas, areaRect1);
                }
                canvas.restore();
            }
            if (areaRect2 != null) {
                canvas.save();
                canvas.concat(rotateMatrix2);
                canvas.drawRect(areaRect2, borderPaint);
                canvas.drawRect(areaRect2, rectFillPaint);
                if (getMode() == MODE_RECT_AREA) {
                    drawRectIcons(canvas, areaRect2);
                }
                canvas.restore();
            }
            if (areaRect3 != null) {
                canvas.save();
                canvas.concat(rotateMatrix3);
                canvas.drawRect(areaRect3, areaBorderPaint);
                canvas.drawRect(areaRect3, areaFillPaint);
                if (getMode() == MODE_FORBIDDEN_AREA) {
                    drawRectIcons(canvas, areaRect3);
                }
                canvas.restore();
            }
            if (areaRect4 != null) {
                canvas.save();
                canvas.concat(rotateMatrix4);
                canvas.drawRect(areaRect4, areaBorderPaint);
                canvas.drawRect(areaRect4, areaFillPaint);
                if (getMode() == MODE_FORBIDDEN_AREA) {
                    drawRectIcons(canvas, areaRect4);
                }
                canvas.restore();
            }

            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The local mode is the MeasureSpec mode, not the view's mode field. Example with defaultSize
     * 800: EXACTLY 600 gives 600, AT_MOST 500 gives 500, and UNSPECIFIED gives 800.
     */
    private int measureSize(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result = defaultSize;
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(result, size);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    /**
     * Interprets each touch according to mode. Down starts a pan, wall or rectangle gesture; move
     * pans, previews a wall, pinches or drags the rectangle onDown hit; up commits the result and
     * returns two-finger modes to their base mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 拿到相应的动作
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        //获取触点x,y坐标
        float touchX = event.getX() / getTotalScale() + getMapOffsetX();
        // Every finger position is converted to bitmap pixels, so downPoint, walls and rectangles
        // all share one coordinate space.
        float touchY = event.getY() / getTotalScale() + getMapOffsetY();

        // 动作响应
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            // A cancel is treated like a new press, which resets downPoint and may change mode.
            case MotionEvent.ACTION_CANCEL:
                if (callbackEnabled) {
                    if (pendingRunnable != null) {
                        removeCallbacks(pendingRunnable);
                    }
                }
                downPoint.set(touchX, touchY);
                // Mode changes on press only happen when onDown found no rectangle under the
                // finger; a rectangle hit leaves the mode alone so the drag can move, rotate or
                // resize it.
                if (hitType == HIT_NONE) {
                    if (mode == MODE_IDLE) {
                        mode = MODE_PRESS;
                    } else if (mode == MODE_ADD_WALL) {
                        // At the limit the toast is shown but the mode stays; the move and up
                        // handlers check the count again and refuse the wall.
                        if (countValidWalls() >= VIRTUAL_WALL_COUNT_MAX) {
                            ToastUtils.showToast(getContext(), "最多可以添加10条电子墙");
                        }
                        String downPointLog = "MODE_ADD_VIRTUAL: downPoint X" + touchX + "Y:" + touchY;
                    } else if (mode == MODE_SELECT_WALL) {
                        mode = MODE_MOVE_MAP;
                    } else if (mode == MODE_RECT_AREA) {

                        // The first area rectangle is created automatically on the first press
                        // when neither rectangle exists, anchored at the touch and sized mapSize
                        // by defaultSize. selectedIndex 0 makes updateRotationMatrix build
                        // rotateMatrix1.
                        if (areaRect1 == null && areaRect2 == null) {
                            newAreaRect.set(downPoint.x, downPoint.y, downPoint.x + mapSize, downPoint.y + defaultSize);
                            String upPoint = newAreaRect.left + "--------" + newAreaRect.top + "--------" + newAreaRect.right + "--------------" + newAreaRect.bottom;
                            areaRect1 = new RectF(newAreaRect);
                            scratchRect = new RectF(areaRect1);
                            selectedIndex = 0;
                            updateRotationMatrix();
                            invalidate();
                        }

                    } else if (mode == MODE_FORBIDDEN_AREA) {

                        // Forbidden-area counterpart. It creates areaRect3 and selects index 2 so
                        // that rotateMatrix3 is built.
                        if (areaRect3 == null && areaRect4 == null) {
                            newAreaRect.set(downPoint.x, downPoint.y, downPoint.x + mapSize, downPoint.y + defaultSize);
                            String upPoint = newAreaRect.left + "--------" + newAreaRect.top + "--------" + newAreaRect.right + "--------------" + newAreaRect.bottom;
                            areaRect3 = new RectF(newAreaRect);
                            scratchRect = new RectF(areaRect1);
                            selectedIndex = 2;
                            updateRotationMatrix();
                            invalidate();
                        }

                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Rounds the pinch result to one decimal when a finger lifts, for example 1.26
                // becomes 1.3 and 1.24 becomes 1.2.
                if (mode == MODE_ZOOM) {
                    userScale = new BigDecimal(userScale).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag on a hit rectangle bypasses the mode switch. An unchanged position is
                // ignored, and the rectangle then follows the scroll distances (body and resize)
                // or the absolute touch point (rotate).
                if (hitType != HIT_NONE) {
                    if (touchX == downPoint.x && touchY == downPoint.y) {
                        return true;
                    }
                    applyDrag(hitType, touchX, touchY, scrollX, scrollY);
                    return true;
                }
                switch (mode) {
                    case MODE_PRESS:
                        // downPoint is never updated during the pan, yet touchX shifts by the same
                        // amount as offsetX changes, so each move adds only the remaining gap and
                        // the map point under the finger stays at the press point.
                        offsetX += touchX - downPoint.x;
                        offsetY += touchY - downPoint.y;
                        break;
                    case MODE_ADD_WALL:
                        // The preview only appears once the drag is longer than HIT_RADIUS, and
                        // only while fewer walls than the limit exist.
                        if (countValidWalls() < VIRTUAL_WALL_COUNT_MAX) {//绘制虚拟墙
                            float distance = pointDistance(downPoint.x, downPoint.y, touchX, touchY);
                            if (distance > HIT_RADIUS) {
                                wallPreviewRect.set(downPoint.x, downPoint.y, touchX, touchY);
                            }

                        }
                        redraw();
                        return true;
                    case MODE_MOVE_MAP: {
                        float movingDistance = pointDistance(downPoint.x, downPoint.y, touchX, touchY);
                        // Movement of 5 bitmap pixels or less is ignored, so a tap in select mode
                        // does not nudge the map before ACTION_UP treats it as a selection.
                        if (movingDistance > 5) {
                            offsetX += touchX - downPoint.x;
                            offsetY += touchY - downPoint.y;
                        }
                        String s = "-----TOUCH---distance:" + movingDistance;
                        redraw();
                        return true;
                    }
                    case MODE_ZOOM:
                    case MODE_MOVE_MAP_WALL:
                    case MODE_MOVE_MAP_ZOOM:
                    case MODE_MOVE_MAP_ZOOM_FORBIDDEN:
                    case MODE_MOVE_MAP_WALL_ZOOM:
                        // 处理双指缩放
                        if (event.getPointerCount() == 2) {
                            applyPinchZoom(event);
                        }
                        break;
                }

                redraw();
                return true;
            case MotionEvent.ACTION_UP:
                // A short travel in MODE_MOVE_MAP turns the gesture into a tap, so the
                // MODE_SELECT_WALL case below runs its delete-icon check. Longer pans land in the
                // MODE_MOVE_MAP case and switch to select mode without that check.
                if (pointDistance(downPoint.x, downPoint.y, touchX, touchY) < 5 && mode == MODE_MOVE_MAP) {
                    mode = MODE_SELECT_WALL;
                }
                switch (mode) {
                    case MODE_PRESS:
                        mode = MODE_IDLE;
                        break;
                    case MODE_ADD_WALL: {
                        // Commits a wall longer than HIT_RADIUS. It is stored in world units with
                        // state 2 and number size+1, and rebuildWalls then regenerates the path
                        // and icon boxes from the bean list.
                        wallPreviewRect.setEmpty();
                        if (countValidWalls() < VIRTUAL_WALL_COUNT_MAX) {
                            float distance = pointDistance(downPoint.x, downPoint.y, touchX, touchY);
                            if (distance > HIT_RADIUS) {
                                virtualWallPath.moveTo(downPoint.x, downPoint.y);//起始点
                                virtualWallPath.lineTo(touchX, touchY);//下一个点
                                VirtualWallBean bean = new VirtualWallBean(virtualWalls.size() + 1, new float[]{toWorldX(downPoint.x), toWorldY(downPoint.y), toWorldX(touchX), toWorldY(touchY)}, 2);
                                virtualWalls.add(bean);
                                rebuildWalls();
                            }
                        }
                        // Only a tap at exactly the press point deletes. rebuildWalls gives the
                        // same RectF object to virtualWallRects and to the wall's delete icon, so
                        // == finds the owning wall; every rebuild creates new RectF objects.
                        if (downPoint.x == touchX && downPoint.y == touchY) {
                            // rebuildWalls() 会重建 virtualWallRects，遍历副本
                            for (RectF rectF : new ArrayList<>(virtualWallRects)) {
                                float left = rectF.left;
                                float top = rectF.top;
                                float right = rectF.right;
                                float bottom = rectF.bottom;
                                if (touchX >= left - 20 && touchX <= right + 20 && touchY >= top - 20 && touchY <= bottom + 20) {
                                    Iterator<VirtualWallBean> iterator = virtualWalls.iterator();
                                    while (iterator.hasNext()) {
                                        VirtualWallBean virtualWall = iterator.next();
                                        if (virtualWall.getDeleteIcon() == rectF) {
                                            iterator.remove();
                                            rebuildWalls();
                                        }
                                    }
                                }
                            }
                        }
                        String upPoint = "MODE_ADD_VIRTUAL: upPoint X" + touchX + "Y:" + touchY;
                        break;
                    }
                    case MODE_SELECT_WALL:
                        float tx = touchX;
                        float ty = touchY;
                        // A tapped wall in state 2 is removed outright, while a loaded wall in
                        // state 1 is only hidden as state 3, which removeDeletedWalls can later
                        // undo. The break ends the loop right after the list changes, so iteration
                        // does not continue over a modified list.
                        for (VirtualWallBean bean : virtualWalls) {
                            if (bean.getDeleteIcon().contains(tx, ty)) {
                                if (bean.getState() == 2) {
                                    if (virtualWallRects.size() > bean.getNumber() - 1) {
                                        virtualWallRects.remove(bean.getNumber() - 1);
                                    }
                                    virtualWalls.remove(bean);
                                }
                                if (bean.getState() == 1) {
                                    bean.setState(3);
                                }
                                rebuildWalls();
                                break;
                            }
                        }
                        break;
                    case MODE_ZOOM:
                        // Each zoom mode keeps the final scale as the baseline for the next pinch
                        // and returns to the mode the pinch started from.
                        gestureStartScale = userScale;
                        mode = MODE_IDLE;
                        break;
                    case MODE_MOVE_MAP:
                        mode = MODE_SELECT_WALL;
                        break;
                    case MODE_MOVE_MAP_WALL:
                        gestureStartScale = userScale;
                        mode = MODE_ADD_WALL;
                        break;
                    case MODE_MOVE_MAP_WALL_ZOOM:
                        gestureStartScale = userScale;
                        mode = MODE_SELECT_WALL;
                        break;
                    case MODE_MOVE_MAP_ZOOM:
                        gestureStartScale = userScale;
                        mode = MODE_RECT_AREA;
                        break;
                    case MODE_MOVE_MAP_ZOOM_FORBIDDEN:
                        gestureStartScale = userScale;
                        mode = MODE_FORBIDDEN_AREA;
                        break;
                    case MODE_RECT_AREA:
                        // The add icon creates the missing second rectangle from the existing one,
                        // shifted 30 pixels right and down with the bottom raised by 30. Example:
                        // 100,100,300,200 becomes 130,130,330,170, keeping the width and losing 60
                        // pixels of height.
                        if (hitType == HIT_ADD && areaRect1 != null && areaRect2 == null) {
                            areaRect2 = new RectF(areaRect1.left + 30, areaRect1.top + 30, areaRect1.right + 30, areaRect1.bottom - 30);
                            updateRotationMatrix();
                            invalidate();
                        } else if (hitType == HIT_ADD && areaRect1 == null && areaRect2 != null) {
                            areaRect1 = new RectF(areaRect2.left + 30, areaRect2.top + 30, areaRect2.right + 30, areaRect2.bottom - 30);
                            updateRotationMatrix();
                            invalidate();
                        } else if (hitType == HIT_DELETE) {
                            // 删除选中的矩形
                            if (selectedIndex == 0) {
                                rotation1 = 0f;
                                areaRect1 = null;
                            } else if (selectedIndex == 1) {
                                rotation2 = 0f;
                                areaRect2 = null;
                            }
                            selectedIndex = -1;
                            invalidate();
                        }

                        break;
                    case MODE_FORBIDDEN_AREA:
                        if (hitType == HIT_ADD && areaRect3 != null && areaRect4 == null) {
                            areaRect4 = new RectF(areaRect3.left + 30, areaRect3.top + 30, areaRect3.right + 30, areaRect3.bottom - 30);
                            updateRotationMatrix();
                            invalidate();
                        } else if (hitType == HIT_ADD && areaRect3 == null && areaRect4 != null) {
                            areaRect3 = new RectF(areaRect4.left + 30, areaRect4.top + 30, areaRect4.right + 30, areaRect4.bottom - 30);
                            updateRotationMatrix();
                            invalidate();
                        } else if (hitType == HIT_DELETE) {
                            // 删除选中的矩形
                            if (selectedIndex == 2) {
                                rotation3 = 0f;
                                areaRect3 = null;
                            } else if (selectedIndex == 3) {
                                rotation4 = 0f;
                                areaRect4 = null;
                            }
                            selectedIndex = -1;
                            invalidate();
                        }

                        break;

                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Switches to the two-finger variant of the current mode and records the spacing
                // that later pinch ratios are measured against. Modes without a variant, such as
                // MODE_SELECT_WALL, keep their mode, but the spacing is still recorded.
                if (event.getPointerCount() == 2) {
                    switch (mode) {
                        case MODE_PRESS:
                            mode = MODE_ZOOM;
                            break;
                        case MODE_ADD_WALL:
                            mode = MODE_MOVE_MAP_WALL;
                            break;
                        case MODE_MOVE_MAP:
                            mode = MODE_MOVE_MAP_WALL_ZOOM;
                            break;
                        case MODE_RECT_AREA:
                            mode = MODE_MOVE_MAP_ZOOM;
                            break;
                        case MODE_FORBIDDEN_AREA:
                            mode = MODE_MOVE_MAP_ZOOM_FORBIDDEN;
                            break;
                    }
                    initialSpacing = getPinchSpacing(event);
                }
                return true;
        }


        // Any other action is consumed as well, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * 清除所有数据
     */
    public void clearDrawing() {
        // Clears the drawn paths and wipes the bitmap pixels but keeps virtualWalls and the
        // rectangles, so a later rebuildWalls brings the walls back.
        virtualWallRects.clear();
        virtualWallPath.reset();
        trajectoryPath.reset();
        slamPath.reset();
        area1Path.reset();
        area2Path.reset();
        bufferPath.reset();
        if (mapCanvas != null) {
            mapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (areaCanvas != null) {
            areaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        redraw();
    }

    /**
     * Working copy for isRectTooSmall, so a proposed resize can be tested without changing the
     * real rectangle.
     */
    public RectF scratchRect = new RectF();

    /**
     * 0 to 3 select areaRect1 to areaRect4 and -1 means none. It is set by hitTestRect and by the
     * automatic creation on press, and it decides which rectangle, angle and matrix the move,
     * rotate, resize and matrix methods act on.
     */
    public int selectedIndex = -1;

    public boolean callbackEnabled = true;

    /**
     * 设置按下时是否移除待执行的任务
     *
     * @param enabled
     */
    public void setCallbackEnabled(boolean enabled) {
        callbackEnabled = enabled;
    }


    /**
     * Icons are centred on the corners: rotate at top-right, zoom at bottom-right, delete at
     * bottom-left and add at top-left, matching the corners hitTestRect checks. They are drawn on
     * the already rotated canvas, so they turn with the rectangle.
     */
    private void drawRectIcons(Canvas canvas, RectF rect) {
        int left = (int) rect.left;
        int top = (int) rect.top;
        int right = (int) rect.right;
        int bottom = (int) rect.bottom;

        if (rotateDrawable != null) {
            rotateDrawable.setBounds(right - iconHalfWidth, top - iconHalfHeight, right + iconHalfWidth, top + iconHalfHeight);
            rotateDrawable.draw(canvas);
        }
        if (zoomDrawable != null) {
            zoomDrawable.setBounds(right - iconHalfWidth, bottom - iconHalfHeight, right + iconHalfWidth, bottom + iconHalfHeight);
            zoomDrawable.draw(canvas);
        }
        if (deleteDrawable != null) {
            deleteDrawable.setBounds(left - iconHalfWidth, bottom - iconHalfHeight, left + iconHalfHeight, bottom + iconHalfHeight);
            deleteDrawable.draw(canvas);
        }
        if (addDrawable != null) {
            addDrawable.setBounds(left - iconHalfWidth, top - iconHalfHeight, left + iconHalfWidth, top + iconHalfHeight);
            addDrawable.draw(canvas);
        }
    }

    /**
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @return 距离
     */
    private float pointDistance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Rebuilds the wall path from the world coordinates in virtualWalls, so every change of
     * baseScale or mapBounds must be followed by a call; setMapBounds does this. Walls in state 3
     * are skipped in both the path and the icon boxes.
     */
    public void rebuildWalls() {
        if (virtualWalls == null) return;
        virtualWallRects.clear();
        virtualWallPath.reset();
        for (VirtualWallBean bean : virtualWalls) {
            if (bean.getState() != 3) {
                virtualWallPath.moveTo(toScreenX(bean.getPoints()[0]), toScreenY(bean.getPoints()[1]));
                virtualWallPath.lineTo(toScreenX(bean.getPoints()[2]), toScreenY(bean.getPoints()[3]));
            }
        }
        // Outside these modes the icon list stays empty and each wall keeps the delete-icon
        // rectangle from its last rebuild.
        if (mode == MODE_ADD_WALL || mode == MODE_SELECT_WALL || mode == MODE_MOVE_MAP || mode == MODE_MOVE_MAP_WALL_ZOOM) {
            for (VirtualWallBean wall : virtualWalls) {
                // 跳过状态3（不显示已删除的）
                if (wall.getState() == 3) continue;
                float worldLeft = wall.getPoints()[0];
                float worldTop = wall.getPoints()[1];
                // The delete icon is centred on the wall's first endpoint in bitmap pixels.
                float left = toScreenX(worldLeft) - deleteBitmap.getWidth() / 2f;
                float top = toScreenY(worldTop) - deleteBitmap.getHeight() / 2f;
                String text = "虚拟墙起始坐标: （" + toScreenX(wall.getPoints()[0]) + "," + toScreenY(wall.getPoints()[1]) + " )";
                String imgName = "图标坐标: （" + deleteBitmap.getWidth() + "," + deleteBitmap.getHeight() + ")";

                float right = deleteBitmap.getWidth() + left;
                float bottom = deleteBitmap.getHeight() + top;

                RectF rectF = new RectF(left, top, right, bottom);
                String name = "RectF坐标: left：" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom;
                // 直接用当前屏幕坐标
                virtualWallRects.add(rectF);
                wall.setDeleteIcon(rectF);
            }
        }
        redraw();
    }


    /***
     * 将Slam图展示数据
     * 将算法传来的数据进行拆分，封装画面需要的数据对象
     * @param slamBuffer */
    private void buildSlamPaths(List slamBuffer) {
        // The buffer is a flat list of (state, run length) pairs, which must be Integer objects
        // because each is cast with (int), and its length must be even, since i+1 is read. Runs
        // fill rows of mapSize cells; states 0, 255, 121 and 122 become segments, 200 only
        // advances, and any other state is skipped without advancing. Example: mapSize 100 at
        // column 90 and a run (255, 30) add 90..100, flush the row, then add 0..20 on the next
        // row.
        if (slamBuffer == null || slamBuffer.size() <= 0) return;
        slamPath.reset();
        area1Path.reset();
        area2Path.reset();
        obstaclePath.reset();
        int yIndex = 0, xIndex = 0;
        int lineX = 0;
        for (int i = 0; i < slamBuffer.size(); i += 2) {
            int state = (int) slamBuffer.get(i);
            int value = (int) slamBuffer.get(i + 1);
            switch (state) {
                case 0:
                    pathPaint.setColor(wallColors[0]);
                    break;
                case 255:
                    pathPaint.setColor(wallColors[1]);
                    break;
                case 200:
                    pathPaint.setColor(wallColors[2]);
                    break;
                case 121:
                    pathPaint.setColor(areaColors[0]);
                    break;
                case 122:
                    pathPaint.setColor(areaColors[1]);
                    break;
            }
            // Cells still free in the current row; a run of at least this length wraps into the
            // next row.
            int lastEmptyWight = mapSize - xIndex;
            if (state == 200) {
                // 只前进，不生成线段
                if (value > mapSize) {
                    // A skip longer than a whole row flushes the pending row, jumps value/mapSize
                    // rows and keeps only the remainder for the current row.
                    flushSlamLines(yIndex);
                    yIndex += value / mapSize;
                    value = value % mapSize;
                }
                if (value < lastEmptyWight) {
                    lineX += value;
                    xIndex += value;
                    continue;
                }
                // The run reaches or passes the row end, so the overflow becomes the starting
                // column of the next row and lineX follows it at the end of the loop.
                xIndex = value - lastEmptyWight;
                flushSlamLines(yIndex);
                yIndex++;
            } else if (state == 0 || state == 255 || state == 121 || state == 122) {
                // Each whole row covered by the run is added as a full-width segment and flushed
                // at its own row index before the remainder is handled.
                if (value > mapSize) {
                    flushSlamLines(yIndex);
                    for (int j = 0; j < value / mapSize; j++) {
                        yIndex++;
                        slamLines.add(new SlamLineBean(state, 0, mapSize));
                        flushSlamLines(yIndex);
                    }
                    value = value % mapSize;
                }
                if (value < lastEmptyWight) {
                    lineX += value;
                    xIndex += value;
                    slamLines.add(new SlamLineBean(state, lineX - value, lineX));
                    continue;
                }
                slamLines.add(new SlamLineBean(state, lineX, mapSize));
                flushSlamLines(yIndex);
                yIndex++;
                xIndex = value - lastEmptyWight;
                slamLines.add(new SlamLineBean(state, 0, xIndex));
            } else {
                continue;
            }
            lineX = xIndex;
        }
    }

    /**
     * Returns when no bitmap exists. Null arguments keep the previous paths, so trajectory and map
     * data can be updated separately. The bitmap is cleared and redrawn in a fixed order, with
     * area 121, area 122, state 255, state 0 and then the trajectory, so later layers cover
     * earlier ones.
     */
    public synchronized void drawMapData(ArrayList<Float> localLinkedPoints, ArrayList<Float> globalLinkedPoints, List slamBuffer) {
        if (mapBitmap == null && mapCanvas == null) {
            return;
        }
        if (localLinkedPoints != null || globalLinkedPoints != null) {
            buildTrajectory(localLinkedPoints, globalLinkedPoints);
        }
        if (slamBuffer != null) {
            buildSlamPaths(slamBuffer);
        }
        // Cleared to transparent first because the paths hold the whole map and are always redrawn
        // in full.
        mapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mapCanvas.save();
        pathPaint.setColor(areaColors[0]);
        mapCanvas.drawPath(area1Path, pathPaint);
        pathPaint.setColor(areaColors[1]);
        mapCanvas.drawPath(area2Path, pathPaint);
        pathPaint.setColor(wallColors[1]);
        mapCanvas.drawPath(slamPath, pathPaint);
        pathPaint.setColor(wallColors[0]);
        mapCanvas.drawPath(obstaclePath, pathPaint);
        mapCanvas.drawPath(trajectoryPath, wallPaint);
        //清扫起始位置


        trajectoryPaint.setAntiAlias(true);
        trajectoryPaint.setFilterBitmap(true);

        // The start icon is decoded and scaled to 20dp on every call and drawn centred on the
        // first trajectory point.
        if (startX != 0 || startY != 0) {
            trajectoryPaint.setColor(getResources().getColor(R.color.sweeper_start_point));
            Bitmap start = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_sweeper_start_position), DisplayUtil.dp2px(getContext(), 20f), DisplayUtil.dp2px(getContext(), 20f), false);
            mapCanvas.drawBitmap(start, (startX - start.getWidth() / 2), (startY - start.getHeight() / 2), trajectoryPaint);
        }
        //清扫结束位置
        if (endX != 0 || endY != 0) {
            trajectoryPaint.setColor(getResources().getColor(R.color.sweeper_end_point));

            Bitmap end = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_sweeper_end_position), DisplayUtil.dp2px(getContext(), 30f), DisplayUtil.dp2px(getContext(), 30f), false);
            // The end icon, scaled to 30dp, is centred on the origin, rotated by rotationAngle
            // degrees about its centre and only then moved to the end point, so it turns in place.
            Matrix matrix = new Matrix();
            //平移让图片中心点和机器人位置点重合
            matrix.postTranslate(-(end.getWidth() / 2), -(end.getHeight() / 2));
            //旋转图片角度
            matrix.postRotate((float) rotationAngle);
            //再将图片平移让图片一起移动
            matrix.postTranslate(endX, endY);

            mapCanvas.drawBitmap(end, matrix, trajectoryPaint);
        }
        redraw();
    }

    public boolean needsBitmapRecreate;

    /**
     * Draws each pending segment as several horizontal lines, one every 4 pixels while the offset
     * stays below baseScale, so a row baseScale pixels tall is filled by 4-pixel strokes;
     * baseScale 10 gives offsets 0, 4 and 8. Row yIndex sits at toScreenY(mapSize - yIndex), so
     * later rows are drawn higher. buildSlamPaths only adds the four drawing states, so the fresh
     * Path default is always replaced.
     */
    private void flushSlamLines(int yIndex) {
        if (slamLines == null || slamLines.size() == 0) return;
        for (int i = 0; i < baseScale; i += 4) {
            for (SlamLineBean bean : slamLines) {
                Path slamBean = new Path();
                if (bean.getState() == 0) {
                    slamBean = obstaclePath;
                } else if (bean.getState() == 255) {
                    slamBean = slamPath;
                } else if (bean.getState() == 121) {
                    slamBean = area1Path;
                } else if (bean.getState() == 122) {
                    slamBean = area2Path;
                }
                slamBean.moveTo(toScreenX(bean.getEnd()), toScreenY(mapSize - yIndex) + i);
                slamBean.lineTo(toScreenX(bean.getStart()), toScreenY(mapSize - yIndex) + i);
            }
        }
        slamLines.clear();
    }

    /**
     * Concatenates global then local points as x,y pairs, converts them to bitmap pixels with y
     * flipped, and smooths them using each kept point as a quadratic control point with the
     * midpoint to the next as the end. Example: last point 100,100 and next 110,120 give
     * quadTo(100,100,105,110).
     */
    private void buildTrajectory(ArrayList<Float> localLinkedPoints, ArrayList<Float> globalLinkedPoints) {
        trajectoryPath.reset();
        float plotX1, plotY1;
        List<Float> linedPoints = new ArrayList<>();
        if (globalLinkedPoints != null) {
            linedPoints.addAll(globalLinkedPoints);
        }
        if (localLinkedPoints != null) {
            linedPoints.addAll(localLinkedPoints);
        }
        // With fewer than two values the path stays reset and the start marker keeps its earlier
        // value.
        if (linedPoints.size() > 1) {
            float x0 = toScreenX(linedPoints.get(0));
            float y0 = toScreenY(mapSize - linedPoints.get(1));
            plotX1 = x0;
            plotY1 = y0;
        } else {
            return;
        }
        boolean nextSkip = false;
        for (int i = 0; i < linedPoints.size() - 1; i += 2) {
            if (i == 0) {
                startX = toScreenX(linedPoints.get(0));
                startY = toScreenY(mapSize - linedPoints.get(1));
                trajectoryPath.moveTo(startX, startY);
            } else if (linedPoints.get(i) == 400f && linedPoints.get(i + 1) == 400f) {
                // 断点标记，下一个点重新起笔
                nextSkip = true;
            } else if (nextSkip) {
                plotX1 = toScreenX(linedPoints.get(i));
                plotY1 = toScreenY(mapSize - linedPoints.get(i + 1));
                trajectoryPath.moveTo(plotX1, plotY1);
                nextSkip = false;
            } else {
                float x = toScreenX(linedPoints.get(i));
                float y = toScreenY(mapSize - linedPoints.get(i + 1));
                // Points within 3 pixels of the last kept point on both axes are dropped to avoid
                // tiny curve segments.
                if (Math.abs(plotX1 - x) < 3 && Math.abs(plotY1 - y) < 3) {
                    continue;
                }
                trajectoryPath.quadTo(plotX1, plotY1, (float) (x + plotX1) / 2, (float) (y + plotY1) / 2);
                plotX1 = x;
                plotY1 = y;
            }
        }
    }

    /**
     * Null keeps the current walls and only rebuilds; an empty list removes them all; otherwise
     * the list is replaced by state-1 walls numbered from 1. Each array needs at least four
     * values, as rebuildWalls reads indices 0 to 3.
     */
    public void setVirtualWalls(List<float[]> wallList) {
        if (wallList == null) {
            rebuildWalls();
        } else if (wallList.size() == 0) {
            virtualWalls.clear();
            rebuildWalls();
        } else {
            virtualWalls.clear();
            for (int a = 0; a < wallList.size(); a++) {
                VirtualWallBean bean = new VirtualWallBean(a + 1, wallList.get(a), 1);
                virtualWalls.add(bean);
            }
            rebuildWalls();
        }
    }

    /**
     * Insetting by -delta grows every side by delta, or shrinks it when delta is negative. The
     * size limit is three times iconHalfHeight, so an 18-pixel half gives 54. With no rectangle
     * selected it reports too small, which makes resizing do nothing.
     */
    private boolean isRectTooSmall(float delta) {
        if (selectedIndex == 0) {
            scratchRect.set(areaRect1);
            scratchRect.inset(-delta, -delta / 1);
            return scratchRect.width() < iconHalfHeight * 3 || scratchRect.height() < iconHalfHeight * 3;
        } else if (selectedIndex == 1) {
            scratchRect.set(areaRect2);
            scratchRect.inset(-delta, -delta / 1);
            return scratchRect.width() < iconHalfHeight * 3 || scratchRect.height() < iconHalfHeight * 3;
        } else if (selectedIndex == 2) {
            scratchRect.set(areaRect3);
            scratchRect.inset(-delta, -delta / 1);
            return scratchRect.width() < iconHalfHeight * 3 || scratchRect.height() < iconHalfHeight * 3;
        } else if (selectedIndex == 3) {
            scratchRect.set(areaRect4);
            scratchRect.inset(-delta, -delta / 1);
            return scratchRect.width() < iconHalfHeight * 3 || scratchRect.height() < iconHalfHeight * 3;
        }
        return true;
    }

    private void moveSelectedRect(float dx, float dy) {
        // dx/dy are onScroll distances (previous minus current) in bitmap pixels, so subtracting
        // them moves the rectangle with the finger.
        if (selectedIndex == 0) {
            areaRect1.offset(-dx, -dy);
        } else if (selectedIndex == 1) {
            areaRect2.offset(-dx, -dy);
        } else if (selectedIndex == 2) {
            areaRect3.offset(-dx, -dy);
        } else if (selectedIndex == 3) {
            areaRect4.offset(-dx, -dy);
        }
        // The rotation matrix depends on the centre, so it is rebuilt after the move; otherwise
        // the rectangle would rotate about its old centre.
        updateRotationMatrix();
        invalidate();
    }

    /**
     * The angle is absolute, not incremental: the unrotated top-right corner's angle about the
     * centre minus the touch point's angle, both from PointUtil.calculateAngle, used as degrees by
     * updateRotationMatrix. x and y are in bitmap pixels.
     */
    private void rotateSelectedRect(float x, float y) {
        if (selectedIndex == 0) {
            float[] center = new float[]{areaRect1.centerX(), areaRect1.centerY()};
            float[] right = {areaRect1.right, areaRect1.top};
            float[] now = new float[]{x, y};
            rotation1 = (float) (PointUtil.calculateAngle(right, center) - PointUtil.calculateAngle(now, center));
            updateRotationMatrix();
            invalidate();
        } else if (selectedIndex == 1) {
            float[] center = new float[]{areaRect2.centerX(), areaRect2.centerY()};
            float[] right = {areaRect2.right, areaRect2.top};
            float[] now = new float[]{x, y};
            rotation2 = (float) (PointUtil.calculateAngle(right, center) - PointUtil.calculateAngle(now, center));
            updateRotationMatrix();
            invalidate();
        } else if (selectedIndex == 2) {
            float[] center = new float[]{areaRect3.centerX(), areaRect3.centerY()};
            float[] right = {areaRect3.right, areaRect3.top};
            float[] now = new float[]{x, y};
            rotation3 = (float) (PointUtil.calculateAngle(right, center) - PointUtil.calculateAngle(now, center));
            updateRotationMatrix();
            invalidate();
        } else if (selectedIndex == 3) {
            float[] center = new float[]{areaRect4.centerX(), areaRect4.centerY()};
            float[] right = {areaRect4.right, areaRect4.top};
            float[] now = new float[]{x, y};
            rotation4 = (float) (PointUtil.calculateAngle(right, center) - PointUtil.calculateAngle(now, center));
            updateRotationMatrix();
            invalidate();
        }
    }

    /**
     * Treats the scroll distance as a move of the bottom-right corner and grows or shrinks all
     * sides by the change in its distance from the centre. Because scroll distances are previous
     * minus current, dragging outward moves the test corner inward and grows the rectangle.
     * Example: centre 0,0, corner 30,40 (50 away), scroll -3,-4 gives 27,36 (45 away), so every
     * side grows by 5.
     */
    private void resizeSelectedRect(float touchX, float touchY) {
        if (selectedIndex == 0) {
            float[] center = new float[]{areaRect1.centerX(), areaRect1.centerY()};
            float[] rightBottom = new float[]{areaRect1.right, areaRect1.bottom};
            float[] newBottomRight = new float[]{rightBottom[0] + touchX, rightBottom[1] + touchY};

            float oldDist = distance(center, rightBottom);
            float newDist = distance(center, newBottomRight);
            float delta = oldDist - newDist;

            if (isRectTooSmall(delta)) return; // 太小就不收缩了
            areaRect1.inset(-delta, -delta / 1);
        } else if (selectedIndex == 1) {
            float[] center = new float[]{areaRect2.centerX(), areaRect2.centerY()};
            float[] rightBottom = new float[]{areaRect2.right, areaRect2.bottom};
            float[] newBottomRight = new float[]{rightBottom[0] + touchX, rightBottom[1] + touchY};

            float oldDist = distance(center, rightBottom);
            float newDist = distance(center, newBottomRight);
            float delta = oldDist - newDist;

            if (isRectTooSmall(delta)) return; // 太小就不收缩了

            areaRect2.inset(-delta, -delta / 1);
        } else if (selectedIndex == 2) {
            float[] center = new float[]{areaRect3.centerX(), areaRect3.centerY()};
            float[] rightBottom = new float[]{areaRect3.right, areaRect3.bottom};
            float[] newBottomRight = new float[]{rightBottom[0] + touchX, rightBottom[1] + touchY};

            float oldDist = distance(center, rightBottom);
            float newDist = distance(center, newBottomRight);
            float delta = oldDist - newDist;

            if (isRectTooSmall(delta)) return; // 太小就不收缩了
            String s = 1.0f + "-------" + delta;
            areaRect3.inset(-delta, -delta / 1);
        } else if (selectedIndex == 3) {
            float[] center = new float[]{areaRect4.centerX(), areaRect4.centerY()};
            float[] rightBottom = new float[]{areaRect4.right, areaRect4.bottom};
            float[] newBottomRight = new float[]{rightBottom[0] + touchX, rightBottom[1] + touchY};

            float oldDist = distance(center, rightBottom);
            float newDist = distance(center, newBottomRight);
            float delta = oldDist - newDist;

            if (isRectTooSmall(delta)) return; // 太小就不收缩了
            areaRect4.inset(-delta, -delta / 1);
        }
        updateRotationMatrix();
        invalidate();
    }


    private float distance(float[] p1, float[] p2) {
        return PointUtil.calculateDistance(p1, p2);
    }


    /**
     * 拖动矩形框 move - rotate - scale
     *
     * @param dragMode
     * @param touchX
     * @param touchY
     * @param dx
     * @param dy
     */
    private void applyDrag(int dragMode, float touchX, float touchY, float dx, float dy) {
        // 处理不同拖动模式
        if (dragMode == HIT_NONE) return;

        // Scroll distances are view pixels and are divided by the total scale to become bitmap
        // pixels; rotation instead uses the absolute touch point. HIT_ADD and HIT_DELETE do
        // nothing here, as they act on ACTION_UP.
        if (dragMode == HIT_BODY) {
            moveSelectedRect(dx / getTotalScale(), dy / getTotalScale());
        } else if (dragMode == HIT_ROTATE) {
            rotateSelectedRect(touchX, touchY);
        } else if (dragMode == HIT_ZOOM) {
            resizeSelectedRect(dx / getTotalScale(), dy / getTotalScale());
        }

    }

    /**
     * The value is stored unchecked. Entering MODE_ADD_WALL rebuilds the walls so their
     * delete-icon boxes exist; the two rectangle modes just redraw so their icons appear.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_ADD_WALL) {
            rebuildWalls();
        } else if (mode == MODE_RECT_AREA) {
            redrawRect();
        } else if (mode == MODE_FORBIDDEN_AREA) {
            redrawForbidden();
        }
    }

    // ========== 1. 判断 hit 区域 ==========
    private int hitTestRect(float x, float y) {
        // Works only in the two rectangle modes. The point is mapped back through the rectangle's
        // inverse rotation and then checked against corners, with a tolerance of twice the icon
        // half-size, in the order rotate, zoom, add, delete, body. The first rectangle is tested
        // before the second, so it wins where they overlap. Example: half-width 18 and right edge
        // 300 accept x from 265 to 335. Sets selectedIndex, or -1 on a miss.
        float[] ptScreen = new float[]{x, y};

        if (getMode() == MODE_RECT_AREA) {
            // --- 第一个矩形 ---
            if (areaRect1 != null) {
                // 反向映射到未旋转坐标
                Matrix inv1 = new Matrix();
                // Rotating by the negative angle about the current centre undoes rotateMatrix,
                // provided that matrix was built from the same centre and angle.
                inv1.postTranslate(-areaRect1.centerX(), -areaRect1.centerY());
                inv1.postRotate(-rotation1);
                inv1.postTranslate(areaRect1.centerX(), areaRect1.centerY());
                float[] pt1 = ptScreen.clone();
                inv1.mapPoints(pt1);
                float ux1 = pt1[0], uy1 = pt1[1];

                if (Math.abs(areaRect1.right - ux1) < iconHalfWidth * 2 &&
                        Math.abs(areaRect1.top - uy1) < iconHalfHeight * 2) {
                    selectedIndex = 0;
                    return HIT_ROTATE;
                } else if (Math.abs(areaRect1.right - ux1) < iconHalfWidth * 2 &&
                        Math.abs(areaRect1.bottom - uy1) < iconHalfHeight * 2) {
                    selectedIndex = 0;
                    return HIT_ZOOM;

                } else if (Math.abs(areaRect1.left - ux1) < iconHalfWidth * 2 &&
                        Math.abs(areaRect1.top - uy1) < iconHalfHeight * 2) {
                    selectedIndex = 0;
                    return HIT_ADD;

                } else if (Math.abs(areaRect1.left - ux1) < iconHalfWidth * 2 &&
                        Math.abs(areaRect1.bottom - uy1) < iconHalfHeight * 2) {
                    selectedIndex = 0;
                    return HIT_DELETE;

                } else if (areaRect1.contains(ux1, uy1)) {
                    selectedIndex = 0;
                    return HIT_BODY;
                }
            }


            // --- 第二个矩形 ---
            if (areaRect2 != null) {
                Matrix inv2 = new Matrix();
                inv2.postTranslate(-areaRect2.centerX(), -areaRect2.centerY());
                inv2.postRotate(-rotation2);
                inv2.postTranslate(areaRect2.centerX(), areaRect2.centerY());
                float[] pt2 = ptScreen.clone();
                inv2.mapPoints(pt2);
                float ux2 = pt2[0], uy2 = pt2[1];

                if (Math.abs(areaRect2.right - ux2) < iconHalfWidth * 2 &&
                        Math.abs(areaRect2.top - uy2) < iconHalfHeight * 2) {
                    selectedIndex = 1;
                    return HIT_ROTATE;
                } else if (Math.abs(areaRect2.right - ux2) < iconHalfWidth * 2 &&
                        Math.abs(areaRect2.bottom - uy2) < iconHalfHeight * 2) {
                    selectedIndex = 1;
                    return HIT_ZOOM;

                } else if (Math.abs(areaRect2.left - ux2) < iconHalfWidth * 2 &&
                        Math.abs(areaRect2.top - uy2) < iconHalfHeight * 2) {
                    selectedIndex = 1;
                    return HIT_ADD;

                } else if (Math.abs(areaRect2.left - ux2) < iconHalfWidth * 2 &&
                        Math.abs(areaRect2.bottom - uy2) < iconHalfHeight * 2) {
                    selectedIndex = 1;
                    return HIT_DELETE;

                } else if (areaRect2.contains(ux2, uy2)) {
                    selectedIndex = 1;
                    return HIT_BODY;
                }
            }
        } else if (getMode() == MODE_FORBIDDEN_AREA) {

            // --- 第一个矩形 ---
            if (areaRect3 != null) {
                // 反向映射到未旋转坐标
                Matrix inv3 = new Matrix();
                inv3.postTranslate(-areaRect3.centerX(), -areaRect3.centerY());
                inv3.postRotate(-rotation3);
                inv3.postTranslate(areaRect3.centerX(), areaRect3.centerY());
                float[] pt3 = ptScreen.clone();
                inv3.mapPoints(pt3);
                float ux3 = pt3[0], uy3 = pt3[1];

                if (Math.abs(areaRect3.right - ux3) < iconHalfWidth * 2 &&
                        Math.abs(areaRect3.top - uy3) < iconHalfHeight * 2) {
                    selectedIndex = 2;
                    return HIT_ROTATE;
                } else if (Math.abs(areaRect3.right - ux3) < iconHalfWidth * 2 &&
                        Math.abs(areaRect3.bottom - uy3) < iconHalfHeight * 2) {
                    selectedIndex = 2;
                    return HIT_ZOOM;

                } else if (Math.abs(areaRect3.left - ux3) < iconHalfWidth * 2 &&
                        Math.abs(areaRect3.top - uy3) < iconHalfHeight * 2) {
                    selectedIndex = 2;
                    return HIT_ADD;

                } else if (Math.abs(areaRect3.left - ux3) < iconHalfWidth * 2 &&
                        Math.abs(areaRect3.bottom - uy3) < iconHalfHeight * 2) {
                    selectedIndex = 2;
                    return HIT_DELETE;

                } else if (areaRect3.contains(ux3, uy3)) {
                    selectedIndex = 2;
                    return HIT_BODY;
                }
            }


            // --- 第二个矩形 ---
            if (areaRect4 != null) {
                Matrix inv4 = new Matrix();
                inv4.postTranslate(-areaRect4.centerX(), -areaRect4.centerY());
                inv4.postRotate(-rotation4);
                inv4.postTranslate(areaRect4.centerX(), areaRect4.centerY());
                float[] pt4 = ptScreen.clone();
                inv4.mapPoints(pt4);
                float ux4 = pt4[0], uy4 = pt4[1];

                if (Math.abs(areaRect4.right - ux4) < iconHalfWidth * 2 &&
                        Math.abs(areaRect4.top - uy4) < iconHalfHeight * 2) {
                    selectedIndex = 3;
                    return HIT_ROTATE;
                } else if (Math.abs(areaRect4.right - ux4) < iconHalfWidth * 2 &&
                        Math.abs(areaRect4.bottom - uy4) < iconHalfHeight * 2) {
                    selectedIndex = 3;
                    return HIT_ZOOM;

                } else if (Math.abs(areaRect4.left - ux4) < iconHalfWidth * 2 &&
                        Math.abs(areaRect4.top - uy4) < iconHalfHeight * 2) {
                    selectedIndex = 3;
                    return HIT_ADD;

                } else if (Math.abs(areaRect4.left - ux4) < iconHalfWidth * 2 &&
                        Math.abs(areaRect4.bottom - uy4) < iconHalfHeight * 2) {
                    selectedIndex = 3;
                    return HIT_DELETE;

                } else if (areaRect4.contains(ux4, uy4)) {
                    selectedIndex = 3;
                    return HIT_BODY;
                }
            }
        }

        selectedIndex = -1;
        return HIT_NONE;

    }

    /**
     * Rebuilds only the matrix of the selected rectangle; the others keep their last matrix, so
     * selectedIndex must point at the rectangle that changed before this is called.
     */
    private void updateRotationMatrix() {
        if (selectedIndex == 0) {
            rotateMatrix1.reset();
            rotateMatrix1.postTranslate(-areaRect1.centerX(), -areaRect1.centerY());
            String s = rotation1 + "";
            rotateMatrix1.postRotate(rotation1);
            rotateMatrix1.postTranslate(areaRect1.centerX(), areaRect1.centerY());
        } else if (selectedIndex == 1) {
            rotateMatrix2.reset();
            rotateMatrix2.postTranslate(-areaRect2.centerX(), -areaRect2.centerY());
            String s = rotation2 + "";
            rotateMatrix2.postRotate(rotation2);
            rotateMatrix2.postTranslate(areaRect2.centerX(), areaRect2.centerY());
        } else if (selectedIndex == 2) {
            rotateMatrix3.reset();
            rotateMatrix3.postTranslate(-areaRect3.centerX(), -areaRect3.centerY());
            String s = rotation3 + "";
            rotateMatrix3.postRotate(rotation3);
            rotateMatrix3.postTranslate(areaRect3.centerX(), areaRect3.centerY());
        } else if (selectedIndex == 3) {
            rotateMatrix4.reset();
            rotateMatrix4.postTranslate(-areaRect4.centerX(), -areaRect4.centerY());
            String s = rotation4 + "";
            rotateMatrix4.postRotate(rotation4);
            rotateMatrix4.postTranslate(areaRect4.centerX(), areaRect4.centerY());
        }

    }

    /**
     * invalidate may only be called on the main thread, so other threads, such as callers of the
     * synchronized drawMapData, get postInvalidate instead.
     */
    private void redraw() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 虚拟墙的最大数量
     */
    public static final int VIRTUAL_WALL_COUNT_MAX = 10;

    /**
     * 根据地图边界计算缩放比例并创建地图 Bitmap
     */
    public void setMapBounds(int xMin, int xMax, int yMin, int yMax) {
        String s = "xM:" + xMin + "  xMax:  " + xMax + " yMin: " + yMin + "  yMax:   " + yMax;
        // Unchanged bounds return here, so neither the bitmap nor the walls are touched and a
        // pending needsBitmapRecreate waits for the next real change.
        if (mapBounds.left == xMin && mapBounds.right == xMax && mapBounds.top == yMin && mapBounds.bottom == yMax) {
            boundsChanged = false;
            return;
        }
        boundsChanged = true;
        int xLength = xMax - xMin;
        int yLength = yMax - yMin;
        // Empty or inverted bounds leave mapBounds, the bitmap and the scales unchanged.
        if (xLength > 0 && yLength > 0) {
            baseScale = 10;
            // The map starts at 10 pixels per world unit. If that overflows the width or the area
            // above bottomOffset, systemScale becomes the 90 percent fit rounded to two decimals.
            // Below 0.3, baseScale shrinks so that systemScale can stay 0.3 with the same product:
            // a fit of 0.18 gives baseScale round(10*0.18/0.3) = 6.
            if (xLength * 10f > viewWidth || yLength * 10f > centerPoint.y * 2f) {
                float widthLimit = viewWidth * 0.9f;
                systemScale = Math.min(centerPoint.y * 2f * 0.9f / (yLength * baseScale), widthLimit / (xLength * baseScale));
                systemScale = new BigDecimal(systemScale).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                if (systemScale < 0.3f) {
                    baseScale = new BigDecimal(baseScale * systemScale / 0.3f).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    systemScale = 0.3f;
                }
            }
            String lengthLog = "xLength----" + xLength + "----yLength-----" + yLength + "---------height" + viewHeight + "---------width--------" + viewWidth;
            String scaleLog = "--systemScale--:" + systemScale + "------baseScare----:" + baseScale + "------userScale-------" + userScale;
            mapBounds.set(xMin, yMin, xMax, yMax);
            // The bitmap is the world size times baseScale plus 100, the 50 pixel margin on each
            // side that toScreenX/Y add. Example: 300 by 100 units at baseScale 10 gives 3100 by
            // 1100 pixels.
            int bitmapWidth = (int) (xLength * baseScale) + 100;
            int bitmapHeight = (int) (yLength * baseScale) + 100;
            if (mapCanvas == null && mapBitmap == null) {
                mapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                mapCanvas = new Canvas(mapBitmap);
            } else if (mapBitmap != null && (bitmapWidth != mapBitmap.getWidth() || bitmapHeight != mapBitmap.getHeight() || needsBitmapRecreate)) {
                mapBitmap.recycle();
                mapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                mapCanvas.setBitmap(mapBitmap);
                needsBitmapRecreate = false;
            }
            // Wall positions depend on baseScale and mapBounds, so they are rebuilt for the new
            // bitmap.
            rebuildWalls();
        }
    }

    /**
     * Tries the given pixels-per-unit value and, while the 90 percent fit ratio is not above 0.3,
     * retries with 10 less. Starting from a multiple of 10, the last try is 10, because the next
     * value 0 ends the recursion. Stores the chosen value in baseScale and returns the fit ratio.
     */
    private float calculateBaseScale(int xLength, int yLength, int scale) {
        float widthScale = viewWidth * 0.9f / (xLength * scale);
        float minScale = Math.min(viewHeight * 0.9f / (yLength * scale), widthScale);
        if (!(minScale > 0.3f)) {
            int nextScale = scale - 10;
            if (nextScale != 0) {
                return calculateBaseScale(xLength, yLength, nextScale);
            }
        }
        baseScale = scale;
        return minScale;
    }

    private void applyPinchZoom(MotionEvent event) {
        float spacing = getPinchSpacing(event);
        // Spacing changes of 10 pixels or less are ignored as jitter. The scale is the spacing
        // ratio times the pinch baseline: 200 to 300 pixels from a baseline of 1 gives 1.5.
        if (Math.abs(spacing - initialSpacing) > 10) {
            userScale = spacing / initialSpacing * gestureStartScale;
            if (userScale < 0.6f) {
                userScale = 0.6f;
            }
            // The upper clamp keeps the total display scale at most 2, for example userScale 4
            // when systemScale is 0.5; the lower clamp of 0.6 applies to userScale alone.
            float maxScale = 2f / systemScale;
            if (userScale > maxScale) {
                userScale = maxScale;
            }
        }
    }

    private float getPinchSpacing(MotionEvent event) {
        float dy = 0f;
        float dx = 0f;
        // With only one pointer, getX(1) throws before dx is assigned, so the spacing falls back
        // to 0.
        try {
            dx = event.getX(0) - event.getX(1);
            dy = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

}
