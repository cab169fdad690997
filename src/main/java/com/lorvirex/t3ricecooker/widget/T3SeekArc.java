/*
 * Draws a circular multi-stage progress display. It draws a full-length track arc, a progress arc
 * whose sweep is mProgress/mMax of mSweepAngle, and stage dots with rotated labels whose layout
 * depends on mPointNum. init reads and clamps styled attributes. onMeasure fits a square arc
 * rectangle centred in the view and sets mArcRadius, which onDraw and drawPoint use to place
 * everything. Progress enters through setProgress, progressAdd and progressChange, which all end
 * in updateProgress: it notifies the listener, stores mProgress, recomputes mProgressSweep and
 * invalidates. Each mode has fixed stage values, such as 0, 25, 50, 75, 100 for POINT_FIVE.
 */
package com.lorvirex.t3ricecooker.widget;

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

import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.util.AppUtils;

/**
 * 多段式大进度条
 */
public class T3SeekArc extends View {
	public static final String TAG = T3SeekArc.class.getSimpleName();
	public Context context;

	/**
	 * Marker returned by getProgressForAngle for angles that map below 0 or above mMax;
	 * updateProgress does nothing when it receives this value.
	 */
	public static int INVALID_PROGRESS_VALUE = -1;

	/**
	 * The mode codes 5 to 8 are compared against mPointNum in drawPoint, progressAdd and
	 * progressChange; progressAdd tests the literal 5, which equals POINT_FIVE.
	 */
	public static final int POINT_FIVE = 5;//5段式
	public static final int POINT_SIX_START = 6;
	public static final int POINT_SIX_END = 7;
	public static final int POINT_SEVEN = 8;
	/**
	 * init overwrites this with POINT_SEVEN, so a new view draws seven stages until setPointNum is
	 * called.
	 */
	public int mPointNum = POINT_FIVE;
	/**
	 * mMax is the denominator of the sweep fraction, but the stage values used throughout assume
	 * it is 100.
	 */
	public int mMax = 100;

	public int mProgress = 0;

	/**
	 * The default of 4 is in dp: init multiplies it by screen density (density 3 gives 12 px)
	 * before any styled attribute replaces it.
	 */
	public int mProgressWidth = 4; // 进度宽度
	/**
	 * Unlike mProgressWidth, init does not density-scale this default, so 2 means 2 raw pixels.
	 */
	public int mArcWidth = 2; // 圆弧宽度

	/**
	 * All three angles are in degrees; onDraw starts drawing at mStartAngle - 90 + mRotation, so a
	 * start angle of 0 with no rotation begins at the top of the circle.
	 */
	public int mStartAngle = 0; // 圆弧开始的角度
	public int mSweepAngle = 360; // 圆弧的角度
	public int mRotation = 0; // 转动的角度
	public boolean mRoundedEdges = false;
	public boolean mTouchInside = true;
	public boolean mClockwise = true;

	/**
	 * Set only in onMeasure; until the first measure it is 0 and every dot and label sits at the
	 * centre.
	 */
	public int mArcRadius = 0;
	/**
	 * The progress arc length in degrees; updateProgress never lets it drop below 0.01.
	 */
	public float mProgressSweep = 0.01f;
	public RectF mArcRect = new RectF();
	public Paint mArcPaint;
	public Paint mProgressPaint;
	public Drawable mThumb;
	/**
	 * The view centre, which ignoreTouch and getTouchDegrees subtract to get touch coordinates
	 * relative to the arc.
	 */
	public int mTranslateX;
	public int mTranslateY;
	/**
	 * Offset of the thumb from the centre, from updateThumbPosition or onMeasure.
	 */
	public int mThumbXPos;
	public int mThumbYPos;
	/**
	 * Touches closer to the centre than this are dropped by ignoreTouch; set by setTouchInSide.
	 */
	public float mTouchIgnoreRadius;
	public OnT3SeekArcChangeListener mOnT3SeekArcChangeListener;

	public interface OnT3SeekArcChangeListener {
		void onProgressChanged(T3SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(T3SeekArc seekArc);

		void onStopTrackingTouch(T3SeekArc seekArc);
	}

	public T3SeekArc(Context context) {
		super(context);
		this.init(context, null, 0);
	}

	public T3SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs, R.attr.seekArcStyle);
	}

	public T3SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		// Forces seven-stage mode whatever the field initializer says.
		mPointNum = POINT_SEVEN;
		Resources res = this.getResources();
		float density = context.getResources().getDisplayMetrics().density;
		int arcColor = res.getColor(R.color.cooker_progress_gray);
		int progressColor = res.getColor(R.color.holo_orange_custom);
		mThumb = res.getDrawable(R.drawable.ylb_seek_arc_control_selector);
		// Scales the dp default to pixels before the attribute lookup, so a progressWidth
		// attribute, already in pixels, replaces it unscaled.
		mProgressWidth = (int) (mProgressWidth * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.T3SeekArc, defStyle, 0);
			Drawable thumb = a.getDrawable(R.styleable.T3SeekArc_thumb);
			if (thumb != null) {
				mThumb = thumb;
			}

			// Centres the thumb bounds on (0,0): a 40x30 drawable gets (-20,-15,20,15). This runs
			// only when attrs is non-null, so the one-argument constructor leaves the selector's
			// bounds unchanged.
			int thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
			int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
			mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth,
					thumbHalfHeight);
			mMax = a.getInteger(R.styleable.T3SeekArc_max, mMax);
			mProgress = a.getInteger(R.styleable.T3SeekArc_progress, mProgress);
			mProgressWidth = (int) a.getDimension(
					R.styleable.T3SeekArc_progressWidth, mProgressWidth);
			mArcWidth = (int) a.getDimension(R.styleable.T3SeekArc_arcWidth,
					mArcWidth);
			mStartAngle = a.getInt(R.styleable.T3SeekArc_startAngle,
					mStartAngle);
			mSweepAngle = a.getInt(R.styleable.T3SeekArc_sweepAngle,
					mSweepAngle);
			mRotation = a.getInt(R.styleable.T3SeekArc_rotation,
					mRotation);
			mRoundedEdges = a.getBoolean(R.styleable.T3SeekArc_roundEdges,
					mRoundedEdges);
			mTouchInside = a.getBoolean(R.styleable.T3SeekArc_touchInside,
					mTouchInside);
			mClockwise = a.getBoolean(R.styleable.T3SeekArc_clockwise, mClockwise);
			arcColor = a.getColor(R.styleable.T3SeekArc_arcColor,
					arcColor);
			progressColor = a.getColor(R.styleable.T3SeekArc_progressColor,
					progressColor);
			a.recycle();
		}

		mProgress = mProgress > mMax ? mMax : mProgress; // 当进度比最大值还大时，进度值 = 最大值
		mProgress = mProgress < 0 ? 0 : mProgress; // 当进度小于0 时，进度值 = 0
		mSweepAngle = mSweepAngle > 360 ? 360 : mSweepAngle; // 当圆弧比360大时，圆弧值 = 360
		mSweepAngle = mSweepAngle < 0 ? 0 : mSweepAngle;
		// A start angle above 360 resets to 0 rather than clamping to 360, so 400 becomes 0;
		// negative values also become 0.
		mStartAngle = mStartAngle > 360 ? 0 : mStartAngle;
		mStartAngle = mStartAngle < 0 ? 0 : mStartAngle;
		mArcPaint = new Paint();
		mArcPaint.setColor(arcColor);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth((float) this.mArcWidth);
		mProgressPaint = new Paint();
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth((float) this.mProgressWidth);
		Paint textPaint = new Paint();
		textPaint.setColor(progressColor);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(14);
		textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));

		// Only rounded caps are set here; otherwise the paints keep the Paint default cap.
		if (this.mRoundedEdges) {
			this.mArcPaint.setStrokeCap(Paint.Cap.ROUND);
			this.mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Mirrors the canvas about the arc centre for counter-clockwise mode, so both arcs, the
		// dots and the label text are all drawn flipped left to right.
		if (!this.mClockwise) {
			canvas.scale(-1.0F, 1.0F, this.mArcRect.centerX(),
					this.mArcRect.centerY());
		}
		// Shifts the start by -90 because canvas angle 0 is at three o'clock; with start 0 and
		// rotation 0 this gives -90, the top of the circle.
		int xStart = this.mStartAngle - 90 + this.mRotation;
		int xSweep = this.mSweepAngle;

		canvas.drawArc(this.mArcRect, (float) xStart, (float) xSweep, false,
				this.mArcPaint);
		// The progress arc shares the track's start, so it grows from the same point by
		// mProgressSweep degrees.
		canvas.drawArc(this.mArcRect, (float) xStart, this.mProgressSweep,
				false, this.mProgressPaint);

		// Dots and labels are drawn after both arcs so they sit on top of them.
		drawPoint(canvas, mPointNum, mArcRect.centerX(), mArcRect.centerY());

		canvas.translate((float) this.mTranslateX - (float) this.mThumbXPos,
				(float) this.mTranslateY - (float) this.mThumbYPos);
	}

	/**
	 * Each mode places dots on a circle of radius mArcRadius, mirrored left and right of centre by
	 * cos/sin of fixed radian values, plus two fixed bottom dots drawn after the mode blocks. A
	 * dot uses normalPaint (254,135,11) once mProgress reaches its threshold and finishPaint
	 * (216,216,216) otherwise. Its label is highlighted only when mProgress equals that threshold
	 * exactly. The mode tests are separate ifs, so an unknown mPointNum draws only the two bottom
	 * dots.
	 */
	private void drawPoint(Canvas canvas, int pointNum, float centerX, float centerY) {
		L.d(TAG, "****************************");
		// Modes pick labels by index: five-point uses 1 to 5, six-start 0 to 5, six-end 1 to 6,
		// and seven-point 0 to 6.
		String[] rice = {"预约", "预热", "吸水", "加热", "沸腾", "焖饭", "保温"};
		Paint finishPaint = new Paint();
		finishPaint.setARGB(255, 216, 216, 216);
		Paint normalPaint = new Paint();
		normalPaint.setARGB(255, 254, 135, 11);
		Paint pointPaint;
		if (pointNum == POINT_FIVE) {

			// With mProgress 30 this dot takes normalPaint (30 >= 25) while the next two stay
			// finishPaint.
			pointPaint = mProgress >= 25 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (centerX - mArcRadius * Math.cos(0.5233333333333333)), (float) (centerY - mArcRadius * Math.sin(0.5233333333333333)), 10, pointPaint);

			pointPaint = mProgress >= 50 ? normalPaint : finishPaint;
			// centerY - mArcRadius is the point straight above the centre, the top of the circle.
			canvas.drawCircle(centerX, centerY - mArcRadius, 10, pointPaint);

			pointPaint = mProgress >= 75 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (centerX + mArcRadius * Math.cos(0.5233333333333333)), (float) (centerY - mArcRadius * Math.sin(0.5233333333333333)), 10, pointPaint);

			// Each label is pushed outward from its dot and rotated about its own anchor, -60 on
			// the left and +60 on the right. A value between stages, such as 30, highlights no
			// label.
			writeText(canvas, (float) (centerX - mArcRadius * Math.cos(0.5233333333333333)) - 30f, (float) (centerY - mArcRadius * Math.sin(0.5233333333333333)) - 10, rice[2], -60f, mProgress==25);//吸水
			writeText(canvas, centerX  , centerY - mArcRadius - 20, rice[3], 0f, mProgress==50);//加热
			writeText(canvas, (float) (centerX + mArcRadius * Math.cos(0.5233333333333333)) + 20, (float) (centerY - mArcRadius * Math.sin(0.5233333333333333)) - 10, rice[4], 60f, mProgress==75);//沸腾
			// The bottom labels sit 60 px below the fixed bottom dots drawn at the end of this
			// method, and are highlighted at exactly 0 and 100.
			writeText(canvas, (float) (centerX - mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[1], 0f, mProgress==0);//预热
			writeText(canvas, (float) (centerX + mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[5], 0f, mProgress==100);//焖饭
		}
		// Six-start and six-end share dot positions and thresholds 20, 40, 60, 80; only their
		// label choices differ.
		if (pointNum == POINT_SIX_START) {

			pointPaint = mProgress >= 20 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.cos(0.314)), centerY - (float) (mArcRadius * Math.sin(0.314)), 10, pointPaint);

			pointPaint = mProgress >= 40 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.sin(0.44857142857142857)), centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)), 10, pointPaint);

			pointPaint = mProgress >= 60 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.sin(0.44857142857142857)) + centerX, centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)), 10, pointPaint);

			pointPaint = mProgress >= 80 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.cos(0.314)) + centerX, centerY - (float) (mArcRadius * Math.sin(0.314)), 10, pointPaint);

			writeText(canvas, centerX - (float) (mArcRadius * Math.cos(0.314)) - 20, centerY - (float) (mArcRadius * Math.sin(0.314)), rice[1], -72f, mProgress==20);//预热
			writeText(canvas, centerX - (float) (mArcRadius * Math.sin(0.44857142857142857)) - 10, centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, rice[2], -24f, mProgress==40);//吸水
			writeText(canvas, centerX + (float) (mArcRadius * Math.sin(0.44857142857142857)), centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, rice[3], 24f, mProgress==60);//加热
			writeText(canvas, (float) (mArcRadius * Math.cos(0.314)) + centerX + 20, centerY - (float) (mArcRadius * Math.sin(0.314)) - 10, rice[4], 72f, mProgress==80);//沸腾
			writeText(canvas, (float) (centerX - mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[0], 0f, mProgress==0);//预约
			writeText(canvas, (float) (centerX + mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[5], 0f, mProgress==100);//焖饭
		}
		if (pointNum == POINT_SIX_END) {
			pointPaint = mProgress >= 20 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.cos(0.314)), centerY - (float) (mArcRadius * Math.sin(0.314)), 10, pointPaint);

			pointPaint = mProgress >= 40 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.sin(0.44857142857142857)), centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)), 10, pointPaint);

			pointPaint = mProgress >= 60 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.sin(0.44857142857142857)) + centerX, centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)), 10, pointPaint);

			pointPaint = mProgress >= 80 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.cos(0.314)) + centerX, centerY - (float) (mArcRadius * Math.sin(0.314)), 10, pointPaint);

			writeText(canvas, centerX - (float) (mArcRadius * Math.cos(0.314)) - 20, centerY - (float) (mArcRadius * Math.sin(0.314)), rice[2], -72f, mProgress==20);//吸水
			writeText(canvas, centerX - (float) (mArcRadius * Math.sin(0.44857142857142857)) - 10, centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, rice[3], -24f, mProgress==40);//加热
			writeText(canvas, centerX + (float) (mArcRadius * Math.sin(0.44857142857142857)), centerY - (float) (mArcRadius * Math.cos(0.44857142857142857)) - 20, rice[4], 24f, mProgress==60);//沸腾
			writeText(canvas, (float) (mArcRadius * Math.cos(0.314)) + centerX + 20, centerY - (float) (mArcRadius * Math.sin(0.314)) - 10, rice[5], 72f, mProgress==80);//焖饭
			writeText(canvas, (float) (centerX - mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[1], 0f, mProgress==0);//预热
			writeText(canvas, (float) (centerX + mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[6], 0f, mProgress==100);//保温
		}
		// Thresholds 17, 34, 50, 66, 83 match the steps used by progressAdd and progressChange for
		// this mode.
		if (pointNum == POINT_SEVEN) {
			pointPaint = mProgress >= 17 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.cos(0.17444444444444446)), centerY - (float) (mArcRadius * Math.sin(0.17444444444444446)), 10, pointPaint);

			pointPaint = mProgress >= 34 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX - (float) (mArcRadius * Math.sin(0.785)), centerY - (float) (mArcRadius * Math.cos(0.785)), 10, pointPaint);

			pointPaint = mProgress >= 50 ? normalPaint : finishPaint;
			canvas.drawCircle(centerX, centerY - mArcRadius, 10, pointPaint);

			pointPaint = mProgress >= 66 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.sin(0.785)) + centerX, centerY - (float) (mArcRadius * Math.cos(0.785)), 10, pointPaint);

			pointPaint = mProgress >= 83 ? normalPaint : finishPaint;
			canvas.drawCircle((float) (mArcRadius * Math.cos(0.17444444444444446)) + centerX, centerY - (float) (mArcRadius * Math.sin(0.17444444444444446)), 10, pointPaint);
			writeText(canvas, centerX - (float) (mArcRadius * Math.cos(0.17444444444444446)) - 20, centerY - (float) (mArcRadius * Math.sin(0.17444444444444446)), rice[1], -80f, mProgress==17);//预热
			writeText(canvas, centerX - (float) (mArcRadius * Math.sin(0.785)) - 20, centerY - (float) (mArcRadius * Math.cos(0.785)) - 10, rice[2], -50f, mProgress==34);//吸水
			writeText(canvas, centerX, centerY - mArcRadius - 20, rice[3], 0f, mProgress==50);//加热
			writeText(canvas, (float) (mArcRadius * Math.sin(0.785)) + centerX + 20, centerY - (float) (mArcRadius * Math.cos(0.785)) - 10, rice[4], 50f, mProgress==66);//沸腾
			writeText(canvas, (float) (mArcRadius * Math.cos(0.17444444444444446)) + centerX + 20, centerY - (float) (mArcRadius * Math.sin(0.17444444444444446)), rice[5], 80f, mProgress==83);//焖饭
			writeText(canvas, (float) (centerX - mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[0], 0f, mProgress==0);//预约
			writeText(canvas, (float) (centerX + mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)) + 60, rice[6], 0f, mProgress==100);//保温
		}
		// The bottom-left dot always uses normalPaint. The mirrored bottom-right one switches to
		// normalPaint only once mProgress is at least 100.
		canvas.drawCircle((float) (centerX - mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)), 10, normalPaint);
		pointPaint = mProgress < 100 ? finishPaint : normalPaint;
		canvas.drawCircle((float) (centerX + mArcRadius * Math.sin(1.0466666666666666)), (float) (centerY + mArcRadius * Math.cos(1.0466666666666666)), 10, pointPaint);
	}

	/**
	 * Draws centred text at (x,y). A non-zero rote rotates the canvas by that many degrees about
	 * the anchor, and rotating back by -rote restores it so later drawing is not tilted. isSelect
	 * replaces the resource colour with the same ARGB as normalPaint in drawPoint. Text size comes
	 * from AppUtils.dip2px(context, 10).
	 */
	public void writeText(Canvas canvas, float x, float y, String content, float rote, boolean isSelect) {
		if (canvas != null) {
			Paint textPaint = new Paint();
			textPaint.setColor(ContextCompat.getColor(
					context, R.color.hurom_make_text_color));
			if(isSelect)
				textPaint.setARGB(255, 254, 135, 11);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(AppUtils.dip2px(context, 10));
			if (rote != 0) {
				canvas.rotate(rote, x, y);
			}
			canvas.drawText(content, x, y, textPaint);
			if (rote != 0) {
				canvas.rotate(-rote, x, y);
			}
		}
	}

	/**
	 * Uses black at size 50 with default left alignment, so startX is the text's left edge and
	 * startY its baseline.
	 */
	private void drawText(Canvas canvas, float startX, float startY, String textInfo) {
		if (canvas != null) {
			Paint paints = new Paint();
			paints.setColor(Color.BLACK);
			paints.setTextSize(50);
			canvas.drawText(textInfo, startX, startY, paints);
		}
	}
	/**
	 * Fits a square arc inside the smaller side minus the left padding. For a 600x800 view with
	 * paddingLeft 40: min 600, diameter 560, radius 280, left 300-280=20, top 400-280=120, rect
	 * (20,120,580,680). The measured size itself still comes from super.onMeasure.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(this.getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(this.getSuggestedMinimumWidth(),
				widthMeasureSpec);
		int min = Math.min(width, height);
		this.mTranslateX = (int) ((float) width * 0.5F);
		this.mTranslateY = (int) ((float) height * 0.5F);
		int arcDiameter = min - getPaddingLeft();
		this.mArcRadius = arcDiameter / 2;
		float top = (float) (height / 2 - arcDiameter / 2);
		float left = (float) (width / 2 - arcDiameter / 2);
		this.mArcRect.set(left, top, left + (float) arcDiameter, top
				+ (float) arcDiameter);
		// mProgressSweep is truncated to int before the sum, giving the same angle
		// updateThumbPosition computes.
		int startAngle = (int) this.mProgressSweep + this.mStartAngle
				+ this.mRotation + 90;

		this.mThumbXPos = (int) ((double) this.mArcRadius * Math
				.cos(Math.toRadians((double) startAngle)));
		this.mThumbYPos = (int) ((double) this.mArcRadius * Math
				.sin(Math.toRadians((double) startAngle)));
		// Must follow the mArcRadius update, because the touch-ignore radius is derived from it.
		this.setTouchInSide(this.mTouchInside);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Forwards to the listener only when one is set.
	 */
	private void onStartTrackingTouch() {
		if (this.mOnT3SeekArcChangeListener != null) {
			this.mOnT3SeekArcChangeListener.onStartTrackingTouch(this);
		}

	}

	private void onStopTrackingTouch() {
		if (this.mOnT3SeekArcChangeListener != null) {
			this.mOnT3SeekArcChangeListener.onStopTrackingTouch(this);
		}

	}

	/**
	 * Returns true for every action, so the view takes the gesture while progress is changed only
	 * by setProgress, progressAdd and progressChange.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return true;
	}

	/**
	 * Touch pipeline: drop touches near the centre, convert the position to degrees past
	 * mStartAngle, then to progress, and apply it with fromUser true.
	 */
	private void updateOnTouch(MotionEvent event) {
		if (!ignoreTouch(event.getX(), event.getY())) {
			this.setPressed(true);
			double touchAngle = this.getTouchDegrees(event.getX(),
					event.getY());
			int progress = this.getProgressForAngle(touchAngle);
			this.onProgressRefresh(progress, true);
		}
	}

	/**
	 * Uses the straight-line distance from the view centre; a touch 30 px from centre with an
	 * ignore radius of 70 is ignored.
	 */
	private boolean ignoreTouch(float xPos, float yPos) {
		boolean ignore = false;
		float x = xPos - (float) this.mTranslateX;
		float y = yPos - (float) this.mTranslateY;
		float touchRadius = (float) Math.sqrt((double) (x * x + y * y));
		if (touchRadius < this.mTouchIgnoreRadius) {
			ignore = true;
		}

		return ignore;
	}

	/**
	 * atan2 measures from the +x axis with y pointing down, so adding π/2 moves zero to the top. A
	 * touch straight above centre (0,-r) gives -π/2+π/2 = 0°, and one to the right gives 90°.
	 * Rotation is removed, negatives wrap by 360, and mStartAngle is subtracted, which can leave a
	 * negative angle. Counter-clockwise mode mirrors x first.
	 */
	private double getTouchDegrees(float xPos, float yPos) {
		float x = xPos - (float) this.mTranslateX;
		float y = yPos - (float) this.mTranslateY;
		x = this.mClockwise ? x : -x;
		double angle = Math.toDegrees(Math.atan2((double) y, (double) x) + 1.5707963267948966D - Math
				.toRadians((double) this.mRotation));
		if (angle < 0.0D) {
			angle += 360.0D;
		}

		angle -= (double) this.mStartAngle;
		return angle;
	}

	/**
	 * With mMax 100 and sweep 360 each degree is worth about 0.278, so 90° rounds to 25. Results
	 * below 0 or above mMax become INVALID_PROGRESS_VALUE.
	 */
	private int getProgressForAngle(double angle) {
		int touchProgress = (int) Math.round((double) this.valuePerDegree()
				* angle);
		touchProgress = touchProgress < 0 ? INVALID_PROGRESS_VALUE
				: touchProgress;
		if (touchProgress > this.mMax) {
			touchProgress = INVALID_PROGRESS_VALUE;
		}

		return touchProgress;
	}

	private void onProgressRefresh(int progress, boolean fromUser) {
		this.updateProgress(progress, fromUser);
	}

	/**
	 * The listener receives the value before mProgress is updated, and for values above mMax it
	 * gets the unclamped number while mProgress stores mMax.
	 */
	private void updateProgress(int progress, boolean fromUser) {
		if (progress != INVALID_PROGRESS_VALUE) {
			if (this.mOnT3SeekArcChangeListener != null) {
				this.mOnT3SeekArcChangeListener.onProgressChanged(this, progress, fromUser);
			}
			// For a progress from 0 to mMax, the +5 here and the -5 below cancel, so mProgress
			// ends equal to progress. Above mMax it ends as mMax.
			if (progress > mMax) {
				progress = mMax + 5;
			} else {
				progress += 5;
			}
			if (mProgress < 0) {
				mProgress = 0;
			} else {
				mProgress = progress - 5;
			}
			// Converts progress to degrees: 50 of 100 over a 360 sweep gives 180.
			this.mProgressSweep = (float) mProgress / (float) this.mMax
					* (float) this.mSweepAngle;
			this.mProgressSweep = this.mProgressSweep <= 0.0F ? 0.01F
					: this.mProgressSweep;
			this.updateThumbPosition();
			this.invalidate();
		}
	}

	/**
	 * If mSweepAngle is 0 this float division gives Infinity.
	 */
	private float valuePerDegree() {
		return (float) this.mMax / (float) this.mSweepAngle;
	}

	/**
	 * Uses the same angle formula as onMeasure. With start 0, rotation 0 and sweep 0.01 the angle
	 * truncates to 90, giving offset (0, r), directly below the centre.
	 */
	private void updateThumbPosition() {
		int angle = (int) (this.mStartAngle + this.mProgressSweep
				+ this.mRotation + 90.0F);
		this.mThumbXPos = (int) ((double) this.mArcRadius * Math
				.cos(Math.toRadians((double) angle)));
		this.mThumbYPos = (int) ((double) this.mArcRadius * Math
				.sin(Math.toRadians((double) angle)));
	}

	/**
	 * Passes the view's drawable state, such as pressed, to the thumb when the thumb tracks state,
	 * then redraws.
	 */
	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		if (this.mThumb != null && this.mThumb.isStateful()) {
			int[] state = this.getDrawableState();
			this.mThumb.setState(state);
		}

		this.invalidate();
	}

	public void setOnSeekArcChangeListener(
			OnT3SeekArcChangeListener listener) {
		this.mOnT3SeekArcChangeListener = listener;
	}

	/**
	 * Programmatic updates report fromUser false to the listener.
	 */
	public void setProgress(int progress) {
		this.updateProgress(progress, false);
	}

	/**
	 * With mArcRadius 280, inside mode ignores touches nearer than 70. Otherwise the radius is 280
	 * minus the smaller thumb half-size, so a 40x30 thumb gives 265 and only touches near the ring
	 * count. It reads mThumb, which init always assigns.
	 */
	public void setTouchInSide(boolean isEnabled) {
		int thumbHalfHeight = this.mThumb.getIntrinsicHeight() / 2;
		int thumbHalfWidth = this.mThumb.getIntrinsicWidth() / 2;
		this.mTouchInside = isEnabled;
		if (this.mTouchInside) {
			this.mTouchIgnoreRadius = (float) this.mArcRadius / 4.0F;
		} else {
			this.mTouchIgnoreRadius = (float) this.mArcRadius
					- (float) Math.min(thumbHalfWidth, thumbHalfHeight);
		}

	}
	/**
	 * Advances one stage only when mProgress equals a stage value of the current mode exactly. At
	 * 100, or between stages, nothing happens.
	 */
	public void progressAdd() {
		if (mPointNum == 5) {
			if (mProgress == 0) {
				this.setProgress(25);
			} else if (mProgress == 25) {
				this.setProgress(50);
			} else if (mProgress == 50) {
				this.setProgress(75);
			} else if (mProgress == 75) {
				this.setProgress(100);
			}
		} else if (mPointNum == POINT_SEVEN) {
			if (mProgress == 0) {
				this.setProgress(17);
			} else if (mProgress == 17) {
				this.setProgress(34);
			} else if (mProgress == 34) {
				this.setProgress(50);
			} else if (mProgress == 50) {
				this.setProgress(66);
			} else if (mProgress == 66) {
				this.setProgress(83);
			} else if (mProgress == 83) {
				this.setProgress(100);
			}
		} else if (mPointNum == POINT_SIX_START) {
			if (mProgress == 0) {
				this.setProgress(20);
			} else if (mProgress == 20) {
				this.setProgress(40);
			} else if (mProgress == 40) {
				this.setProgress(60);
			} else if (mProgress == 60) {
				this.setProgress(80);
			} else if (mProgress == 80) {
				this.setProgress(100);
			}
		} else {
			if (mProgress == 0) {
				this.setProgress(20);
			} else if (mProgress == 20) {
				this.setProgress(40);
			} else if (mProgress == 40) {
				this.setProgress(60);
			} else if (mProgress == 60) {
				this.setProgress(80);
			} else if (mProgress == 80) {
				this.setProgress(100);
			}
		}
	}

	/**
	 * Maps a step index to the mode's progress value. Five-point maps 0 and 1 to 0, seven-point
	 * maps 7 back to 0, six-start maps 5 and 6 to 100, and six-end maps 0 and 1 to 0. Any other
	 * index does nothing.
	 */
	public void progressChange(int progress) {
		if (mPointNum == POINT_FIVE) {
			switch (progress) {
				case 0:
					this.setProgress(0);
					break;
				case 1:
					this.setProgress(0);
					break;
				case 2:
					this.setProgress(25);
					break;
				case 3:
					this.setProgress(50);
					break;
				case 4:
					this.setProgress(75);
					break;
				case 5:
					this.setProgress(100);
					break;
				default:
					break;
			}
		} else if (mPointNum == POINT_SEVEN) {
			switch (progress) {
				case 0:
					this.setProgress(0);
					break;
				case 1:
					this.setProgress(17);
					break;
				case 2:
					this.setProgress(34);
					break;
				case 3:
					this.setProgress(50);
					break;
				case 4:
					this.setProgress(66);
					break;
				case 5:
					this.setProgress(83);
					break;
				case 6:
					this.setProgress(100);
					break;
				case 7:
					this.setProgress(0);
					break;
				default:
					break;
			}
		} else if (mPointNum == POINT_SIX_START) {
			switch (progress) {
				case 0:
					this.setProgress(0);
					break;
				case 1:
					this.setProgress(20);
					break;
				case 2:
					this.setProgress(40);
					break;
				case 3:
					this.setProgress(60);
					break;
				case 4:
					this.setProgress(80);
					break;
				case 5:
					this.setProgress(100);
					break;
				case 6:
					this.setProgress(100);
					break;
				default:
					break;
			}
		} else if (mPointNum == POINT_SIX_END) {
			switch (progress) {
				case 0:
					this.setProgress(0);
					break;
				case 1:
					this.setProgress(0);
					break;
				case 2:
					this.setProgress(20);
					break;
				case 3:
					this.setProgress(40);
					break;
				case 4:
					this.setProgress(60);
					break;
				case 5:
					this.setProgress(80);
					break;
				case 6:
					this.setProgress(100);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Takes raw pixels with no density scaling, and does not invalidate, so the new width shows on
	 * the next draw.
	 */
	public void setProgressWidth(int width) {
		this.mProgressWidth = width;
		this.mProgressPaint.setStrokeWidth((float) width);
	}

	public int getProgressWidth() {
		return this.mProgressWidth;
	}

	/**
	 * Same as setProgressWidth: raw pixels, visible on the next draw.
	 */
	public void setArcWidth(int width) {
		this.mArcWidth = width;
		this.mArcPaint.setStrokeWidth((float) width);
	}

	public int getArcWidth() {
		return this.mArcWidth;
	}

	/**
	 * Moves the thumb offset but does not redraw; onDraw and getTouchDegrees read the new rotation
	 * on their next use.
	 */
	public void setArcRotation(int rotation) {
		this.mRotation = rotation;
		this.updateThumbPosition();
	}

	public int getArcRotation() {
		return this.mRotation;
	}

	/**
	 * Skips the 0 to 360 clamping that init applies.
	 */
	public void setStartAngle(int startAngle) {
		this.mStartAngle = startAngle;
		this.updateThumbPosition();
	}

	public int getStartAngle() {
		return this.mStartAngle;
	}

	/**
	 * Skips the 0 to 360 clamping that init applies, and mProgressSweep is not recomputed until
	 * the next progress update.
	 */
	public void setSweepAngle(int sweepAngle) {
		this.mSweepAngle = sweepAngle;
		this.updateThumbPosition();
	}

	public int getSweepAngle() {
		return this.mSweepAngle;
	}

	/**
	 * Sets SQUARE explicitly when disabled, so turning rounding off really removes it.
	 */
	public void setRoundedEdges(boolean isEnabled) {
		this.mRoundedEdges = isEnabled;
		if (this.mRoundedEdges) {
			this.mArcPaint.setStrokeCap(Paint.Cap.ROUND);
			this.mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		} else {
			this.mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
			this.mProgressPaint.setStrokeCap(Paint.Cap.SQUARE);
		}

	}

	/**
	 * Takes effect on the next onDraw and the next touch-angle calculation.
	 */
	public void setClockwise(boolean isClockwise) {
		this.mClockwise = isClockwise;
	}

	/**
	 * mProgress is not remapped, so after switching modes progressAdd does nothing until the value
	 * matches one of the new mode's stages.
	 */
	public void setPointNum(int pointNum) {
		this.mPointNum = pointNum;
		this.invalidate();
	}

	public int getPointNum() {
		return this.mPointNum;
	}
}
