/*
 * Draws a 270-degree grey track with 4 or 5 evenly spaced stage dots and labels, and paints the
 * arc and dots up to mStage in orange. progressChange maps a work state to a point index and
 * redraws. onDraw sizes everything from the view and the screen density.
 */
package com.lorvirex.cooker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电压力锅工作进度弧：预约(可选)、猛火加热、省电保压、冷却降压、保温各一个点，
 * progressChange 传入 WorkState 序号，点亮到当前阶段
 */
public class SeekArc extends View {
	public static final String[] STAGES = {"预约", "猛火加热", "省电保压", "冷却降压", "保温"};
	public int mPointNum = 5;
	public int mStage = -1;
	public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public RectF rect = new RectF();

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		arcPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 4：无预约，5：带预约 */
	public void setPointNum(int pointNum) {
		mPointNum = pointNum;
		invalidate();
	}

	public int getPointNum() {
		return mPointNum;
	}

	/** WorkState 序号：0待机 1猛火加热 2省电保压 3冷却降压 4保温 5预约等待 */
	public void progressChange(int state) {
		int offset = mPointNum == 5 ? 1 : 0;
		// With 5 points, state 2 gives 2 - 1 + 1 = 2, the third dot; with 4 points it gives 1.
		// State 5 lights the booking dot only when that dot exists, and any other state gives -1,
		// which lights nothing.
		mStage = state == 5 ? (offset == 1 ? 0 : -1) : (state >= 1 && state <= 4 ? state - 1 + offset : -1);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		// The radius leaves 30 dp for labels; a view too small for that draws nothing.
		float r = Math.min(getWidth(), getHeight()) / 2f - 30 * density;
		if (r <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		rect.set(cx - r, cy - r, cx + r, cy + r);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setColor(Color.rgb(216, 216, 216));
		canvas.drawArc(rect, 135, 270, false, arcPaint);
		// With 5 points the dots are 67.5 degrees apart, starting at 135 degrees, lower left.
		float step = 270f / (mPointNum - 1);
		arcPaint.setColor(Color.rgb(254, 135, 11));
		if (mStage > 0) {
			canvas.drawArc(rect, 135, step * mStage, false, arcPaint);
		}
		textPaint.setTextSize(12 * density);
		for (int i = 0; i < mPointNum; i++) {
			double a = Math.toRadians(135 + step * i);
			float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
			int color = i <= mStage ? Color.rgb(254, 135, 11) : Color.rgb(216, 216, 216);
			textPaint.setColor(color);
			canvas.drawCircle(x, y, 6 * density, textPaint);
			textPaint.setColor(i == mStage ? color : Color.GRAY);
			// With 4 points the label index shifts by one, which skips the booking label. Labels
			// below the centre go 22 dp under their dot, the others 12 dp above.
			canvas.drawText(STAGES[i + 5 - mPointNum], x, y + (y > cy ? 22 : -12) * density, textPaint);
		}
	}
}
