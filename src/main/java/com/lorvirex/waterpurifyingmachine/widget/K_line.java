/*
 * Draws a chart of up to two data series over a dashed grid, with number labels along the bottom.
 * All drawing happens in dispatchDraw, which on an update pass rebuilds an off-screen bitmap in a
 * fixed order: grid rows fill coordinateY, label positions fill coordinateX, the baseline is
 * drawn, then the value maps are turned into pixel points and drawn as marked polylines or plain
 * dots. Frames that are not update passes only copy that bitmap to the screen. Callers hand data
 * in through setCoordinate/setCoordinate2 and start a rebuild with postInvalidate, which also
 * recreates the line and label paints from the current colour fields.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvatia.util.AppUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class K_line extends View{
	
	/**
	 * Filled from the default display size in init; stays 0 when no WindowManager is available.
	 */
	public float displayWidth;//屏幕宽度
	/**
	 * 3dp added to the start x of every segment in drawLine.
	 */
	public float cOffset;//偏移量
	/**
	 * Recomputed as width / (sizeX + 1) on every update pass, so a value from setSpaceX lasts only
	 * until the next pass.
	 */
	public float spaceX;
	/**
	 * p strokes the first series; vP strokes the grid and baseline and carries the dash effect set
	 * in drawDotted.
	 */
	public Paint p, vP;
	public Paint p3;
	public Paint pointP;
	/**
	 * White fill drawn under each marker.
	 */
	public Paint cbp;
	/**
	 * Stroke paint for the second series.
	 */
	public Paint p2;
	/**
	 * Centered paint for the X labels.
	 */
	public Paint iP;
	public int color, color2,color3,pointColor,color4;
	public float viewHeight; // 图形的高度
	/**
	 * Rebuilt whenever isUpdate is true and recycled on detach.
	 */
	public Bitmap cacheBitmap;//缓存bimap
	/**
	 * coordinateY[i] is the pixel y of grid row i, counted up from the view bottom; index 0 is the
	 * view height itself.
	 */
	public volatile float[] coordinateY;
	/**
	 * coordinateX[i] is the pixel x of column i; the array is also the lock for the coordinate
	 * lists and is replaced on each update pass.
	 */
	public volatile float[] coordinateX;
	/**
	 * With the defaults sizeY 80 and dashSpace 20, rows 20, 40 and 60 get a dashed line.
	 */
	public int dashSpace = 20;//每隔多少格画一条虚线
	public int sizeY = 80;//Y轴的格数
	public int heightY;//Y轴的高度
	public int sizeX = 31;//X轴的个数
	/**
	 * Base number for labels whose xData entry is null.
	 */
	public int touchX = 0;
	/**
	 * 15dp; the top grid line sits at this y and every point in drawLine is lifted up by it.
	 */
	public float yMove;
	public float spaceY;
	public int widthX;
	public List<Coordinate> coordinates = new ArrayList<>();
	public List<Coordinate> coordinates2 = new ArrayList<>();
	public Path path;
	public int moveDistance;//移动的距离
	public int textColor = Color.BLACK;
	public boolean isDrag;
	public WindowManager wManager;
	public WindowManager.LayoutParams tLayoutParams2;
	public TextView textValue,textValue2;
	public float lastCoordinateX;
	/**
	 * True draws only the first series as small dots, without the yMove lift.
	 */
	public boolean circleCoordinates;//绘制线的数据或是点的数据
	public boolean circleCoordinates2;
	/**
	 * Starts true so the first draw builds the bitmap; any later true forces a rebuild.
	 */
	public boolean isUpdate = true;
	/**
	 * Column index to value; starts as an empty map, while coordinate2 starts null so the second
	 * series is skipped until set.
	 */
	public Map<Integer, Double> coordinate;
	public Map<Integer, Double> coordinate2;
	public String xData[]={""};//X轴的显示文字
	
	public interface DataChangeSetListenear {
		void klineValue(String value,String value2);
	}

	public void setOnDataChangeSetListenear(DataChangeSetListenear listenear){

	}
	
	public K_line(Context context) {
		super(context);
		init(context);
	}

	public K_line(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public K_line(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {//初始化
		yMove = AppUtils.dip2px(getContext(), 15);
		color = Color.parseColor("#42c0ee");
		color3 = Color.RED;//画圆点的颜色
		color2 = Color.RED;//第二条线的颜色
		pointColor = Color.RED;//画点的颜色
		color4 = Color.GRAY;//虚线颜色
		coordinate = new HashMap<>();
		// Initial spacing only; drawDotted replaces both values on the first update pass.
		spaceX = (int) AppUtils.dip2pxFloat(getContext(), 40);
		spaceY = (int) AppUtils.dip2pxFloat(getContext(), 10);
		setLineColor();
		p3 = new Paint();
		p3.setColor(color3);
		p3.setStyle(Style.FILL);
		p3.setAntiAlias(true);
		p3.setStrokeWidth(2f);
		
		vP = new Paint();
		vP.setColor(color4);
		vP.setStyle(Style.STROKE);
		vP.setTextSize(14f);
		vP.setStrokeWidth(2f);
		vP.setAntiAlias(true);

		iP = new Paint();
		iP.setStyle(Style.FILL);
		iP.setAntiAlias(true);
		iP.setStrokeWidth(2f);
		iP.setTextAlign(Paint.Align.CENTER);
		iP.setColor(textColor);
		iP.setTextSize(AppUtils.dip2px(getContext(), 12));
		
		pointP = new Paint();
		pointP.setColor(pointColor);
		pointP.setStyle(Style.FILL);
		pointP.setAntiAlias(true);
		pointP.setStrokeWidth(2f);
		pointP.setTextAlign(Paint.Align.CENTER);
		pointP.setTextSize(12f);

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(2f);
		
		cbp = new Paint();
		cbp.setColor(Color.WHITE);
		cbp.setAntiAlias(true);
		cbp.setStyle(Style.FILL);
		cbp.setStrokeWidth(10f);

		// displayWidth comes from the default display; without a WindowManager the Point keeps x =
		// 0.
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		if(windowManager!=null) {
			windowManager.getDefaultDisplay().getSize(point);
		}
		displayWidth = point.x;
		cOffset = AppUtils.dip2px(getContext(), 3);
		new Date().getMonth();
		// The formatted current date is parsed as an integer n, and labels "1" through n are made,
		// e.g. 12 gives "1".."12".
		int day = ConverUtils.toInt(Utils.getDateFormat().format(new Date()));
		xData = new String[day];
		for(int i=1;i<=day;i++){
			xData[i-1] = String.valueOf(i);
		}

	}

	/**
	 * Does the real drawing, since onDraw is empty; an update pass redraws everything into a new
	 * bitmap, any other pass only copies the cached one.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		try {
			if (isUpdate) {
				//创建坐标系
				coordinateY = new float[sizeY];//为数组分配空间
				// Both arrays are reallocated from sizeY and sizeX here, so setSizeX and setSizeY
				// take effect on this pass; coordinateX entries past xData.length stay 0.
				coordinateX = new float[sizeX];

				int[] location = new int[2];
				this.getLocationInWindow(location);
				// The old bitmap is recycled before a new one of the current view size is made, so
				// a size change shows only after an update pass.
				if (null != cacheBitmap) {
					cacheBitmap.recycle();
					cacheBitmap = null;
				}
				cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvasBitmap = new Canvas(cacheBitmap);

				// Cleared before drawing, so a postInvalidate arriving during the pass sets it
				// again and causes another rebuild.
				isUpdate = false;
				// setCoordinates and setCoordinates2 lock this same array; Java monitors are
				// reentrant, so the nested calls below do not block.
				synchronized (coordinateX) {
					// 在此重新计算坐标and绘制三个图形
					if (canvas != null) {
						// Order matters: drawDotted sets spaceX and fills coordinateY,
						// calcCoordinate uses spaceX to fill coordinateX, and the point conversion
						// reads both arrays.
						drawDotted(canvasBitmap);
						calcCoordinate(canvasBitmap);
						drawLineX(canvasBitmap);
						if (null != coordinate) {
							setCoordinates(coordinate);
						}
						if(null != coordinate2){
							setCoordinates2(coordinate2);
						}

						// 画
						if (circleCoordinates) {
							drawCircle(canvasBitmap);
						} else {
							drawLine(canvasBitmap);
						}
					}
				}
				if(canvas != null){
					canvas.drawBitmap(cacheBitmap, 0, 0, p);
				}
			} else if(null != cacheBitmap){
				canvas.drawBitmap(cacheBitmap, 0, 0, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Left empty; View.draw calls dispatchDraw after onDraw, and all output is produced there.
	 */
	@Override
	public void onDraw(Canvas canvas) {}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public void offsetLeftAndRight(int offset) {
		super.offsetLeftAndRight(offset);
	}


	/**
	 * Lays out sizeY rows between yMove and the label band, records each row's y in coordinateY
	 * and strokes the top line plus every dashSpace-th row.
	 */
	private void drawDotted(Canvas canvas) {//画虚线
		float width = getWidth();
		float height = getHeight();
		float offY = AppUtils.dip2px(getContext(), 14);// 留出来做数字标示
		path = new Path();
		// Dashes of 2dp on and 2dp off, with phase 1.
		DashPathEffect effect = new DashPathEffect(new float[] {
				AppUtils.dip2px(getContext(), 2), AppUtils.dip2px(getContext(), 2),  AppUtils.dip2px(getContext(), 2),  AppUtils.dip2px(getContext(), 2)}, 1);
		vP.setPathEffect(effect);
		
		// Example at density 3 with a 400px view: offY is 42 and yMove is 45, so spaceY = (400 -
		// 42 - 45) / 80 = 3.9125 and row 20 sits at 400 - 78.25 = 321.75.
		spaceY = (height - offY - yMove) / sizeY;
		spaceX = (width) / (sizeX+1);
		
		coordinateY[0] = height;
		float dx = 0;
		for (int i = 0; i < sizeY; i++) {
			float offsetY = i * spaceY;
			float x = height - offsetY;
			// Row 0 draws the top line at yMove instead of a row line; its coordinateY value was
			// already set to the full height above.
			if (i == 0) {
				
				path.moveTo(dx, yMove);
				path.lineTo(width, yMove);
				path.close();
				
			} else {
				coordinateY[i] = x;//记录坐标的Y轴
				if (i % dashSpace == 0) {
					// The drawn line is raised by offY, but coordinateY keeps the unshifted y,
					// e.g. row 20 above is drawn at 279.75 while 321.75 is stored.
					path.moveTo(dx, x-offY);
					path.lineTo(width, x-offY);
					path.close();
				}
			}
		}
		canvas.drawPath(path, vP);
	}
	/**
	 * 创建坐标系
	 * 画线之前必须先进行计算坐标的计算
	 * @param canvas
	 */
	private void calcCoordinate(Canvas canvas) {
		// Column i sits at 16dp + i * spaceX; for a 960px view with sizeX 31, spaceX is 30 and at
		// density 3 column 2 is at 48 + 60 = 108. The loop runs over xData.length, which must not
		// exceed sizeX.
		float width = AppUtils.dip2pxFloat(getContext(), 16);
		float height = getHeight();
		for (int i = 0; i < xData.length; i++) {
			if (i == 0) {
				coordinateX[i] = width;
			} else {
				coordinateX[i] = width + i * spaceX;
			}
			//画出X轴的刻度，有数据则画数据，没有则画自定义的刻度
			if(null != xData && xData.length>0) {
				if (xData[i] != null) {
					// Labels are drawn with their baseline at the view bottom, centered on the
					// column by iP.
					canvas.drawText(xData[i], coordinateX[i], height, iP);
				} else {
					// touchX and i are added as ints before the string join, e.g. touchX 5 and i 2
					// give "7".
					canvas.drawText(touchX + i + "", coordinateX[i], height, iP);
				}
			}else{
				canvas.drawText(touchX+i+"", coordinateX[i], height, iP);
			}

		}

	}

	/**
	 * 把第一组数据换算成坐标点
	 * @param map X轴序号到数值的映射
	 */
	public void setCoordinates(Map<Integer, Double> map) {
		// coordinateX must exist, so this runs only after an update pass; synchronizing on a null
		// array throws NullPointerException.
		synchronized (coordinateX) {
			if (map == null) {
				return;
			}
			coordinates.clear();
			Set<Integer> keys = map.keySet();
			// Declared outside the loop, so a value that matches no row keeps the y of the
			// previous key, or 0 for the first key; negative values and values above sizeY match
			// no row.
			float y = 0;
			// TreeSet sorts the keys ascending, so points run left to right; each key must be
			// 0..sizeX-1 and each value non-null, since it is unboxed.
			for (Integer key : new TreeSet<>(keys)) {
				float x = coordinateX[key];
				double value = map.get(key);
				// Values above sizeY/2 (40 by default) search the upper rows, the rest search the
				// lower rows.
				if (value > (float) (coordinateY.length / 2)) {
					// In the upper rows a value in (i, i+1] maps to row i: 40.2 and 41 both give
					// row 40.
					for (int i = coordinateY.length / 2; i < coordinateY.length; i++) {
						if (value == i) {
							y = coordinateY[i];
							break;
						}
						if (value > i + 0.4 && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
						if (value > i && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
					}
				} else {
					// In the lower rows an integer v maps to row v-1 and 0 to row 0; a fraction
					// above .4 drops one more row, so 10.3 gives row 10 but 10.5 gives row 9.
					for (int i = 0; i < coordinateY.length / 2; i++) {
						if (value == i) {
							y = coordinateY[i];
							break;
						}
						if (value > i + 0.4 && value < i + 1) {
							y = coordinateY[Math.max(i - 1, 0)];
							break;
						}
						if (value > i && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
					}
				}
				Coordinate coord = new Coordinate();
				coord.x = x;
				coord.y = y;
				coordinates.add(coord);
			}
		}
	}

	/**
	 * 把第二组数据换算成坐标点
	 * @param map X轴序号到数值的映射
	 */
	public void setCoordinates2(Map<Integer, Double> map) {
		// Same conversion as setCoordinates, filling coordinates2; a null map returns before the
		// lock is taken.
		if (map == null) {
			return;
		}
		synchronized (coordinateX) {
			coordinates2.clear();
			Set<Integer> keys = map.keySet();
			float y = 0;
			for (Integer key : new TreeSet<>(keys)) {
				float x = coordinateX[key];
				double value = map.get(key);
				if (value > (float) (coordinateY.length / 2)) {
					for (int i = coordinateY.length / 2; i < coordinateY.length; i++) {
						if (value == i) {
							y = coordinateY[i];
							break;
						}
						if (value > i + 0.4 && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
						if (value > i && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
					}
				} else {
					for (int i = 0; i < coordinateY.length / 2; i++) {
						if (value == i) {
							y = coordinateY[i];
							break;
						}
						if (value > i + 0.4 && value < i + 1) {
							y = coordinateY[Math.max(i - 1, 0)];
							break;
						}
						if (value > i && value <= i + 1) {
							y = coordinateY[i];
							break;
						}
					}
				}
				Coordinate coord = new Coordinate();
				coord.x = x;
				coord.y = y;
				coordinates2.add(coord);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// isUpdate is set again so the bitmap is rebuilt on the next draw after reattaching.
		if(null != cacheBitmap){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		isUpdate = true;
		super.onDetachedFromWindow();
	}
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE removes the overlay views; INVISIBLE leaves them.
		if(visibility == View.GONE){
			destoryValue();
		}
	}

	/**
	 * Each series starts with a line from (0, height - 15.2dp) to its first point, then joins
	 * consecutive points with a marker at each; both parity branches draw the same size-1
	 * segments.
	 */
	private void drawLine(Canvas canvas) {

		//绘制第一组数据
		if (coordinates.size() > 0) {
			canvas.drawLine(0, getHeight()- AppUtils.dip2px(getContext(), 15.2f),
					 coordinates.get(0).x,
					coordinates.get(0).y - yMove, p);//                                           移动到第一个点的坐标
			drawCircleAndBG(canvas, coordinates.get(0).x, coordinates.get(0).y - yMove, p);
			if (coordinates.size() % 2 != 0) {
				for (int i = 0; i < coordinates.size(); i++) {
					if (i + 1 == coordinates.size()) {
						break;
					}
					canvas.drawLine(coordinates.get(i).x + cOffset, coordinates.get(i).y - yMove,                //X坐标是个点的X轴坐标加上偏移量
							coordinates.get(i + 1).x, coordinates.get(i + 1).y - yMove, p);
					drawCircleAndBG(canvas, coordinates.get(i + 1).x, coordinates.get(i + 1).y - yMove, p);
				}
			} else {
				for (int i = 0; i < coordinates.size() - 1; i++) {
					canvas.drawLine(coordinates.get(i).x + cOffset, coordinates.get(i).y - yMove,
							coordinates.get(i + 1).x, coordinates.get(i + 1).y - yMove, p);
					drawCircleAndBG(canvas, coordinates.get(i + 1).x, coordinates.get(i + 1).y - yMove, p);
				}
			}

		}

       //绘制第二组数据
		if(coordinates2.size() > 0) {

			canvas.drawLine( 0, getHeight()- AppUtils.dip2px(getContext(), 15.2f),
                            coordinates2.get(0).x ,
					coordinates2.get(0).y - yMove, p2);
			drawCircleAndBG(canvas, coordinates2.get(0).x, coordinates2.get(0).y - yMove, p2);
			if (coordinates2.size() % 2 != 0) {
				for (int i = 0; i < coordinates2.size(); i++) {
					if (i + 1 == coordinates2.size()) {
						break;
					}
					canvas.drawLine(coordinates2.get(i).x + cOffset, coordinates2.get(i).y - yMove,
							coordinates2.get(i + 1).x, coordinates2.get(i + 1).y - yMove, p2);
					drawCircleAndBG(canvas, coordinates2.get(i + 1).x, coordinates2.get(i + 1).y - yMove, p2);
				}
			} else {
				for (int i = 0; i < coordinates2.size() - 1; i++) {
					canvas.drawLine(coordinates2.get(i).x + cOffset, coordinates2.get(i).y - yMove, coordinates2.get(i + 1).x, coordinates2.get(i + 1).y - yMove, p2);
					drawCircleAndBG(canvas, coordinates2.get(i + 1).x, coordinates2.get(i + 1).y - yMove, p2);
				}
			}
		}

        // Both lists are emptied after drawing, so they hold points only between conversion and
        // this call; the next update pass rebuilds them from the maps.
        coordinates2.clear();
		coordinates.clear();

	}

	/**画出Canvas背景白色圆
	 * @param canvas
	 * @param x
	 * @param y
	 * @param paint
	 */
	private void drawCircleAndBG(Canvas canvas, float x, float y, Paint paint) {
		// Radii are in pixels: a white disk of 10 under a disk of 8 in the series paint, which for
		// p and p2 is a stroked ring.
		canvas.drawCircle(x, y, 10, cbp);
		canvas.drawCircle(x, y, 8, paint);

	}

	/**
	 * Draws only the first series, at the stored y without the yMove lift, as radius-4 dots in p3;
	 * the lists are not cleared here.
	 */
	private void drawCircle(Canvas canvas) {// 画点

		 lastCoordinateX = getWidth() - displayWidth;
		for (int i = 0; i < coordinates.size(); i++) {

			canvas.drawCircle(coordinates.get(i).x,
						coordinates.get(i).y , 4, p3);

		}

	}



	/**
	 * Strokes the baseline at height - 15dp with vP, which carries the dash set in drawDotted, so
	 * it must run after drawDotted.
	 */
	private void drawLineX(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
        //虚线的路径起始坐标
		path = new Path();

		path.moveTo(0, height - AppUtils.dip2px(getContext(), 15));
		path.lineTo(width, height - AppUtils.dip2px(getContext(), 15));
		path.close();

		canvas.drawPath(path, vP);

		lastCoordinateX = getWidth() - displayWidth;

	}
	
	
	/**
	 * Removes the overlay text views through wManager, which must be set whenever either view is.
	 */
	private void destoryValue() {
		if (null != textValue) {
			wManager.removeView(textValue);
			textValue = null;
		}
		if(null != textValue2){
			wManager.removeView(textValue2);
			textValue2 = null;
		}
	}

	/**
	 * Pixel position of one plotted point: x from coordinateX, y from coordinateY before the yMove
	 * lift.
	 */
	public class Coordinate {
		public float x;
		public float y;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}

	}

	
	public int getColor() {
		return color;
	}

	public Paint getP() {
		return p;
	}

	public Paint getP3() {
		return p3;
	}

	
	public float getSpaceX() {
		return spaceX;
	}

	

	
	public int getSizeX() {
		return sizeX;
	}

	
	public float getSpaceY() {
		return spaceY;
	}

	
	public int getSizeY() {
		return sizeY;
	}

	public int getDashSpace() {
		return dashSpace;
	}

	public Map<Integer, Double> getCoordinate() {
		return coordinate;
	}

	public Map<Integer, Double> getCoordinate2() {
		return coordinate2;
	}

	/**
	 * Returns the live list, which is empty after a line-mode pass.
	 */
	public List<Coordinate> getCoordinates2() {
		return coordinates2;
	}

	

	public int getMoveDistance() {
		return moveDistance;
	}

	

	public boolean isDrag() {
		return isDrag;
	}

	/**
	 * Stored only; p picks it up when postInvalidate rebuilds the paints.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	
	public void setP(Paint p) {
		this.p = p;
	}

	public void setP3(Paint p3) {
		this.p3 = p3;
	}

	
	/**
	 * Overwritten by drawDotted on the next update pass.
	 */
	public void setSpaceX(float spaceX) {
		this.spaceX = spaceX;
	}


	
	/**
	 * Takes effect on the next update pass and must be at least xData.length.
	 */
	public void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}


	public void setSpaceY(float spaceY) {
		this.spaceY = spaceY;
	}

	
	public void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}

	public void setDashSpace(int dashSpace) {
		this.dashSpace = dashSpace;
	}

	/**
	 * The map is read again on every update pass; call postInvalidate to redraw with it.
	 */
	public void setCoordinate(Map<Integer, Double> coordinate){
		this.coordinate = coordinate;
	}

	public void setCoordinate2(Map<Integer, Double> coordinate2){
		this.coordinate2 = coordinate2;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * postInvalidate rebuilds iP, so the new text colour shows on that pass.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.postInvalidate();
	}

	

	

	

	public int getHeightY() {
		return heightY;
	}

	

	public void setHeightY(int heightY) {
		this.heightY = heightY;
	}

	public void setMoveDistance(int moveDistance) {
		this.moveDistance = moveDistance;
	}



	

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	

	public int getPointColor() {
		return pointColor;
	}

	

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public Paint getPointP() {
		return pointP;
	}

	
	public void setPointP(Paint pointP) {
		this.pointP = pointP;
	}

	
	/**
	 * Sets isUpdate and rebuilds the paints before scheduling; a plain invalidate() does neither
	 * and redraws the old bitmap.
	 */
	@Override
	public void postInvalidate() {
		isUpdate = true;
		setLineColor();
		super.postInvalidate();
	}

	public boolean isCircleCoordinates() {
		return circleCoordinates;
	}

	public boolean isLongPress() {
		return false;
	}

	public void setCircleCoordinates(boolean circleCoordinates) {
		this.circleCoordinates = circleCoordinates;
	}
	/**
	 * Recreates p, p2 and iP from color, color2 and textColor; p3, vP and pointP keep the colours
	 * read in init, so later changes to color3, color4 or pointColor do not reach them.
	 */
	private void setLineColor(){
		p = new Paint();
		p.setColor(color);
		p.setStyle(Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(3f);
		p2 = new Paint();
		p2.setColor(color2);
		p2.setStyle(Style.STROKE);
		p2.setAntiAlias(true);
		p2.setStrokeWidth(3f);
		iP = new Paint();
		iP.setStyle(Style.FILL);
		iP.setAntiAlias(true);
		iP.setStrokeWidth(2f);
		iP.setTextAlign(Paint.Align.CENTER);
		iP.setColor(textColor);
		iP.setTextSize(AppUtils.dip2px(getContext(), 12));
	}

	public boolean isCircleCoordinates2() {
		return circleCoordinates2;
	}

	public int getWidthX() {
		return widthX;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public void setCircleCoordinates2(boolean circleCoordinates2) {
		this.circleCoordinates2 = circleCoordinates2;
	}

	public void setWidthX(int widthX) {
		this.widthX = widthX;
	}

	public void setViewHeight(float viewHeight) {
		this.viewHeight = viewHeight;
	}

	public TextView getTextValue2() {
		return textValue2;
	}

	public void setTextValue2(TextView textValue2) {
		this.textValue2 = textValue2;
	}

	public WindowManager.LayoutParams gettLayoutParams2() {
		return tLayoutParams2;
	}

	public void settLayoutParams2(WindowManager.LayoutParams tLayoutParams2) {
		this.tLayoutParams2 = tLayoutParams2;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * Setting true makes the next draw a full rebuild.
	 */
	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	public String[] getxData() {
		return xData;
	}

	/**
	 * Its length sets how many columns are placed and labelled, and must not exceed sizeX.
	 */
	public void setxData(String[] xData) {
		this.xData = xData;
	}

	/**
	 * Used only for labels whose xData entry is null.
	 */
	public void setTouchX(int touchX) {
		this.touchX = touchX;
	}

	public int getTouchX() {
		return touchX;
	}

	public float getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(float displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getColor3() {
		return color3;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public int getColor4() {
		return color4;
	}

	public void setColor4(int color4) {
		this.color4 = color4;
	}

	public int getColor2() {
		return color2;
	}

	/**
	 * Applied to p2 on the next postInvalidate.
	 */
	public void setColor2(int color2) {
		this.color2 = color2;
	}
}
