/*
 * Draws a ring-shaped progress indicator: a background ring, an arc whose sweep grows with
 * progress, and an optional percentage label. initAttrs reads padding and styled attributes at
 * construction. onSizeChanged derives half-sizes, the bar width and the arc bounds, then
 * configures the paints through init. onDraw paints the layers in order. setProgress recomputes
 * the sweep and requests a redraw through updateHanlder. barBounds stays null until onSizeChanged
 * runs, so that must happen before the first draw.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import lorvirex.com.akdevice.R;

/**
 * 圆形进度条
 * 
 */
public class CircleProgress extends View {
	/**
	 * Half of the content width and height, set in onSizeChanged and used by drawProgressText to
	 * place the label near the centre.
	 */
	public int layout_height = 0;
	public int layout_width = 0;
	public int paddingLeft = 10;
	public int paddingRight = 10;
	public int paddingTop = 10;
	public int paddingButtom = 10;

	public int barWidth = 10;
	/**
	 * A value of -1 means unset, and init replaces it with 12dp.
	 */
	public float textSize = -1;

	public int barColor = 0xaa000000;
	public int scondBarColor = 0xcc0000aa;
	public int circleColor = 0xffffff00;
	public int textColor = 0x33333333;

	public Paint barPaint = new Paint();
	public Paint circlePaint = new Paint();
	public Paint scondBarPaint = new Paint();
	public Paint textPaint = new Paint();
	public RectF barBounds;

	public boolean textIsDisplayable;

	public int progress = 0;
	/**
	 * Degrees per progress unit: with the default 3.6, progress 100 gives a full 360-degree sweep.
	 */
	public float spinSpeed = 3.6f;
	public float sweepAngle = 0f;
	public boolean isSpinning = false;

	/**
	 * Message 100 triggers postInvalidate, so setProgress may be called from another thread while
	 * the redraw is queued through this handler's looper.
	 */
	public Handler updateHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				CircleProgress.this.postInvalidate();
			}
		}
	};

	public CircleProgress(Context context) {
		super(context);
		textSize = (int) getResources().getDimension(R.dimen.text_size_12);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs, defStyle);
	}

	/**
	 * Converts dp to pixels with rounding: at density 2.0, 15 becomes (int)(30 + 0.5) = 30.
	 */
	public int convertToPx(int pixs) {
		return (int) (getContext().getResources().getDisplayMetrics().density
				* pixs + 0.5);
	}

	private void drawFullCircle(Canvas canvas) {
		
	}

	// 画进度条
	private void drawProgressBar(Canvas canvas) {
		// Starting at -90 degrees puts the arc's start at the top, and positive sweeps run
		// clockwise.
		canvas.drawArc(barBounds, -90, sweepAngle, false, barPaint);
	}

	// 画进度百分比，20%
	private void drawProgressText(Canvas canvas) {
		String text = this.progress + "%";
		// The x position moves left one pixel per character: with w = 200 and 30px padding on each
		// side, layout_width is 70, so "50%" starts at 70 + 30 - 3 = 97.
		canvas.drawText(text, layout_width + paddingLeft - text.length(),
				layout_height + paddingTop, textPaint);
	}

	// 画背景圆环
	private void drawScondCircle(Canvas canvas) {
	
		RectF oval = new RectF(paddingLeft, paddingTop, getWidth()
				- paddingRight, getHeight() - paddingButtom);
		// This overrides the FILL style set in init, so the background ring is drawn as an outline
		// as thick as the bar.
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setStrokeWidth(barWidth);
		canvas.drawArc(oval, 0, 360, false, circlePaint);
	}

	private void init() {
		barPaint.setColor(barColor);
		barPaint.setStyle(Style.STROKE);
		barPaint.setAntiAlias(true);
		barPaint.setStrokeWidth(barWidth);

		circlePaint.setColor(scondBarColor);
		circlePaint.setStyle(Style.FILL);
		circlePaint.setAntiAlias(true);

		scondBarPaint.setColor(circleColor);
		scondBarPaint.setStyle(Style.FILL);
		scondBarPaint.setAntiAlias(true);

		textPaint.setColor(textColor);
		if (textSize == -1) {
			textSize = convertToPx(12);
		}
		this.textPaint.setTextSize(textSize);

	}

	private void initAttrs(AttributeSet attrs, int defStyle) {
	
		paddingButtom = getPaddingBottom();
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();

		if (paddingButtom == 0) {
			paddingButtom = convertToPx(15);
		}
		if (paddingLeft == 0) {
			paddingLeft = convertToPx(15);
		}
		if (paddingTop == 0) {
			paddingTop = convertToPx(15);
		}
		if (paddingRight == 0) {
			paddingRight = convertToPx(15);
		}
		TypedArray attr = getContext().obtainStyledAttributes(attrs,
				com.lorvirex.bribenex.R.styleable.CircleProgress);
		barColor = attr.getColor(0, barColor);
		circleColor = attr.getColor(1, circleColor);
		scondBarColor = attr.getColor(3, scondBarColor);
		spinSpeed = attr.getFloat(4, spinSpeed);
		progress = attr.getInteger(2, progress);
		textSize = attr.getDimension(7, textSize);
		textColor = attr.getColor(5, textColor);
		textIsDisplayable = attr.getBoolean(6, textIsDisplayable);
		// Computed only after both progress and spinSpeed are read, so the initial arc matches the
		// XML values.
		sweepAngle = progress * spinSpeed;
		attr.recycle();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public boolean isTextIsDisplayable() {
		return textIsDisplayable;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFullCircle(canvas);
		drawScondCircle(canvas);
		drawProgressBar(canvas);
		if (this.textIsDisplayable)
			drawProgressText(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = w - paddingLeft - paddingRight;
		int height = h - paddingTop - paddingButtom;
		layout_width = width / 2;
		layout_height = height / 2;
		int progressWidth = layout_width;
		// This simplifies to convertToPx(10) + convertToPx(2), so the bar width does not depend on
		// the view size.
		barWidth = progressWidth - (progressWidth - convertToPx(10))
				+ convertToPx(2);
		int circleWidth = convertToPx(1);
		barBounds = new RectF(paddingLeft, paddingTop, getWidth()
				- paddingRight, getHeight() - paddingButtom);
		// Runs after barWidth is set because init copies it into barPaint.
		init();
	}

	public synchronized void setProgress(int progress) {
		// Negative values throw IllegalArgumentException and leave the current progress unchanged.
		if (progress < 0) {
			throw new IllegalArgumentException(
					"progress not less than 0");
		}
		this.progress = progress;
		sweepAngle = this.progress * spinSpeed;
		updateHanlder.sendEmptyMessage(100);
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}
}
